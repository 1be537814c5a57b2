/*
 * Holds shared protocol constants and static connection state for the networking classes,
 * including heartbeat and speed-test counters, reconnect flags and login flags. The socket code
 * clears the heartbeat counters with initHelloData on each received frame. It clears the reconnect
 * state with initReConnectData after an error. testNetDrop also clears the heartbeat counters,
 * then starts the reconnect timer unless a reconnect is already under way. ifIgnoreError
 * suppresses error handling once a logout has been sent.
 */
package com.tencent.qqgame.core.common;

import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.ui.item.MainView;

/**
 * 用来处理各类通用参数
 */
public class Common {
	
	private static final int CLIENT_FEATURE_REPLAY = 1;//回放功能
	private static final int CLIENT_FEATURE_SPEEDTEST = 2;
	private static final int CLIENT_FEATURE_QUICKSPEED = 4;
	public static final int CLIENT_FEATURE_LISTZONE2 = 8;
	
	public static final int PLATFORM_ID = 12;	
	
	public static final int hallVersion = 10000;
	public static final short pVision = 0x0648;
	public static final byte userTypeID = (byte)0x88;
	public static final short iMobileTypeID = 0x52B3;	
	
	
	public static  int getUserTypeId(){
		
		int i =0;
		
		i=userTypeID;
		// userTypeID is the signed byte 0x88, which widens to the int -120. Masking with 0xFF
		// gives 136, the unsigned value.
		return i & 0xFF;
		
	}
	
	
	public static final byte MAX_SEND_NUM = 6;
	public static final long MAX_PERIOD = 20l * 1000;

	/**
	 * 3 | 4 evaluates to 7.
	 */
	public static int flag = 3 | 4;// flag用来判断是否更换了协议
	public static byte iFlag = 0x1;


	public static String KEY = "";

	// 正常登陆
	public static final short LOGIN_NORMAL = 0;
	// 快速登陆
	public static final short LOGIN_QUICKPLAY = 1;
	// 断线重连
	public static final short LOGIN_REPLAY = 2;
	public static short loginFlag = 0;


	/** 发送心跳包频率因子 */
	public static volatile int helloSpeed = 0;
	/** 发送心跳包频率，基于MainView时间 */
	public static int HELLO_SPEED = (1000 / (int) MainView.getFreshFrequency()) * 10;// 10秒
	/** 标记是否正在等待后台回复心跳包 */
	public static volatile boolean hasSendHello = false;

	/** 测网速协议发送频率因子 */
	public static volatile int testSpeed = 0;
	/** 测网速协议发送频率，基于MainView时间 */
	public static int TEST_SPEED = (1000 / (int) MainView.getFreshFrequency()) * 30;// 30秒
	/** 标记是否正在等待后台回复测网速协议包 */
	public static volatile boolean hasSendQuickPlay = false;
	/**标记是否已经登录*/
	public static volatile boolean isLogin = false;
	/** 标记是否处于重连状态 */
	public static volatile boolean reConnectState = false;
	/** 已经发送快速登陆协议的次数 */
	public static byte sendCount = 0;

	public static boolean hasSendLogout = false;
	public static long FLUSH_TIME = MainView.getFreshFrequency() ;

	public static void initHelloData() {
		helloSpeed = 0;
		testSpeed = 0;
		hasSendHello = false;
	}

	public static void initReConnectData() {
		reConnectState = false;
		hasSendQuickPlay = false;
		sendCount = 0;
	}

	/**
	 * Here the argument is multiplied rather than divided into 1000. For example, 20 gives
	 * HELLO_SPEED 200, TEST_SPEED 600 and FLUSH_TIME 50. An argument of zero makes the long
	 * division throw ArithmeticException.
	 */
	public static void setSpeedParam(long FreshFrequency) {
		HELLO_SPEED = (int) FreshFrequency * 10;// 10秒
		TEST_SPEED = (int) FreshFrequency * 30;// 30秒
		FLUSH_TIME =1000 / FreshFrequency;
	}

	/**
	 * 设置网络断开标记，并启动重联计时器<br>
	 * <br>
	 * 如果已处于重连状态则不进行操作
	 * 
	 * @param millisecond
	 *            传给重连计时器的参数
	 * @return boolean 启动了重连计时器返回true,已处于重连状态返回false
	 */
	public static boolean testNetDrop(short millisecond) {
		// Returning early keeps a second drop from restarting the timer while a reconnect is
		// pending. The heartbeat counters are cleared before the timer starts.
		if (reConnectState) {
			return false;
		} else {
			Common.initHelloData();
			QQGameSystem.getQQGameInstance().reConnectTimerStart(millisecond);

			return true;
		}
	}
	
	public static boolean ifIgnoreError(){
		return hasSendLogout;
	}
}

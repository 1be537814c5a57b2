/*
 * Runs the application each frame. handle pumps the HTTP and socket dispatch centers, drives a
 * GameWindow sitting behind the root, then runs a heartbeat check. The heartbeat and reconnect
 * logic share flags and counters held in Common. When sendHello returns false, handle calls
 * reConnect. reConnectTimerStart arms reconnection; from then on sendHello keeps returning false,
 * so reConnect runs every frame until Common's reconnect state changes. execute offers a message
 * to pop-up components, then the root, then MsgHandle.
 */
package com.tencent.qqgame.client.scene;

import android.app.Activity;

import com.tencent.qqgame.client.game.GameWindow;
import com.tencent.qqgame.client.scene.model.Report;
import com.tencent.qqgame.client.scene.model.UinPwd;
import com.tencent.qqgame.core.common.Common;
import com.tencent.qqgame.core.communicator.HttpCommunicatorCenter;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.core.jbrowser.net.HttpMsg;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.item.Window;
import com.tencent.qqgame.ui.util.UtilTools;

/**
 * 系统
 */
public class QQGameSystem extends SystemManager {
	private static final String TAG = "QQGameSystem";

	/** 当前登陆的帐户 */
	public static final UinPwd currUinPwd = new UinPwd();

	/** Http分发中心 */
	private HttpCommunicatorCenter httpCommunicatorCenter;

	/** Socket分发中心 */
	private SocketCommunicatorCenter socketCommunicatorCenter;
	
	public static final QQGameSystem getQQGameInstance() {
		return (QQGameSystem) SystemManager.getInstance();
	}

	public static String getErrorString(int type) {
		return null;
	}

	public static void openWapExplorerScene(String url) {

	}

	public static void platformRequest(String url, boolean isSysLogin) {

	}

	/**
	 * Paired with Report.exitSoftTime, which exit sets before saving the report.
	 */
	public QQGameSystem(Activity startupActivity) {
		super(startupActivity);
		Report.startSoftTime = System.currentTimeMillis();
	}

	@Override
	public void start() {
		super.start();
		// A LogoScene is shown only when there is no root yet, so calling start again keeps the
		// current scene.
		if (getRoot() == null)
			show(new LogoScene());
	}

	@Override
	public void handle() {
		// While locked, only the superclass runs: no dispatch, no game handling, and no heartbeat
		// counters advance.
		if (isLock()) {
			super.handle();
			return;
		}

		// 执行分发中心
		if (httpCommunicatorCenter != null)
			httpCommunicatorCenter.handleHttpMessage();
		if (socketCommunicatorCenter != null)
			socketCommunicatorCenter.handleSocketMessage();

		final Component root = getRoot();
		// Searches back from the root for a game window. It gets an extra handle call only when it
		// is not the root itself; the heartbeat below runs only while Common.isLogin is set.
		GameWindow gameWind = findGameWindow(root);
		// 游戏进入处理Game中的逻辑
		if (gameWind != null && root != gameWind)
			gameWind.handle();

		// 心跳检测，失败则重连
		if (Common.isLogin && sendHello(gameWind) == false)
			reConnect();

		// The superclass step runs last, after dispatch, game logic and the heartbeat.
		super.handle();
	}

	/**
	 * 重连定时器
	 */
	private short loginFlag = 0;

	/**
	 * Zero lets the first reConnect call after reConnectTimerStart send at once, since any current
	 * time is at least 0 + 20000.
	 */
	private long startTime = 0;

	/**
	 * Holds the time of the latest reConnect check; startTime is set from it when a login is sent.
	 */
	private long currTime = 0;

	/**
	 * Resets the reconnect and hello counters and closes the socket before the login scene is
	 * shown.
	 */
	private void initDataToLoginGameScene() {
		// 重置HelloMus（保活包）、 重连，测试数据
		Common.initReConnectData();
		Common.initHelloData();
		getQQGameInstance().closeSocketCommunicatorCenter();

		// 跳转登录页面
		show(new LoginGameScene(null));
	}

	/**
	 * 重连
	 */
	public void reConnect() {
		// 需要重连，控制测试
		if (Common.reConnectState) {
			// sendCount starts at 0 and is incremented before each send, so seven logins go out
			// (counts 0 through 6). The next call sees 7 and falls back to the login scene with a
			// dialog.
			if (Common.sendCount <= 6) {
				currTime = System.currentTimeMillis();
				// Sends are spaced at least 20000 ms apart; calls in between do nothing.
				if (currTime >= startTime + 20000) {
					// 此处注意uin的传入，安卓设备的存储和切换【多用户登录】
					++Common.sendCount;
					startTime = currTime;
					System.out.println("QQGameSystem.reConnect(),uin="
							+ currUinPwd.uin + ",flag=" + loginFlag);

					// Close
					getQQGameInstance().closeSocketCommunicatorCenter();

					// 重新登陆
					LoginGameScene
							.sendLoginMsg(currUinPwd.uin, currUinPwd.pwdBytes,
									loginFlag);

				}
			} else {
				// 销毁所有线程，重新登陆
				initDataToLoginGameScene();

				// 弹出框继续重连
				UtilTools
				.showComfirmDialogCloseAuth("由于您所在地当前的网络信号不好，重连多次未成功，请稍后尝试！");
			}
		}
	}

	/**
	 * 开启进行重连
	 */
	public void reConnectTimerStart(short flag) {
		// 不为重连状态
		if (Common.reConnectState == false) {
			// The guard means repeated triggers during a reconnect keep the current attempt count
			// and login flag.
			Common.reConnectState = true;// 开启重连定时器
			Common.sendCount = 0;// 重连次数清零
			startTime = 0;// 第一次重连立即发送
			loginFlag = flag;// 本次的重连状态
		}
	}

	/**
	 * 发送通信保活包
	 * 
	 * @return
	 */
	public boolean sendHello(GameWindow mainWind) {
		// Returns true only when no reconnect is pending and the no-reply counter testSpeed is
		// below 2*TEST_SPEED. In a game, a hello is sent once helloSpeed reaches HELLO_SPEED, and
		// reconnection starts at 2*HELLO_SPEED. Outside a game after quick play, reconnection
		// starts at HELLO_SPEED. Every false return makes handle call reConnect in the same frame.
		boolean flag = false;

		// 已经开始重连操作
		if (Common.reConnectState)
			return flag;

		if (mainWind != null && mainWind.isGaming()) {// -------------------------游戏中
			if (Common.helloSpeed >= Common.HELLO_SPEED
					&& !Common.hasSendHello) {// 并且第一次发送保活包
				Common.hasSendHello = true;

				// 发送保护包
				MsgHandle.sendHelloMsg(null);
			}
			// 超时并且已经发送保活包
			else if (Common.helloSpeed >= Common.HELLO_SPEED * 2
					&& Common.hasSendHello) {

				// 初始化
				Common.initHelloData();

				// 开启重连
				reConnectTimerStart(Common.LOGIN_REPLAY);

				return flag;
			}

			// 时间累计
			Common.helloSpeed++;
		} else if (Common.hasSendQuickPlay) {// -----------------------------没有游戏中,已经快速开始
			if (Common.helloSpeed >= Common.HELLO_SPEED) {

				// 初始化
				Common.initHelloData();

				// 开启重连
				reConnectTimerStart(Common.LOGIN_QUICKPLAY);

				return flag;
			}

			// 时间累计
			Common.helloSpeed++;
		}

		// 长时间没有收到任何回包
		if (Common.testSpeed >= Common.TEST_SPEED * 2) {
			// 初始化
			Common.initHelloData();

			// 开启重连
			reConnectTimerStart(Common.LOGIN_NORMAL);
		} else {
			flag = true;
			// 时间累计
			Common.testSpeed++;
		}

		return flag;
	}

	@Override
	public void exit() {
		// The superclass exits first; both centers are then closed and the report is saved with
		// the exit time.
		super.exit();

		closeHttpCommunicatorCenter();
		closeSocketCommunicatorCenter();

		// 保存举报信息
		Report.exitSoftTime = System.currentTimeMillis();
		Report.saveReport();
	}

	@Override
	public boolean execute(int type, Object arg) {
		// A null argument is never dispatched. Pop-ups are tried from the highest index down, and
		// the first one that accepts the message ends the search.
		if (arg == null)
			return false;

		Component popComponent;
		// 正要弹出的对话框执行消息
		for (int i = getPopComponentsCount() - 1; i >= 0; --i) {
			popComponent = getPopComponent(i);
			if (popComponent != null && popComponent.execute(type, arg)) {
				System.out.println("execute at PopComponent:" + popComponent);
				return true;
			}
		}
		// 根窗口执行消息
		if (getRoot().execute(type, arg)) {
			System.out.println("execute at getRoot:" + getRoot());
			return true;
		}

		return MsgHandle.execute(type, arg);
	}

	/**
	 * 查找主游戏对象
	 * 
	 * @param c
	 * @return
	 */
	public static GameWindow findGameWindow(Component c) {
		// Follows getBackUI links for up to 20 steps. A component that is neither a Window nor a
		// GameWindow is not advanced, so the loop runs out and returns null.
		for (int i = 0; i < 20; ++i) {
			if (c == null) {
				return null;
			} else if (c instanceof GameWindow) {
				return (GameWindow) c;
			} else if (c instanceof Window) {
				c = ((Window) c).getBackUI();
			}
		}
		return null;
	}

	/**
	 * 查找登录页面对象
	 * 
	 * @param c
	 * @return
	 */
	public static LoginGameScene findLoginGameScene(Component c) {
		// Same walk as findGameWindow, including the 20-step limit and the case where a non-Window
		// component stops the search.
		for (int i = 0; i < 20; ++i) {
			if (c == null) {
				return null;
			} else if (c instanceof LoginGameScene) {
				return (LoginGameScene) c;
			} else if (c instanceof Window) {
				c = ((Window) c).getBackUI();
			}
		}
		return null;
	}

	/**
	 * 系统是否存在游戏进行中，判断是否是游戏网络包
	 * 
	 * @return
	 */
	public static boolean existGameWindow() {
		return findGameWindow(getRoot()) != null;
	}

	// Http分发

	/**
	 * 启动httpCommunicatorCenter
	 */
	public void startHttpCommunicatorCenter() {
		// Creates and starts a center only if none exists, so repeated calls reuse the running
		// one.
		if (httpCommunicatorCenter == null) {
			httpCommunicatorCenter = new HttpCommunicatorCenter(0, 80);
			httpCommunicatorCenter.setUserAgent("MQH2009(Java)_beta1",
					"40.00.00",
					HttpCommunicatorCenter.UA_deviceName);
			httpCommunicatorCenter.start();
		}
	}

	/**
	 * 关闭httpCommunicatorCenter
	 */
	public void closeHttpCommunicatorCenter() {
		// Errors from cancelAll or close are swallowed; the field is cleared anyway, so a later
		// start builds a new center.
		if (httpCommunicatorCenter != null) {
			try {
				httpCommunicatorCenter.cancelAll();
				httpCommunicatorCenter.close();
			} catch (Exception ex) {

			}
			httpCommunicatorCenter = null;
			UtilTools.debug(TAG, "closeHttpCommunicatorCenter()");
		}
	}

	/**
	 * 发送Http协议
	 */
	public void sendHttpMsg(HttpMsg msg) {
		// Messages are dropped when no center is running. The center becomes the processor only
		// when none is set, and the priority is always overwritten to 5.
		if (httpCommunicatorCenter != null) {
			if (msg.getProcessor() == null)
				msg.setProcessor(httpCommunicatorCenter);
			msg.setPriority(5);
			httpCommunicatorCenter.sendMsg(msg);
		}
	}

	// //////////////////////////////////////////////////////

	// Socket分发

	/**
	 * 启动通信线程
	 */
	public void startSocketCommunicatorCenter() {
		// 唯一Socket线程启动
		if (socketCommunicatorCenter == null) {
			// The null check keeps a single socket center; close must run before a new one can
			// start.
			socketCommunicatorCenter = new SocketCommunicatorCenter();
			socketCommunicatorCenter.start();
		}
	}

	/**
	 * 关闭通信线程
	 */
	public void closeSocketCommunicatorCenter() {
		// Errors from close are ignored, and the field is cleared so that
		// startSocketCommunicatorCenter can create a fresh center.
		if (socketCommunicatorCenter != null) {
			try {
				socketCommunicatorCenter.close();
			} catch (Exception ex) {
				// nothing
			}
			socketCommunicatorCenter = null;
			UtilTools.debug(TAG, "closeSocketCommunicatorCenter()");
		}
	}

	/**
	 * 发送Socket协议
	 * 
	 * @param data
	 */
	public void sendSocketMsg(byte[] data) {
		// Data is dropped when no socket center is running.
		if (socketCommunicatorCenter != null) {
			socketCommunicatorCenter.sendMsg(data);
		}
	}

}

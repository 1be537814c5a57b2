/*
 * Project-wide constants for screen size, player count, network flags and game identity, plus two
 * factory methods that pick the concrete GameWindow and ZoneScene classes. Callers that need the
 * game screen or the zone list get whatever classes these methods build.
 */
package com.tencent.qqgame.ui.util;

import com.tencent.qqgame.client.game.GameWindow;
import com.tencent.qqgame.client.game.five.FiveLayout;
import com.tencent.qqgame.client.scene.ListZoneScene;
import com.tencent.qqgame.client.scene.ZoneScene;
import com.tencent.qqgame.studio.Project;

/**
 * 项目属性常量及游戏、大厅的创建函数
 */
public class ProjectProperty{
	/**
	 * 常量值boolean
	 */
	public static boolean showMainMenu = false;  
	/**
	 * 常量值byte
	 */	
	public final static byte game_Orientation = 0;
	/**
	 * 常量值int
	 */
	public static final int defaultWidth = 320 ;
	/**
	 * Together with defaultWidth, this gives a 320 by 480 default size, taller than it is wide.
	 */
	public static final int defaultHeight = 480 ;
	public static final int game_playerNum = 2;	//游戏房间人数
	/**
	 * 常量值String
	 */
	public final static String net_flag = "00000001";
	public final static String net_Pversion = "1608";	//服务器程序号
	public final static String net_serverAddress ="socket://203.0.113.34:6666";
	public final static String net_serverAddressTest = "socket://203.0.113.22:6668";	//测试服务器地址
	public final static String game_name="five";
	public final static short GAMEID=8;
    public final static String downLoadFolder="five";//下载文件夹的名字
    
    /**
	 * 常量类的游戏创建函数，构建你的游戏逻辑
	 */
	public static GameWindow createGameWindow(){
		// Each call builds a new FiveLayout; nothing is cached.
		return new FiveLayout();
	}
	/**
	 * 常量类的大厅列表创建函数，构建你的ZoneScene
	 */
	public static ZoneScene createZoneListScene(boolean isFirstLogin,Project celPak){
		// Passes both arguments unchanged to a new ListZoneScene on each call.
		return new ListZoneScene(isFirstLogin,celPak);
	}
  }

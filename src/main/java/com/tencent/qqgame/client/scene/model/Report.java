/*
 * Collects usage statistics in static state: an int array of counters indexed by the constants
 * below, click counts per menu path, and feedback counts per system message. saveReport turns them
 * into one pipe-separated string stored in shared preferences under a single key. sendReport later
 * sends that string through MsgHandle and clears it, so data goes out only after a save. Saving
 * and sending leave the counters and tables as they are.
 */
package com.tencent.qqgame.client.scene.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqgame.client.scene.MsgHandle;
import com.tencent.qqgame.ui.item.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

public class Report {
	/*消息*/
	public static final byte recvMsgNum = 0;
	public static final byte seeMsgNum = 1;
	public static final byte clickMsgNum = 2;
	
	/* 浏览器 */
	public static final byte browserTabPV = 3;
	
	/* 启动 */
	private static final byte hallDownloadNum = 4;
	private static final byte spashSceneCostTime = 5;
	private static final byte hallUseTime = 6;
	private static final byte hallOnlineTime = 7;
	private static final byte loginTimeAfterHall = 8;
	
	/* 按键 */
	public static final byte shortKeyNum1 = 9;
	public static final byte shortKeyNum3 = 10;
	public static final byte shortKeyNum7 = 11;
	public static final byte shortKeyNum9 = 12;
	public static final byte shortKeySTAR = 13;
	public static final byte shortKeyNum0 = 14;
	public static final byte shortKeyPOUND = 15;
	public static final byte shortLeftKey = 16;
	public static final byte shortRightKey = 17;
	
	/* 功能使用 */
	public static final byte itemDirUseNums = 18;   //定向使用次数
	public static final byte itemRerangeUseNums = 19;
	public static final byte itemBalkUseNums = 21;//禁掰使用次数
	public static final byte itemForbidUseNums = 20;// 禁换使用次数
	public static final byte watchHelpNums = 22; //观看帮助次数
	public static final byte sendDiyChatNums = 23;//自定义快聊
	public static final byte sendQuickChatNums = 24; //快捷键菜单使用次数
	public static final byte itemWoodUseNums = 25; //挡板使用次数
	
	/* 页面ID */
	public static final byte PAGEID_LOGINSCENE = 100;
	public static final byte PAGEID_ZONELIST = 102;
	public static final byte PAGEID_GAMESCENE = 105;
	public static final byte PAGEID_WAPSCENE  = 106;
	

	
	/**
	 * Counter slots run from 0 to arraySize - 1; itemCountAdd and setItemCount ignore any number
	 * outside that range, such as the page IDs.
	 */
	public static final byte arraySize = 25;
	private static int[] itemCounter = new int[arraySize];
	
	private static final Hashtable htSysMsgFeedBack = new Hashtable();
	private static final Hashtable htMenuClick = new Hashtable();
	
	public static long startSoftTime = 0;		//启动时间
	public static long enterHallTime = 0;		//进入大厅时间
	public static long firstLoginTime = 0;		//第一次登陆时间
	public static long exitSoftTime = 0;		//退出时间
	
	private static String RMS_report = "QQRMS_Report";
	
	public Report() { 
	}
	
	public static void clicMenu(int iSceneId, int iMenuId, int iSubMenuId) {
		// The key is the scene, then the menu, with the submenu added only when it is 0 or more:
		// scene 3 and menu 2 give "3_2", and with submenu 4 give "3_2-4".
		String sKey = iSceneId +"_" + ( iSubMenuId>-1? iMenuId + "-" + iSubMenuId : new Integer(iMenuId).toString());
		Integer iCount = null;
		Object obj = htMenuClick.get(sKey);
		if(obj != null){
			try{
				// A stored value that is not an Integer is put back unchanged, and the click is
				// not counted.
				iCount = new Integer(( (Integer)obj).intValue() +1 );
			}catch(Exception e){
				htMenuClick.put(sKey, obj);
				return;
			}
			try{
				htMenuClick.remove(sKey);
			}catch(Exception e){
				
			}
		}else{
			iCount = new Integer(1);
		}
		htMenuClick.put(sKey, iCount);
	}
	
	/**
	 * Same counting as clicMenu, keyed by the message id.
	 */
	public static void feedBackSystemMsg(int iMsgID){
		Integer key = new Integer(iMsgID);
		Integer iCount = null;
		Object obj = htSysMsgFeedBack.get(key);
		if(obj != null){
			try{
				iCount = new Integer( ( (Integer)obj).intValue() +1 );
			}catch(Exception e){
				htSysMsgFeedBack.put(key, obj);
				return;
			}
			try{
				htSysMsgFeedBack.remove(key);
			}catch(Exception e){
				
			}
		}else{
			iCount = new Integer(1);
		}
		htSysMsgFeedBack.put(key, iCount);
	}
	
	/**
	 * Returns whole seconds from s to e, capped at 86400 (one day); it returns 0 when s is not
	 * positive or the gap is under a second, so 1000 to 6500 gives 5.
	 */
	public static int getCostTime(long s,long e){
		int t = 0;
		if(s>0 && e -s > 86400000)
			t = 86400000/1000;
		else if(s>0 && e -s >= 1000)
		t = (int)((e -s)/1000);
		
		return t;
	}
	
	public static void itemCountAdd(int itemSn){
		if (itemSn < 0 || itemSn >= itemCounter.length)
			return;
			itemCounter[itemSn]++;
	}
	
	private static String loadReportFromRms(){
		final SharedPreferences sp = SystemManager.getInstance().getContext().getSharedPreferences(RMS_report, 
				Context.MODE_PRIVATE);
		return sp.getString("report", "");
	}
	
	public static void saveReport(){
		// The report reads as |8|, then each counter followed by |, then 0000|, then menu entries
		// like 3_2_5 joined by commas and a |, then message entries like 7_2 and a closing |.
		int cidByte = 8;

		
		 StringBuffer str = new StringBuffer();
		 str.append("|");
		 str.append(cidByte);
		 str.append("|");
		 
		 // Fixed and timed slots are filled just before the counters are written.
		 setParam();
		 
		 for(int i =0; i<itemCounter.length; i++){
			 str.append(itemCounter[i]);
			 str.append("|");
		 }
		 
		 str.append('0');
		 str.append('0');
		 str.append('0');
		 str.append('0');
		 str.append("|");
		 
		 Enumeration htMe = htMenuClick.keys();
		 while(htMe.hasMoreElements()){
			 String sKey = (String)htMe.nextElement();
			 str.append(sKey +"_"+ htMenuClick.get(sKey));
			 // Stops before adding a comma after the last entry.
			 if(!htMe.hasMoreElements())
				 break;
			 str.append(",");
		 }
		 str.append("|");

		 htMe = htSysMsgFeedBack.keys();
		 while(htMe.hasMoreElements()){
			 Integer key = (Integer)htMe.nextElement();
			 str.append(key +"_" + htSysMsgFeedBack.get(key));
			 
			 if(!htMe.hasMoreElements())
				 break;
			 str.append(",");
		 }
		 str.append("|");
		 
		 // Overwrites any report saved earlier and not yet sent.
		 saveReportToRms(str.toString());
	}
	
	private static void saveReportToRms(String str){
		final SharedPreferences sp = SystemManager.getInstance().getContext().getSharedPreferences(RMS_report, 
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor spe = sp.edit();  
		spe.putString("report", str);  
		spe.commit();  
		
		System.out.println("saveReportToRms,report=" + str);  
	}
	
	public static void sendReport(){
		System.out.println(">>> sendReport");
		String str = loadReportFromRms();
		// An empty stored string, which is also what loadReportFromRms returns when nothing was
		// saved, means there is nothing to send.
		if(str != null && str.length() >0){
			System.out.println("  send report data:"+str);
			MsgHandle.sendMsg_Report(str);
			// Cleared after the hand-off so the same report is not sent twice.
			saveReportToRms("");
		}
	}
	
	public static void setItemCount(int sn, int count) {
		if (sn < 0 || sn >= itemCounter.length)
			return;
		itemCounter[sn] = count;
	}
	
	/**
	 * The splash scene slot always gets 6, and the hall time slot gets the seconds from
	 * startSoftTime to exitSoftTime through getCostTime; three other slots are zeroed.
	 */
	private static void setParam(){
		itemCounter[hallDownloadNum] = 0;
		itemCounter[spashSceneCostTime] = 6; //固定值。
		itemCounter[hallUseTime] = getCostTime(startSoftTime, exitSoftTime);
		itemCounter[hallOnlineTime] = 0;
		itemCounter[loginTimeAfterHall] = 0;
	}
	
	
}

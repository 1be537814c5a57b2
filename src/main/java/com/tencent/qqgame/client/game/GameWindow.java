/*
 * Runs one game table on the client side: it tracks who sits in each seat, turns server room
 * events, chat and kick replies into changes to that state and to the screen, and handles the
 * player's menu and soft-key commands. Server messages arrive through execute, which hands each
 * type to a parse method; the parse method reads a BytesReader in wire order and then calls
 * executeRoomEven or exexuteChat, and those update gamePlayerList. The static zone, room, table
 * and seat ids are shared with other scenes and message builders, and initGameWindow must store
 * them before players are added. notifyGameStart and notifyGameOver switch the gaming flag, and a
 * hand-up countdown is restarted between rounds. createGameOverUI, createTipInfo and createReadyGo
 * return null here, and notifyGameOver and notifyGameStart fall back when the game-over or
 * ready-go component is null.
 */
package com.tencent.qqgame.client.game;

import android.app.NotificationManager;
import android.graphics.Canvas;

import com.tencent.qqgame.client.QQGameActivity;
import com.tencent.qqgame.client.scene.GameChatWindow;
import com.tencent.qqgame.client.scene.GameMsgData;
import com.tencent.qqgame.client.scene.GaugeScene;
import com.tencent.qqgame.client.scene.HelpScene;
import com.tencent.qqgame.client.scene.LoginGameScene;
import com.tencent.qqgame.client.scene.MsgHandle;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.client.scene.SettingScene;
import com.tencent.qqgame.client.scene.ZoneScene;
import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.client.scene.model.Report;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.MenuBack;
import com.tencent.qqgame.ui.item.PopMenu;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.item.Timer;
import com.tencent.qqgame.ui.item.Window;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;
import com.tencent.qqgame.ui.util.Graphics;
import com.tencent.qqgame.ui.util.ResManager;
import com.tencent.qqgame.ui.util.SoundPlayer;
import com.tencent.qqgame.ui.util.UtilTools;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class GameWindow extends StudioWindow {

	public static final short AllZoneID = -1;
	
	/**
	 * Reason codes read from the last two bytes of a six-byte kick record in roomEvenKicked; each
	 * code selects the opening of the message shown to the kicked player, and any other code shows
	 * its number instead.
	 */
	public static final short KICK_upgrade = 0;
	public static final short KICK_multilogin = 1;
	public static final short KICK_dull = 2;
	public static final short KICK_clear = 3;
	public static final short KICK_offline = 1000;
	public static final short KICK_nomoney = 1001;
	
	/**
	 * These are the values of TrustType. item_Auto sets TRUST_HAND. item_CancelAuto sets TRUST_NO
	 * unless the type is TRUST_SYSTEM, in which case it shows a tip instead. notifyGameOver always
	 * resets the type to TRUST_NO.
	 */
	public static final byte TRUST_NO = -1;
	public static final byte TRUST_SYSTEM = 0;
	public static final byte TRUST_HAND = 1;

	/**
	 * Parallel level tables: levelPoint[i] is the lowest point total for levelName[i].
	 * getLevelIndex reads levelPoint as ascending thresholds, and both arrays must be set before
	 * any level lookup.
	 */
	protected static String[] levelName;
	protected static int[] levelPoint;
	/**
	 * Returns the index of the last threshold that is not above gamePoint: the loop stops at the
	 * first threshold greater than gamePoint and then steps back one. With thresholds {0,100,300},
	 * 150 stops at 2 and returns 1, 500 runs to 3 and returns 2, and -5 stops at 0, becomes -1 and
	 * is clamped to 0.
	 */
	public static int getLevelIndex(int gamePoint){
		int index = 0;
		for(index = 0; index < levelPoint.length; index++){
			if(gamePoint < levelPoint[index]){
				break;
			}
		}
		index --;
		if(index < 0){
			return 0;
		}
		return index;
	}
	
	/**
	 * levelName needs at least as many entries as levelPoint, because the returned index can reach
	 * levelPoint.length - 1.
	 */
	public static String getLevelName(int point){
		return levelName[getLevelIndex(point)];
	}
	
	/** 自己的服务器号 */
	public static short myZoneID = -1;

	/** 自己的房间号 */
	public static short myRoomID = -1;

	/** 自己的房间服务器号 */
	public static short myRoomSvrID = -1;

	/** 自己的桌号 */
	public static short myTableID = -1;

	/** 自己的座位号 */
	public static short mySeatID = -1;

	/** 当前分区名称 */
	public static String myZoneName;

	/**
	 * Like the location fields above, this is static, so every GameWindow shares it;
	 * initGameWindow2 writes all of them together, and the leave and quick-play requests read the
	 * room, room server and zone ids from here.
	 */
	public static String myRoomName;

	/** 是否托管，-1不托管，0系统托管，1手动托管 */
	public static byte TrustType = TRUST_NO;
	
	/**
	 * Single-shot timer (period 10000, count 1) started in notifyGameOver only when a game-over
	 * panel exists. When it fires, itemAction receives it as cmd and closes the panel the same way
	 * Continue does; setting the field to null stops that match from happening.
	 */
	private Timer gameOverTimer;
	/**
	 * Raise-hand countdown that ticks every 1000. When its remaining count reaches 0 outside a
	 * game, itemAction shows the timeout dialog and leaves the room. It is null while no countdown
	 * runs.
	 */
	private Timer handupClock;

	/**
	 * Non-null exactly while the game-over panel is on the pop stack; isShowingGameOverUI and the
	 * hand-timer checks test this field.
	 */
	private Window gameOverUI;
	/**
	 * Timer that holds the arrival notice of the most recently seated player; showUserGetInInfo
	 * replaces it and clearUserGetInInfo removes it and sets it to null.
	 */
	public  Timer userInfo;

	/**
	 * Zone label built by createTipInfo from myZoneName. createUserGetInInfo sizes and places the
	 * arrival notice relative to it, so it must be non-null there, and roomEvenSitDown checks this
	 * before calling.
	 */
	public  Component locationZoneInfo;
	private Component tipInfo;
	/**
	 * Start animation pushed in notifyGameStart. paintPopComponents counts ready_goFrame down once
	 * per pop paint and removes the animation at zero.
	 */
	private Component ready_go;

	private String gamePakFile;
	
	public NotificationManager notificationManager;

	/**
	 * itemAction matches commands and menu items by identity, so each instance here must be the
	 * same object that was placed in the soft-key bar or the pop menu.
	 */
	protected Component  CMD_menu          = new StringItem("菜单");
	protected Component  CMD_SwitchTable   = new StringItem("换桌");
	protected Component  CMD_handup        = new StringItem("举手");
	protected Component	 item_Chat		   = new StringItem("聊天(0键)");
	protected Component	 item_PlayerInfo   = new StringItem("信息(*键)");
	protected Component	 item_SwitchTable  = new StringItem("换桌");
	protected Component	 item_Auto         = new StringItem("托管");
	protected Component	 item_CancelAuto   = new StringItem("取消托管");
	protected Component	 item_Setting	   = new StringItem("游戏设置");
	protected Component	 item_Help	       = new StringItem("帮助");
	protected Component	 item_LeaveGame	   = new StringItem("返回");
	protected Component	 CMD_leave	       = new StringItem("退出");
	protected Component	 CMD_continue	   = new StringItem("继续");
	protected Component	 item_exitGame     = new StringItem("退出");

	/**
	 * Remaining pop paints for ready_go. With the default 0, the first paintPopComponents call
	 * after notifyGameStart removes the animation, so a longer display needs a frame count set
	 * beforehand.
	 */
	public	 int          ready_goFrame;
	
	/**
	 * When true, a stand-up event during a game ends the round locally through notifyGameOver
	 * before the seat is emptied.
	 */
	protected boolean	 forceGameOverWhenStandup = true;

	protected Component      state_handup;
	/**
	 * Confirm commands that itemAction matches by identity; CMD_kick_confirm is a bare Object that
	 * serves only as a token.
	 */
	protected Object         CMD_quit_confirm   = new StringItem("知道了");
	protected Object CMD_exit_confirm = new StringItem("知道了");
	protected Object CMD_kick_confirm = new Object();

	/**
	 * Dialog references kept so itemAction can tell, by identity, which dialog a sprite button
	 * press came from.
	 */
	private StudioDialog     roomEvenKickedDialog;
	private StudioDialog     handUpTimeoutDialog;
	public  StudioDialog     askLeaveComfirmDialog;
	protected StudioDialog     askLeaveComfirmAndCancelDialog;
	private StudioDialog     askExitDialog;

	/**
	 * True from notifyGameStart until notifyGameOver. It decides whether initSoftCMD changes the
	 * soft keys, whether switching tables is enabled in the menu, and which quit warning is shown.
	 */
	private boolean          gaming;
	public  boolean          isViewGame = false;
	    
    private boolean          showing = true;
    
    /**
     * Copy of the pop menu order, built on the first showPopMenu call; until then getIndexByComp
     * returns -1 for report calls.
     */
    private Component[]      menuRecord = null;
    protected Component[]      chatPoPoList = null;

	/**
	 * Indexed by seat id, with null for an empty seat. The array is final, so its length stays the
	 * table size given to the constructor.
	 */
	protected final GamePlayer[] gamePlayerList;
	
	/**
	 * playerNum sizes both the seat array and the chat bubble array, so seat ids from the server
	 * must lie in 0..playerNum-1 to be stored. initLevel runs last, after the arrays exist.
	 */
	public GameWindow(int playerNum){
		super();
		autoFreeResource = false;
		state_handup = new StringItem("举手");
		gamePlayerList = new GamePlayer[playerNum];
		chatPoPoList = new Component[playerNum];
		CMD_handup.frontColor = 0xFFD203;
		initLevel();
	}

	// ----------------------------------------------------
	// 连接服务器
	// ----------------------------------------------------
	
	public static void sendLeaveRoomMsg(short roomSvrID, short roomID){
		// The guard tests the static myRoomSvrID, not the roomSvrID argument, so nothing is sent
		// until initGameWindow2 has stored a room server id of zero or more. The body is the room
		// server id, the room id and a constant short.
		if(myRoomSvrID>=0){
			BytesWriter writer = SocketCommunicatorCenter.getFixHeadWriter(GameMsgData.MSG_ID_LEAVE_ROOM,GameMsgData.MSG_TYPE_REQUEST);

			writer.writeShort(roomSvrID);
			writer.writeShort(roomID);
			writer.writeShort((short)8);
			byte[] body = writer.toSocketMsgByteArray();
			QQGameSystem.getQQGameInstance().sendSocketMsg(body);
			System.out.println(" << sendLeaveRoomMsg serverID:"+roomSvrID+", roomID:"+roomID);
		}
	}

	
	/**
	 * Only the fixed header is sent; no fields are written after it.
	 */
	public static void sendStandUpMsg() {
		// 发送请求
		BytesWriter writer = SocketCommunicatorCenter
				.getFixHeadWriter(GameMsgData.MSG_ID_STANDUP,
						GameMsgData.MSG_TYPE_REQUEST);

		byte[] body = writer.toSocketMsgByteArray();
		QQGameSystem.getQQGameInstance().sendSocketMsg(body);

		System.out.println(" << sendStandUpMsg");
	}
	
	public static void sendKickPlayerMsg(long uin) {
		BytesWriter writer = SocketCommunicatorCenter
				.getFixHeadWriter(GameMsgData.MSG_ID_KICKPLARYER,
						GameMsgData.MSG_TYPE_REQUEST);
		// The uin is narrowed to 32 bits, so a value above Integer.MAX_VALUE goes out as its low
		// four bytes.
		writer.writeInt((int)uin);

		byte[] body = writer.toSocketMsgByteArray();
		QQGameSystem.getQQGameInstance().sendSocketMsg(body);

		System.out.println(" << sendKickPlayerMsg :" + uin);
	}
	

	// ----------------------------------------------------
	// 接收消息
	// ----------------------------------------------------

	public boolean execute(int msg, Object reader) {
		// handle starts as true, so room events, kicks, stand-up, raise-hand, chat and leave-room
		// replies all count as handled even when they are only logged. Only the play notification
		// takes its result from executeGameMsg, and unknown ids go to the superclass.
		boolean handle = true;
		System.out.println("--ALL_MSG_GameWindow--" + msg);
		switch (msg) {
		case GameMsgData.MSG_ID_NOTIFY_ROOM_EVEN:
			System.out.println("execute MSG_ID_NOTIFY_ROOM_EVEN");
			parseRoomEvent(reader);
			break;
		case GameMsgData.MSG_ID_NOTIFY_PLAY:
			// If executeGameMsg throws, the exception is printed and handle stays true, so a
			// malformed play message still reports as handled.
			try {
				handle = executeGameMsg(reader);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case GameMsgData.MSG_ID_KICKPLARYER:
			System.out.println("execute Msg_ID_KICKPLARYER");
    		parseKickMsg(reader);
			break;
		case GameMsgData.MSG_ID_STANDUP:
			System.out.println("execute MSG_ID_STANDUP");
			break;
		case GameMsgData.MSG_ID_RAISE_HAND:
			System.out.println("execute MSG_ID_RAISE_HAND");
			break;			
		case GameMsgData.MSG_ID_NOTIFY_TABLE_TALK:
			System.out.println("execute MSG_ID_NOTIFY_TABLE_TALK");
    		parseChatMsg(reader);
			break;
		case GameMsgData.MSG_ID_LEAVE_ROOM:
			System.out.println("execute MSG_ID_LEAVE_ROOM");
			break;
		default:
			handle = super.execute(msg, reader);
			break;

		}
		return handle;
	}
	public void executeKick(String kickText){
		System.out.println("   v >> executeKick ");
		// A kick reply shorter than four characters is replaced by a generic kick-failed text;
		// this includes the empty string that parseKickMsg passes on after a read error.
		if(kickText.length() < 4){
			kickText = "踢人失败!";
		}
		UtilTools.showComfirmDialogCloseAuth(kickText);
	}

	public void executeRoomEven(byte cEventID, GamePlayer player,
			int sActPlayerID, short nTableID, byte cSeatID, byte cFlag,
			byte[] otherInfo) {
		System.out.println("executeRoomEven eventId:"+cEventID +",actPlayerId:"+sActPlayerID+",tableId:"+nTableID+",seatId:"+cSeatID+",flag:"+cFlag +",player:"+player);
		// Events carrying a spectator return early, before initSoftCMD, so they change neither the
		// seats nor the soft keys.
		if(player != null && player.status == GamePlayer.PLAYER_STATUS_sView){
			//该角色不在游戏中，忽略
			return;
		}
		// findGamePlayer searches by uin whenever the acting id is 0 or more. If the player is
		// already seated, that record is refreshed in place, so the same object stays in
		// gamePlayerList. Otherwise the event's own player object is used, and it may be null when
		// the flag carried no player info.
		GamePlayer temp = findGamePlayer(cSeatID, sActPlayerID);
		if(temp != null && player != null) temp.copyFrom(player);
		if(temp == null) temp = player;
		switch (cEventID) {
			case GameMsgData.EV_SITDOWN:
				roomEvenSitDown(temp);
				break;
				
			case GameMsgData.EV_START:
				//举手
				roomEvenHand(cSeatID, sActPlayerID, temp);
				break;
				
			case GameMsgData.EV_STANDUP:
				roomEvenStandUp(temp, cSeatID, sActPlayerID);
				break;
	
			// Opening a game vibrates for 200 and brings this window to the front; the seat state
			// is left unchanged.
			case GameMsgData.EV_GAMEOPEN:
				System.out.println("--EV_GAMEOPEN--");
				QQGameSystem.getInstance().vibrate(200);
	    		QQGameSystem.show(this);
				break;
				
			case GameMsgData.EV_GAMECLOSE:
				roomEventGameClose(temp, cSeatID, sActPlayerID);
				break;
	
			case GameMsgData.EV_LEAVE:
				roomEvenLeave(cSeatID, sActPlayerID);
				break;

			case GameMsgData.EV_BEKICKED:
				// roomEvenKicked picks its message from the length of the extra data, and a
				// missing array counts as length 0.
				roomEvenKicked(sActPlayerID, (otherInfo == null ? 0 : (short)otherInfo.length), otherInfo, temp);
				break;
	
			case GameMsgData.EV_OFFLINE:
				roomEvenOffLine(cSeatID, sActPlayerID);
				break;
	
			// Entering and relogging share one handler, which during a game returns the matching
			// player to playing status.
			case GameMsgData.EV_ENTER:
			case GameMsgData.EV_RELOGIN:
				roomEvenReline(sActPlayerID);
				break;
				
			case GameMsgData.EV_SCORECHG:
				roomEvenPointUpdate(temp);
				break;
			case GameMsgData.EV_BECANCELD:
				System.out.println("roomEvenReline EV_BECANCELD");
				break;
				
			default:
				break;
		}
		// The soft keys are rebuilt after every event, including unknown ones, because sitting,
		// standing and raising hands all change the right command.
		initSoftCMD();
	}

	/**
	 * Text up to the first colon is dropped, so "Name:hello" becomes "hello". The sound plays only
	 * when the sender is seated and not a spectator. The bubble and chat history go to the first
	 * seat whose UID matches, so a sender who is not at the table adds nothing, and null text is
	 * ignored.
	 */
	public void exexuteChat(String chatMsg, long uin) {
		System.out.println("exexuteChat chatInfo:"+chatMsg + " uin:"+uin);
		if(chatMsg != null){
			int index = chatMsg.indexOf(":");
			if(index != -1){
	    		chatMsg = chatMsg.substring(index + 1);
			}
			GamePlayer player = findGamePlayer((short)-1,uin);
			if(player!=null && player.status!=GamePlayer.PLAYER_STATUS_sView){				
				SoundPlayer.playSound("/msg.mid", false);
			}
			
			int playerCount = gamePlayerList != null ? gamePlayerList.length : 0;
			for(int i=0;i<playerCount;i++){
				GamePlayer p = gamePlayerList[i];
				if(p != null){
					if(p.UID == uin){
						appendChatPoPo(p,chatMsg);
						GameChatWindow.addMessage(p, chatMsg);
						break;
					}
				}
			}
		}
	}

	
	/**
	 * The default returns false, so an unclaimed play message reports as not handled. The declared
	 * IOException lets an override read the stream directly, and execute catches it.
	 */
	public boolean executeGameMsg(Object reader)throws IOException {
		return false;
	}

	/**
	 * A null result makes notifyGameOver skip the panel and its timer and start the hand-up
	 * countdown straight away.
	 */
	public Window createGameOverUI(){
		return null;
	}
	
	/**
	 * Called once for each chat line, with the matching seated sender, before the line is added to
	 * the chat history.
	 */
	protected void appendChatPoPo(GamePlayer player,String msg){
		
	}

	/**
	 * Quitting is treated as penalised only while a round is running.
	 */
	public boolean canntQuit() {
		return gaming;
	}
	
	/**
	 * Returns the double-penalty warning while gaming, a plain exit question when isIdel is true,
	 * and null otherwise. item_LeaveGame passes false, so outside a game it gets null and leaves
	 * without asking.
	 */
	public String getAskQuitContent(boolean isIdel){
		if (canntQuit()) {
			return "游戏已经开始，强行退出会加倍扣分，是否退出？";
		} 
		
		if(isIdel){
			return "是否退出游戏？";
		}
		return null;
	}
		
	private void freshInfoTab(){
		
	}
	
	public Component getChatPoPoBack(int seatID){
		return null;
	}


	public void cancelViewGame(boolean byUser) {
		System.out.println("cancelViewGame flag:" + byUser);
	}

	
	public void clearGameOverUI(){
		System.out.print("clearGameOverUI");
		if(gameOverUI!=null){
			removePopComponent(gameOverUI);
			gameOverUI = null;
		}
		initHandUpClock();
	}
	
	/**
	 * close is called before the field is cleared, so the dropped timer stops firing into
	 * itemAction.
	 */
	public void clearHandUpClock(){
		if (handupClock != null) {
			handupClock.close();
			handupClock = null;
		}
	}
	
	/**
	 * The label is removed from the window but the field keeps it, so createUserGetInInfo can
	 * still read its size and position afterwards.
	 */
	public void clearLocationZoneInfo(){
		System.out.println("clearLocationZoneInfo locationZoneInfo:" + locationZoneInfo);
		if(locationZoneInfo!=null){
			remove(locationZoneInfo);
		}
	}
	
	public void clearTipInfo(){
		System.out.println("clearTipInfo tipInfo:" + tipInfo);
		if(tipInfo!=null){
			remove(tipInfo);
		}
	}
	
	public void clearUserGetInInfo(){
		if(userInfo!=null){
			remove(userInfo);
			userInfo = null;
		}
	}
	
	public Component createReadyGo(){
		return null;
	}
	
	
	public Component createTipInfo(String zoneInfo){
		return null;
	}
	
	/**
	 * The [meta fontColor] tags are inline markup for StringItem. The text is wrapped to the zone
	 * label width minus 24, which matches the 12-pixel left offset on each side; win rate is shown
	 * truncated to an int.
	 */
	public Component createUserGetInInfo(GamePlayer player){
		StringItem item = new StringItem();
		item.setString(
				"[meta fontColor=\"-5316624\" /]提示信息[meta fontColor=\"-8666625\" /]\n"
				+"玩家 [meta fontColor=\"-143104\" /] " + player.nickname +" [meta fontColor=\"-8666625\" /]进入游戏\n"
				+"级别："+ getLevelName(player.point) +"\n"
				+"积分："+ player.point +"\n"
				+"胜率："+ (int)player.winP +"%", locationZoneInfo.getWidth() - 24, true);
		item.setPosition(12, 14);
		StringItem text = (StringItem)item.getComponent(0);
		text.setMultiAlign(Graphics.HCENTER);
		text.setPosition(text.getX(), text.getY() - 2);

		MenuBack back = new MenuBack();
		back.append(item);
		// The background is at least 120 high, or the text height plus 24: text 80 high gives 120,
		// and text 110 high gives 134.
		back.setSize(locationZoneInfo.getWidth(), Math.max(120 ,item.getHeight() + 24));
		// The separator sits one pixel above the bottom of the title text, measured from the
		// background's top through the item and title offsets.
		back.setLine(item.getY() + text.getY() + text.getHeight() - 1, back.getHeight());
		// Centred horizontally, and placed 7 below the bottom edge of the zone label.
		back.setPosition(
			(width - back.getWidth()) / 2,
			locationZoneInfo.getY() + locationZoneInfo.getHeight() + 7
		);
		return back;
	}
	
	/**
	 * The marker is drawn 6 to the right of the head, aligned to its bottom. If it would come
	 * within 6 of the right edge, it flips to the left side. Example: width 480, head x 400 and
	 * width 60, marker 40 wide gives x 466; 466+40+6 is 512, which is at least 480, so x becomes
	 * 400-6-40 = 354.
	 */
	public void drawHandUp(Canvas canvas, GamePlayer player, Component handup){

		int x = player.getX() + player.getWidth() + 6;
		int y = player.getY() + player.getHeight() - handup.getHeight();
		if(x + handup.getWidth() + 6 >= width){
			x = player.getX() - 6 - handup.getWidth();
		}
		handup.setPosition(x, y);
		handup.draw(canvas);
	}

	public void drawHead(Canvas canvas, GamePlayer player){
		player.draw(canvas);
	}

	/**
	 * Matches by identity against the order recorded in showPopMenu and returns -1 when the item
	 * is absent or no menu has been shown.
	 */
	protected int getIndexByComp(Component item){
		int length = menuRecord != null ? menuRecord.length : 0;
		for(int i=0;i<length;i++){
			if(menuRecord[i]==item) return i;
		}
		return -1;
	}

	/**
	 * A uin of 0 or more searches by uin, ignores the seat and returns the first match. A negative
	 * uin switches to a direct seat lookup with a range check, which is why callers pass -1 to
	 * look up by seat alone.
	 */
	public GamePlayer findGamePlayer(short sSeatID,long uin){
		if(gamePlayerList == null){
			return null;
		}
		if (uin >= 0) {
			for (int i = 0; i < gamePlayerList.length; i++) {
				if (gamePlayerList[i] != null) {
					if(gamePlayerList[i].UID == uin){
						return gamePlayerList[i];
					}
				}
			}
		} else{
			if(sSeatID>=0 && sSeatID<gamePlayerList.length){
				return gamePlayerList[sSeatID];
			}
		}
		return null;
	}
	
	public Timer getHandupClock(){
		return handupClock;
	}
	/**
	 * Returns -1 when no countdown is running.
	 */
	public int getHandupClockTimer(){
		return handupClock != null ? handupClock.getTimes() : -1;
	}
	
	/** 自己已就座且其他玩家均已举手时，缩短举手倒计时 */
	private void checkHandTimer(){
		GamePlayer me = findGamePlayer(mySeatID,-1);
		if(me != null && (me.status == GamePlayer.PLAYER_STATUS_sFree || me.status == GamePlayer.PLAYER_STATUS_sSit)){
			int handSize =0;
			for(int i=0;i<gamePlayerList.length;i++){
				if(gamePlayerList[i] !=null && gamePlayerList[i].status == GamePlayer.PLAYER_STATUS_sReady && gamePlayerList[i].seatID != mySeatID){
					handSize ++;
				}
			}
			if(handSize == gamePlayerList.length -1 && !isShowingGameOverUI()){
				startHandUpClock(10);
			}
		}
	}
	
	protected void initHandUpClock(){
		// Unlike checkHandTimer, this indexes the seat directly, falls back to a 30 count when not
		// all others are ready, and skips the game-over panel test; its callers here run it just
		// after the panel is removed or when no panel was created.
		GamePlayer me = gamePlayerList[mySeatID];
		if(me!=null && (me.status == GamePlayer.PLAYER_STATUS_sFree || me.status == GamePlayer.PLAYER_STATUS_sSit)){
			int handSize =0;
			for(int i=0;i<gamePlayerList.length;i++){
				if(gamePlayerList[i] !=null && gamePlayerList[i].status == GamePlayer.PLAYER_STATUS_sReady && gamePlayerList[i].seatID != mySeatID){
					handSize ++;
				}
			}
			if(handSize == gamePlayerList.length -1){
				startHandUpClock(10);
			}else{
				startHandUpClock(30);
			}
		}
	}
	
	public void initLevel() {
		
	}
	
	public void initSoftCMD(){
		if(!gaming){
			setCmdBarBgColor(default_CMDBarBGColor);
			setCmdSize(100,40);
			GamePlayer myPlayer = findGamePlayer(mySeatID, -1L);
			if(myPlayer!=null){
				Component right = myPlayer.status == GamePlayer.PLAYER_STATUS_sReady ? null : CMD_handup;
				setSoftCMD(CMD_menu, right);
			}
		}
	}

	/**
	 * The order matters: first the ids and seats are stored, then a round still marked as running
	 * is ended or the zone label is shown, and then the countdown starts. initGameWindow2 does not
	 * reset gaming, so reopening a window that was mid-round goes through notifyGameOver.
	 */
	public void initGameWindow(short myGameType, short myZoneID,
			short myRoomSvrID, short myRoomID, short myTableID, short mySeatID,
			GamePlayer[] playerList, String myZoneName, String myRoomName) {
		initGameWindow2(myGameType, myZoneID, myRoomSvrID, myRoomID, myTableID, mySeatID, playerList, myZoneName, myRoomName);
		if(gaming){
			notifyGameOver();
		}else{
			showLocationZoneInfo();
		}
		System.out.println("initGameWindow");
		// notifyGameOver may already have started a 10 or 30 countdown; this call restarts it only
		// if more than 30 remain, so the shorter one is kept.
		startHandUpClock(30);
	}
	
	public void initGameWindow2(short gameType, short myZoneID,
			short myRoomSvrID, short myRoomID, short myTableID, short mySeatID,
			GamePlayer[] playerList, String myZoneName, String myRoomName) {
		// The statics are written before any player is added, because addGamePlayer calls
		// checkHandTimer, which looks up mySeatID.
		GameWindow.myZoneID = myZoneID;
		GameWindow.myRoomSvrID = myRoomSvrID;
		GameWindow.myRoomID = myRoomID;
		GameWindow.myTableID = myTableID;
		GameWindow.mySeatID = mySeatID;
		GameWindow.myZoneName = myZoneName;
		GameWindow.myRoomName = myRoomName;

		System.out.println("initGameWindow2 myZoneID="+myZoneID+",myRoomSvrID="+myRoomSvrID+",myRoomID="+myRoomID+",myTableID="+myTableID+",mySeatID="+mySeatID+",myZoneName="+myZoneName+",myRoomName="+myRoomName
				+" playerList:"+(playerList == null ? 0 : playerList.length));
		// Every seat is emptied before the new list is applied, so players missing from playerList
		// do not remain from an earlier table.
		for(int i = 0; i < gamePlayerList.length; i++){
			gamePlayerList[i] = null;
		}
		for(int i = 0;playerList != null &&  i < playerList.length; i++){
			addGamePlayer(playerList[i]);
		}
		initSoftCMD();
		clearLocationZoneInfo();
	}
	
	/**
	 * Only non-spectators whose seat id lies inside the table are stored, and a new player
	 * replaces anyone already at that seat. If the record is the logged-in user and its icon or
	 * nickname differs from the login data, that data is updated. Each add re-checks the hand
	 * countdown.
	 */
	public void addGamePlayer(GamePlayer player){
		if(player!=null && player.status != GamePlayer.PLAYER_STATUS_sView
				&& player.seatID >= 0 && player.seatID < gamePlayerList.length){			
			gamePlayerList[player.seatID] = player;
			System.out.println("addGamePlayer player:" + player);
			if(player.UID == QQGameSystem.currUinPwd.uin && (player.iconID != QQGameSystem.currUinPwd.headID|| !player.nickname.equals(QQGameSystem.currUinPwd.nickName))){
				LoginGameScene.setHeadIDAndNick(player.iconID,player.nickname);
			}
			freshInfoTab();
			checkHandTimer();
		}else{
			System.out.println("skip GamePlayer player:" + player);
		}
	}
	
	/**
	 * Uses the same lookup rule as findGamePlayer, then removes the player component from the
	 * window and empties the seat. With a negative uin and a seat in range, it returns true even
	 * if the seat was already empty.
	 */
	public boolean removeGamePlayer(short seatID,long uin){
		if(gamePlayerList == null){
			return false;
		}
		if (uin >= 0) {
			for (int i = 0; i < gamePlayerList.length; i++) {
				if (gamePlayerList[i] != null) {
					if(gamePlayerList[i].UID == uin){
						remove(gamePlayerList[i]);
						gamePlayerList[i]= null;
						freshInfoTab();
						return true;
					}
				}
			}
		} else{
			if(seatID>=0 && seatID<gamePlayerList.length){
				remove(gamePlayerList[seatID]);
				gamePlayerList[seatID]= null;
				freshInfoTab();
				return true;
			}
		}
		return false;
	}
	
	public boolean isGaming(){
		return gaming;
	}
	
	public boolean isShowing(){
		return showing;
	}
	
	public boolean isShowingGameOverUI(){
		return gameOverUI != null;
	}
	
	public boolean isShowingReadygo(){
		return ready_go != null;
	}
	
	/**
	 * The superclass gets the first chance, then sprite presses from the shared dialogs, keyed by
	 * scene id and sprite id, and then this window's own commands by identity. Any branch of the
	 * final chain that does not return ends at return true; an unknown cmd returns false.
	 */
	public boolean itemAction(Object cmd, Component displayable){
		if (super.itemAction(cmd, displayable)){
			return true;
		} else if (displayable instanceof StudioWindow && ((StudioWindow)displayable).getScene() != null) {
			
			int id = ((StudioWindow)displayable).getScene().id;
			if (cmd instanceof Sprite) {
				int spriteID = ((Sprite)cmd).id;
				String path = ((StudioWindow)displayable).getPath() ;
				if(path == "/Comm.pak"){
					// Scene 3 is the single-button confirm: it leaves the room and opens the zone
					// list. Presses from other dialogs fall through to the command chain.
					if(id == 3){
						switch (spriteID) {
						case 0://确定
							if (displayable == askLeaveComfirmDialog) {
								sendLeaveRoomMsg(myRoomSvrID, myRoomID);
								QQGameSystem.show(ZoneScene.createZoneListScene(true, null));
								return true;
							}
						}
					}else if(id == 1){
						switch (spriteID) {
						case 0://确定
							if (displayable == askLeaveComfirmAndCancelDialog) {
								sendLeaveRoomMsg(myRoomSvrID, myRoomID);
								QQGameSystem.show(ZoneScene.createZoneListScene(true, null));
							}
							return true;
						case 1://取消
							((StudioDialog)displayable).dispose();
							return true;
						}
					}else if(id == 2){
						switch (spriteID) {
						case 0://返回分区
							if (displayable == roomEvenKickedDialog || displayable == handUpTimeoutDialog) {
								QQGameSystem.show(ZoneScene.createZoneListScene(true, null));
								sendLeaveRoomMsg(myRoomSvrID, myRoomID);
								((StudioDialog) displayable).dispose();
							}
							return true;
						case 1://快速换桌	
							if (displayable == roomEvenKickedDialog || displayable == handUpTimeoutDialog) {
								GameChatWindow.removeHistoryList();
								notifySwitchTable();			
								showChangeDesk();
								MsgHandle.sendQuickPlayMsg((short)4, myZoneID);
								((StudioDialog) displayable).dispose();
							}
							return true;
						}
					}else if(id == 5){
						switch (spriteID) {
							case 0://取消退出
								if(displayable == askExitDialog){
									askExitDialog.dispose();
								}
					 		    return true;
							case 1://确定退出
								if(displayable == askExitDialog){
									sendLeaveRoomMsg(myRoomSvrID, myRoomID);
									try {
										// The 100 sleep blocks the calling thread between the
										// leave request and quitting the app; an interruption is
										// ignored.
										Thread.sleep(100);
									} catch (Exception e) {
									}
									((QQGameActivity)(QQGameSystem.getInstance().getActivity())).quitApp();
								}
								return true;
						}
					}
				}
			}
		}
		if(cmd == CMD_menu){
			showPopMenu();
			initSoftCMD();
			return true;
		}else if(cmd == handupClock){
			//举手倒计时结束
			if(!isGaming() && handupClock.getTimes() == 0){
				handUpTimeoutDialog = UtilTools.createChangeDeskAndLeaveDialog("对不起，由于您长时间没有开始，服务器请您离开座位！");
				handUpTimeoutDialog.setCloseDialogKeyEventBack(false);
				handUpTimeoutDialog.setActionListener(this);
				handUpTimeoutDialog.setActionSprite(handUpTimeoutDialog.getSpriteInInLayout(0));
				
				// If a settings or help page is on top, or the kicked dialog is already stacked,
				// the timeout dialog is inserted just below the top so the open page stays.
				// Otherwise every pop component is cleared and the dialog is shown. The leave
				// request is sent straight away, so the dialog only offers where to go next.
				if(getPopComponentsCount()>0 && ( getPopComponent() instanceof SettingScene
						|| getPopComponent() instanceof HelpScene
						||  hasPopComponent(roomEvenKickedDialog)
				)){
					insertPopComponent(handUpTimeoutDialog,getPopComponentsCount()-1);
				}else{
					removeAllPopComponent();
					handUpTimeoutDialog.showAsDialog(this);
				}
				handUpTimeoutDialog.setPosition(
					(width - handUpTimeoutDialog.getWidth()) / 2,
					(height - handUpTimeoutDialog.getHeight()) / 2
				);
				sendLeaveRoomMsg(myRoomSvrID, myRoomID);
			}
			return true;
		}else if(cmd == item_LeaveGame){
			Report.clicMenu(Report.PAGEID_GAMESCENE,getIndexByComp(item_LeaveGame),-1);
			// Passes false, so outside a round the text is null and the player leaves at once
			// without a dialog.
			String askQuitContent = getAskQuitContent(false);
			
			if(askQuitContent != null){
				askLeaveComfirmAndCancelDialog = UtilTools.showComfirmAndCancelDialog(askQuitContent);
				askLeaveComfirmAndCancelDialog.setActionListener(this);
				askLeaveComfirmAndCancelDialog.setCloseDialogKeyEventBack(false);
				askLeaveComfirmAndCancelDialog.setActionSprite(askLeaveComfirmAndCancelDialog.getSpriteInInLayout(1));
			}else{
				sendLeaveRoomMsg(myRoomSvrID, myRoomID);
				QQGameSystem.show(ZoneScene.createZoneListScene(true, null));
			}
			
		}else if(cmd == CMD_quit_confirm){
			sendLeaveRoomMsg(myRoomSvrID, myRoomID);
			QQGameSystem.show(ZoneScene.createZoneListScene(true, null));
		}else if(cmd == item_exitGame || cmd == CMD_leave){
			// The game-over panel is closed first and its timer dropped, so it cannot fire behind
			// the exit dialog. getAskQuitContent(true) never returns null here.
			if(isShowingGameOverUI()){
				clearGameOverUI();
				showLocationZoneInfo();
				gameOverTimer = null;
			}
			if(cmd == item_exitGame){
				Report.clicMenu(Report.PAGEID_GAMESCENE,getIndexByComp(item_exitGame),-1);
			}
			String askQuitContent = getAskQuitContent(true);
			askExitDialog = UtilTools.showYesAndNoDialog(askQuitContent);
			askExitDialog.setCloseDialogKeyEventBack(false);
			askExitDialog.setActionSprite(askExitDialog.getSpriteInInLayout(0));
		}else if(cmd == CMD_exit_confirm){
			sendLeaveRoomMsg(myRoomSvrID, myRoomID);
			QQGameSystem.getQQGameInstance().getView().exit();
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
			((QQGameActivity)(QQGameSystem.getInstance().getActivity())).quitApp();
			
		}else if(cmd == CMD_handup){
			Report.itemCountAdd(Report.shortRightKey);
			// My seat is marked ready before the server replies, so the right soft key disappears
			// and the hand marker is drawn at once. This requires me to be seated, because the
			// lookup result is used without a check.
			findGamePlayer(mySeatID, -1).status = GamePlayer.PLAYER_STATUS_sReady;
			addToFreshRect(0, 0, width, height);
			initSoftCMD();
			sendRaiseHandMsg();
			notifyHandUp();
		}else if(cmd == item_Chat){
			Report.clicMenu(Report.PAGEID_GAMESCENE,getIndexByComp(item_Chat),-1);
			showChatScene();
		}else if(cmd == item_PlayerInfo){
			
		}else if(cmd == item_SwitchTable || cmd == CMD_SwitchTable){
			// The order is: clear chat history, close any game-over panel, cancel the arrival
			// notice and countdown, show the change-desk gauge, then send the quick-play request.
			GameChatWindow.removeHistoryList();
			if(cmd == item_SwitchTable){
				Report.clicMenu(Report.PAGEID_GAMESCENE,getIndexByComp(item_SwitchTable),-1);
			}
			if(gameOverTimer!=null){
				clearGameOverUI();
				showLocationZoneInfo();
				gameOverTimer = null;
			}
			notifySwitchTable();			
			showChangeDesk();
			MsgHandle.sendQuickPlayMsg((short)4, myZoneID);
		}else if(cmd == item_Setting){
			Report.clicMenu(Report.PAGEID_GAMESCENE,getIndexByComp(item_Setting),-1);
			showSettingScene(false);
		}else if(cmd == item_Help){
			Report.clicMenu(Report.PAGEID_GAMESCENE,getIndexByComp(item_Help),-1);
			showHelp();
		}else if(cmd == gameOverTimer || cmd == CMD_continue){
			if(cmd == CMD_continue){
				Report.itemCountAdd(Report.shortRightKey);
			}
			if(isShowingGameOverUI()){
				clearGameOverUI();
				showLocationZoneInfo();
			}
			resetGameData();
			gameOverTimer = null;
		}else if(cmd == item_Auto){
			TrustType = TRUST_HAND;
			updateAutoStatus();
		}else if(cmd == item_CancelAuto){
			// System trust cannot be cancelled by hand; the player gets a tip instead and
			// TrustType is left unchanged.
			if(TrustType != TRUST_SYSTEM){
				TrustType = TRUST_NO;
				updateAutoStatus();
			}else{
				setTipInfo("你已经超时两次，将被系统托管至游戏结束。");
			}
		}else if(cmd == CMD_kick_confirm){
			QQGameSystem.show(ZoneScene.createZoneListScene(true, null));
			sendLeaveRoomMsg(myRoomSvrID, myRoomID);
		}else{
			return false;
		}
		return true;
	}
	
	public boolean keyPressed(int keyCode){
		return super.keyPressed(keyCode);
	}

	
	public void setChatPoPoPosition(GamePlayer player,Component popo){
	}
	
	public void loadLayout(){
		ResManager.getCommGameProject();
		addToFreshRect(0, 0, width, height);
	}
    
    
	/**
	 * Ends the round locally: gaming and trust are cleared, and my seat goes back to sitting
	 * unless it is already ready. Then either the game-over panel is shown with its timer, or the
	 * hand-up countdown starts.
	 */
	public void notifyGameOver(){
		System.out.println("notifyGameOver gaming:"+gaming);
		QQGameSystem.getInstance().getView().maskUserEvent = 8;
		gaming = false;
		TrustType = TRUST_NO;
		if(gamePlayerList[mySeatID].status != GamePlayer.PLAYER_STATUS_sReady){
			gamePlayerList[mySeatID].status = GamePlayer.PLAYER_STATUS_sSit;
		}
		// The top pop component gets hideNotify before the stack is cleared, so it receives its
		// hide callback.
		Component top = getPopComponent();
		if(top != null){
			top.hideNotify();
			removeAllPopComponent();
		}
		gameOverUI = createGameOverUI();
		if(gameOverUI!=null){
			setCmdSize(-1,0);
			addPopComponent(gameOverUI);
			gameOverTimer = new Timer();
			gameOverTimer.setActionListener(this);
			gameOverTimer.start(10000, 1);
		}else{
			initHandUpClock();
		}

		initSoftCMD();
	}
	
	public void notifyGameStart(){
		System.out.print("notifyGameStart");
		// The animation is created before the pop stack is cleared and pushed after, so it ends up
		// as the only pop component.
		ready_go = createReadyGo();
		Component top = getPopComponent();
		if(top!=null){	
			top.hideNotify();
			removeAllPopComponent();
		}
		if(ready_go!=null){
			addPopComponent(ready_go);
		}
		// Every seated player becomes playing, which is what roomEvenReline restores after a
		// player comes back during the round.
		for(int i=0;i<gamePlayerList.length;i++){
			if(gamePlayerList[i] !=null) {
				gamePlayerList[i].status = GamePlayer.PLAYER_STATUS_sPlaying;
			}
		}
		clearUserGetInInfo();
		clearLocationZoneInfo();
		// gaming is set last, after the arrival notice and zone label are gone.
		gaming = true;
	}
	
	public void notifyHandUp(){
		System.out.print("notifyHandUp");
		if(isShowingGameOverUI()){
			clearGameOverUI();
			showLocationZoneInfo();
		}
		GamePlayer me = findGamePlayer(mySeatID, -1);
		// The countdown is cleared only once my status has left free and sit, for example after
		// CMD_handup marks me ready.
		if(me!=null && me.status != GamePlayer.PLAYER_STATUS_sFree && me.status != GamePlayer.PLAYER_STATUS_sSit){
			clearHandUpClock();
		}
	}
	
	protected void setHandupClockPreWarnVibarte() {
		
	}

	protected void setHandupClockPreWarnSound() {
		
	}

	public void  notifyReadyGoShowOver(){
		System.out.println("notifyReadyGoShowOver");
	}
	
	
	public void notifySwitchTable(){
		System.out.println("--notifySwitchTable--");
		clearUserGetInInfo();
		clearHandUpClock();
	}
	
	/**
	 * Every seat's head is drawn. The hand marker is added only outside a round and only for ready
	 * players, reusing one state_handup component that is repositioned for each player.
	 */
	public void paint(Canvas g){
		super.paint(g);
		if(gamePlayerList!=null){
			for(int i =0;i < gamePlayerList.length;i++){
				GamePlayer player = gamePlayerList[i];
				if(player != null){
					drawHead(g, player);
					
					if(!gaming && player.status == GamePlayer.PLAYER_STATUS_sReady){
						drawHandUp(g, player, state_handup);
					}
				}
			}
		}
	}
 
	public void paintPopComponents(Canvas g) {
		super.paintPopComponents(g);
		if(ready_go!=null){
			ready_goFrame--;
			// Counts down once per pop paint. On reaching zero the animation is removed and the
			// field is cleared before the hook runs, so the hook sees isShowingReadygo() as false.
			if(ready_goFrame<=0){
				removePopComponent(ready_go);
				ready_go = null;
				notifyReadyGoShowOver();
			}
		}
	}

	/**
	 * Wire order is: short text length, the text, then an int uin. A length below 1 returns
	 * without any call. On a read error the values read so far are still passed on, which means
	 * text that may be null and uin 0; exexuteChat ignores null text.
	 */
	public void parseChatMsg(Object reader){
		BytesReader dis = (BytesReader)reader;
		String chatInfo = null;
		int uin = 0;
		try {
			short chatInfoLen = dis.readShort();
			if(chatInfoLen < 1){
				return;
			}
			chatInfo = GameMsgData.getString(dis, chatInfoLen);
			uin = dis.readInt();
		} catch (IOException e) {
		}
		exexuteChat(chatInfo,uin);
	}

	/**
	 * Six bytes are skipped, then a short length and the text are read. A read error leaves the
	 * empty string, which executeKick replaces with the failure text.
	 */
	public void parseKickMsg(Object instream){
		BytesReader dis = (BytesReader)instream;
		System.out.println("parseKickMsg");
		
		String kickInfo = "";
		try{
			dis.skip(6L);
			kickInfo = GameMsgData.getString(dis, dis.readShort());
		}catch(IOException io){
			io.printStackTrace();
		}
		executeKick(kickInfo);
	}
	
		
	/**
	 * The record count comes first; if it cannot be read it stays 0 and no event is handled. The
	 * int read after the event id is consumed but not used.
	 */
	public void parseRoomEvent(Object reader){
		BytesReader dis = (BytesReader)reader;
		GamePlayer player = null;
		byte cEventID = 0;
		byte cSeatID = 0;
		byte cFlag = 0;
		int sActPlayerID =0;
		short nTableID =0;
		byte[] roomDate = null;
		short dataLen =0;
		short size = 0;
		try {
			size = dis.readShort();
		} catch (IOException e1) {
		}
		// Each record is read field by field in wire order, so every field must be consumed even
		// when unused, or the next record starts misaligned. Each record read is passed on in
		// turn.
		for(int i=0;i<size;i++){
			try {
				cEventID = dis.readByte();
				dis.readInt();
				sActPlayerID = dis.readInt();
				nTableID = dis.readShort();
				cSeatID = dis.readByte();
				cFlag = dis.readByte();
				// Player info is present only when the flag is 1; otherwise player is null.
				player = null;
				if(cFlag == 1){
					player = GameMsgData.getPlayerInfo(dis);
				}
				dataLen = dis.readShort();
				// A negative length is rejected before allocation, because new byte[] would
				// otherwise throw NegativeArraySizeException, which the IOException handler does
				// not catch.
				if(dataLen < 0){
					throw new IOException("invalid room event data length: " + dataLen);
				}
				roomDate = new byte[dataLen];
				for(int j=0;j<dataLen;j++){
					roomDate[j] = dis.readByte();
				}
				executeRoomEven(cEventID,player,sActPlayerID,nTableID,cSeatID,cFlag,roomDate);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
		
	/**
	 * Frees the project resources and stops background sound; hideNotify calls this once no game
	 * window is left.
	 */
	public void recycle() {
		if(getProject()!=null)getProject().recycle();
		SoundPlayer.stopBackgroundSound();
	}
	
	public void resetGameData() {
		
	}
	
	/**
	 * Ready status is applied only outside a round, but checkHandTimer runs either way and may cut
	 * the countdown to 10.
	 */
	public void roomEvenHand(byte seatID, int actPlayerID, GamePlayer player){
		System.out.println("roomEvenHand cSeatID:"+seatID +",sActPlayerID:"+actPlayerID+",player:"+player);
		if(player != null && !isGaming()){
			player.status = GamePlayer.PLAYER_STATUS_sReady;
			addToFreshRect(0, 0, width, height);
		}
		checkHandTimer();
	}
	
	public void roomEvenKicked(long actPlayerID, short otherInfoLength, byte[] otherInfo, GamePlayer player){
		System.out.println("roomEvenKicked sActPlayerID:"+actPlayerID +",sOtherInfoLength:"+otherInfoLength+",otherInfo:"+otherInfo);
		if (!isViewGame && actPlayerID == QQGameSystem.currUinPwd.uin) {
			String content = "";
					
            // Four extra bytes hold the kicker's uin. A failed read leaves 0 in the message.
            if (otherInfoLength == 4) {
	        	int uin = 0;
	    		ByteArrayInputStream bai = new ByteArrayInputStream(otherInfo);
	            DataInputStream dis = new DataInputStream(bai);
	            try {
					uin = dis.readInt();
				} catch (IOException e) {
				}
	        	
	             content = "您被QQ号为"+ uin +"的玩家踢出桌子!";
            }else if(otherInfoLength == 6){
            	//other info = 4 byte uin, 2 byte reason
            	
            	short index = 4;
            	// Bytes 4 and 5 are read as one big-endian short. For example, 0x03 followed by
            	// 0xE9 gives 1001, the KICK_nomoney reason.
            	byte[] reason = new byte[]{otherInfo[index++],otherInfo[index]};
        		ByteArrayInputStream bai = new ByteArrayInputStream(reason);
                DataInputStream dis = new DataInputStream(bai);
                short matchReason = -1;
                try{
                	matchReason = dis.readShort();
                }catch (IOException e) {
				}
                
            	switch (matchReason) {
				case KICK_upgrade:
					content = "由于系统升级,"; 
					break;
				case KICK_multilogin:
					content = "由于重复登陆,"; 
					break;
				case KICK_dull:
					content = "由于游戏长时间未开始,"; 
					break;
				case KICK_clear:
					content = "竞技活动专用,"; 
					break;
				case KICK_offline:
					content = "由于掉线,"; 
					break;
				case KICK_nomoney:
					content = "由于财富值不够,"; 
					break;
				default:
					content = "未知原因(ID:" + matchReason + ")"; 
					break;
				}
            	
            	content += "系统请您离开!";
                    
			}else{
	             content = "系统请您离开!";
			}
            
            clearHandUpClock();
            // No dialog appears while the change-desk gauge is the root scene, but the countdown
            // has already been cleared above.
            if (!(SystemManager.getRoot() instanceof GaugeScene)) {
            	roomEvenKickedDialog = UtilTools.createChangeDeskAndLeaveDialog(content);
            	roomEvenKickedDialog.setCloseDialogKeyEventBack(false);
				roomEvenKickedDialog.setActionListener(this);
				roomEvenKickedDialog.setActionSprite(roomEvenKickedDialog.getSpriteInInLayout(0));
				// Same stacking rule as the hand-up timeout: the dialog goes below an open
				// settings or help page, or below an earlier kicked dialog; otherwise it replaces
				// every pop component.
				if(getPopComponentsCount() > 0 && ( getPopComponent() instanceof SettingScene
												|| getPopComponent() instanceof HelpScene
												|| hasPopComponent(roomEvenKickedDialog)
				)){
					insertPopComponent(roomEvenKickedDialog, getPopComponentsCount()-1);
				}else{
					removeAllPopComponent();
					roomEvenKickedDialog.showAsDialog(this);
				}
				roomEvenKickedDialog.setPosition( 
					(width - roomEvenKickedDialog.getWidth()) / 2,
					(height - roomEvenKickedDialog.getHeight()) / 2
				);
            }
		}else if(!isViewGame && actPlayerID != QQGameSystem.currUinPwd.uin){			
			System.out.println("--OtherMan_beKicked--" + actPlayerID);
			removeGamePlayer((short) -1, actPlayerID);
		}else if(isViewGame){
			if(actPlayerID == QQGameSystem.currUinPwd.uin){
				cancelViewGame(true);
			}else if(player != null){
				removeGamePlayer(player.seatID, player.UID);
			}
		}
	}
	
	/**
	 * Removal is by uin when the id is 0 or more, otherwise by seat.
	 */
	public void roomEvenLeave(byte cSeatID, long actPlayerId){
		System.out.println("roomEvenLeave cSeatID:"+cSeatID+",actPlayerId:"+actPlayerId);
		findGamePlayer(cSeatID,actPlayerId);
		removeGamePlayer(cSeatID,actPlayerId);
	}
	
	public void roomEvenOffLine(byte cSeatID, long sActPlayerID){
		System.out.println("roomEvenOffLine cSeatID:"+cSeatID+",sActPlayerID:"+sActPlayerID);
		// The seat is looked up directly and marked offline only if its occupant's uin matches, so
		// an event for a seat someone else has since taken is ignored.
		GamePlayer temp = findGamePlayer(cSeatID,-1L);
		if(temp!=null && sActPlayerID == temp.UID){
			temp.status = GamePlayer.PLAYER_STATUS_sOffLine;
		}
		
	}
	
	public void roomEvenPointUpdate(GamePlayer player){
		System.out.println("roomEvenPointUpdate player:" + player);
	}
	
	public void roomEvenReline(int cUID){
		System.out.println("roomEvenReline cUID:"+cUID);
		// Only during a round: the first seat with a matching uid goes back to playing, for
		// example after it was marked offline.
		if(isGaming()){
			for(int i =0;i < gamePlayerList.length;i++){
				GamePlayer player = gamePlayerList[i];
				if(player!=null && player.UID == cUID){
					player.status = GamePlayer.PLAYER_STATUS_sPlaying;
					return;
				}
			}
		}
	}
	
	public void roomEvenSitDown(GamePlayer player){
		System.out.println("roomEvenSitDown player:" + player);
		addGamePlayer(player);
		// The arrival notice is shown only for other players, outside a round, and while the zone
		// label exists, since createUserGetInInfo reads it. Exceptions are printed so a failed
		// notice does not stop executeRoomEven from rebuilding the soft keys.
		if(locationZoneInfo!=null && !gaming && player != null && player.UID != QQGameSystem.currUinPwd.uin){
			try {
				showUserGetInInfo(player);
			} catch (Exception  e) {
				e.printStackTrace();
			}
		}
	}
	
	public void roomEvenStandUp(GamePlayer player,byte cSeatID, long sActPlayerID){
		System.out.println("roomEvenStandUp cSeatID:"+cSeatID+",sActPlayerID:"+sActPlayerID);
		// A missing or spectating player leaves the seats and the screen unchanged.
		if(player == null || player.status == GamePlayer.PLAYER_STATUS_sView){
			return;
		}
		if(gaming && forceGameOverWhenStandup){
			notifyGameOver();
		}
		removeGamePlayer(cSeatID,sActPlayerID);
		addToFreshRect(0, 0, width, height);
	}
	
	public void roomEventGameClose(GamePlayer temp, byte cSeatID,
			int sActPlayerID) {
		System.out.println("--EV_GAMECLOSE --");
		QQGameSystem.show(this);
	}
	
	

	public void sendRaiseHandMsg() {
		// 发送请求
		BytesWriter writer = SocketCommunicatorCenter
				.getFixHeadWriter(GameMsgData.MSG_ID_RAISE_HAND,
						GameMsgData.MSG_TYPE_REQUEST);

		byte[] body = writer.toSocketMsgByteArray();
		QQGameSystem.getQQGameInstance().sendSocketMsg(body);

		System.out.println(" <<sendRaiseHandMsg");
	}
	
	/**
	 * The previous tip is removed before a new one is created, so only one tip from this method is
	 * attached at a time.
	 */
	public void setTipInfo(String content){
		if(tipInfo!=null){
			remove(tipInfo);
		}
		tipInfo = createTipInfo(content);
		append(tipInfo);
	}

	
	/** 呼起换桌窗口 */
	protected void showChangeDesk() {
		// Pop components are cleared first; the gauge returns to this window through setBackUI,
		// and QQGameSystem.waitGameStart runs before it is shown.
		removeAllPopComponent();
		GaugeScene scene = new GaugeScene(null, null, null, GaugeScene.STATE_CHANGE_DESK, null);
		scene.setBackUI(this);
		QQGameSystem.waitGameStart();
		QQGameSystem.show(scene);
	}
	
	public boolean showGamePlayerInfo(int x,int y){
		return false;
	}
	public boolean showGamePlayerInfo(GamePlayer player){
		return false;
	}
	

	
	/** 显示聊天对话框 */
	private void showChatScene() {
		// Centred; >> 1 halves the leftover space, so a 200-wide window on a 480-wide screen sits
		// at x 140.
		GameChatWindow  chatScr = new GameChatWindow();
		chatScr.setBackUI(this);
		chatScr.setPosition(
			(width - chatScr.getWidth()) >> 1,
			(height - chatScr.getHeight()) >> 1
		);
		chatScr.showAsDialog(this);
	}
	
	public void setChatWinPos(Component win){
		win.setPosition(
			(width-win.getWidth()) / 2,
			(height-win.getHeight()) / 2
		);
	}
	
	protected void showHelp(){
		HelpScene helpScene = new HelpScene("/CommHall.pak");
		helpScene.setPosition(
			(width-helpScene.getWidth()) >> 1,
			(height-helpScene.getHeight()) >> 1
		);
		helpScene.showAsDialog(this);
	}
	
	
	public void showLocationZoneInfo(){
		// The field is reassigned on each call, and clearLocationZoneInfo removes whichever label
		// it holds at that moment.
		locationZoneInfo = createTipInfo(myZoneName);
		append(locationZoneInfo);
	}
	
	public final void showNoticationInfo(String description){

	}

	/**
	 * showing is cleared on every hide. When no game window remains, chat history and project
	 * resources are also released.
	 */
	public void hideNotify(){
		super.hideNotify();
		showing = false;
		if(!QQGameSystem.existGameWindow()){
			GameChatWindow.removeHistoryList();
			recycle();
		}
	}
	
	public void showNotify(){
		super.showNotify();
		showing = true;
	}
	public void showPopMenu(){
		PopMenu scr = new PopMenu(null, this);
		// Switching tables is disabled while a round runs.
		item_SwitchTable.focusable = !isGaming();
		scr.setMenu(new Component[]{
							item_Chat,
							item_PlayerInfo,
							item_SwitchTable,
							item_Setting,
							item_Help,
							item_LeaveGame,
							item_exitGame,
						}
		);
		// Built once, in the same order as the menu; item_LeaveGame is index 5 and item_exitGame
		// is index 6 in the report calls.
		if(menuRecord==null){
			menuRecord = new Component[]{
					item_Chat,
					item_PlayerInfo,
					item_SwitchTable,
					item_Setting,
					item_Help,
					item_LeaveGame,
					item_exitGame,							
				};
		}
		scr.show();
	}

	public void showSettingScene(boolean openedBy_ESC){
		SettingScene scene = new SettingScene();
		scene.setBackUI(this);
		scene.setCloseDialogKeyEventMenu(openedBy_ESC);
		scene.setPosition(
			(width-scene.getWidth()) >> 1,
			(height-scene.getHeight()) >> 1
		);
		scene.showAsDialog(this);
	}
	
	public void showUserGetInInfo(GamePlayer player){
		
		System.out.println("showUserGetInInfo player:"+player);
		// The notice sits inside a zero-sized, visible, single-tick timer with period 3000 and
		// this window as listener. The previous notice timer is removed from the window before the
		// field points at the new one.
		Timer timer = new Timer();
		timer.visible = true;
		timer.append(createUserGetInInfo(player));
		timer.setSize(0, 0);
		timer.setActionListener(this);
		timer.start(3000, 1);
		remove(userInfo);
		userInfo = timer;
	}
	
	public void startGameOffLine(){
		
	}
	
	/**
	 * Creates a clock if none exists; otherwise it restarts only when more than the requested
	 * count remains, so it can shorten a countdown but never lengthen one. The third argument is
	 * seconds*1000-5000: 25000 for 30 and 5000 for 10. Both pre-warn hooks run on every call, even
	 * when the clock is left unchanged.
	 */
	protected void startHandUpClock(int seconds) {
		System.out.println("startHandUpClock frequencyTime:1000,times:"+seconds);
		
		if (handupClock == null) {
			handupClock = new Timer();
			handupClock.setActionListener(this);
			handupClock.start(1000, seconds,seconds*1000 - 5000);
		} else if (handupClock.getTimes() > seconds) {
			handupClock.start(1000, seconds,seconds*1000 - 5000);
		}
		setHandupClockPreWarnSound();
		setHandupClockPreWarnVibarte();
	}

	public boolean touchEventUp(int x, int y) {
		// The superclass gets the first chance, then the area hook, then the first seated player
		// whose bounds contain the point; that player's info result is returned even if it is
		// false.
		if(super.touchEventUp(x, y)){
			return true;
		}
		if(gamePlayerList!=null){
			if(showGamePlayerInfo(x,y)){
				return true;
			}
			for(int i=0;i<gamePlayerList.length;i++){
				if (gamePlayerList[i] !=null && 
					gamePlayerList[i].collidesWithRect(x, y, 0, 0)
				){
					return showGamePlayerInfo(gamePlayerList[i]);
				}
			}
		}
		return false;
	}
	
	public void updateAutoStatus() {
		
	}


}

/*
 * Builds the zone-list screen and holds the zone data it shows. Zone names, ids, player counts and
 * full-server notes sit in static arrays shared by every instance: setZonelistContent fills them,
 * splitting each name at "|", and executeZoneList then has the subclass redraw through
 * initZoneList. handle counts calls and, on the third, may start a quick play in the remembered
 * zone while user input is blocked. itemAction routes taps on layout sprites, dialogs and the
 * soft-key menu to zone-mode switching, logout, settings, web pages, quitting or resuming an
 * interrupted game.
 */
package com.tencent.qqgame.client.scene;

import android.view.KeyEvent;

import com.tencent.qqgame.client.QQGameActivity;
import com.tencent.qqgame.client.scene.model.Report;
import com.tencent.qqgame.client.scene.protocol.ZoneListImp;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.Dialog;
import com.tencent.qqgame.ui.item.MsgInfoItem;
import com.tencent.qqgame.ui.item.PopMenu;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.util.ProjectProperty;
import com.tencent.qqgame.ui.util.UtilTools;

public abstract class ZoneScene extends ZoneListImp {

	/** 游戏头像的位置偏移量 */
	private static final int headY = 8;
	private static final int headX = 11;
	private static final int spaceH = 12;

	/** 游戏区列表中,游戏区名称 */
	public static String[] listContent;
	/** 每个游戏区的人数 */
	public static int listPlayerNums[];
	/** 游戏区列表中,游戏区编号 */
	public static short[] listID;
	/** 游戏区列表中,服务器的满员信息 */
	public static String[] listCondition;

	// 从服务器获得的广告图片的URL
	public static String[] adImageUrl = null;
	// 从服务器获得的广告Url的URL
	public static String[] adUrl = null;
	// 广告下面的文字说明
	public static String[] adShowText = null;

	/** 游戏区列表中,自动选区的计时器,当计时器值 大于某值,将自动选区 */
	public static int autoZoneCounter = 0;
	// 系统下发的消息的url
	public static String currSysMsgUrl = "";
	// 系统消息的类型
	public static byte currSysMsgType = 0;
	// 系统消息的标识
	public static int currSysMsgId = 0;
	/** 系统消息计时器 */
	public static int msgTimerCount = 0;
	/** 自动选区最大计数值 */
	private static final int AUTO_ZONE_COUNTER = 3;
	/** 广告存放的标志 */
	public static String RMS_AdConfig = "QQGame_AdConfig";
	private static final String TAG = "ZoneListScene";

	/**
	 * Created in the constructor, so it is set on every instance once construction finishes.
	 */
	protected MsgInfoItem msgInfoItem;

	/**
	 * Order matters: the project and scene 5 are loaded before any layout sprite is read, and
	 * sendZoneList is set before init() so a subclass init can read it.
	 */
	public ZoneScene(boolean doNetTask, Project p) {
		super();
		UtilTools.debug(TAG, "ZoneListScene() " + doNetTask);

		// With no project passed in, the layout comes from /CommHall.pak, the same path itemAction
		// checks for the zone-mode sprites.
		project = p;
		if (project == null) {
			loadPakProject("/CommHall.pak");
		}

		loadMapScene(5);
		setCmdSize(0, -1);
		setFocusChgAction(0, 0);
		// 游戏区列表没得到，还需由服务器重新下发
		sendZoneList = listContent == null || listContent.length == 0 ? true
				: doNetTask;
		// sendZoneList was just forced to true when listContent is null or empty, even if
		// doNetTask is false; otherwise it follows doNetTask.
		init();

		// 初始化提示消息组建MsgInfoItem
		Sprite spMsg = getSpriteInInLayout(1);
		// Layout sprite 1 only marks where the message item goes: it is hidden and unfocusable,
		// and the item takes its x and y. Without it the item sits 70 pixels in from the right
		// edge at y 5.
		if (spMsg != null) {
			spMsg.focusable = false;
			spMsg.visible = false;
			msgInfoItem = new MsgInfoItem(spMsg.x, spMsg.y, this);
		} else {
			msgInfoItem = new MsgInfoItem(width - 70, 5, this);
		}
		append(msgInfoItem);
		// Shows sprite 4 or 5 to match the saved auto-select setting.
		updateZoneItemsState();
	}

	/**
	 * Creation goes through ProjectProperty because this class is abstract.
	 */
	public static ZoneScene createZoneListScene(boolean doNetTask, Project p) {
		return ProjectProperty.createZoneListScene(doNetTask, p);
	}

	/**
	 * These items are matched by reference in itemAction, so each must stay the same instance.
	 */
	private StringItem CMD_menu = new StringItem("菜单");
	private StringItem CMD_quit = new StringItem("退出");

	private StringItem item_logout = new StringItem("换号登录");
	private StringItem item_detail = new StringItem("我的资料");
	private StringItem item_setting = new StringItem("游戏设置");
	private StringItem item_help = new StringItem("帮助");
	private StringItem item_online = new StringItem("在线反馈");
	private StringItem item_unlock = new StringItem("解除防沉迷");

	/**
	 * Plain objects used as tokens: each is handed to a confirm Dialog, and itemAction recognises
	 * the confirmation by comparing eventSrc against it by identity.
	 */
	private Object CMD_quit_confirm = new Object();
	private Object CMD_logout_confirm = new Object();
	private final String MyUserInfoUrl = "http://portal.example/i/214/@{MGHALLGID}"; // 个人资料

	protected boolean sendZoneList = true;

	private StudioDialog replayDialog;
	private StringItem CMD_replayYes = new StringItem("是");
	private StringItem CMD_replayNo = new StringItem("否");
	private int counter = 0;
	private StringItem leftSoft = null;
	/**
	 * Filled on the first menu open. Its order gives the indices reported by Report.clicMenu, so
	 * reordering it changes the reported values.
	 */
	private Component[] menuRecord = null;

	/**
	 * Shows a yes/no dialog that stores the five ids. In itemAction, sprite 1 of this dialog
	 * resumes the game with them and sprite 0 only dismisses it.
	 */
	public void showIfReplayDialog(short zoneID, short serverID, short roomID,
			short tableID, short seatID) {
		replayDialog = UtilTools.showYesAndNoDialog("您之前的游戏意外掉线,是否继续之前的游戏?");
		replayDialog.setCloseDialogKeyEventBack(false);
		replayDialog.setActionSprite(replayDialog
				.getSpriteInInLayout(0));
		// Slots 0 to 4 hold zoneID, serverID, roomID, tableID and seatID. The "yes" handler in
		// itemAction reads them back by these slot numbers and narrows them to short.
		replayDialog.setIntValue(0, zoneID);
		replayDialog.setIntValue(1, serverID);
		replayDialog.setIntValue(2, roomID);
		replayDialog.setIntValue(3, tableID);
		replayDialog.setIntValue(4, seatID);
		System.out.println("ZoneListScene.showIfReplayDialog() zoneId:" + zoneID);
	}

	/**
	 * Identity search. It returns -1 when the menu has not been opened yet or comp is not in it.
	 */
	private int getIndexByComp(Component comp) {
		if (menuRecord != null) {
			for (int i = 0; i < menuRecord.length; i++) {
				if (menuRecord[i] == comp) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 截取按钮上显示的文字,最多8个字符宽度(中文字符算2个)
	 * 
	 * @param text
	 * @return
	 */
	private String getShowButton(String text) {
		// Counts width with Chinese characters as 2 and others as 1, stopping after a character
		// that reaches exactly 8 or before one that would pass 8. E.g. "abc" plus three Chinese
		// characters: widths 1, 2, 3, 5, 7, then 9 breaks, so five characters are kept. null gives
		// "".
		if (text != null) {
			char[] chars = text.toCharArray();
			int count = 0;
			int len = 0;
			for (int i = 0; i < chars.length; i++) {
				if (UtilTools.ifChineseChar(chars[i])) {
					len += 2;
				} else {
					len++;
				}
				if (len > 8) {
					break;
				}
				count++;
				if (len == 8) {
					break;
				}
			}
			String showButton = new String(chars, 0, count);
			System.out.println("ZoneListScene.getShowButton(),showButton="
					+ showButton);
			return showButton;
		}
		return "";
	}

	/**
	 * 根据区号,获得快速开始的错误信息
	 * 
	 * @param zoneID
	 * @return
	 */
	public static String getQuickPlayErrorInfo(int zoneID) {
		// null when the id is not in listID, when listCondition is missing or too short, or when
		// that zone's name had no "|".
		String error = null;
		int index = UtilTools.findIndexInArray(zoneID, listID);
		if (index >= 0) {
			if (index < (listCondition != null ? listCondition.length : 0)) {
				error = listCondition[index];
			}
		}
		return error;
	}

	/**
	 * 游戏区名称整理 减去后面跟踪的信息
	 * 
	 * @param zoneName
	 * @return
	 */
	public static String getRealZoneName(String zoneName) {
		// Keeps the text before the first "|"; e.g. "Zone A|Full" gives "Zone A". null or a name
		// without a bar is returned unchanged.
		if (zoneName != null) {
			int index = zoneName.indexOf("|");
			if (index != -1) {
				return zoneName.substring(0, index);
			}
		}
		return zoneName;
	}

	/**
	 * Quick play needs auto-select on, a login that is not the first, and no pop-up on either the
	 * system instance or the root.
	 */
	private boolean isZoneQuickPlay() {
		// auto it is managed by user whether auto select zone or not.
		return QQGameSystem.currUinPwd.autoSelectZone
				&& !QQGameSystem.currUinPwd.firstTimeLogin
				&& QQGameSystem.getInstance().getPopComponent() == null
				&& QQGameSystem.getRoot().getPopComponent() == null;
	}

	protected void gotoLoginGameScene() {
		SystemManager.show(new LoginGameScene(project));
	}

	protected void showEnterGame() {

		// The loading scene returns to this screen. waitGameStart is called before the scene is
		// shown.
		GaugeScene loadingScene = new GaugeScene(null, null, null,
				GaugeScene.STATE_ENTER_GAME, project);
		loadingScene.setBackUI(this);
		QQGameSystem.waitGameStart();
		QQGameSystem.show(loadingScene);
	}

	/**
	 * 展示设置界面
	 * 
	 * @param closeKeyEventMenu
	 */
	public void showGameSetting(boolean closeKeyEventMenu) {
		SettingScene settingScene = new SettingScene();
		settingScene.setBackUI(this);
		settingScene.setCloseDialogKeyEventMenu(closeKeyEventMenu);
		// Centres by halving the spare space with >> 1; e.g. width 240 and dialog width 200 give x
		// 20.
		settingScene.setPosition((width - settingScene.getWidth() >> 1),
				(height - settingScene.getHeight() >> 1));
		settingScene.showAsDialog(this);
	}

	protected abstract void init();

	/**
	 * 处理区号快速映射
	 */
	private void dealWithZoneQuickPlay() {
		System.out.println("ZoneListScene.dealWithZoneQuickPlay(),auto="
				+ QQGameSystem.currUinPwd.autoSelectZone);
		// If the remembered zone is missing from listID, zone id -1 is both focused and sent in
		// the quick-play request.
		if (isZoneQuickPlay()) {
			short zoneID = QQGameSystem.currUinPwd.recordZoneID;
			int index = UtilTools.findIndexInArray(zoneID, listID);
			System.out.println("ZoneListScene.dealWithZoneQuickPlay(),recordID="
					+ zoneID + ",index=" + index);
			if (index == -1) {
				zoneID = -1;
				index = 0;
			}
			updateZoneListSelectFocus(zoneID);

			showEnterGame();
			MsgHandle.sendQuickPlayMsg(MsgHandle.quickPlayMode, zoneID);
		}
		// Runs on every call, even when quick play is skipped, so it always lifts the input block
		// set in handle.
		SystemManager.getInstance().getView().maskUserEvent = 0;
	}

	public void handle() {
		super.handle();
		// autoZoneCounter is static, so the count carries across instances. It stops at 3 until
		// logout confirmation resets it. A forced system message pauses the count.
		if (!hasForceSysMsg() && autoZoneCounter < AUTO_ZONE_COUNTER) {
			// 如果需要快速匹配, 说明不是第一次进入
			if (isZoneQuickPlay()) {
				// Blocks user input while waiting. dealWithZoneQuickPlay lifts the block on the third
				// call, whether or not isZoneQuickPlay is still true then.
				SystemManager.getInstance().getView().maskUserEvent = Integer.MAX_VALUE;
			}
			autoZoneCounter++;
			if (autoZoneCounter == AUTO_ZONE_COUNTER) {
				dealWithZoneQuickPlay();
			}
		}
	}

	private boolean hasForceSysMsg() {
		if (msgInfoItem != null) {
			if (msgInfoItem.hasForceMsg()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The base class gets the event first. Only unhandled events reach the layout, dialog and menu
	 * checks below.
	 */
	public boolean itemAction(Object eventSrc, Component comp) {
		// 如果是平台组建处理终了, 就直接return, 不再进入本Scene的处理
		if (super.itemAction(eventSrc, comp)) {
			return true;
		}

		if (comp instanceof StudioWindow) {
			StudioWindow w = (StudioWindow) comp;
			if (w.getScene() != null) {
				int sID = w.getScene().id;
				if (w.getPath() == "/CommHall.pak"
						&& sID == 5) {
					if (eventSrc instanceof Sprite) {
						Sprite sp = (Sprite) eventSrc;
						switch (sp.id) {
						// Sprite 4 turns auto-select off and shows sprite 5; sprite 5 turns it on
						// and shows sprite 4. This matches the mapping in updateZoneItemsState.
						case 4:
							// 选择区号
							replaceSpriteInInLayout(4, 5);
							LoginGameScene.setZoneConfigAndID(false,
									QQGameSystem.currUinPwd.recordZoneID);
							return true;
						case 5:
							// 快速匹配
							replaceSpriteInInLayout(5, 4);
							LoginGameScene.setZoneConfigAndID(true,
									QQGameSystem.currUinPwd.recordZoneID);
							return true;
						}
					}
				} else if (w.getPath() == "/Comm.pak") {
					if (sID == 5) {
						// 游戏继续确认框
						if (eventSrc instanceof Sprite) {
							Sprite sp = (Sprite) eventSrc;
							switch (sp.id) {
							// Replay dialog: sprite 0 dismisses it, and sprite 1 reads back the
							// five slots set in showIfReplayDialog to resume.
							case 0:
								if (w == replayDialog) {
									replayDialog.dispose();
									return true;
								}
								break;
							case 1:
								if (w == replayDialog) {
									short tableID = (short) replayDialog
											.getIntValue(3);
									short seatID = (short) replayDialog
											.getIntValue(4);
									short roomID = (short) replayDialog
											.getIntValue(2);
									short serverID = (short) replayDialog
											.getIntValue(1);
									short zoneID = (short) replayDialog
											.getIntValue(0);
									showEnterGame();
									MsgHandle
											.sendReplayHallData(zoneID, serverID,
													roomID, tableID, seatID);
									replayDialog.dispose();
									return true;
								}
								break;
							}
						}
					} else if (sID == 1) {
						// 消息提示框
						if (eventSrc instanceof Sprite) {
							Sprite sp = (Sprite) eventSrc;
							switch (sp.id) {
							// Message dialog: OK and cancel reach msgInfoItem only when the window
							// is the shared message dialog.
							case 0:
								if (w == MsgInfoItem.getMsgInfoDialog()) {
									msgInfoItem.procKeyOk();
									return true;
								}
								break;
							case 1:
								if (w == MsgInfoItem.getMsgInfoDialog()) {
									msgInfoItem.procKeyCancel();
									return true;
								}
								break;
							}
						}
					} else if (sID == 3) {
						// 带小闹钟的提示框
						if (eventSrc instanceof Sprite) {
							Sprite sp = (Sprite) eventSrc;
							switch (sp.id) {
							// Sprite 0 of the alarm dialog is consumed even when the window is not
							// the message dialog.
							case 0:
								if (w == MsgInfoItem.getMsgInfoDialog()) {

									msgInfoItem.procKeyCancel();
								}
								return true;
							}
						}
					} else if (sID == 4) {

						if (eventSrc instanceof Sprite) {
							Sprite sp = (Sprite) eventSrc;
							switch (sp.id) {
							// Unlike the other scenes, scene 4 does not check which window the
							// event came from.
							case 0:
								msgInfoItem.procKeyOk();
								return true;
							case 1:
								msgInfoItem.procKeyCancel();
								return true;
							}
						}
					}
				}
			}
		}

		if (eventSrc == CMD_menu) {
			// A new menu is built on every open, but menuRecord is captured only once.
			PopMenu menu = new PopMenu(null, this);

			menu.setMenu(new Component[] { item_logout, item_detail,
					item_setting, item_unlock, item_help, item_online });

			if (menuRecord == null) {
				menuRecord = new Component[] { item_logout, item_detail,
						item_setting, item_unlock, item_help, item_online };
			}
			// Placed at the left edge, directly above the command bar.
			menu.setPosition(0, getHeight() - getCmdBarHeight()
					- menu.getHeight());
			menu.show();
			return true;
		}
		if (eventSrc == item_logout) {
			Report.clicMenu(Report.PAGEID_ZONELIST, getIndexByComp(item_logout), -1);
			Dialog d = new Dialog(null, this, CMD_logout_confirm);
			d.setTextDialog("是否注销回到登录界面？");
			d.show();
			return true;
		}
		if (eventSrc == CMD_logout_confirm) {
			// Resetting the counter lets the three-call auto-select countdown in handle run again
			// on the next zone list. The logout message is sent and 300 ms pass before the login
			// scene is shown; an interrupted sleep is ignored.
			autoZoneCounter = 0;
			MsgHandle.sendLogoutMsg();
			try {
				Thread.sleep(300);
			} catch (Exception e) {
			}
			QQGameSystem.show(new LoginGameScene(project));
			return true;
		}
		if (eventSrc == item_detail) {
			Report.clicMenu(Report.PAGEID_ZONELIST, getIndexByComp(item_detail), -1);
			QQGameSystem.openWapExplorerScene(MyUserInfoUrl);
			return true;
		}
		if (eventSrc == item_setting) {
			Report.clicMenu(Report.PAGEID_ZONELIST, getIndexByComp(item_setting),
					-1);

			SettingScene settingScene = new SettingScene();
			QQGameSystem.show(settingScene);
			return true;
		}
		if (eventSrc == item_unlock) {
			Report.clicMenu(Report.PAGEID_ZONELIST, getIndexByComp(item_unlock),
					-1);
			QQGameSystem.openWapExplorerScene("http://portal.example/i/226/@{MGHALLGID}");
			return true;
		}

		// Consumed with no action.
		if (eventSrc == item_help) {
			return true;
		}

		if (eventSrc == CMD_quit) {
			Dialog d = new Dialog(null, this, CMD_quit_confirm);
			d.setTextDialog("是否退出游戏？");
			d.show();
			return true;
		}
		if (eventSrc == CMD_quit_confirm) {
			((QQGameActivity) (QQGameSystem.getInstance()
					.getActivity())).quitApp();
			return true;
		}
		if (eventSrc == CMD_replayYes) {
			// Ids default to -1 when comp is not a Dialog. Otherwise they come from the same slot
			// layout that showIfReplayDialog uses.
			short tableID = -1;
			short seatID = -1;
			short roomID = -1;
			short serverID = -1;
			short zoneID = -1;
			if (comp instanceof Dialog) {
				Dialog d = (Dialog) comp;
				tableID = (short) d.getIntValue(3);
				seatID = (short) d.getIntValue(4);
				roomID = (short) d.getIntValue(2);
				serverID = (short) d.getIntValue(1);
				zoneID = (short) d.getIntValue(0);
			}
			showEnterGame();
			MsgHandle.sendReplayHallData(zoneID, serverID, roomID, tableID, seatID);
			return true;
		}
		return false;
	}

	/**
	 * 刷新游戏区列表，本方法代码应该在显示游戏区列表时被调用 it should be invoked when showing zone-list.
	 */
	public abstract void initZoneList();

	/**
	 * update the flag of select showing to let the user to know which zone is
	 * selected
	 * 
	 * @param showFlag
	 */
	public void updateSelectZoneListFlag(boolean showFlag) {
	}

	/**
	 * 将游戏区列表的选中焦点设到指定的序号
	 */
	public abstract void updateZoneListSelectFocus(int zoneCount);

	/**
	 * A null or empty name list keeps the old static arrays and skips initZoneList. serial is only
	 * logged.
	 */
	public void executeZoneList(String[] zoneNameList, short[] zoneID,
			int playerNums[], short serial) {
		System.out.println("ZoneListScene.executeZoneList(),totalList="
				+ serial + " listContent=="
				+ (listContent != null ? listContent.length : 0));
		if (zoneNameList != null && zoneNameList.length != 0) {
			setZonelistContent(zoneNameList, playerNums, zoneID);
			System.out.println("setZonelistContent listContent=="
					+ (listContent != null ? listContent.length : 0));
			initZoneList();
		}
		else {
			System.out.println("ZoneListScene.enclosing_method(). zoneNameList is null"); 
		}

	}

	private void updateZoneItemsState() {
		UtilTools.debug(TAG, "updateZoneItemsState()"
				+ QQGameSystem.currUinPwd.autoSelectZone);
		if (QQGameSystem.currUinPwd.autoSelectZone) {
			replaceSpriteInInLayout(5, 4);
		} else {
			replaceSpriteInInLayout(4, 5);
		}
	}

	/**
	 * Back returns to the login scene without sending the logout message that the menu path sends.
	 */
	public boolean keyPressed(int keyCode) {
		if (super.keyPressed(keyCode)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoLoginGameScene();
			return true;
		}
		return false;
	}

	/**
	 * The auto-select setting can change in the settings scene, so the zone-mode sprite is
	 * refreshed when that scene closes.
	 */
	public void notifyPopComponentRemoved(Component c) {
		if (c instanceof SettingScene) {
			updateZoneItemsState();
		}
	}

	/**
	 * 设置游戏区List内容
	 * 
	 * @param zoneNameList
	 *            游戏区名称列表
	 * @param playerNumbers
	 *            游戏区人数
	 * @param zoneIDList
	 *            游戏区编号
	 */
	public static void setZonelistContent(String[] zoneNameList,
			int[] playerNumbers, short[] zoneIDList) {
		// Stores the caller's arrays themselves and rewrites zoneNameList in place. E.g. "Zone
		// 1|Full" becomes name "Zone 1" and condition "Full". Only the first bar splits, and a
		// name without one leaves its condition null. An empty or null list leaves all four arrays
		// unchanged.
		if (zoneNameList != null && zoneNameList.length > 0) {
			listContent = zoneNameList;
			listPlayerNums = playerNumbers;
			listID = zoneIDList;

			listCondition = new String[listContent.length];
			for (int i = listContent.length - 1; i >= 0; i--) {
				int index = listContent[i].indexOf("|");
				if (index != -1) {// 工作区描述中有满员信息
					listCondition[i] = listContent[i].substring(index + 1);
					listContent[i] = listContent[i].substring(0, index);
				}
			}
		}
	}
}

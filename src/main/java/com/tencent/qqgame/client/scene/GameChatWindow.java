/*
 * Builds a chat popup with a text edit box and three switchable pages: preset phrases read from
 * the common game project's data table, a face picker, and a history of received messages. Three
 * tab sprites in the loaded scene switch pages through itemAction and setTabPage. A send sprite,
 * or a drag released outside the window, passes text to sendChatMsg and disposes the window. The
 * history list, its two parallel record vectors and the page rectangle are static, so addMessage
 * can record messages while no window exists and every window shows the same history. show
 * attaches the window to a parent as a pop component.
 */
package com.tencent.qqgame.client.scene;

import android.graphics.Rect;

import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.client.scene.protocol.GameChatImp;
import com.tencent.qqgame.studio.AniItem;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.DataTable;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.FaceFieldWindow;
import com.tencent.qqgame.ui.item.List;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.TextEdit;
import com.tencent.qqgame.ui.item.Window;
import com.tencent.qqgame.ui.util.ResManager;
import com.tencent.qqgame.ui.util.UtilTools;

import java.util.Vector;

public class GameChatWindow extends GameChatImp {

	private static final String TAG = "GameChatWindow";

	// Tab圖片
	private final int[] tabSpriteIDs;

	/**
	 * Tab 頁
	 */
	private final Component[] tab;

	private FaceFieldWindow faceWin;

	/**
	 * 当前选定的Tab页
	 * */
	private int curTabPage = -1;

	private static int[] chatTextIds = null;

	private static String[] chatMatchText = null;

	/**
	 * 用於顯示常用語句列表
	 */
	private List selectChatList = new List();

	/**
	 * 用於顯示歷史語句列表
	 */
	private static List chatRecordList = new List();

	/**
	 * Nickname items kept index-aligned with recordContext, oldest first; both vectors hold at
	 * most MAX_RECORD entries.
	 */
	private static Vector<StringItem> recordNickName = new Vector<StringItem>();
	private static Vector<StringItem> recordContext = new Vector<StringItem>();

	private TextEdit chatEdit;

	/**
	 * Page area taken from the layout by each constructor; until the first window is built it
	 * stays zero-sized, so history rebuilt before then gets zero-width rows.
	 */
	private static Rect chatRect = new Rect(0, 0, 0, 0);

	private static final int MAX_RECORD = 20;

	private static final int recordNickCellW = 80;

	/**
	 * Hidden copy of the touched phrase or face, created on touch down; it is shown and moved
	 * while dragged outside chatRect and removed on touch up.
	 */
	private Component curDrgItem;

	public GameChatWindow() {
		super();
		project = ResManager.getCommGameProject();
		// Scene 0 supplies the layout whose slots (0,1) and (0,0) give the positions of the edit
		// box and the tab pages.
		loadMapScene(0);
		setCmdSize(0, -1);
		isModuleDialog = false;
		// ===========================================
		// = 创建历史记录的组件
		// ===========================================
		// 初始化历史Layout
		chatRecordList.setActionListener(this);

		// 获取聊天语句框
		Base edit = this.getBaseActionInInLayout(0, 1);
		// 获取发送信息框
		chatEdit = new TextEdit();
		chatEdit.mapFireToAction = true;
		chatEdit.setParent(this);
		chatEdit.setPosition(edit.getX(), edit.getY());
		chatEdit.setSize(edit.getWidth(), edit.getHeight());
		chatEdit.setActionListener(this);
		append(chatEdit);

		Base basePage = this.getBaseActionInInLayout(0, 0);
		// chatRect must be set before the tab and history builders run, because they size their
		// lists from it.
		chatRect = new Rect(basePage.getX(), basePage.getY(),
				basePage.getX() + basePage.getWidth(), basePage.getY()
						+ basePage.getHeight());
		append(buildCommonLanguageTab(chatRect));
		append(buildFaceTab(chatRect));
		updateHistoryList();
		append(chatRecordList);

		// The tab arrays are filled only after the pages exist, and setTabPage must run after them
		// because it indexes both.
		tabSpriteIDs = new int[] { 2, 4, 3 };

		tab = new Component[] { selectChatList, faceWin, chatRecordList };

		this.setTabPage(2);
	}

	/**
	 * Rows are built newest first: with three records, i = 0 takes element 2. Each row holds the
	 * nickname at index 0 and the message at index 1, and itemAction relies on that order.
	 */
	private static void buildChatRecord(Rect rect) {
		Component[] items = new Component[recordNickName.size()];
		for (int i = 0; i < recordNickName.size(); i++) {
			StringItem stringItem = recordNickName
					.elementAt(recordNickName.size() - i - 1);

			items[i] = new Component();
			items[i].setSize(rect.width(), stringItem.getHeight());

			stringItem.frontColor = -9221591;
			stringItem.focusFrontColor = -16777216;
			// The nickname cell is fixed at recordNickCellW wide, so every message starts at the
			// same x.
			stringItem.setSize(recordNickCellW, stringItem.getHeight());
			// 2 = 右对齐
			stringItem.setAlign(2);
			items[i].append(stringItem);

			StringItem contextItem = recordContext.elementAt(recordContext
					.size()
					- i - 1);
			// 内容紧跟在昵称之后
			contextItem.setPosition(stringItem.getX()
					+ stringItem.getWidth(), contextItem.getY());
			contextItem.frontColor = -9221591;
			contextItem.focusFrontColor = -16777216;
			// The message gets the rest of the row minus the scroll bar: with a 400-wide row, an
			// 80-wide nickname and a 10-wide scroll bar it is 310 wide.
			contextItem.setSize(
					rect.width() - stringItem.getWidth()
							- chatRecordList.getScrollBarWidth(), contextItem
							.getHeight());
			contextItem.setAutoScroll_OnFocus(true, items[i]);
			items[i].append(contextItem);
		}
		chatRecordList.setBorder(0, 0);
		chatRecordList.setTouchSlop(2);
		chatRecordList.setPosition(rect.left, rect.top);
		chatRecordList.setSize(rect.width(), rect.height());
		// The same StringItem objects are appended into fresh row components on every rebuild.
		chatRecordList.setList(0, items);
	}

	/**
	 * Reads column 0 of every row in data table 0 of the project. A missing table, or any failure
	 * (including a non-String cell rejected by System.arraycopy), falls back to a single
	 * placeholder line.
	 */
	private Component buildCommonLanguageTab(Rect rect) {
		// ====== 常用语句列表 ======
		String[] pojcontent;
		try {
			DataTable dtmanager = (DataTable) project.getObject(Project.TABLEDATA, 0);
			if (dtmanager != null) {
				Object[] t = new Object[dtmanager.getDataTable().size()];
				String[] content;

				for (int t_i = 0; t_i < t.length; t_i++) {
					t[t_i] = dtmanager.getData(t_i, 0);
				}
				content = new String[t.length];
				System.arraycopy(t, 0, content, 0, t.length);
				pojcontent = content;
			} else {
				pojcontent = null;
			}
		} catch (Exception e) {
			pojcontent = null;
		}
		if (pojcontent == null)
			pojcontent = new String[] { "请把聊天语句放到CommGame.prj中" };
		StringItem[] items = new StringItem[pojcontent.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new StringItem();
			items[i].setMultiLine(false);
			items[i].setFontSize(20);
			items[i].frontColor = -9221591;
			items[i].focusFrontColor = -16777216;
			items[i].setSize(
					rect.width() - selectChatList.getScrollBarWidth(),
					items[i].getHeight());
			items[i].setAutoScroll_OnFocus(true);
			items[i].setString(pojcontent[i], selectChatList.getWidth(), false);
		}
		selectChatList.setBorder(0, 0);
		selectChatList.setTouchSlop(2);
		selectChatList.setActionListener(this);
		selectChatList.setPosition(rect.left, rect.top);
		selectChatList.setSize(rect.width(), rect.height());
		selectChatList.setList(0, items);
		return selectChatList;
	}

	/**
	 * Creates the face window only once and reuses it on later calls, wiring its face table to
	 * this listener each time.
	 */
	private Component buildFaceTab(Rect rect) {
		if (faceWin == null) {
			faceWin = new FaceFieldWindow(project, rect);
		}
		faceWin.getFaceTable().setActionListener(this);
		return faceWin;
	}

	/**
	 * Marks the ghost's area for redraw before removing it, so no image is left behind; does
	 * nothing when no drag is active.
	 */
	public void clearDrgItem() {
		if (curDrgItem != null) {
			addToFreshRect(curDrgItem.x, curDrgItem.y, curDrgItem.width,
					curDrgItem.height);
			remove(curDrgItem);
			curDrgItem = null;
		}
	}

	private boolean isCurrentTabPage(int sprID) {
		boolean ret = false;
		if (curTabPage == sprID)
			ret = true;
		return ret;
	}

	@Override
	public void hideNotify() {
		super.hideNotify();
		// The edit box is hidden together with the window and shown again in showNotify.
		if (chatEdit != null) {
			UtilTools.debug(TAG, "hideNotify");
			this.chatEdit.hide();
		}
	}

	@Override
	public boolean itemAction(Object source, Component group) {
		boolean uiHandled = false;

		if (!super.itemAction(source, group)) {
			UtilTools.debug(TAG, source.toString());

			if (group instanceof StudioWindow) {
				StudioWindow gm = (StudioWindow) group;
				if (gm.getScene() != null) {
					if (gm.getScene().id == 0) {
						if (source instanceof Sprite) {
							Sprite spr = (Sprite) source;
							switch (spr.id) {
							case 1: // 发送按钮
								// Sending needs both faceWin and chatEdit; an empty edit box
								// leaves the window open, but the click is still reported as
								// handled.
								if (faceWin != null && chatEdit != null) {
									String text = chatEdit.getText();
									if (text != null && text.length() > 0) {
										this.sendChatMsg(text);
										this.dispose();
									}
								}
								this.addToFreshRect(0, 0, width, height);
								return true;
							case 2: // 常用语句按钮
							case 3: // 历史记录按钮
							case 4: // 表情按钮
								chatEdit.hideKeyBoard();
								// Clicking the current tab only restores its selected frame;
								// clicking another tab switches pages.
								if (isCurrentTabPage(spr.id)) {
									spr.setSubIndex(2);
								} else {
									this.setTabPage(spr.id);
								}
								this.addToFreshRect(0, 0, width, height);
								return true;
							}
						}
					}
				}
			}
			// A phrase replaces the edit text, while a face flag is inserted into it.
			if (group == selectChatList) {
				chatEdit.setText(((StringItem) source).getString());
				uiHandled = true;
			} else if (faceWin != null
					&& group == faceWin.getFaceTable()) {
				chatEdit.insert(faceWin.getSelectedFaceFlag());
				uiHandled = true;
			} else if (group == chatRecordList) {
				Component comp = (Component) source;
				if (comp != null && comp.getComponentsCount() >= 1) {
					// Index 1 is the message item appended second in buildChatRecord; index 0 is
					// the nickname.
					chatEdit.setText(((StringItem) comp.getComponent(1))
							.getString());
					this.addToFreshRect(0, 0, width, height);
				}
				uiHandled = true;
			}
		} else {
			uiHandled = true;
		}
		return uiHandled;
	}

	/**
	 * Uses the UID when the nickname is null or empty, cuts the nickname to fit the
	 * recordNickCellW cell, then appends the pair to the history and rebuilds the list.
	 */
	public static void addMessage(GamePlayer player, String msg) {
		String nickName = player.nickname;
		if (nickName == null || nickName.length() <= 0) {
			nickName = Long.toString(player.UID);
		}
		StringItem nTxt = new StringItem();
		nTxt.setMultiLine(false);
		nTxt.setFontSize(20);
		nTxt.frontColor = -9221591;
		nTxt.focusable = false;
		nickName = UtilTools.getStringFitForWidth(nickName, recordNickCellW,
				nTxt.getPaint());
		nTxt.setString(nickName, recordNickCellW, false);

		StringItem mTxt = new StringItem();
		mTxt.setFontSize(20);
		mTxt.frontColor = -9221591;
		mTxt.focusFrontColor = -16777216;
		mTxt.setString(msg, 0, true);
		// adds to the history
		if (recordNickName.size() == MAX_RECORD) {
			// delete
			recordNickName.removeElementAt(0);
			// Both vectors drop their oldest entry together so they stay aligned; with 20 stored,
			// the 21st message removes element 0 and the count stays 20.
			recordContext.removeElementAt(0);
		}
		recordNickName.addElement(nTxt);
		recordContext.addElement(mTxt);
		updateHistoryList();
	}

	/**
	 * Rebuilds the whole list from the vectors, using the current chatRect.
	 */
	private static void updateHistoryList() {
		chatRecordList.removeAll();
		buildChatRecord(chatRect);
	}

	/**
	 * Clears both vectors and empties the list; does nothing when no history is stored.
	 */
	public static void removeHistoryList() {
		if (recordNickName != null && recordNickName.size() > 0) {
			recordNickName.removeAllElements();
			recordContext.removeAllElements();
			chatRecordList.setList(0, new Component[0]);
		}
	}

	/**
	 * 设置当前显示的Tab页面
	 * 
	 * @param sprID
	 */
	private void setTabPage(int sprID) {
		// Ignores negative ids and the page already shown.
		if (this.curTabPage == sprID || sprID < 0)
			return;
		else
			this.curTabPage = sprID;
		// Tab buttons other than sprID get frame 0 and have their page hidden; the matching button
		// gets frame 2 and its page shown, but only if its sprite has at least three actions. For
		// example, setTabPage(4) shows faceWin and hides the phrase and history lists.
		for (int i = 0; i < tabSpriteIDs.length; i++) {
			Sprite spr = this.getSpriteInInLayout(tabSpriteIDs[i]);
			if (spr != null) {
				if (tabSpriteIDs[i] != this.curTabPage) {
					spr.setSubIndex(0);
					spr.clickAni = true;
					tab[i].visible = false;
				} else {
					if (spr.actionList.length >= 3) {
						spr.setSubIndex(2);
						spr.clickAni = false;
						tab[i].visible = true;
					}
				}
			}
		}
	}

	@Override
	public boolean touchEventDownComponents(int x, int y) {
		boolean result = false;
		if (super.touchEventDownComponents(x, y)) {
			result = true;
		} else {
			// When the base does not consume the touch, a touch on the current phrase or face page
			// starts a drag by appending a hidden copy of the touched item.
			switch (curTabPage) {
			case 2:
				// 常用语句
				if (collidesWithRect(x, y, 0, 0, chatRect.left, chatRect.top,
						chatRect.width(), chatRect.height())) {
					Component cp = this.getTouchSelected();
					if (cp instanceof List) {
						// The copy takes the focused phrase's text, font size and colour.
						curDrgItem = new StringItem(((StringItem) ((List) cp)
								.getFocusItem()).getString());
						curDrgItem
								.setFontSize(((StringItem) ((List) cp)
										.getFocusItem())
										.getFontSize());
						curDrgItem.frontColor = ((StringItem) ((List) cp)
								.getFocusItem()).frontColor;

						curDrgItem.visible = false;
						this.append(curDrgItem);
						result = true;
					}
				}
				break;
			case 4:
				// 表情
				if (collidesWithRect(x, y, 0, 0, faceWin.getX(), faceWin.getY(),
						faceWin.getWidth(), faceWin.getHeight())) {
					Component cp = this.getTouchSelected();
					if (cp == faceWin) {
						// Copies the face cell touched in the face table, not the face window
						// itself.
						curDrgItem = new AniItem();
						((AniItem) curDrgItem)
								.copyFrom(((AniItem) faceWin
										.getFaceTable().getTouchSelected()));
						curDrgItem.visible = false;
						this.append(curDrgItem);
						result = true;
					}
				}
				break;
			default:
				break;
			}
		}
		return result;
	}

	@Override
	public boolean touchEventMoveComponents(int x, int y) {
		boolean result = false;
		if (super.touchEventMoveComponents(x, y)) {
			result = true;
		} else {
			// The ghost stays hidden while the finger is inside the page area and appears, centred
			// on the finger, only once it leaves; a 40x20 ghost with the finger at (300,500) moves
			// to (280,490). The selected component's touch is then cancelled.
			if (curDrgItem != null
					&& !collidesWithRect(x, y, 0, 0, chatRect.left, chatRect.top,
							chatRect.width(), chatRect.height())) {
				curDrgItem.visible = true;
				curDrgItem.moveTo(x - (curDrgItem.getWidth() / 2), y
						- (curDrgItem.getHeight() / 2));
				this.cancelSelectedComponentTouch();
			}
		}
		return result;
	}

	@Override
	public boolean touchEventUpComponents(int x, int y) {
		boolean result = false;
		if (super.touchEventUpComponents(x, y)) {
			clearDrgItem();
			motherWindow.addToFreshRect(0, 0, motherWindow.width,
					motherWindow.height);
			result = true;
		} else {
			if (curDrgItem != null) {
				// 判断是否在当前窗口内，在不处理，不在发送
				if (x < 0 || x > width || y < 0 || y > height) {
					// 发送
					String string = null;
					// A release outside 0..width by 0..height of this window counts as a drop
					// (width 480, release at x = 500 sends). The phrase tab sends the ghost's text
					// and the face tab sends the selected face flag.
					if (curTabPage == 2) {
						string = ((StringItem) curDrgItem).getString();
					} else if (curTabPage == 4) {
						string = faceWin.getSelectedFaceFlag();
					}

					if (string != null) {
						this.sendChatMsg(string);
						motherWindow.addToFreshRect(0, 0, motherWindow.width,
								motherWindow.height);
						this.dispose();
					}
				}
				// The ghost is removed whether or not anything was sent.
				clearDrgItem();
				result = true;
			}
		}
		return result;
	}

	public void show(Window motherWindow) {
		// motherWindow must be set here before any touch up, which refreshes it; a null parent is
		// stored but nothing is attached.
		this.motherWindow = motherWindow;
		if (this.motherWindow != null)
			this.motherWindow.addPopComponent(this);
	}

	@Override
	public void showNotify() {
		super.showNotify();
		if (chatEdit != null) {
			UtilTools.debug(TAG, "showNotify");
			chatEdit.show();
		}
	}
}

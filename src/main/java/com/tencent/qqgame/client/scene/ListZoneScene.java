package com.tencent.qqgame.client.scene;

import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.tencent.qqgame.client.QQGameActivity;
import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.client.scene.model.UinPwd;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.item.Table;
import com.tencent.qqgame.ui.util.UtilTools;

/**
 * Shows the zone list screen on top of ZoneScene. init() adds a player item for the logged-in
 * account, pads sprites 9 and 0, and optionally requests the zone list. initZoneList() rebuilds a
 * one-column Table from listContent and listPlayerNums. Choosing a row sends a quick-play message
 * for that zone's ID. itemAction dispatches sprite taps by the container's pak path and scene ID:
 * the CommHall menu dialog (scene 7), CommHall scene 5, and the Comm.pak scene 5 quit
 * confirmation.
 */
public class ListZoneScene extends ZoneScene {
	private static final String TAG = "ListZoneScene";
	private GamePlayer player;
	/**
	 * Recreated on every initZoneList call.
	 */
	private Table tableLayout;
	
	/**
	 * Kept so that Comm.pak scene 5 events can be matched to the quit confirmation.
	 */
	private StudioDialog askQuitDialog;
	public ListZoneScene(boolean sendZoneList, Project project) {
        super(sendZoneList, project);
    }

	protected void init() {
    	initZoneList();
		Base player_panel = this.getBaseActionInInLayout(0, 2);
		UinPwd up = QQGameSystem.currUinPwd;
		// Only the UIN, nickname and head ID come from the current login; the other fields are
		// zero.
		player = new GamePlayer(up.uin, up.nickName,
				(byte) 0, (short) 0, (short) up.headID, 0, 0, 0L, (short) 0,
				(short) 0, (short) 0);
		player.setPosition(player_panel.getX(), player_panel.getY());
		player.mapFireToAction = true;
		player.setFireKeyAction(0);
		// Fires from the player item reach itemAction as item == player.
		player.setActionListener(this);
		this.append(player);
		
		this.getSpriteInInLayout(9).
		setPadding((short)(byte)(ViewConfiguration.getTouchSlop() >> 1), (short)(byte)(ViewConfiguration.getTouchSlop() >> 1));
		this.getSpriteInInLayout(0).
		setPadding((short)(byte)(ViewConfiguration.getTouchSlop() >> 1), (short)(byte)(ViewConfiguration.getTouchSlop() >> 1));

		if (this.sendZoneList) {
            sendZoneListMsg();
        }
		this.addToFreshRect(0, 0, this.width, this.height);
	}
	public void initZoneList() {
		// Removes the previous table so repeated calls do not stack tables.
		if(tableLayout != null) {
			this.remove(tableLayout);
			tableLayout = null;
		}		
		tableLayout = new Table();

		// Rows are filled only when content and player counts exist; otherwise an empty Table is
		// still appended and focused.
		if (this.listContent != null && this.listContent.length > 0 && tableLayout != null && this.listPlayerNums != null) {
			Base base = getBaseActionInInLayout(0, 1);
			tableLayout.setPosition(base.getX(), base.getY());
			tableLayout.setSize(base.getWidth(), base.getHeight());
			tableLayout.setFontSize(20);
			
			// With one column, rows = (length + 0) / 1 = length; for example, 7 zones give 7 rows.
			int cols = 1 , rows = (this.listContent.length + cols - 1) / cols;
			Component[][] table  = new Component[rows][cols];
			for(int col = 0; col < cols; col++) {
				for(int row = 0; row < rows; row++) {
					// Uses a column-major index. itemAction reverses it as focusX * rowCount +
					// focusY, and updateZoneListSelectFocus as index / rowCount and index %
					// rowCount.
					int listIndex = col * rows + row;
					if(listIndex >= this.listContent.length)
						break;
					
					Base b1 = getBaseActionInInLayout(0, 3);
					
					Component cell = new Component();
					cell.focusable = true;
					cell.setFocusBackComponent(getSpriteInChipSet(3).getBase(0));
					cell.setBackComponent(getSpriteInChipSet(3).getBase(1));
					// Positions are relative to the parent: the cell x is relative to table base
					// (0,1), and the label and icon are relative to cell base (0,3).
					cell.setPosition(b1.getX() - base.getX(), cell.getY());
					cell.setSize(b1.getWidth(), b1.getHeight());
					
					Base b2 = getBaseActionInInLayout(0, 5);
					StringItem listContent = new StringItem();
					listContent.setPosition(b2.getX() - b1.getX(), b2.getY() - b1.getY());
					listContent.setFontSize(20);
					// The label reads name(count), for example "Zone A(120)". listPlayerNums must
					// be at least as long as listContent.
					listContent.setString(this.listContent[listIndex] + "(" + this.listPlayerNums[listIndex] + ")");
					listContent.setSize(b2.getWidth(), b2.getHeight());
					// Padding uses the label's left and top offsets inside the cell and the gap
					// left below it, with 0 on the right; byteValue keeps each value within -128
					// to 127.
					listContent.setPadding((short)Integer.valueOf(b2.getX() - b1.getX()).byteValue(), (short)0, 
										  (short)Integer.valueOf(b2.getY() - b1.getY()).byteValue(),
										  (short)Integer.valueOf(b1.getY() + b1.getHeight() - b2.getY() - b2.getHeight()).byteValue());
					listContent.setAutoScroll_OnFocus(true);
					listContent.frontColor = 0xFF734A29;
					listContent.focusFrontColor = 0xFF000000;
					cell.append(listContent);
					Sprite tmpSprite = (Sprite)project.getObject(Project.SPRITE, 9);
					Base b = getBaseActionInInLayout(0, 4);
					Component icon = tmpSprite.toAniItem();
					icon.setPosition(b.getX() - b1.getX(), b.getY() - b1.getY());
					cell.append(icon);
					table[row][col] = cell;
				}
			}
			tableLayout.setTable(table);
		}
		//add action listener
		tableLayout.setActionListener(this);
		this.append(tableLayout);
		this.setFocusItem(tableLayout);
		this.updateZoneListSelectFocus(MsgHandle.selectZoneID);
	}

	public boolean itemAction(Object item, Component container) {
		if (super.itemAction(item, container)) {
			return true;
		}
		
		if (container instanceof StudioWindow) {
			StudioWindow superLayoutContainer = (StudioWindow) container;
			if (superLayoutContainer.getScene() != null) {
				int tmpSceneType = superLayoutContainer.getScene().id;
				
				if (item instanceof Sprite) {
					Sprite sprite = (Sprite) item;
					// The pak path and scene ID tell which window sent the sprite: scene 7 is the
					// menu opened by showMenu, and Comm.pak scene 5 is the yes/no dialog.
					if (superLayoutContainer.getPath() == "/CommHall.pak") {
						if (tmpSceneType == 7) {
							boolean result = false;
							switch (sprite.id) {
								case 1:
									askQuitDialog = UtilTools.showYesAndNoDialog("是否退出游戏？");
									askQuitDialog.setCloseDialogKeyEventBack(false);
									askQuitDialog.setActionSprite(askQuitDialog.getSpriteInInLayout(0));
									result = true;
									break;
								case 2:
									result = true;
									UtilTools.openBrowser("http://service.example/g/s?cid=mqsy&aid=g_customPage&pageid=1252");
									break;
								case 3:
									result = true;
									UtilTools.openBrowser("http://portal.example/i/236/@{MGHALLGID}");
									break;
								case 4:
									showHelp();
									result = true;
									break;
								case 5:
									showGameSetting(false);
									result = true;
									break;
							}
							// Each handled menu entry also closes the menu dialog.
							if (result) {
								((StudioDialog)superLayoutContainer).dispose();
								return result;
							}
						} else if (tmpSceneType == 5) {
							switch (sprite.id) {
							case 0:
								msgInfoItem = null;
								gotoLoginGameScene();
								return true;
							case 9:
								// show setting dialog
								showMenu(false);
								return true;
							}
						}
					} else if (superLayoutContainer.getPath() == "/Comm.pak") {
						if (tmpSceneType == 5) {
							switch (sprite.id) {
							case 0:
								// When the container is not the quit dialog, case 0 falls into
								// case 1, which checks again and returns true.
								if (superLayoutContainer == this.askQuitDialog) {
									this.askQuitDialog.dispose();
									return true;
								}
							case 1:
								if (superLayoutContainer == this.askQuitDialog) {
									((QQGameActivity)SystemManager.getInstance().getActivity()).quitApp();
								}
								return true;
							}
						} 
					}
				}
			}
			
		}
		
		// Tapping the player item opens a browser page; the method goes on and can still return
		// false.
		if (item == player) {
			UtilTools.openBrowser("http://portal.example/i/214/@{MGHALLGID}");
		}
		//when quickPlayMode the focusItem is tableLayout with touch "inTable" area touch "empty" get a tableLayout
		if (container == tableLayout) {
			System.out.println("Item:" +item);
			if(getFocusItem() == tableLayout) {
				// For rowCount 7 and focus (0,3), index = 0 * 7 + 3 = 3.
				int index = tableLayout.getFocusIndexX()*tableLayout.getRowCount() + tableLayout.getFocusIndexY();
				short zoneId = -1;
				String zoneTitle = "";
				// An index outside listID sends zone ID -1 with an empty title.
				if(index>=0 && index < listID.length){
					zoneId = listID[index];
					zoneTitle = listContent[index];
				}
				System.out.println("itemAction quickPlayMode zoneid="+zoneId+",name"+zoneTitle);
				showEnterGame();
				// Uses the mode stored in MsgHandle and clears the first-login flag once quick
				// play is sent.
				MsgHandle.sendQuickPlayMsg(MsgHandle.quickPlayMode, zoneId);
				QQGameSystem.currUinPwd.firstTimeLogin = false;
				return true;
			}
		}
		return false;
	}

	public boolean keyPressed(int keyCode) {
		if (super.keyPressed(keyCode)) {
			return true;
		}
		
		// menu key
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// show setting dialog
			showMenu(true);
			return true;
		}
		return false;
	}
	
	public void showHelp() {
		HelpScene helpScene = new HelpScene(this.project);
    	helpScene.setBackUI(this);
    	helpScene.setPosition(
    			(this.width - helpScene.getWidth()) >> 1,
    			(this.height - helpScene.getHeight()) >> 1);
    	helpScene.showAsDialog(this);
	}

	public void showMenu(boolean mapMneu) {
		StudioDialog dialog = new StudioDialog(project, 7);
		// Centres the dialog inside this window, offset by the window's own x and y.
		dialog.setPosition(x + (width - dialog.getWidth()) / 2, y + (height - dialog.getHeight()) / 2);
		dialog.setModuleDialog(false);
		dialog.setCloseDialogKeyEventMenu(mapMneu);
		dialog.setActionListener(this);
		dialog.show(this);
	}
	
	//update zone selection slector while return to zone player
	public void updateZoneListSelectFocus(int id) {
		// A zone ID that is not in listID selects the first row.
		int index = UtilTools.findIndexInArray(id, this.listID);
		if (index == -1) {
			index = 0;//zoneID turn to listZone index
		}
		
		// Converts the column-major index back: with rowCount 7, index 3 gives (0,3).
		int x = index / this.tableLayout.getRowCount();
		int y = index % this.tableLayout.getRowCount();
		//init selection focus
		if (x >= 0 && y >= 0) {
			this.tableLayout.setSelectedFocus(x, y);
			Component selection = this.tableLayout.getFocusItem();
			if (selection != null) {
				// Scrolls so the selection's bottom meets the visible bottom. For y 300, height 50
				// and a field height of 280 with the viewport at 0, 350 > 280 sets the viewport to
				// 70.
				if (selection.getY() + selection.getHeight() > this.tableLayout.getViewPort() + this.tableLayout.getScrollFieldHeight()) {
					this.tableLayout.setViewPort(selection.getY() + selection.getHeight() - this.tableLayout.getScrollFieldHeight());
				}
			}
		}
	}
}

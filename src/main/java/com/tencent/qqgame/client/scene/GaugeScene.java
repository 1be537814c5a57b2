/*
 * Builds a waiting screen from map scene 4 of the given project, loading CommHall.pak when none is
 * passed. The screen shows an optional title, the buy-in amount drawn with digit images in the
 * login and verify states, and a tip string. In the enter-game and change-desk states, an image
 * from the chip set replaces layout sprite 3. handle() reveals cancel sprite 7 once 10 seconds
 * have passed. Tapping that sprite, or pressing back while it is visible, clears the
 * waiting-for-game-start flag and returns to the back UI.
 */
package com.tencent.qqgame.client.scene;

import android.view.KeyEvent;

import com.tencent.qqgame.studio.Action;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.DataTable;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.ImageText;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.util.UtilTools;

public class GaugeScene extends StudioWindow {
	private static final String TAG = "GaugeScene";
	/**
	 * Holds one of the STATE_* values passed to the constructor; the constructor uses it to choose
	 * the amount display and which sprite replaces sprite 3.
	 */
	private int state = -1;
	/**
	 * Records when construction finished; handle() sets it back to -1 after revealing the cancel
	 * sprite, so that reveal happens only once.
	 */
	private long startTime = -1;
	
	public static final int STATE_LOGIN = 0;
	public static final int STATE_VERIFY = 1;
	public static final int STATE_ENTER_GAME = 2;
	public static final int STATE_CHANGE_DESK = 3;
	
	//constructor
	public GaugeScene(Component title, String buyInAmounts,
			String tips, int state, Project project) {
		this.project = project;
		if (this.project == null) {
			this.loadPakProject("/CommHall.pak");
		}
		
		// Scene 4 supplies layout bases (0,0) and (0,1) and sprites 3 and 7, which the rest of the
		// constructor reads.
		this.loadMapScene(4);
		
		// the title
		if (title != null) {
			this.setTitle(title);
		}
		this.setCmdSize(0, -1);
		
		this.state = state;
		if ((STATE_LOGIN == state) || (STATE_VERIFY == state)) {
			if (buyInAmounts != null && buyInAmounts.length() > 0) {
				// current money
				Base b = this.getBaseActionInInLayout(0, 0);
				Sprite hsNumberImg = (Sprite) this.project.getObject(Project.SPRITE, 37);
				// Each character of the string is paired with the entry at the same position of
				// the index array, so digit d maps to entry d of sprite 37.
				ImageText t = new ImageText("0123456789", hsNumberImg, new int[] {
						0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
				t.setPosition(b.getX(), b.getY());
				t.setString(buyInAmounts);
				this.append(t);
			}
		}
		
		// tip
		Base b = this.getBaseActionInInLayout(0, 1);
		StringItem msg = new StringItem();
		msg.setPosition(b.getX(), b.getY());
		// Width comes from the layout base; the item keeps its own height.
		msg.setSize(b.getWidth(), msg.getHeight());
		msg.setAlign(4);
		msg.frontColor = 0xFF7C3C02;
		// getTips() can itself return null when table 0 is missing.
		tips = (tips != null) ? tips : getTips();
		msg.setString(tips, b.getWidth(), false);
		this.append(msg);
		
		// hide the cancel button
		this.getSpriteInInLayout(7).visible = false;
		
		startTime = System.currentTimeMillis();
		
		if (state == STATE_ENTER_GAME) {
			this.getSpriteInInLayout(3).visible = false;
			Action tmpAction = new Action();
			tmpAction.copyFrom(getSpriteInChipSet(2).getBase(0));
			// Centres the copied action horizontally on the row of sprite 3: a width of 480 and an
			// action width of 200 give x = (480 - 200) >> 1 = 140.
			tmpAction.setPosition((this.width - tmpAction.width) >> 1, getSpriteInInLayout(3).getY());
			this.append(tmpAction);
		} else if (STATE_CHANGE_DESK == state) {
			this.getSpriteInInLayout(3).visible = false;
			Action tmpAction = new Action();
			tmpAction.copyFrom(getSpriteInChipSet(1).getBase(0));
			tmpAction.setPosition((this.width - tmpAction.width) >> 1, getSpriteInInLayout(3).getY());
			this.append(tmpAction);
		} else {
			this.getSpriteInInLayout(3).visible = true;
			this.getSpriteInInLayout(7).visible = true;
		}
	}
	
	/**
	 * Copies column 0 of every row of table 0 into a String array and returns the entry at an
	 * index from UtilTools.rand(0, length - 1). Each cell must be a String, or System.arraycopy
	 * throws ArrayStoreException.
	 */
	private String getTips() {
		Object[] t = null;
		DataTable tipsTable = (DataTable) project.getObject(Project.TABLEDATA, 0);
		if (null != tipsTable) {
			t = new Object[tipsTable.getDataTable().size()];
			for (int i = 0; i < t.length; ++i) {
				t[i] = tipsTable.getData(i, 0);
			}
			
			String[] tmpString = new String[t.length];
			System.arraycopy(t, 0, tmpString, 0, t.length);
			if (null != tmpString) {
				int randomNumber = UtilTools.rand(0, tmpString.length - 1);
				return tmpString[randomNumber];
			}
		}
		
		return null;
	}
	
	public void handle() {
		super.handle();
		
		if (null != getBackUI()) {
			this.getBackUI().handle();
		}
		
		// A negative startTime means the timer is not pending; once 10000 ms have elapsed, the
		// sprite is shown and only its rectangle is queued for redraw.
		if (startTime >= 0) {
			if (System.currentTimeMillis() - startTime > 10000) {
				startTime = -1;
				Sprite canelMsg = getSpriteInInLayout(7);
				canelMsg.visible = true;
				this.addToFreshRect(canelMsg.getX(), canelMsg.getY(), canelMsg.getWidth(), canelMsg.getHeight());
			}
		}
	}
	
	public boolean itemAction(Object item, Component container) {
		UtilTools.debug(TAG, "itemAction: item=" + item + ", container=" + container);
		if (super.itemAction(item, container)) {
			return true;
		}
		
		if (item instanceof Sprite) {
			switch (((Sprite) item).id) {
				// Sprite 7 is the cancel button; the method still returns false after handling it.
				case 7:
				{
					SystemManager.clearWaitingGameStart();
					showBackUI();
				}
				break;
			}
		}
		
		return false;
	}
	
	public boolean keyPressed(int keyCode) {
		UtilTools.debug(TAG, "keyPressed: keyCode=" + keyCode);
		if (super.keyPressed(keyCode)) {
			return true;
		}
		
		// back key
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Sprite cancel = getSpriteInInLayout(7);
			// The back key is consumed even when nothing happens, so back cannot leave this screen
			// until the cancel sprite is visible.
			if (null != this.getBackUI() && cancel.visible) {
				SystemManager.clearWaitingGameStart();
				showBackUI();
			}
			return true;
		}
		return false;
	}
}

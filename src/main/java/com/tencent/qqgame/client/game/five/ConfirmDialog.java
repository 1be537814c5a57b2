/*
 * Shows a modal message built on a studio scene, closed either by a button or by a timer. The main
 * constructor loads one of two layouts and fits the tip text into the first layout slot. For a
 * positive show time it also adds a countdown in seconds. handle advances the countdown and, on
 * expiry, passes the default command to the listener. itemAction and the back key report the yes
 * or no command to the listener and close the dialog. The commands are the components registered
 * through setCommand.
 */
package com.tencent.qqgame.client.game.five;

import android.graphics.Typeface;
import android.view.KeyEvent;

import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.util.Graphics;

public class ConfirmDialog extends StudioDialog {

	Component yes;

	Component no;

	Component defaultCommand;

	public static final int YES_NO_DIALOG = 0;

	public static final int CANCEL_DIALOG = 1;

	Component defaultActionListener;

	/**
	 * Wall-clock start of display, set in the constructor; handle measures elapsed time from it.
	 */
	private long showStartTime = -1;

	private StringItem countDown;

	private StringItem tip;

	private int type;

	public ConfirmDialog(int type, StringItem tip, long showTime,
			Component defaultActionListener, Project project) {
		super(project);

		setCmdSize(-1, -1);
		this.tip = tip;

		showStartTime = System.currentTimeMillis();
		this.showTime = showTime;
		if (this.showTime > 0) {
			this.isNeedCountDown = true;
		}
		this.defaultActionListener = defaultActionListener;
		this.type = type;
		// YES_NO_DIALOG loads scene 4; any other type loads scene 5.
		if (type == YES_NO_DIALOG) {
			loadMapScene(4);
		} else {
			loadMapScene(5);
		}

		// The tip takes the bounds of the scene's first layout element and is drawn centred, bold,
		// at text size 18.
		Base temp = getBaseActionInInLayout(0, 0);

		tip.setPosition(temp.getX(), temp.getY());
		tip.setSize(temp.getWidth(), temp.getHeight());
		tip.setAlign(Graphics.HCENTER);
		tip.frontColor = 0xff734a29;

		tip.getPaint().setTextSize(18);
		tip.getPaint().setTypeface(Typeface.DEFAULT_BOLD);

		// Text wider than the slot is set again with the slot width as its limit.
		if (tip.getPaint().measureText(tip.getString()) > temp.getWidth()) {
			tip.setString(tip.getString(), temp.getWidth(), false);
		}
		append(tip);

		if (showTime > 0) {
			// Shows whole seconds by integer division, e.g. 2000 ms shows 2.
			countDown = new StringItem(showTime / 1000 + "");
			Sprite s = getSpriteInInLayout(1);
			countDown.frontColor = 0xff734a29;
			countDown.setPosition(s.getX(), s.getY());
			countDown.setSize(s.getWidth(), s.getHeight());
			countDown.setAlign(Graphics.VCENTER);
			append(countDown);
		}
	}

	/**
	 * Field initializers run before the constructor body, so this -1 default does not overwrite
	 * the value the main constructor assigns.
	 */
	private long showTime = -1;

	private boolean isNeedCountDown = false;

	/**
	 * Leaves type at 0 (YES_NO_DIALOG), with no tip and no countdown.
	 */
	public ConfirmDialog(Project project) {
		super(project);
	}

	public StringItem getTip() {
		return tip;
	}

	public void handle() {
		if (isNeedCountDown) {
			// Remaining time is shown truncated: with 2000 ms and 1500 elapsed it shows 0 until
			// expiry.
			long elapsed = System.currentTimeMillis() - showStartTime;
			if (showTime - elapsed > 0) {
				countDown.setString((showTime - elapsed) / 1000 + "");
			} else if (showTime - elapsed <= 0) {
				if (defaultActionListener != null) {
					defaultActionListener.itemAction(defaultCommand, this);
				}
				dispose();
			}
		}
		super.handle();
	}

	/**
	 * Sprite id 2 confirms, or just closes a cancel dialog, and id 3 declines; the listener is
	 * told only when both it and the matching command are set.
	 */
	public boolean itemAction(Object obj, Component source) {
		super.itemAction(obj, source);
		Sprite s = (Sprite) obj;
		if (type == YES_NO_DIALOG) {
			switch (s.id) {
			case 2:
				if (defaultActionListener != null && yes != null) {
					defaultActionListener.itemAction(yes, this);
				}
				dispose();
				break;
			case 3:
				if (defaultActionListener != null && no != null) {
					defaultActionListener.itemAction(no, this);
				}
				dispose();
				break;
			}
		} else if (type == CANCEL_DIALOG) {
			switch (s.id) {
			case 2:
				dispose();
				break;
			}
		}
		return true;
	}

	public boolean keyPressed(int keyCode) {

		// Unlike button 3, this passes no to the listener even when it is null.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (defaultActionListener != null) {
				defaultActionListener.itemAction(no, this);
			}
			dispose();
			return true;
		}
		return super.keyPressed(keyCode);
	}

	public void setCommand(Component yes, Component no, Component defaultCommand) {
		this.yes = yes;
		this.no = no;
		this.defaultCommand = defaultCommand;
	}

	public void setDefaultActionListener(Component defaultActionListener) {
		this.defaultActionListener = defaultActionListener;
	}

	/**
	 * Only stores the duration; the countdown flag and start time are set by the main constructor.
	 */
	public void setShowTime(long showTime) {
		this.showTime = showTime;
	}

	public void setTip(StringItem tip) {
		this.tip = tip;
	}

}

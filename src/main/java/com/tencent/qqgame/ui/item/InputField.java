/*
 * A single-line text input item built on TextItem that shows either plain text or an ImageText of
 * sprite glyphs, and opens a VirtualKeyboard when edited. The constructor fixes the size and
 * border and picks the keyboard's starting input method from the constraints. setString(str) keeps
 * the tail of overlong plain text visible by shifting it left, and passes the old string to an
 * input listener when the text changes. In image-text mode the real string is kept in oriString,
 * while password fields display asterisks. handle() animates the optional cursor sprite and marks
 * its area for repaint.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;

import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.ui.util.Graphics;

public class InputField extends TextItem {

	private Component inputListener;

	private Base cursorAction;

	private VirtualKeyboard vk;

	private Component motherWindow;

	private boolean showImageText;

	private int inputMethod;// 0,英文，1 拼音， 2,全角，3数字

	private VirtualKeyboard.OnStateListener stateListener;

	// 输入法显示的位置，是否处于窗口的上方
	public boolean input_MethodOnTop;

	public InputField(String str, int constraints, int maxNum) {
		this.constraints = constraints;
		this.maxNum = maxNum;
		setBorder(3, 0);
		getStringItem().setMultiLine(false);
		setEnable(true);
		// Height is the font height plus 6 so the text fits inside the border; the width is fixed
		// at 210.
		setSize(210, Graphics.getFontHeight(paint) + 6);
		// 根据输入类型设置输入法的初始状态
		if (this.constraints == ANY || this.constraints == PASSWORD) {
			inputMethod = VirtualKeyboard.INPUT_METHOD_SMALL_LETTER;
		} else {
			inputMethod = VirtualKeyboard.INPUT_METHOD_NUMBER;
		}
		setString(str);
		hideScrollBar = true;
	}

	private boolean needMove() {
		// True when the laid-out text is wider than the visible content area, meaning it must be
		// offset and clipped.
		return contentItem.getWidth() < contentItem.actWidth;
	}

	public void closeVirtualKeyboard() {

		if (vk != null)
			vk.close();
	}

	protected void drawCursor(Canvas c) {
		if (isShowImageText()) {
			if (cursorAction != null) {
				int x = getCursorPositionX();
				int y = getCursorPositionY();
				cursorAction.moveTo(x, y);
				cursorAction.draw(c);
			}
		} else
			super.drawCursor(c);
	}

	public void edit() {
		super.edit();
		// The keyboard is created once and then reused, and the input method and state listener
		// are read only here, so later setInputMethod or setStateListener calls do not reach an
		// existing keyboard.
		if (vk == null) {
			vk = new VirtualKeyboard(this, inputMethod);
			vk.setStateListener(getStateListener());
		}
		vk.show();
	}

	public Base getCursorAction() {
		return cursorAction;
	}

	public int getCursorPositionX() {

		if (!isShowImageText()) {
			return super.getCursorPositionX();
		} else {
			int x = contentItem.getX() + contentItem.getWidth();
			// Clamps the cursor so it stays 2 pixels inside the right border even when the image
			// text overflows.
			if (x > width - borderH - 2) {
				x = width - borderH - 2;
			}
			return x;
		}
	}

	public Component getMotherWindow() {

		return motherWindow;
	}

	public VirtualKeyboard.OnStateListener getStateListener() {

		return stateListener;
	}

	public VirtualKeyboard getVirtualKeyboard() {

		return vk;
	}

	public void handle() {
		super.handle();
		if (cursorAction != null) {
			cursorAction.handle();
			// Marks both the sprite's sub-areas and its whole bounds dirty, so the old and new
			// cursor frames are repainted.
			mergerSubFreshRect(cursorAction);
			addToFreshRect(cursorAction.x, cursorAction.y, cursorAction.width,
					cursorAction.height);
		}
	}

	public boolean isShowImageText() {

		return showImageText;
	}

	public void setCursorAction(Base base) {

		cursorAction = base;
	}

	public void setImageText(String content, Sprite glyphs, int[] actionIdx) {
		if (contentItem != null)
			remove(contentItem);
		showImageText = true;
		contentItem = new ImageText(content, glyphs, actionIdx);
		append(contentItem);
	}

	public void setInputListener(Component component) {
		inputListener = component;
	}

	public void setInputMethod(int input) {
		inputMethod = input;
	}

	public void setMotherWindow(Component component) {
		motherWindow = component;
	}

	public void setShowImageText(boolean b) {

		showImageText = b;
	}

	public void setStateListener(VirtualKeyboard.OnStateListener onStateListener) {
		stateListener = onStateListener;
	}

	public void setString(String str) {
		String oldString;
		if (!isShowImageText()) {
			oldString = getString();
			super.setString(str);
			if (needMove()) {
				// For example, a visible width of 200 and a text width of 260 give an offset of
				// -60, which shifts the text left so its end shows, with clipping turned on.
				contentItem.setOffsetPostion(contentItem.getWidth()
						- contentItem.actWidth);
				contentItem.setClipRectSetting(true);
			} else {
				contentItem.setOffsetPostion(0);
				contentItem.setClipRectSetting(false);
			}

		} else {
			// In image-text mode the displayed string may be masked, so the old value is taken
			// from oriString.
			oldString = oriString;
			setString(str, false);
		}

		// The listener runs only when both strings are non-null and differ, and it receives the
		// old string.
		if (inputListener != null && str != null && oldString != null
				&& !oldString.equals(str)) {
			inputListener.itemAction(oldString, this);
		}
	}

	public void setString(String str, boolean b) {
		if (!isShowImageText()) {
			super.setString(str, b);
			StringItem stringItem = getStringItem();
			int strHeight = stringItem.getHeight();
			// Centers the text vertically: a height of 26 and a text height of 20 give y = (26 -
			// 20 + 1) / 2 = 3.
			stringItem.setPosition(stringItem.getX(), (height - strHeight + 1)
					/ 2);
		} else {
			oriString = str;
			String password;
			// The displayed text becomes one '*' per character, while oriString keeps the real
			// text.
			if (constraints == PASSWORD) {
				password = "";
				for (int i = 0; i < str.length(); i++) {
					password = password + "*";
				}
				str = password;
			}
			contentItem.setString(str);
		}
	}

}

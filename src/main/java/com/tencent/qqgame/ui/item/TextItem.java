/*
 * A scrollable text field that keeps the raw text in oriString and lays out a display copy in a
 * StringItem child. PASSWORD text is shown as one '*' per character, and the height of the wrapped
 * lines sets the scroll bar's total height. The cursor is a wrapped-line index (cursorPY) plus a
 * column within that line (cursorPX). D-pad keys move it and treat '#' followed by two digits as
 * one unit, and the drawing methods turn it into pixel coordinates. handle() runs each tick and,
 * when autoScroll is on, sets a target viewport one line further every scrollFre ms, then moves
 * the real viewport one pixel per tick toward it.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.qqgame.ui.util.Graphics;
import com.tencent.qqgame.ui.util.UtilTools;

public class TextItem extends ScrollPanel implements View.OnClickListener{
	public static final int NUMERIC = 0; // numeric

	public static final int ANY = 1; // alphanumeric

	public static final int PASSWORD = 2;

	protected boolean enable = false;

	protected int constraints = ANY;

	protected String oriString;

	protected String editorTitle = "";

	protected int maxNum = 300;

	protected int cursorPX;

	protected int cursorPY;

	public boolean showLightFrame;

	public boolean showBevelRect;

	protected int lightFrameColor = 0xff5cc3c4;

	protected int lightColor = 0xff4b8676;

	protected int shadowColor = 0xffffffff;

	private int scrollSpaceTime;

	private int scrollSpaceTimeMax = 0;

	private int stepIndex = 0;

	private boolean useDefaultCmd = true;

	private Button backCMD;

	private Button okCMD;

	protected StringItem contentItem = new StringItem();

	public boolean supportMultiMedia;

	private boolean autoScroll;

	private long lastScrollTime;

	private long scrollFre;

	private Button[] otherCmds;

	/** 用戶自定義的其他command事件監聽器 */
	private View.OnClickListener otherCommandListener;

	private int nextViewPortOffset = -1;

	/**
	 * Turns each newline and carriage return into a space, so edited text is stored as one line.
	 */
	public static String formatInputString(String ori) {

		return ori.replace('\n', ' ').replace('\r', ' ');
	}

	/**
	 * Empty hook that handle() calls after an auto-scroll pass has run out of lines and rewound
	 * the viewport to 0; subclasses may override it.
	 */
	public void autoScrollFinished() {
	}

	/**
	 * Builds the cursor's top y the same way getCursorPositionY does, then reports whether a
	 * font-height cursor at that y lies fully inside the visible window [viewport, viewport +
	 * field height].
	 */
	public boolean cursorIsInRect() {
		int h = Graphics.getFontHeight(paint);
		int y = contentItem.getY() + contentItem.spaceH;
		String[] strings = contentItem.getStringList();
		for (int i = 0; i < cursorPY; ++i) {
			y += UtilTools.stringHeight(strings[i], paint, supportMultiMedia)
					+ 1;
		}
		// Centres the cursor in its line: a 20 px line with a 16 px font gives (20 + 1 - 16) / 2 =
		// 2 px down.
		y += (cursorPY < strings.length) ? (UtilTools.stringHeight(
				strings[cursorPY], paint, supportMultiMedia)
				+ 1 - h)
				/ 2 : 0;
		if (y < getViewPort()
				|| y + h > getViewPort() + getScrollFieldHeight()) {
			return false;
		}
		return true;
	}

	protected void drawCursor(Canvas g) {
		// Blinks the cursor: it is drawn during the first 1000 ms of every 1500 ms cycle.
		if (System.currentTimeMillis() % 1500 < 1000) {
			paint.setColor(0xff4444ff);
			int x = getCursorPositionX();
			int y = getCursorPositionY();
			g.drawLine(x, y + 1, x, y + Graphics.getFontHeight(contentItem.paint)
					- 1, paint);
		}
	}

	public void edit() {
		// Edits the stored text with meta markup removed, using the title, length limit and
		// constraint set by setEditor.
		edit(editorTitle, StringItem.removeMetaFlag(getString()), maxNum,
				constraints);
	}

	public void edit(String text) {
		edit(editorTitle, text, maxNum, constraints);
	}

	/**
	 * Only records the length limit, and only while enabled; title, text and constraint are not
	 * used here.
	 */
	public void edit(String str, String text, int length, int constraint) {
		if (getEnable()) {
			maxNum = length;
		}
	}

	/**
	 * Turns the line and column into an offset in the joined text by adding the lengths of earlier
	 * lines: with lines "abc" and "de", cursorPY 1 and cursorPX 1 give 3 + 1 = 4.
	 */
	public int getCursor() {
		int absCursor = cursorPX;
		String[] strings = contentItem.getStringList();
		if(strings != null){
			for (int i = 0; i < cursorPY && i < strings.length; ++i) {
				if (strings[i] != null) {
					absCursor += strings[i].length();
				}
			}
		}
		return absCursor;
	}

	/**
	 * Also corrects the cursor state: an out-of-range line resets cursorPY to 0, and cursorPX is
	 * clamped to the line length.
	 */
	public int getCursorPositionX() {
		String[] strings = contentItem.getStringList();
		String str;
		if (strings == null || cursorPY >= strings.length) {
			cursorPY = 0;
			str = "";
		} else {
			str = strings[cursorPY];
		}
		if (cursorPX > str.length()) {
			cursorPX = str.length();
		}
		int x = contentItem.getX();
		if (cursorPX > 0) {
			x += UtilTools.stringWidth(str.substring(0, cursorPX),
					contentItem.paint, supportMultiMedia);
		} else {
			// At column 0 the cursor sits 2 px right of the text origin instead of on its edge.
			x += 1 + 1;
		}
		// Keeps the cursor at least 2 px inside the right border.
		if (x > width - borderH - 2) {
			x = width - borderH - 2;
		}
		return x;
	}

	public int getCursorPositionY() {

		String[] strings = contentItem.getStringList();
		// Adds each earlier line's height plus a 1 px gap to the content's top padding.
		int y = contentItem.getY() + contentItem.spaceH;
		if (strings != null && cursorPY < strings.length) {
			for (int i = 0; i < cursorPY; ++i) {
				y += UtilTools.stringHeight(strings[i], paint, supportMultiMedia) + 1;
			}
		}
		y += (strings != null && cursorPY < strings.length) ? (UtilTools
				.stringHeight(strings[cursorPY], paint, supportMultiMedia) + 1 - Graphics
				.getFontHeight(paint)) / 2
				: 0;
		return y;
	}

	public boolean getEnable() {
		return enable;
	}

	/**
	 * Returns the column one step left, moving further left while still inside a '#dd' code, or -1
	 * at column 0 or on an invalid line. For "a#12b" at column 4 it tries 3 and then 2, both
	 * inside the code, and returns 1.
	 */
	public int getLeftCursorPosition() {
		String[] strings = contentItem.getStringList();
		if (strings != null && cursorPY >= 0 && cursorPY < strings.length) {
			String str = strings[cursorPY];
			if (str != null && cursorPX > 0) {
				int leftCursor = cursorPX - 1;
				while (isBetweenFace(str, leftCursor)) {
					--leftCursor;
				}
				return leftCursor;
			}
		}
		return -1;
	}

	public int getMaxNum() {
		return maxNum;
	}

	/**
	 * Mirrors getLeftCursorPosition: for "a#12b" at column 1 it tries 2 and then 3, both inside
	 * the code, and returns 4. It returns -1 at the end of the line.
	 */
	public int getRightCursorPosition() {
		String[] strings = contentItem.getStringList();
		if (strings != null && cursorPY >= 0 && cursorPY < strings.length) {
			String str = strings[cursorPY];
			if (str != null && cursorPX < str.length()) {
				int rightCursor = cursorPX + 1;
				while (isBetweenFace(str, rightCursor)) {
					++rightCursor;
				}
				return rightCursor;
			}
		}
		return -1;
	}

	public String getString() {
		return oriString;
	}

	public StringItem getStringItem() {
		return contentItem;
	}

	public void handle() {
		super.handle();
		// Marks the whole item for repaint every tick while it is editable and focused, so the
		// blinking cursor is redrawn.
		if (enable && haveFocus()) {
			addToFreshRect(0, 0, width, height);
		}
		if (autoScroll) {
			long currentTime = System.currentTimeMillis();
			// The first tick after auto-scroll starts only records the time.
			if (lastScrollTime == 0){
				lastScrollTime = currentTime;
			}else if (currentTime - lastScrollTime > scrollFre) {
				lastScrollTime = currentTime;
				// Largest viewport offset; past it the last line would leave empty space below.
				int max = getScrollBarTotalHeight() - getScrollFieldHeight();
				nextViewPortOffset = getViewPort();
				// At the top, waits scrollSpaceTimeMax extra intervals before the first step,
				// which gives a pause before each pass.
				if (nextViewPortOffset == 0) {
					scrollSpaceTime++;
					if (scrollSpaceTime <= scrollSpaceTimeMax) {
						return;
					} else {
						scrollSpaceTime = 0;
					}
				}
				int step;
				// Each step is the height of the next line plus the 1 px gap, and stepIndex
				// advances one line per interval.
				if (getStringItem() != null
						&& getStringItem().getHeigthStrArray() != null
						&& stepIndex + 1 < getStringItem().getHeigthStrArray().length) {
					step = getStringItem().getHeigthStrArray()[++stepIndex] + 1;
				} else {
					step = 0;
				}
				nextViewPortOffset += step;
				if (step == 0) {
					scrollSpaceTime++;
					if (scrollSpaceTime >= scrollSpaceTimeMax) {
						scrollSpaceTime = 0;
						stepIndex = 0;
						setViewPort(0);
						autoScrollFinished();
					}
					return;
				}
				// A target at or past the end snaps straight to max and cancels the pixel
				// animation.
				if (nextViewPortOffset >= max) {
					setViewPort(max);
					nextViewPortOffset = -1;
				}
			}
		}
		// Moves the viewport one pixel per tick toward the pending target and clears the target
		// (-1) when it is reached.
		if (nextViewPortOffset != -1 && getViewPort() != nextViewPortOffset) {
			setViewPort(getViewPort() + 1);
			if (getViewPort() == nextViewPortOffset) {
				nextViewPortOffset = -1;
			}
		}
	}

	/**
	 * True when the cursor is 1 or 2 columns after the nearest '#' at or before it that is
	 * followed by two digits, that is, inside a three-character code such as "#05". Column 0 and
	 * the end of the line never count.
	 */
	public boolean isBetweenFace(String str, int cursor) {
		if (cursor == 0 || cursor >= str.length()) {
			return false;
		}
		int facePosition = str.lastIndexOf('#', cursor);
		if (facePosition != -1 && str.length() >= facePosition + 3
				&& Character.isDigit(str.charAt(facePosition + 1))
				&& Character.isDigit(str.charAt(facePosition + 2))
				&& ((cursor - facePosition) == 2 || (cursor - facePosition) == 1)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean keyPressed(int keyCode) {
		// The parent panel gets the key first; cursor keys act only when editing is enabled and
		// text is set, and they return whether the cursor is still visible.
		if (super.keyPressed(keyCode)) {
			return true;

		}
		if (oriString != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (getEnable()) {
					if (cursorPX > 0) {
						int leftCursor = getLeftCursorPosition();
						if (leftCursor != -1) {
							cursorPX = leftCursor;
						}
						return cursorIsInRect();
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (getEnable()) {
					String[] strings = contentItem.getStringList();
					if (strings != null && cursorPY < strings.length
							&& cursorPX < strings[cursorPY].length()) {
						int rightCursor = getRightCursorPosition();
						if (rightCursor != -1) {
							cursorPX = rightCursor;
						}
						return cursorIsInRect();
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (getEnable()) {
					String[] strings = contentItem.getStringList();
					if (cursorPY > 0) {
						--cursorPY;
						// A shorter line clamps the column, and a column that lands inside a '#dd'
						// code is pushed past its end.
						if (cursorPX > strings[cursorPY].length()) {
							cursorPX = strings[cursorPY].length();
						}
						if (isBetweenFace(strings[cursorPY], cursorPX)) {
							int rightCursor = getRightCursorPosition();
							if (rightCursor != -1) {
								cursorPX = rightCursor;
							}
						}
						return cursorIsInRect();
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (getEnable()) {
					String[] strings = contentItem.getStringList();
					if (strings != null && cursorPY + 1 < strings.length) {
						++cursorPY;
						if (cursorPX > strings[cursorPY].length()) {
							cursorPX = strings[cursorPY].length();
						}
						if (isBetweenFace(strings[cursorPY], cursorPX)) {
							int rightCursor = getRightCursorPosition();
							if (rightCursor != -1) {
								cursorPX = rightCursor;
							}
						}
						return cursorIsInRect();
					}

				}
				break;
			// The centre key opens the editor.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (getEnable()) {
					edit();
					return true;
				}
				break;
			default:
				break;
			}

		}
		return false;
	}

	/**
	 * Puts the cursor after the last character of the last wrapped line, or at 0,0 when there are
	 * no lines.
	 */
	public void moveCursorToEnd() {
		String[] strings = contentItem.getStringList();
		if (strings == null || strings.length == 0) {
			cursorPY = 0;
		} else {
			cursorPY = strings.length - 1;
		}
		if (strings == null || cursorPY >= strings.length) {
			cursorPX = 0;
		} else {
			cursorPX = strings[cursorPY].length();
		}
	}

	public void onClick(View view) {
		// Back returns to the system manager's current view and keeps the text. Ok stores the
		// view's text, flattened to one line, when the view is an EditText, then scrolls to the
		// top and returns. Any other view goes to the custom listener.
		if (view == backCMD) {
			SystemManager.show(SystemManager.getInstance().getView());
		} else if (view == okCMD) {
			if(view instanceof EditText){
				setString(formatInputString(((EditText)view).getText().toString()), supportMultiMedia);
				this.moveCursorToEnd();
			}
			setViewPort(0);
			SystemManager.show(SystemManager.getInstance().getView());
		} else if (otherCommandListener != null) {
			otherCommandListener.onClick(view);
		}
	}

	public void paintPanel(Canvas g) {
		super.paintPanel(g);
		// The cursor is drawn over the text only while the item is editable and focused.
		if (enable && haveFocus()) {
			drawCursor(g);
		}
	}

	public void paintPopComponents(Canvas g) {
		// The frame and bevel are drawn before the parent's pop components, so those appear on
		// top.
		if (showLightFrame) {
			UtilTools.drawLightFrame(g, this.paint, 0, 0,
					this.width - 1 , this.height,
					lightFrameColor, lightColor, shadowColor, 2);
		}
		if (showBevelRect) {
			paint.setColor(0xff98bef3);
			UtilTools.drawBevelRect(g, this.paint, 0, 0,
					this.width - 1, this.height, 2, 2);
		}
		super.paintPopComponents(g);
	}

	/**
	 * fre is the interval in ms between line steps, compared against System.currentTimeMillis() in
	 * handle().
	 */
	public void setAutoScroll(boolean auto, int fre) {
		autoScroll = auto;
		scrollFre = fre;
	}

	/**
	 * Same as setString but never masks, and always reserves the scroll-bar width for the layout.
	 */
	public void setBigString(String str, boolean supportmm) {
		oriString = (str == null) ? "" : str;
		supportMultiMedia = supportmm;
		contentItem.initBound(workX, workY, workWidth, workHeight);
		
		contentItem.setString(oriString, workWidth - getScrollBarWidth(), supportmm);
		setScrollBarTotalHeight(contentItem.getHeight());
		setViewPort(0);
		moveCursorToEnd();
	}

	/**
	 * Also turns editing on, so D-pad, centre key and tap start acting.
	 */
	public void setEditor(String title, int maxNum, int constraint) {
		constraints = constraint;
		editorTitle = title;
		this.maxNum = maxNum;
		this.setEnable(true);
	}

	public void setEnable(boolean flag) {
		enable = flag;
	}

	public void setFontSize(int fontSize) {
		if (contentItem != null) {
			contentItem.setFontSize(fontSize);
		}
	}

	public void setOtherCmds(Button[] Cmds) {
		otherCmds = Cmds;
	}

	public void setOtherCommandListener(View.OnClickListener listener) {
		otherCommandListener = listener;
	}

	public void setString(String str) {
		setString(str, supportMultiMedia);
	}

	public void setString(String str, boolean supportmm) {
		oriString = (str == null) ? "" : str;
		supportMultiMedia = supportmm;
		contentItem.initBound(workX, workY, workWidth, workHeight);
		String s = oriString;
		// password input is shown masked
		if (constraints == PASSWORD) {
			s = "";
			for (int i = 0; i < oriString.length(); ++i) {
				s += '*';
			}
		}
		// Lays out at full width first, then again narrower if the text is taller than the field
		// and a scroll bar will show, so the text does not run under the bar.
		contentItem.setString(s, workWidth, supportmm);
		if (!hideScrollBar && getScrollFieldHeight() < contentItem.getHeight()) {
			contentItem.setString(s, workWidth - getScrollBarWidth(), supportmm);
		}
		// Each new string resets the scroll to the top and the cursor to the end.
		setScrollBarTotalHeight(contentItem.getHeight());
		setViewPort(0);
		
		moveCursorToEnd();
	}

	public void setTxtColor(int c) {
		contentItem.frontColor = c;
	}

	public void setUseDefaultCmd(boolean isDefault) {
		useDefaultCmd = isDefault;
	}

	/**
	 * A tap that the parent does not consume opens the editor when editing is enabled.
	 */
	public boolean touchEventUp(int x, int y) {
		if (super.touchEventUp(x, y)) {
			return true;
		}
		if (getEnable()) {
			edit();
			return true;
		}
		return false;
	}

	public TextItem() {
		// The content child drives the scroll bar and is appended as the only child added here, so
		// its layout moves with the viewport.
		contentItem.bindToScrollBar(this);
		contentItem.setString("");
		setTxtColor(0);
		showWorkBorder = false;
		contentItem.setAlign(Graphics.LEFT);
		contentItem.initBound(workX, workY, workWidth, workHeight);
		
		append(contentItem);
	}
}

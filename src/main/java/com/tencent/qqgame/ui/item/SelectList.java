package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;

import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.util.UtilTools;

/** An object that represents a rectangular part of the drawing. */
public class SelectList extends InputField {
	/** The Constant SELECT_LIST_OPEN. */
	private static final int SELECT_LIST_OPEN = 0;

	/** The Constant SELECT_LIST_CLOSED. */
	private static final int SELECT_LIST_CLOSED = 1;

	/** The selectListState. */
	private int selectListState = SELECT_LIST_CLOSED;

	/** The list listener. */
	private Component removeListListener;

	/** The Constant SELECT_FLAG_COLOR. */
	private final static int SELECT_FLAG_COLOR = 0xFF256B8C;

	/** The Constant SELECT_FLAG_BACK_COLOR_1. */
	private final static int SELECT_FLAG_BACK_COLOR_1 = 0xFF2CEAFF;

	/** The Constant SELECT_FLAG_BACK_COLOR_2. */
	private final static int SELECT_FLAG_BACK_COLOR_2 = 0xFF1EAEEA;

	/** The Constant SELECT_FLAG_BACK_COLOR_3. */
	private final static int SELECT_FLAG_BACK_COLOR_3 = 0xFF717171;

	/** the cmd of select. */
	private StringItem CMD_select = new StringItem("选择");

	/** the cmd of cancel. */
	private StringItem CMD_cancel = new StringItem("取消");

	/** The container of select list. */
	private Component container;

	public SelectList(String str, int maxLength, int inputType) {
		super(str, maxLength, inputType);
	}

	/** The list. */
	private List list = new List() {
		@Override
		public boolean touchEventUp(int x, int y) {
			if (!super.touchEventUp(x, y)) {
				// Coordinates here are relative to the list; a release outside it that no item
				// handled closes the list. The event is always consumed.
				if (x < 0 || x > width || y < 0 || y > height) {
					closeList();
				}
			}
			return true;
		}
	};

	/** The select flag width. */
	private int selectFlagWidth = 20;

	/** The select flag height. */
	private int selectFlagHeight = height - 2;

	/** The select flag x. */
	private int selectFlagX = width - selectFlagWidth - 1;

	/** The select flag y. */
	private int selectFlagY = 1;

	/** The have touch select flag. */
	private boolean haveTouchSelectFlag;

	/**
	 * Close list.
	 * 
	 * @return true, if successful
	 */
	public boolean closeList() {
		((StudioWindow) container).needShadow = true;
		// container must already be set by setSelect and be a StudioWindow, or the cast fails.
		container.removePopComponent(list);
		selectListState = SELECT_LIST_CLOSED;
		return true;
	}

	/**
	 * Draw select flag.
	 * 
	 * @param canvas
	 *            the canvas
	 */
	public void drawSelectFlag(Canvas canvas) {
		if (haveTouchSelectFlag == false) {
			UtilTools.draw_Grad_ColorRect(canvas, paint, selectFlagX, selectFlagY, this.selectFlagWidth, this.selectFlagHeight, SELECT_FLAG_BACK_COLOR_1, SELECT_FLAG_BACK_COLOR_2, true);
		} else {
			UtilTools.draw_Grad_ColorRect(canvas, paint, selectFlagX, selectFlagY, this.selectFlagWidth, this.selectFlagHeight, SELECT_FLAG_BACK_COLOR_3, SELECT_FLAG_BACK_COLOR_3, true);
		}

		int wh = selectFlagWidth;
		int sx = width - wh - 1;
		int sy = (height - selectFlagWidth) / 2;

		paint.setColor(SELECT_FLAG_COLOR);

		int count = 0;
		// Each row is 2 px narrower, giving a downward triangle. With width 20, eight rows are
		// drawn, from 14 px wide down to 0.
		while ((sx + 3 + count <= sx + wh - 3 - count)) {
			canvas.drawLine(sx + 3 + count, sy + 6 + count, sx + wh - 3 - count, sy + 6 + count, paint);
			count++;
		}
	}

	@Override
	public void edit() {
		if (this.getTouchSelected() == null) {
			super.edit();
		} else {
			openList();
		}
	}

	/**
	 * Gets the list.
	 * 
	 * @return the list
	 */
	public List getList() {
		return list;
	}

	@Override
	public boolean itemAction(Object source, Component comp) {
		// The superclass action still runs even when the list event is handled here.
		boolean isAction = super.itemAction(source, comp);

		if (comp == list)
		{
			if(removeListListener != null ) {
				removeListListener.itemAction(list.getFocusItem(), comp);
			}
			return true;
		}
		else if (source == CMD_select) {
			if (removeListListener != null) {
				removeListListener.itemAction(list.getFocusItem(), comp);
			}
			return true;
		}

		return isAction;
	}

	public boolean keyPressed(int keyCode, int direction) {

		if (container != null && direction == 23) {
			if (keyCode != 12) {
				if (selectListState == SELECT_LIST_CLOSED) {
					return openList();

				} else if (selectListState == SELECT_LIST_OPEN) {
					return closeList();
				}
			}
		}

		return super.keyPressed(keyCode);
	}

	/**
	 * Open list.
	 * 
	 * @return true, if successful
	 */
	public boolean openList() {
		boolean isTrue = false;

		if (list.getList().length > 0) {
			list.setSoftCMD(CMD_select, CMD_cancel);
			list.setCmdSize(0, -1);

			// Padding above and below plus at most four rows of the first item's height, plus 2.
			// E.g. padding 3 and rows of 30 with 10 items: 6 + 120 + 2 = 128.
			int listHeight = list.getScrollFieldY() * 2 + Math.min(list.getList().length, 4) * list.getList()[0].getHeight() + 2;

			int x = 0;
			int y = 0;

			// Adding positions along the focus chain gives the focused field's position within the
			// container. The popup opens just below it, moved up by the container's scroll offset.
			Component component = container.getFocusItem();
			while (component != null) {
				x += component.x;
				y += component.y;
				component = component.getFocusItem();
			}

			y += height;

			int scrollY = 0;
			if (container instanceof ScrollPanel) {
				scrollY = -((ScrollPanel) container).getViewPort();
			}
			list.initBound(x - 2, y + scrollY, width - 2, listHeight);
			list.backColor = 0xFFFFE6BE;
			list.frameColor = 0xFF785028;
			list.itemFocusBackColor = null;
			list.itemFocusBoundColor = 0xffffffff;

			list.setActionListener(this);

			// setList(-1, ...) may reset focus, so the selection is saved and put back.
			int focusPos = list.getSelectedFocus();
			list.setList(-1, list.getList());
			list.setSelectedFocus(focusPos);

			Component focusItem = list.getFocusItem();
			if (focusItem != null) {
				int top = focusItem.getY();

				// The selected item is scrolled to the top, clamped so the list does not scroll
				// past its end.
				if (list.getScrollFieldHeight() + top > list.getScrollBarTotalHeight()) {
					top = list.getScrollBarTotalHeight() - list.getScrollFieldHeight();
				}
				list.setViewPort(top);
			}

			((StudioWindow) container).needShadow = false;
			container.addPopComponent(list);
			list.setHavaTouchFocus(true);

			selectListState = SELECT_LIST_OPEN;
			isTrue = true;
		}

		return isTrue;
	}

	@Override
	public void paintFrontground(Canvas canvas) {
		super.paintFrontground(canvas);
	}

	public void resetBound() {
	}

	/**
	 * Sets the list listener.
	 * 
	 * @param removeListListener
	 *            the new list listener
	 */
	public void setRemoveListListener(Component removeListListener) {
		this.removeListListener = removeListListener;
	}

	/**
	 * Sets the select.
	 * 
	 * @param defaultSelect
	 *            the set default select
	 * @param setList
	 *            the set list
	 * @param selectContainer
	 *            the select container
	 */
	public void setSelect(String defaultSelect, Component[] setList, Component selectContainer) {
		list.setList(List.IMPLICIT, setList);
		// Only this overload skips setString for a null default.
		if (defaultSelect != null) {
			setString(defaultSelect);
		}
		container = selectContainer;
	}

	/**
	 * Sets the select.
	 * 
	 * @param defaultSelect
	 *            the set default select
	 * @param setList
	 *            the set list
	 * @param selectContainer
	 *            the select container
	 */
	public void setSelect(String defaultSelect, String[] setList, Component selectContainer) {
		list.setList(List.IMPLICIT, setList);
		setString(defaultSelect);
		container = selectContainer;
	}

	/**
	 * Sets the select.
	 * 
	 * @param setList
	 *            the set list
	 * @param selectContainer
	 *            the select container
	 */
	public void setSelect(String[] setList, Component selectContainer) {
		list.setList(List.IMPLICIT, setList);
		container = selectContainer;
	}

	@Override
	public void setString(String str) {
		super.setString(str);
		resetBound();
	}
}

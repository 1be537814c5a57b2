/*
 * Lays out a two-dimensional grid of components inside a scrolling panel and moves focus around it
 * with the D-pad and with taps. setTable swaps the components the panel holds and then calls init,
 * which spaces every cell by the largest item's width and height and positions each item. The
 * focused cell's column and row are cached in select_FocusX and select_FocusY. The up and down
 * searches return a row, while the left and right searches return a flat index that scrollAction
 * splits back using row 0's width. Painting can add a per-item icon and grid lines.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;
import android.view.KeyEvent;

public class Table extends ScrollPanel {

	/**
	 * Column of the focused cell, kept in step by setFocusItem(int); it and the row both start at
	 * 0.
	 */
	private int select_FocusX;

	private int select_FocusY;

	public boolean showGrid;

	/**
	 * Indexed [row][column] and starts as an empty array, so row counts and loops work before
	 * setTable is called.
	 */
	private Component[][] itemList = new Component[0][0];

	/**
	 * A negative value makes init spread the spare width evenly and centre each item in its
	 * column; zero or more is used as a fixed gap, with items left-aligned in their column.
	 */
	public int spaceW = -1;

	public int spaceH = 0;

	/**
	 * Largest item width and height seen by init; these are not reset between calls, so they never
	 * shrink when a smaller table is set.
	 */
	private int maxItemWidth = 0;

	private int maxItemHeight = 0;

	private ImageItem itemIcon;

	/**
	 * Frame index 0 is drawn for an unfocused item and 1 for the item with absolute focus, so the
	 * array needs at least two entries.
	 */
	private int[] itemIconFrame;

	/**
	 * Scans column x downward from the row after y, wrapping to row 0, and returns the first row
	 * whose cell is focusable. It checks length + 1 rows, so the start row is checked last; with 3
	 * rows and y = 2 it visits rows 0, 1, 2, 0. Column x must exist in every row it visits.
	 */
	public int getDownFocusableItemIndex(int x, int y) {
		int length = itemList.length;
		y += 1;
		y = (y + length) % length;
		for (int i = length; i >= 0; i--, y++, y = (y + length) % length) {
			if (y >= length || y < 0) {
				continue;
			}
			Component item = itemList[y][x];
			if (item != null && item.focusable) {
				return y;
			}
		}
		return -1;
	}

	public int getFocusIndexX() {
		return select_FocusX;
	}

	public int getFocusIndexY() {
		return select_FocusY;
	}

	/**
	 * Returns a flat index y * rowLength + x. Stepping off the left edge wraps to the last column
	 * of the previous row. For example, with 3-wide rows, (0, 1) gives row 0, column 2, so index
	 * 2. Returns -1 when one round over the cells finds no focusable one.
	 */
	public int getLeftFocusableItemIndex(int x, int y) {
		Component item;
		// One try per cell, counted with row y's width, bounds the search, so a grid with no
		// focusable cell ends with -1 instead of looping.
		int tries = itemList.length * itemList[y].length;
		do {
			if (tries-- == 0) {
				return -1;
			}
			x -= 1;
			// Only a step off the left edge changes row, and row 0 wraps to the last row.
			if (x < 0) {
				y = (y - 1 + itemList.length) % itemList.length;
			}
			// Maps x = -1 to the last column of the newly chosen row and leaves other values
			// unchanged.
			x = (x + itemList[y].length) % itemList[y].length;
			item = itemList[y][x];
		} while (item == null || !item.focusable);
		// scrollAction decodes this with row 0's width, so the index round-trips only when rows
		// share that width.
		return y * itemList[y].length + x;
	}

	/**
	 * Gives the number of columns in row 0, or -1 when there is no row 0.
	 */
	public int getLineCount() {
		return itemList != null && itemList.length > 0 && itemList[0] != null ? itemList[0].length
				: -1;
	}

	/**
	 * Stepping past the last column wraps to column 0 of the next row, and from the last row back
	 * to row 0. Returns -1 when one round over the cells finds no focusable one.
	 */
	public int getRightFocusableItemIndex(int x, int y) {
		Component item;
		int tries = itemList.length * itemList[y].length;
		do {
			if (tries-- == 0) {
				return -1;
			}
			x += 1;
			// Only stepping past the end of the row changes row; the modulo below then turns x
			// into 0.
			if (x == itemList[y].length) {
				y = (y + 1) % itemList.length;
			}
			x = x % itemList[y].length;
			item = itemList[y][x];
		} while (item == null || !item.focusable);
		return y * itemList[y].length + x;
	}

	public int getRowCount() {
		return itemList != null ? itemList.length : -1;
	}

	public Component[][] getTable() {
		return itemList;
	}

	/**
	 * Mirrors the downward search: it scans column x upward from the row above y, wraps from row 0
	 * to the last row, and returns the row or -1.
	 */
	public int getUpFocusableItemIndex(int x, int y) {
		int length = itemList.length;
		y -= 1;
		y = (y + length) % length;
		for (int i = length; i >= 0; i--, y -= 1, y = (y + length) % length) {
			if (y >= length || y < 0) {
				continue;
			}
			Component item = itemList[y][x];
			if (item != null && item.focusable) {
				return y;
			}
		}
		return -1;
	}

	/**
	 * Must run after itemList changes, because positions and the scroll height are computed once
	 * here and not while painting.
	 */
	public void init() {
		int maxCol = 0;
		for (int r = 0; r < itemList.length; r++) {
			for (int c = 0; c < itemList[r].length; c++) {
				if (itemList[r][c] != null) {
					maxItemWidth = Math.max(maxItemWidth,
							itemList[r][c].getWidth());
					maxItemHeight = Math.max(maxItemHeight,
							itemList[r][c].getHeight());
				}
			}
			maxCol = Math.max(maxCol, itemList[r].length);
		}
		// Auto gap: with a 300-wide field, a widest item of 80 and 3 columns, (300 - 240) / 4 = 15
		// pixels go before, between and after the columns.
		int spaceW = this.spaceW >= 0 ? this.spaceW : (getScrollFieldWidth() -
				maxItemWidth * maxCol) / (maxCol + 1);
		// Rows start at the field top shifted up by the current viewport offset.
		int y = getScrollFieldY() - getViewPort();
		for (int r = 0, top = 0; r < itemList.length; r++, top += maxItemHeight
				+ spaceH) {
			for (int c = 0; c < itemList[r].length; c++) {
				Component component = itemList[r][c];
				if (component != null) {
					// Column c starts after c + 1 gaps and c widest-item widths, and in auto mode
					// a narrower item is centred. With gap 15, width 80 and an item 60 wide in
					// column 1, x = 30 + 80 + 10 = 120.
					final int x = (c + 1) * spaceW + maxItemWidth * c +
							(this.spaceW >= 0 ? 0 : (maxItemWidth - component
									.getWidth()) /
									2);
					component.setPosition(getScrollFieldX() + x, y + top);
					// The (byte) cast keeps only the low 8 bits, so gaps outside -128..127 wrap;
					// 200 becomes -56.
					component.setPadding((short) (byte) spaceW, (short) (byte) spaceH);
				}
			}
		}
		// Every row counts as the widest-item height plus spaceH, including the last row.
		int totalHeight = (maxItemHeight + spaceH) * itemList.length;
		setScrollBarTotalHeight(totalHeight);
	}

	/**
	 * Draws the icon 2 pixels in from the item's left edge and centred vertically, using frame 1
	 * for the item with absolute focus and frame 0 otherwise.
	 */
	public void paintItem(Canvas c, Component item) {
		super.paintItem(c, item);
		if (itemIcon != null) {
			if (item.haveAbsoluteFocus()) {
				itemIcon.setFrame(itemIconFrame[1]);
			} else {
				itemIcon.setFrame(itemIconFrame[0]);
			}
			itemIcon.setPosition(item.x + 2,
					item.y + (item.getHeight() - itemIcon.getHeight()) /
							2);
			itemIcon.draw(c);
		}
	}

	public void paintPanel(Canvas c) {
		super.paintPanel(c);
		if (showGrid && itemList != null) {
			paint.setColor(0xff000000);
			// Horizontal lines fall every maxItemHeight + spaceH pixels, one more line than there
			// are rows; vertical lines split the field width evenly by row 0's column count.
			int deltaY = spaceH + maxItemHeight;
			for (int i = 0; i < itemList.length + 1; i++) {
				c.drawLine(getScrollFieldX(), getScrollFieldY() + i * deltaY,
						getScrollFieldX() + getScrollFieldWidth(),
						getScrollFieldY() + i * deltaY, paint);
			}
			if (itemList.length > 0) {
				int deltaX = getScrollFieldWidth() / itemList[0].length;
				for (int j = 0; j < itemList[0].length + 1; j++) {
					c.drawLine(getScrollFieldX() + j * deltaX,
							getScrollFieldY(),
							getScrollFieldX() + j * deltaX,
							getScrollFieldY() + getScrollFieldHeight() - 1,
							paint);
				}
			}
		}
	}

	public boolean scrollAction(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP: {
				int index = getUpFocusableItemIndex(select_FocusX,
						select_FocusY);
				if (index != -1) {
					setSelectedFocus(select_FocusX, index);
					Component item = getFocusItem();
					// If the newly focused item's top, shifted by the viewport, is still inside
					// the field, no scrolling is needed. Otherwise a step of the item's height is
					// set and the key goes on to the superclass.
					if (item.getY() - getViewPort() >= getScrollFieldY()) {
						return true;
					}
					if (item != null) {
						setScrollStep(item.getHeight());
					}
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN: /** 下 */{
				int index = getDownFocusableItemIndex(select_FocusX,
						select_FocusY);
				if (index != -1) {
					setSelectedFocus(select_FocusX, index);
					Component item = getFocusItem();
					if (item.getY() - getViewPort() + item.getHeight() <= getScrollFieldY() +
							getScrollFieldHeight()) {
						return true;
					}
					if (item != null) {
						setScrollStep(item.getHeight());
					}
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT: /** 左 */{
				int index = getLeftFocusableItemIndex(select_FocusX,
						select_FocusY);
				// A failed search gives -1, and Java's % keeps the dividend's sign. With 3 columns
				// this gives x = -1 and y = 0, which the check below rejects; with one column, y =
				// -1 is what gets rejected.
				int x = index % itemList[0].length;
				int y = index / itemList[0].length;
				if (x >= 0 && y >= 0) {
					setSelectedFocus(x, y);
					return true;
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: /** 右 */{
				int index = getRightFocusableItemIndex(select_FocusX,
						select_FocusY);
				int x = index % itemList[0].length;
				int y = index / itemList[0].length;
				if (x >= 0 && y >= 0) {
					setSelectedFocus(x, y);
					return true;
				}
				break;
			}
			// Activates the focused item through actionListener when one is set and otherwise
			// through this table; the key is consumed even when nothing is focused.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				Component focusItem = getFocusItem();
				if (focusItem != null) {
					Component listener = (actionListener != null ? actionListener
							: this);
					if (itemList != null && itemList.length > 0) {
						listener.itemAction(focusItem, this);
					}
				}
				return true;
			default:
		}
		return super.scrollAction(keyCode);
	}

	/**
	 * After the superclass focuses by index, this finds that component in the grid by identity and
	 * caches its column and row; if the component is not in the grid, the cached cell is left as
	 * it was.
	 */
	public void setFocusItem(int focus) {
		super.setFocusItem(focus);
		final Component current = getFocusItem();
		outer: {
			for (int r = 0; r < itemList.length; r++) {
				if (itemList[r] == null) {
					continue;
				}
				for (int c = 0; c < itemList[r].length; c++) {
					if (itemList[r][c] == current) {
						select_FocusX = c;
						select_FocusY = r;
						break outer;
					}
				}
			}
		}
	}

	public void setIcon(ImageItem icon, int[] frame) {
		this.itemIcon = icon;
		this.itemIconFrame = frame;
	}

	/**
	 * Does nothing for an empty grid, an out-of-range x or y, an empty cell, or when (x, y) is
	 * already the cached cell.
	 */
	public void setSelectedFocus(int x, int y) {
		if (itemList.length < 1) {
			return;
		}
		if (x >= 0 &&
				y >= 0 &&
				(select_FocusX != x || select_FocusY != y) &&
				y >= 0 &&
				y < itemList.length &&
				x >= 0 &&
				x < itemList[y].length) {
			if (itemList[y][x] != null) {
				setFocusItem(itemList[y][x]);
			}
		}
	}

	/**
	 * Old components lose focus and are removed before the new ones are appended; null rows and
	 * cells are skipped, and then init lays out the new grid.
	 */
	public void setTable(Component[][] item) {
		if (itemList != null) {
			for (int r = 0; r < itemList.length; r++) {
				if (itemList[r] == null) {
					continue;
				}
				for (int c = 0; c < itemList[r].length; c++) {
					if (itemList[r][c] != null) {
						itemList[r][c].setFocus(false);
						remove(itemList[r][c]);
					}
				}
			}
		}
		itemList = item;
		if (itemList != null) {
			for (int r = 0; r < itemList.length; r++) {
				if (itemList[r] == null) {
					continue;
				}
				for (int c = 0; c < itemList[r].length; c++) {
					if (itemList[r][c] != null) {
						append(itemList[r][c]);
					}
				}
			}
		}
		init();
	}

	public Table() {
		setFocusChgAction(-1, -1);
	}

	/**
	 * Focus is captured before the superclass handles the touch, so a tap that changes focus only
	 * moves it. A tap on the already focused item counts as a centre press. The hit test uses a
	 * square 2 * slop wide with the viewport added to y; with slop 5 it is 10 by 10 from (pointX -
	 * 5, pointY + viewport - 5).
	 */
	public boolean touchEventUp(int pointX, int pointY) {
		Component focusItem = getFocusItem();
		if (super.touchEventUp(pointX, pointY)) {
			return true;
		} else if (focusItem != null && focusItem == getFocusItem() &&
				focusItem.collidesWithRect(pointX - slop, getViewPort() +
						pointY - slop,
						slop << 1, slop << 1)) {
			scrollAction(KeyEvent.KEYCODE_DPAD_CENTER);
			return true;
		}
		return false;
	}
}

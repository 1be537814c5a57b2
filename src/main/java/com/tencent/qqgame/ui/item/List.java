/*
 * Lays out an array of Component items in a vertical column inside a scrolling panel, draws each
 * with a marker chosen by choice mode (none, radio or checkbox), and moves focus and selection by
 * D-pad keys and touch. setList is the central step: it replaces the items, resizes selectedArray
 * to match, positions items through updateView, focuses the first focusable item and scrolls to
 * the top. Insert, remove and the string-array variants all rebuild through it. paint clips to the
 * scroll field and hands each visible item to drawItem. scrollAction lets a focused nested
 * ScrollPanel take a key first, then moves focus or toggles the flag at select_Focus and reports
 * the item to the listener; a touch released on the item it went down on takes that same path.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;
import android.view.KeyEvent;

import com.tencent.qqgame.ui.util.Graphics;
import com.tencent.qqgame.ui.util.UtilTools;

// 自带滚动的部件列表
public class List extends ScrollPanel {

	public static final int EXCLUSIVE = 1;// 单选
	public static final int IMPLICIT = 0;// 无选择标记
	public static final int MULTIPLE = 2;// 多选
	/**
	 * Changed only by setList, and only when given a non-negative mode, so removeAllListItem's -1
	 * keeps the current mode.
	 */
	private int choiceType = IMPLICIT;
	/**
	 * Static, so every List shares these default marker images; drawItem creates them lazily on
	 * first use.
	 */
	private static ImageItem radioButtonDrawable;
	private static ImageItem multipleButtonDrawable;
	private ImageItem itemIcon;

	/**
	 * Width of the marker column in EXCLUSIVE and MULTIPLE modes; IMPLICIT lists use 4 instead.
	 */
	private static final int DefaultCheckWidth = 26;
	/**
	 * setList replaces this with a fresh array as long as itemList, so any rebuild (insert,
	 * remove, setList) drops earlier selections.
	 */
	private boolean[] selectedArray = new boolean[0];// 选中标记阵列。标记哪些元素被选中
	/**
	 * Index 0 is the marker frame for the off state and index 1 for the on state; the state is
	 * selection in EXCLUSIVE/MULTIPLE and focus in IMPLICIT.
	 */
	private int[] itemIconFrame = {0, 1};
	private Component[] itemList = new Component[0];// 所有项目（部件）
	/**
	 * Index into itemList of the focused item; it may be out of range (for example with an empty
	 * list), which is why readers bound-check it.
	 */
	private int select_Focus = 0;
	/**
	 * The row highlight is two gradients: the top half fades from [0] to [1] and the bottom half
	 * from [1] to [2].
	 */
	public int[] itemFocusBackColor = new int[]{ 0xFFFFF8E8, 0xFFFDCD01, 0xFFFFED81 };
	/**
	 * A border is drawn only when this value is non-negative as a signed int.
	 */
	public int itemFocusBoundColor = 0xFFF2C200;
	/**
	 * When null, unfocused rows get no background.
	 */
	public int[] itemBackColor = null;
	/**
	 * -1 (or any negative value) means unfocused rows get no border.
	 */
	public int itemBoundColor = -1;
	/**
	 * When set, moving past the last or first focusable item wraps focus to the other end and
	 * jumps the viewport to match.
	 */
	public boolean cyc_Scroll;
	public int listFrontColor = 0xFF000000;
	/**
	 * Set by setList: 4 for IMPLICIT, DefaultCheckWidth otherwise; drawItem uses it both to centre
	 * the marker and to offset the EXCLUSIVE highlight.
	 */
	private int checkFlagWidth;
	/**
	 * Receives itemAction when the center key toggles a selection; when null the list itself
	 * receives it.
	 */
	private Component selectedListener;
	/**
	 * The item hit on touch down; move and up events are forwarded to it, and up clears it.
	 */
	private Component listSelectedComponent;
	/**
	 * Passed to the listener as the current page; when null the list passes itself.
	 */
	Component parentContener;

	public static Component createListItem(ImageItem itemImage,
			StringItem itemString, int field_W, int minHeight) {
		// Uses a left border of 1 pixel for the icon.
		return createListItem(itemImage, itemString, field_W, minHeight, 1);
	}

	public static Component createListItem(ImageItem itemImage,
			StringItem itemString, int field_W, int minHeight, int borderX) {
		// Row height is the largest of minHeight, icon height and text height; e.g. minHeight 30,
		// icon 24, text 20 gives 30, icon y (30-24)/2 = 3 and text y (30-20)/2 = 5.
		Component result = new Component();
		int iconHeight = 0;
		iconHeight = itemImage.getHeight();
		result.setSize(field_W, Math.max(Math.max(minHeight, iconHeight),
				itemString.getHeight()));// 最小高度

		itemImage.setPosition(borderX, (result.getHeight() - itemImage
				.getHeight()) / 2);
		result.append(itemImage);

		itemString.setAlign(Graphics.LEFT);
		// Text starts 4 pixels right of the icon's right edge.
		itemString.setPosition(itemImage.getX() + itemImage.getWidth() + 4,
				(result.getHeight() - itemString.getHeight()) / 2);
		itemString.frontColor = 0x000000;
		result.append(itemString);

		// Only with a positive width is the text cut to the room left after the icon and made to
		// scroll while the row has focus; otherwise it keeps its own size.
		if (field_W > 0) {
			itemString.setSize(field_W - itemString.getX(), itemString
					.getHeight());
			itemString.setAutoScroll_OnFocus(true, result);
		}
		return result;
	}

	public void drawItem(Canvas g, Component item, boolean focus,
			int index) {
		int drawY = item.getY();
		boolean selected = selectedArray[index];// 项目选中标记
		int drawX = getScrollFieldX();
		// One pixel narrower than the scroll field so the right border line falls inside the clip.
		int drawW = getScrollFieldWidth() - 1;
		switch (choiceType) {
		case EXCLUSIVE:
			if (focus) {
				// Highlight spans the item width plus 8, capped at drawW, and starts right of the
				// marker column; e.g. item width 100 with drawW 80 gives 80.
				int _drawW = item.getWidth() + 8;
				if (_drawW > drawW) {
					_drawW = drawW;
				}
				if (itemFocusBackColor != null) {
					UtilTools.draw_Grad_ColorRect(g,paint, drawX
							+ checkFlagWidth, drawY, _drawW, item
							.getHeight() / 2, itemFocusBackColor[0],
							itemFocusBackColor[1], true);

					UtilTools.draw_Grad_ColorRect(g,paint, drawX
							+ checkFlagWidth, drawY + item.getHeight()
							/ 2, _drawW, item.getHeight() / 2,
							itemFocusBackColor[1], itemFocusBackColor[2],
							true);
				}
				if (itemFocusBoundColor >= 0) {
					paint.setColor(itemFocusBoundColor);
					UtilTools.drawRoundRect(g,paint, drawX + checkFlagWidth, drawY,_drawW, item.getHeight() - 1,4,4);
				}
			}

			if (radioButtonDrawable == null) {
				radioButtonDrawable = new ImageItem();
			}

			// An icon set through setIcon replaces the shared default marker.
			ImageItem radioDrawable = radioButtonDrawable;
			if (itemIcon != null) {
				radioDrawable = itemIcon;

			}
			int imageItem_W = radioDrawable.getWidth();
			int imageItem_H = radioDrawable.getHeight();

			// Centres the marker in the marker column and the row; e.g. column 26 and image width
			// 16 gives x offset 5, row 30 and image height 16 gives y offset (30-16+1)/2 = 7.
			radioDrawable.setPosition(
					drawX + (checkFlagWidth - imageItem_W) / 2, drawY + (item.getHeight() - imageItem_H+1)/2);
			// In this mode the frame follows the selection flag, not focus.
			if (selected) {
				radioDrawable.setFrame(itemIconFrame[1]);

			} else {
				radioDrawable.setFrame(itemIconFrame[0]);
			}
			radioDrawable.draw(g);
			break;
		case MULTIPLE:
			if (multipleButtonDrawable == null) {
				multipleButtonDrawable = new ImageItem();
			}
			ImageItem checkDrawable = multipleButtonDrawable;
			if (itemIcon != null) {
				checkDrawable = itemIcon;

			}
			imageItem_W = checkDrawable.getWidth();
			imageItem_H = checkDrawable.getHeight();

			checkDrawable.setPosition(
					drawX + (checkFlagWidth - imageItem_W)/2, drawY + (item.getHeight() - imageItem_H-1)/2);

			// 画选择框
			if (selected) {
				checkDrawable.setFrame(itemIconFrame[1]);
			} else {
				checkDrawable.setFrame(itemIconFrame[0]);
			}
			checkDrawable.draw(g);
			// Focus in MULTIPLE mode is two nested rectangles in a fixed colour, reaching from
			// drawX to the right edge of the scroll field offset by workX.
			if (focus) {
				// 画焦点框
				paint.setColor(0xFFF2C200);
				UtilTools.drawRect(g,paint, drawX + 1, drawY + 1, getScrollFieldWidth()
						+ workX - drawX - 1 - 2, item.getHeight() - 1 - 2);
				UtilTools.drawRect(g,paint, drawX, drawY, getScrollFieldWidth()
						+ workX - drawX - 1, item.getHeight() - 1);
			}
			break;
		case IMPLICIT:
			drawItemBgIMPLICIT(g, item, focus, drawW, drawX, drawY);
			// Only focusable rows get the icon, and here its frame follows focus instead of
			// selection.
			if (itemIcon != null && item.focusable) {
				int itemIcon_H = itemIcon.getHeight();
				itemIcon.setPosition(
						drawX + 2, drawY + (item.getHeight() - itemIcon_H +1) / 2);
				if (focus) {
					itemIcon.setFrame(itemIconFrame[1]);
				} else {
					itemIcon.setFrame(itemIconFrame[0]);
				}
				itemIcon.draw(g);
			}

		// IMPLICIT runs on into this empty branch, so nothing more is drawn before the item
		// itself.
		default:

		}
		// Drawn last so the item content sits over the background and marker.
		item.draw(g);
	}

	public void drawItemBgIMPLICIT(Canvas g, Component item, boolean focus,
			int drawW, int drawX, int drawY) {
		// A focused item that is itself a List takes the normal branch, so nested lists never get
		// the focus highlight.
		if (focus && !(item instanceof List)) {
			if (itemFocusBackColor != null) {
				UtilTools.draw_Grad_ColorRect(g,paint, drawX + 2, drawY + 2, drawW
						- 3, item.getHeight() / 2 - 1,
						itemFocusBackColor[0], itemFocusBackColor[1], true);

				UtilTools.draw_Grad_ColorRect(g,paint, drawX + 2, drawY
						+ item.getHeight() / 2, drawW - 3,
						item.getHeight() / 2 - 1, itemFocusBackColor[1],
						itemFocusBackColor[2], true);
			}
			if (itemFocusBoundColor >= 0) {
				paint.setColor(itemFocusBoundColor);
				UtilTools.drawRoundRect(g,paint, drawX + 1, drawY + 1, drawW - 2,
						item.getHeight() - 1 - 2, 6, 6);
				UtilTools.drawRoundRect(g,paint, drawX, drawY, drawW, item
						.getHeight() - 1, 6, 6);
			}
		} else {
			if (itemBackColor != null) {
				UtilTools.draw_Grad_ColorRect(g,paint, drawX + 2, drawY + 2, drawW
						- 3, item.getHeight() / 2 - 1, itemBackColor[0],
						itemBackColor[1], true);

				UtilTools.draw_Grad_ColorRect(g,paint, drawX + 2, drawY
						+ item.getHeight() / 2, drawW - 3,
						item.getHeight() / 2 - 1, itemBackColor[1],
						itemBackColor[2], true);
			}

			if (itemBoundColor >= 0) {
				paint.setColor(itemBoundColor);
				UtilTools.drawRoundRect(g,paint, drawX + 1, drawY + 1, drawW - 2,
						item.getHeight() - 1 - 2, 6, 6);
				UtilTools.drawRoundRect(g,paint, drawX, drawY, drawW, item
						.getHeight() - 1, 6, 6);
			}
		}
	}

	/**
	 * Lazily created confirm command; itemAction recognises it by reference identity.
	 */
	private Component menuItem_Confirm;

	public Component getConfirmStringItem() {
		// Rebuilt if something other than a StringItem was stored.
		if (menuItem_Confirm == null || !(menuItem_Confirm instanceof StringItem))
			menuItem_Confirm = new StringItem("确  定");
		return menuItem_Confirm;
	}

	/**
	 * Returns -1 for an empty list or when no item is focusable.
	 */
	public int getFirstFocusableItemIndex() {
		for (int i = 0; i < itemList.length; i++) {
			if (itemList[i].focusable) {
				return i;
			}
		}
		return -1;
	}

	public int getFirstSelectedIndex() {
		for (int j = 0; j < selectedArray.length; j++) {
			if (selectedArray[j]) {
				return j;
			}
		}
		return -1;
	}

	/**
	 * Returns null when the list is empty or the focus index is out of range.
	 */
	public final Component getFocusItem() {
		return (select_Focus >= 0 && select_Focus < itemList.length) ? itemList[select_Focus]
				: null;
	}

	public Component getIcon() {
		return itemIcon;
	}

	public int getLastFocusableItemIndex() {
		for (int i = itemList.length - 1; i >= 0; i--) {
			if (itemList[i].focusable) {
				return i;
			}
		}
		return -1;
	}

	public Component[] getList() {
		return itemList;
	}

	public int getNextFocusableItemIndex() {
		// Scans forward from the item after the focus; with circleFocus the second scan restarts
		// at 0 and can return the current focus itself when it is the only focusable item.
		for (int i = select_Focus + 1; i < itemList.length; i++) {
			if ((i >= 0) && itemList[i].focusable) {
				return i;
			}
		}
		if (circleFocus) {
			for (int i = 0; i < itemList.length; i++) {
				if ((i >= 0) && itemList[i].focusable) {
					return i;
				}
			}
		}
		return -1;
	}

	public int getPreFocusableItemIndex() {
		// Mirror of getNextFocusableItemIndex, scanning backwards and wrapping from the end when
		// circleFocus is set.
		for (int i = select_Focus - 1; i >= 0; i--) {
			if ((i < itemList.length) && itemList[i].focusable) {
				return i;
			}
		}
		if (circleFocus) {
			for (int i = itemList.length - 1; i >= 0; i--) {
				if ((i < itemList.length) && itemList[i].focusable) {
					return i;
				}
			}
		}
		return -1;
	}

	public boolean getSelectedFlags(int _index) {
		// Out-of-range indexes read as not selected.
		return (_index >= 0 && _index < selectedArray.length) ? (selectedArray[_index]) : false;
	}

	public boolean[] getSelectedFlags() {// 获得所有项目的选中标记
		// Returns the live array, so writes to it change the selection directly.
		return selectedArray;
	}

	public int getSelectedFocus() {
		return (itemList.length > 0) ? select_Focus : -1;
	}

	public void handle() {

		// After the panel's own update, each item is updated and its dirty region merged into this
		// panel's refresh area.
		super.handle();
		if (itemList != null) {
			for (int i = 0; i < itemList.length; i++) {
				Component item = itemList[i];
				item.handle();
				mergerSubFreshRect(item);

			}
		}
	}

	public void insertListItem(Component itemObj, int index) {
		// Focus and viewport are captured first because setList resets both to the top.
		int curListItem = getSelectedFocus();
		int selfViewport = getViewPort();
		// Index is clamped to 0..length, so out-of-range values prepend or append.
		if (index < 0) {
			index = 0;
		}

		if (index > itemList.length) {
			index = itemList.length;
		}

		Component[] newArray = new Component[itemList.length + 1];
		if (index > 0) {
			System.arraycopy(itemList, 0, newArray, 0, index);
		}
		if (itemList.length - index > 0) {
			System.arraycopy(itemList, index, newArray, index + 1,
					itemList.length - index);
		}
		newArray[index] = itemObj;
		setList(choiceType, newArray);
		// Restores the old focus index as a number; e.g. with focus 3 and an insert at 1, index 3
		// now holds the item that used to be at 2.
		setSelectedFocus(curListItem);
		setViewPort(selfViewport);

	}

	public boolean itemAction(Object command_,
			Component currentPage) {
		boolean result = false;
		// The confirm command acts like pressing the center key on the focused row.
		if (menuItem_Confirm != null && menuItem_Confirm == command_) {

			scrollAction(KeyEvent.KEYCODE_DPAD_CENTER);

			result = true;
		}
		else {
			result = super.itemAction(command_, currentPage);
		}
		return result;
	}

	public void paint(Canvas g) {
		super.paint(g);
		// Clip saved here is undone by restore below so later drawing is not clipped.
		g.save(Canvas.CLIP_SAVE_FLAG);
		g.clipRect(getScrollFieldX(), getScrollFieldY(),
				getScrollFieldX() + getScrollFieldWidth(),
				getScrollFieldY() + getScrollFieldHeight());
		// 画内容
		Component[] arr = itemList;
		for (int i = 0; i < arr.length; i++) {
			Component item = arr[i];
			// Only rows overlapping the scroll field are drawn; a row is drawn focused only if it
			// is at select_Focus and both the list and the row hold absolute focus.
			if (item.collidesWithRect(getScrollFieldX(), getScrollFieldY(), getScrollFieldWidth(), getScrollFieldHeight())) {
				drawItem(g, item,
						i == select_Focus && this.haveAbsoluteFocus()
								&& item.haveAbsoluteFocus(), i);
			}
		}

		g.restore();

	}

	public void removeAllListItem() {
		// -1 keeps the current mode, and null becomes an empty array.
		setList( -1, (Component[])null);
	}

	public void removeListItem(int index) {
		int curListItem = getSelectedFocus();
		// The index must be valid, since the removed item's height is read here; the viewport
		// moves back by that height, floored at 0, e.g. 50 with a 30-pixel item gives 20.
		int selfViewport = getViewPort()- itemList[index].getHeight();
		if (selfViewport < 0) {
			selfViewport = 0;
		}

		Component[] newItemList = new Component[itemList.length - 1];
		System.arraycopy(itemList, 0, newItemList, 0, index);
		if (index + 1 < itemList.length) {
			System.arraycopy(itemList, (index + 1), newItemList, index,
					newItemList.length - index);
		}
		setList( choiceType, newItemList);
		if (getSelectedFocus() >= newItemList.length) {
			setSelectedFocus(newItemList.length - 1);
		}
		// Keeps the old focus index, clamped to the new last index; for a now-empty list that is
		// -1, which setSelectedFocus ignores.
		setSelectedFocus((curListItem >= newItemList.length) ? newItemList.length - 1 : curListItem);

		setViewPort(selfViewport);

	}

	public boolean scrollAction(int keyCode) {
		boolean result = false;
		Component child_Component = getFocusItem();
		// A focused nested ScrollPanel gets the key first; if it uses it, this list only scrolls
		// by the child's step when the child's newly focused row crosses the visible edge.
		if (child_Component instanceof ScrollPanel&&((ScrollPanel) child_Component).scrollAction(keyCode)) {
			Component cc = child_Component.getFocusItem();
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				int item_y = child_Component.getY();
				// The inner row's screen y is the child's y plus the row's y inside the child.
				if (cc.getY() + item_y + cc.getHeight() <= getScrollFieldY()
						+ getScrollFieldHeight())
				{
					result = true;
				} else {
					setViewPort(getViewPort()
							+ ((ScrollPanel) child_Component).getScrollStep());
					result = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:

				item_y = child_Component.getY();
				if (cc.getY() + item_y >= getScrollFieldY())
				{
					result = true;
				} else {
					setViewPort(getViewPort()
							- ((ScrollPanel) child_Component).getScrollStep());
					result = true;
				}
				break;
			default:
				// Any other key the child used counts as handled.
				result = true;
			}
		} else {
			child_Component = getFocusItem();
			if (child_Component != null) {
				// If the focused row sticks out of view in the key's direction, the panel scrolls
				// instead of moving focus, so a tall row is fully shown first.
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP
						&& child_Component.getY() < getScrollFieldY())
					return super.scrollAction( keyCode);
				else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
						&& child_Component.getY()
								+ child_Component.getHeight() > getScrollFieldY()
								+ getScrollFieldHeight())
					return super.scrollAction( keyCode);
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:

				int preFocusItem = getPreFocusableItemIndex();
				if (preFocusItem != -1) {
					// Focus moves at once, but true is returned only when the new row's top is
					// visible; otherwise the break lets super.scrollAction scroll.
					setSelectedFocus(preFocusItem);
					Component _comp = itemList[this.select_Focus];
					preFocusItem = getPreFocusableItemIndex();
					// 看 item是否在视口中
					if (_comp.getY() >= getScrollFieldY())
					{
						return true;
					}
				} else if (cyc_Scroll) {
					setSelectedFocus(getLastFocusableItemIndex());
					// Scrolls to show the bottom: e.g. total height 400 with a 150-pixel field
					// gives viewport 250.
					setViewPort(getScrollBarTotalHeight()
							- getScrollFieldHeight());
					return true;
				}

				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:

				int nextFocusItem = getNextFocusableItemIndex();
				if (nextFocusItem != -1) {
					setSelectedFocus(nextFocusItem);
					Component _comp = itemList[this.select_Focus];
					nextFocusItem = getNextFocusableItemIndex();

					// 看 item是否在视口中
					int _comp_Y = _comp.getY();
					// Same idea as DPAD_UP, testing the new row's bottom against the field's
					// bottom edge.
					if (_comp_Y + _comp.getHeight() <= getScrollFieldY()
							+ getScrollFieldHeight())
					{
						return true;
					}
				} else if (cyc_Scroll) {
					setSelectedFocus(getFirstFocusableItemIndex());
					setViewPort(0);
					return true;
				}

				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				int old_selectfocus = this.select_Focus;
				// Outside MULTIPLE all flags are cleared before the toggle, so the focused row
				// always ends selected; in MULTIPLE the flag simply flips.
				if (choiceType != MULTIPLE) {// 互斥
					for (int i = 0; i < selectedArray.length; i++) {
						selectedArray[i] = false;
					}
				}
				if (old_selectfocus >= 0 && old_selectfocus < selectedArray.length) {
					selectedArray[old_selectfocus] = !selectedArray[old_selectfocus];

					Component _listener = selectedListener == null ? this : selectedListener;

					// Only focusable rows are reported to the listener; the key counts as handled
					// either way.
					if (itemList != null && itemList.length > 0 && itemList[old_selectfocus] != null  && itemList[old_selectfocus].focusable)
					{
						_listener.itemAction(itemList[old_selectfocus], parentContener == null ? this : parentContener);
					}
				}
				return true;
			default:
				break;
			}
			// Keys not handled above fall back to the panel's own scrolling.
			result = super.scrollAction( keyCode);
		}
		return result;
	}

	public final void setFocusItem(Object item) {
		// Leaves focus unchanged when the item is not found in the list.
		int item_index = UtilTools.findIndexInArray(item, itemList);
		if (item_index != -1) {
			setSelectedFocus(item_index);
		}
	}

	public void setIcon(ImageItem image, int[] frame) {
		// Set before setList(String[]) if the text should be shifted right to leave room for the
		// icon.
		this.itemIcon = image;
		this.itemIconFrame = frame;
	}

	public void setList( int choiceType_,Component[] componentArray) {
		// Null becomes an empty array; the scroll step becomes the first item's height.
		Component[] comp = (componentArray == null) ? new Component[0] : componentArray;
		if (comp.length > 0) {
			this.setScrollStep(comp[0].getHeight());
		}

		// A negative mode still sets checkFlagWidth from the argument (giving DefaultCheckWidth)
		// and preselects nothing, though choiceType itself is kept.
		if (choiceType_ == IMPLICIT) {
			checkFlagWidth = 4;
		} else {
			checkFlagWidth = DefaultCheckWidth;
		}
		boolean[] newOptions = new boolean[comp.length];
		// EXCLUSIVE lists start with the first item selected.
		if ((choiceType_ == EXCLUSIVE) && newOptions.length > 0) {
			// 单选列表默认选中第一项
			newOptions[0] = true;
		}

		this.selectedArray = newOptions;
		this.itemList = comp;
		if (choiceType_ >= 0) {
			this.choiceType = choiceType_;
		}

		// Layout must run after itemList and choiceType are set, since updateView reads both;
		// focus, viewport and a full repaint follow.
		updateView();
		setSelectedFocus(getFirstFocusableItemIndex());
		setViewPort(0);
		addToFreshRect(0, 0, this.width, this.height);
	}

	public void setList(int choiceType_, String[] stringItemArray) {
		setList( choiceType_, stringItemArray, false);
	}

	public void setList( int choiceType_, String[] stringItemArray, boolean titleVisible) {

		// Builds a StringItem per string; with an icon set, each text is shifted right by the icon
		// width plus borderH plus 4.
		if (stringItemArray != null) {
			StringItem[] result = new StringItem[stringItemArray.length];
			for (int i = 0; i < stringItemArray.length; i++) {
				result[i] = new StringItem();
				result[i].frontColor = listFrontColor;
				result[i].focusFrontColor = 0xFF000000;
				result[i].setString(stringItemArray[i], 0, titleVisible);
				result[i].setAutoScroll_OnFocus(true);
				if (itemIcon != null) {
					result[i].setPosition(result[i].getX()
							+ itemIcon.getWidth() + this.borderH + 4, result[i].getY());
				}
			}
			setList(  choiceType_, result);
		} else {
			setList( choiceType_, (Component[]) null);
		}

	}

	public void setSelectedFlag(int index, boolean flag) {
		if (selectedArray != null && index >= 0 && index < selectedArray.length) {
			// Outside MULTIPLE, setting a flag clears all others, while clearing one leaves the
			// rest alone; out-of-range indexes are ignored.
			if (flag && (choiceType != MULTIPLE)) {
				for (int j = 0; j < selectedArray.length; j++) {
					selectedArray[j] = false;
				}
			}
			selectedArray[index] = flag;

		}
	}

	public void setSelectedFlags(boolean[] newOptions) {
		// Copies up to the shorter length, without the clearing that setSelectedFlag does, so
		// several flags can end up set in any mode.
		System.arraycopy(newOptions, 0, selectedArray, 0, Math.min(newOptions.length, selectedArray.length));
	}

	public void setSelectedFocus(int newFocusIndex) {
		// 需要修改焦点
		if ((newFocusIndex >= 0)
				&& (itemList.length > 0)
				&& (this.select_Focus != newFocusIndex || (this.select_Focus < itemList.length && !itemList[this.select_Focus]
						.haveFocus()))) {
			Component preFocusItem = null;
			if ((this.select_Focus >= 0) && (this.select_Focus < itemList.length)) {
				itemList[this.select_Focus].setFocus(false);
				preFocusItem = itemList[this.select_Focus];
			}

			this.select_Focus = newFocusIndex;
			Component nextFocusItem = null;
			if ((this.select_Focus >= 0) && (this.select_Focus < itemList.length)) {
				itemList[this.select_Focus].setFocus(true);
				nextFocusItem = itemList[this.select_Focus];
			}

			// The listener is notified only when the focused component actually changed.
			if (preFocusItem != nextFocusItem) {
				itemFocusChangedListener(preFocusItem, nextFocusItem);
			}

		}

	}

	public void setSelectedListener(Component listener) {
		this.selectedListener = listener;
	}

	public boolean touchEventDownScrolPanel(int _x, int _y) {

		boolean result = false;
		// The panel's own handling goes first. If it declines, y is shifted by the viewport and
		// the first focusable row crossing that y gets focus and touch highlight, a repaint of its
		// row, and the touch in its own coordinates.
		if (!super.touchEventDownScrolPanel(_x, _y)) {
			if (itemList != null) {
				int rel_y=_y-getViewPort();
				for (int i = 0; i < itemList.length; i++) {
					Component item = itemList[i];
					if(item.focusable&&item.collidesWithRect(
							getScrollFieldX(), rel_y, getScrollFieldWidth(),
							0)){
						setSelectedFocus(i);
						listSelectedComponent=item;
						listSelectedComponent.setHavaTouchFocus(true);
						addToFreshRect(0, item.y, this.width, item.height);
						result=listSelectedComponent.touchEventDownComponents( 
								(_x-item.getX()),
								(rel_y-item.getY()));
						break;
					}
				}
			}

		}
		else{
			result=true;
		}
		
		return result;
	}

	public boolean touchEventMoveScrolPanel(int _x, int _y) {
		boolean result = false;
		// The touch highlight goes off while no part of the 2*slop square around the pointer
		// overlaps the row, and back on when it does; the event is still forwarded and result
		// stays false.
		if (!super.touchEventMoveScrolPanel(_x, _y)) {
			if(listSelectedComponent!=null){
				int rel_y=_y-getViewPort();
				if(listSelectedComponent.focusable&&!listSelectedComponent.collidesWithRect(_x-slop,rel_y-slop,  slop<<1,  slop<<1)){
					listSelectedComponent.setHavaTouchFocus(false);
				}
				else if(listSelectedComponent.focusable){
					listSelectedComponent.setHavaTouchFocus(true);
				}
				
				addToFreshRect(0, listSelectedComponent.y, this.width, listSelectedComponent.height);
				listSelectedComponent.touchEventMoveComponents( 
						(_x-listSelectedComponent.getX()),
						(rel_y-listSelectedComponent.getY()));
			}
			
		}
		else{
			result=true;
		}
		return result;
	}
	public boolean touchEventUpScrolPanel(int _x, int _y) {
		boolean result = false;
		// The up event goes to the touched row; if it is still focusable, focused and under the
		// pointer's y, it is selected as by the center key. listSelectedComponent is cleared
		// whenever the panel did not take the event.
		if (!super.touchEventUpScrolPanel(_x, _y)) {
			if(listSelectedComponent!=null ){
				int rel_y=_y-getViewPort();
				listSelectedComponent.touchEventUpComponents( 
						(_x-listSelectedComponent.getX()),
						(rel_y-listSelectedComponent.getY()));
				if(listSelectedComponent.focusable&&listSelectedComponent.haveAbsoluteFocus()&&
			  listSelectedComponent.focusable&&
			  	listSelectedComponent.collidesWithRect(getScrollFieldX(),rel_y, 
			  		getScrollFieldWidth(), 0)){
					result = scrollAction(KeyEvent.KEYCODE_DPAD_CENTER);
				}
				listSelectedComponent.setHavaTouchFocus(false);
				addToFreshRect(0, listSelectedComponent.y, this.width, listSelectedComponent.height);
			}
			
			listSelectedComponent=null;
		}
		
		
		return result;
	}
	public void updateList(Component component, int _index) {
		// Replaces one item in place without touching selectedArray or focus; the index must be in
		// range.
		itemList[_index] = component;
		updateView();
	}

	public void updateView() {
		// Positions items top to bottom from the field's top minus the viewport, so their y values
		// are already screen positions.
		setSize(this.width, this.height);
		int drawX = getScrollFieldX() + this.borderH;
		if (choiceType == EXCLUSIVE || choiceType == MULTIPLE) {
			drawX += checkFlagWidth;
		}
		int drawY = getScrollFieldY() - getViewPort();
		int totalY = 0;
		for (int i = 0; i < itemList.length; i++) {
			Component item = itemList[i];
			// An item with a positive x keeps it, and that x becomes the column for the following
			// items too.
			if (item.getX() > 0) {
				drawX = item.getX();
			}
			// E.g. heights 30, 30, 40 with field y 10 and viewport 20 give y -10, 20, 50 and a
			// total of 100 for the scroll bar.
			item.setPosition(drawX, drawY + totalY);
			totalY += item.height;
		}
		setScrollBarTotalHeight(totalY);
	}


}

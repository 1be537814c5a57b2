/*
 * A Window whose own children are the tab titles, laid out in a row, with a parallel Vector of
 * content components at the same indices. The focus index among the titles picks which content is
 * drawn, handled and given input. Key and touch input goes to Window first, and only when Window
 * declines is it passed to the current content, with coordinates made relative to that content.
 * init lays out the titles and one content, and setSize runs it again for every tab.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;
import android.view.KeyEvent;

import java.util.Vector;

/**
 * Tab 由Tab title 和tab content组成 。 Tab继承于Window,所以tab的边框可以显示边框，并且设置边框颜色。 tab title
 * 和tab content添加和绘制与Window的方式相同，通过调用Component类的append(Component)方法。 但是
 * tab分为tab title 和tab content，他们的处理方法有所不同。
 * </p>
 * 注意：tab的FocusChangeAction无法设置，目前使用固定的方式。通过左、右方向键选择不同的tab title
 */

public class Tab extends Window
{
	public static final byte SPACE_BETWEEN_TABTITLE_AND_TABCONTENT = 4;

	/** 保存tab内容的容器 */
	private Vector<Component> tabComponents;

	public Tab()
	{
		super();
		// Index i here matches title component i; append adds to both lists so they stay aligned.
		tabComponents = new Vector<Component>(5);
		// Tolerance in pixels around a touch-up point, used in touchEventUp.
		slop = 4;
		setFocusChgAction(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT);
		setCmdSize(0, 0);
		setBorder(12, 12);
	}

	/** 添加一个tab */
	public void append(Component tabTitle, Component tabContent)
	{
		super.append(tabTitle);
		init(tabTitle, tabContent);
		tabContent.setFocus(true);
		tabComponents.addElement(tabContent);
	}

	public boolean execute(int type, Object data)
	{
		// Every content gets the command, starting at the current tab and wrapping around; with 3
		// tabs and current 1 the order is 1, 2, 0, and the first true stops the loop.
		int index = tabComponents.indexOf(getCurrentItem());
		if (index == -1)
		{
			index = 0;
		}
		for (int i = 0; i < tabComponents.size(); i++)
		{
			if (tabComponents.elementAt((i + index) % tabComponents.size())
					.execute(type, data))
			{
				return true;
			}
		}
		return super.execute(type, data);
	}

	/** 获当前的选中的元素 */
	public Component getCurrentItem()
	{
		// Uses the focus index without a range check whenever at least one content exists.
		return tabComponents.size() == 0 ? null : tabComponents
				.elementAt(getFocusIndex());
	}

	/** 获取tab的指定条目 */
	public Component getTabComponent(int index)
	{
		if (index >= 0 && index < tabComponents.size())
		{
			return tabComponents.elementAt(index);
		}
		return null;
	}

	public void handle()
	{
		super.handle();
		int index = getFocusIndex();
		if (index >= 0 && index < tabComponents.size())
		{
			tabComponents.elementAt(index).handle();
		}
	}

	public void hideNotify()
	{
		super.hideNotify();
		if (getCurrentItem() != null)
		{
			getCurrentItem().hideNotify();
		}
	}

	/** 初始化tab title和tab content的布局 */
	public void init(Component tabTitle, Component tabContent)
	{
		// tab title布局
		int size = getComponentsCount();
		int sum = 0;
		for (int i = 0; i < size; i++)
		{
			sum += getComponent(i).getWidth();
		}
		// Free width is split into size+1 equal gaps; with width 320, borderH 12 and two 100-wide
		// titles, the gap is (320-24-200)/3 = 32, so the titles sit at x 44 and 176.
		int space = (width - borderH * 2 - sum) / (size + 1);
		int prex = borderH + space;
		int prey = borderV;
		for (int i = 0; i < size; i++)
		{
			Component current = getComponent(i);
			current.setPosition(prex, prey);
			prex += current.getWidth() + space;
		}
		// tab content布局
		int cy = tabTitle.getHeight();
		// Content starts 4 pixels below its title and takes the inner width; its height subtracts
		// the title height, the gap and both vertical borders.
		tabContent.initBound(borderH, tabTitle.getY() + cy
				+ SPACE_BETWEEN_TABTITLE_AND_TABCONTENT, width
				- borderH * 2, height - cy
				- SPACE_BETWEEN_TABTITLE_AND_TABCONTENT
				- borderV * 2);
	}

	public void itemFocusChangedListener(Component currentFocus,
			Component newFocus)
	{
		super.itemFocusChangedListener(currentFocus, newFocus);
		// The whole tab is marked for redraw because a focus change switches which content is
		// shown.
		addToFreshRect(0, 0, width, height);
	}

	public boolean keyPressed(int key)
	{
		if (super.keyPressed(key))
		{
			return true;
		}
		int i = getFocusIndex();
		if (i >= 0 && i < tabComponents.size())
		{
			Component curr = tabComponents.elementAt(i);
			boolean handled = curr.keyPressed(key);
			// Focus is put back on the current content after every key it receives, whether or not
			// it handled the key.
			curr.setFocus(true);
			return handled;
		}
		return false;
	}

	public void paintComponents(Canvas g)
	{
		super.paintComponents(g);
		int i = getFocusIndex();
		if (i >= 0 && i < tabComponents.size())
		{
			tabComponents.elementAt(i).draw(g);
		}
	}

	public void setSize(int cw, int ch)
	{
		super.setSize(cw, ch);
		// The null check covers calls made before the constructor has assigned tabComponents.
		if (tabComponents != null)
		{
			int i;
			// Each title is paired with the content at the same index and both are laid out again
			// for the new size.
			for (i = tabComponents.size() - 1; i >= 0; i--)
			{
				init(getComponent(i), tabComponents.elementAt(i));
			}
		}
	}

	/** 设置tab的指定条目的tab content */
	public void setTabComponent(int index, Component tabContent)
	{
		if (index >= 0 && index < tabComponents.size())
		{
			tabComponents.setElementAt(tabContent, index);
			// Calling setSize with the same size lays out all tabs again, including the replaced
			// content.
			setSize(width, height);
		}
	}

	public void showNotify()
	{
		super.showNotify();
		if (getCurrentItem() != null)
		{
			getCurrentItem().showNotify();
		}
	}

	public boolean touchAction(int key)
	{
		int i = getFocusIndex();
		if (i >= 0 && i < tabComponents.size())
		{
			Component c = tabComponents.elementAt(i);
			c.setFocus(true);
			return true;
		}
		return false;
	}

	public boolean touchEventDown(int px, int py)
	{
		if (super.touchEventDown(px, py))
		{
			return true;
		}
		int i = getFocusIndex();
		if (i >= 0 && i < tabComponents.size())
		{
			Component c = tabComponents.elementAt(getFocusIndex());
			// A zero-sized rectangle turns the collision check into a point test; the touch is
			// then moved into the content's own coordinates.
			if (c.focusable && c.collidesWithRect(px, py, 0, 0))
			{
				boolean press = c.touchEventDown(px - c.getX(), py - c.getY());
				c.setFocus(true);
				return press;
			}
		}
		return false;
	}

	public boolean touchEventMoved(int px, int py)
	{
		if (super.touchEventMoved(px, py))
		{
			return true;
		}
		int i = getFocusIndex();
		if (i >= 0 && i < tabComponents.size())
		{
			Component c = tabComponents.elementAt(getFocusIndex());
			if (c.focusable)
			{
				return c.touchEventMoved(px - c.getX(), py - c.getY());
			}
		}
		return false;
	}

	public boolean touchEventUp(int px, int py)
	{
		if (super.touchEventUp(px, py))
		{
			return true;
		}

		Component c = getFocusItem();

		if (c != null
				&& c.focusable
				&& c.collidesWithRect(px - slop, py - slop, slop << 1, slop
						<< 1))
		{
			return touchAction(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		else
		{
			int i = getFocusIndex();
			if (i >= 0 && i < tabComponents.size())
			{
				c = tabComponents.elementAt(getFocusIndex());
				if (c.focusable)
				{
					return c.touchEventUp(px - c.getX(), py - c.getY());
				}
			}
			return false;
		}
	}
}

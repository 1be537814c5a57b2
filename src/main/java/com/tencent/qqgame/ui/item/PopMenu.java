/*
 * A menu dialog with no title whose entries live in a List; entries can map to a sub menu, which
 * opens as a nested PopMenu beside its parent. setMenu prefixes entries with numbers, gives them a
 * common width and calls autoBound, which sizes the list and the dialog to fit, capped at four
 * fifths of the screen height. itemAction turns OK into a centre-key press on the list, opens the
 * sub menu of an entry that has one, or closes the menu and passes the command to the action
 * listener. Nested menus reach their parent through motherWindow, and dispose closes the parent as
 * well as the menu itself.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;
import android.view.KeyEvent;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Pop-up menu backed by a List. Entries with a sub menu are keyed in subMenus.
 */
public class PopMenu extends Dialog {
    /**
     * Holds the menu entries; replaced on each setMenu call.
     */
    public List txtScrollField;
    /**
     * Key code that closes this menu; checked only after super.keyPressed has declined the key.
     */
    public int HotKey_CLOSE;
    private Component cmd_Cancel = new StringItem("取消");
    private Component cmd_OK = new StringItem("确定");
    /**
     * Maps an entry to its sub menu; created lazily by setSubMenu and left null until then.
     */
    private Hashtable<Component, Component[]> subMenus;

    public PopMenu(Component[] menuItems, Component parent) {
        super(null, parent, null);
        borderH = 0;
        borderV = 0;
        setTitleHeight(0);
        this.backColor = 0xffffffff;
        this.frameColor = 0xffffffff;
        this.backFrameColor = null;
        setTitle(null, null);
        // Keeps the default OK and Cancel items as soft commands before the list is built.
        setSoftCMD(cmd_OK, cmd_Cancel);
        setMenu(menuItems);
        showDarkBackground = false;
        backColorShade = null;
    }

    public void autoBound() {
        // Width comes from the widest entry; null entries are skipped.
        int wLen = 0;
        if (this.txtScrollField != null) {
            Component[] item = this.txtScrollField.getList();
            if (item != null) {
                for (int i = 0; i < item.length; i++) {
                	if (item[i] != null) {
                        int w = item[i].getWidth();
                        if (w > wLen) {
                            wLen = w;
                        }
                    }
                }
            }
        	int hLen = this.txtScrollField.getScrollBarTotalHeight()
                    + this.txtScrollField.borderV * 2;
            // Past four fifths of the screen the height is cut to whole rows: screen 800 gives a
            // cap of 640, and 20 entries totalling 1000 px give 50 px rows, so 640 / 50 = 12 rows
            // = 600 px plus borders. Every row is assumed to share the average height.
            if (hLen > (SystemManager.getInstance().getHeight() * 4) / 5) {
                int height = this.txtScrollField.getScrollBarTotalHeight()
                        / this.txtScrollField.getList().length;
                hLen = height
                        * ((SystemManager.getInstance().getHeight() * 4 / 5) / height)
                        + this.txtScrollField.borderV * 2;
            }
        	int width = wLen + (this.txtScrollField.getScrollFieldX()*2 + this.txtScrollField.borderH*2);

            this.txtScrollField.initBound(7, 7, width, hLen);
            
            // When the scroll bar shows, the vertical border grows by 3 on each side and the bar
            // width is added, so the list is bounded again and its view is refreshed.
            if (this.txtScrollField.isShowScrolBar()) {
                this.txtScrollField.setBorder(this.txtScrollField.borderH, this.txtScrollField.borderV + 3);
                hLen += 3*2;
                width += this.txtScrollField.getScrollActualBarWidth();
                this.txtScrollField.initBound(7, 7, width, hLen);
                this.txtScrollField.updateView();
            }
            
            // The extra 14 px is a 7 px margin on each side, matching the list's offset of (7, 7).
            this.initBound(this.getX(), this.getY(), width + 14,
                    hLen + 14);

            if (this.menuBackDrawer != null) {
                this.menuBackDrawer.setSize(this.width, this.height);
            }
        }
    }

    @Override
    public void dispose() {
        // Closes the parent menu of a nested menu first, so one dispose closes the whole chain.
        if ((this.motherWindow != null) && (this.motherWindow instanceof PopMenu)) {
            ((PopMenu) this.motherWindow).dispose();
        }
        super.dispose();
    }

    public int getSelectedFocus() {
        return this.txtScrollField.getSelectedFocus();
    }

    public void insertItem(Component item, int index) {
        // Inserted items get black text, and a StringItem also gets white text while focused.
        item.frontColor = 0x0;
        if (item instanceof StringItem) {
            ((StringItem) item).focusFrontColor = 0xffffff;
        }
        this.txtScrollField.insertListItem(item, index);
    }

    @Override
    public boolean itemAction(Object hCmd, Component parent) {
        Component[] subMenu;
        // OK acts like pressing the centre key on the list.
        if (this.cmd_OK == hCmd) {
            return this.txtScrollField.keyPressed(KeyEvent.KEYCODE_DPAD_CENTER);
        } else if (super.itemAction(hCmd, parent)) {
            return true;
        } else {
            if (this.subMenus == null) {
                subMenu = null;
            } else {
                subMenu = this.subMenus
                        .get(hCmd);
            }
            if (subMenu != null) {
                PopMenu newPopMenu = new PopMenu(subMenu,
                        this.actionListener);
                if (hCmd instanceof Component) {
                    Component item = (Component) hCmd;
                    int itemY = item.getY();
                    // Keeps the sub menu's bottom 40 px above the screen bottom: screen height
                    // 800, menu Y 100, item Y 500 and sub menu height 300 give 900 > 760, so item
                    // Y becomes 800 - 40 - 300 - 100 = 360.
                    if ((this.getY() + itemY + newPopMenu.getHeight()) > (SystemManager
                            .getInstance().getHeight() - 40)) {
                        itemY = SystemManager.getInstance().getHeight()
                                - 40
                                - newPopMenu.getHeight() - this.getY();
                    }
                    // Opens the sub menu to the right of this menu, or to its left (at minus its
                    // width) when it would pass the screen's right edge.
                    int itemX = getWidth();
                    if (((newPopMenu.getWidth() + getWidth() + this.getX()) > SystemManager
                            .getInstance().getWidth())) {
                        itemX = -newPopMenu.getWidth();
                    }

                    newPopMenu.setPosition(itemX, itemY);
                }
                newPopMenu.show(this);
            } else {
                // The listener is read before dispose so the command still reaches it after the
                // menus close.
                Component temp = this.actionListener;
                this.dispose();
                if (temp != null) {
                    temp.itemAction(hCmd, parent);
                }
            }
            return true;
        }
    }

    @Override
    public boolean keyPressed(int keyID) {
        if (super.keyPressed(keyID)) {
            return true;
        } else if (keyID == HotKey_CLOSE) {
            this.dispose();
            return true;
        }
        // Right opens the focused entry's sub menu, going through itemAction as a selection would.
        if (keyID == KeyEvent.KEYCODE_DPAD_RIGHT) {
            Component focusItem = this.txtScrollField
                    .getFocusItem();
            Component[] subMenu;
            if (this.subMenus == null) {
                subMenu = null;
            } else {
                subMenu = this.subMenus
                        .get(focusItem);
            }
            if (subMenu != null) {
                this.itemAction(focusItem, this.txtScrollField);
                return true;
            }
        }
        if (keyID == KeyEvent.KEYCODE_DPAD_LEFT) {
            if ((this.motherWindow != null)
                    && (this.motherWindow instanceof PopMenu)) {
                // Left closes only a nested menu, using the base dispose so the parent stays open;
                // the key is consumed in either case.
                super.dispose();
            }
            return true;
        }
        // number keys 1-9 pick the matching menu entry
        if ((keyID >= KeyEvent.KEYCODE_1) && (keyID <= KeyEvent.KEYCODE_9)) {
            // Maps keys 1 to 9 to indexes 0 to 8, so KEYCODE_3 selects and activates the third
            // entry, provided that entry exists and is focusable.
            keyID -= KeyEvent.KEYCODE_1;
            Component[] items = this.txtScrollField
                    .getList();
            if ((items != null) && (keyID < items.length)
                    && items[keyID].focusable) {
                this.txtScrollField.setSelectedFocus(keyID);
                this.txtScrollField.scrollAction(KeyEvent.KEYCODE_DPAD_CENTER);
                return true;
            }
        }
        return false;
    }

    @Override
    public void paintComponents(Canvas g) {
        super.paintComponents(g);
        if ((this.subMenus != null) && (!this.subMenus.isEmpty())) {
            Enumeration en = this.subMenus.keys();
            while (en.hasMoreElements()) {
                Component item = (Component) en
                        .nextElement();
                // Draws the marker only for sub-menu entries that overlap the list's visible
                // scroll area.
                if (item.collidesWithRect(this.txtScrollField.getScrollFieldX(), this.txtScrollField.getScrollFieldY(), this.txtScrollField.getScrollFieldWidth(), this.txtScrollField
                        .getScrollFieldHeight())) {
                    int x1 = item.getX() + item.getWidth();
                    int y1 = item.getY() + (item.getHeight() / 2);

                    // arrow marking an entry with a sub menu
                    this.paint.setColor(0xff02b0fd);
                    // Four vertical strokes of 1, 3, 5 and 7 px, stepping left from x1 + 4, form a
                    // triangle pointing right.
                    for (int i = 0; i < 4; i++) {
                        g.drawLine(x1 + 4 - i, y1 - i, x1 + 4 - i, y1 + i,
                                this.paint);
                    }
                }
            }
        }
    }

    /**
     * Looks up the entry by its index in the list and enables or disables it.
     */
    public void setEnable(int itemIndex, boolean isFocus) {
        Component[] items = this.txtScrollField
                .getList();
        this.setEnable(items[itemIndex], isFocus);
    }

    public void setEnable(Component item, boolean isFocus) {
        if (!isFocus) {
            // A disabled entry loses focus first; if the focused entry is no longer focusable,
            // focus moves to the first focusable one.
            item.setFocus(false);
        }
        item.focusable = isFocus;
        Component itemSelect = this.txtScrollField.getFocusItem();
        if ((itemSelect != null) && !itemSelect.focusable) {
            this.txtScrollField.setSelectedFocus(this.txtScrollField
                    .getFirstFocusableItemIndex());
        }

    }

    public void setMenu(Component[] menuItems) {
        this.remove(this.txtScrollField);
        if (menuItems != null) {
            this.txtScrollField = new List();
            this.txtScrollField.setBorder(3, 3);
            int wLen = 0;
            for (int i = 0; i < menuItems.length; i++) {
                // Only entries that are not StringItems keep this colour; StringItems are
                // recoloured below.
                menuItems[i].frontColor = 0x6E90BD;
                if (menuItems[i] instanceof StringItem) {
                    StringItem item = (StringItem) menuItems[i];

                    item.frontColor = 0xFF89AEDB;
                    item.focusFrontColor = 0xFF000000;

                    // The startsWith check keeps a second setMenu call on the same items from
                    // adding the number twice.
                    String keyTxt = (i + 1) + ".";
                    if (!item.getString().startsWith(keyTxt)) {
                        item.setString(keyTxt + item.getString());
                    }

                    String temp = item.getString();
                    // Drops a trailing hint such as "(5键)": "2.Save(5键)" has "(" at 6 and becomes
                    // "2.Save ".
                    int length = temp.indexOf("(");
                    if ((length > 0) && (temp.indexOf("键)") > 0)) {
                        temp = temp.substring(0, length) + " ";
                        item.setString(temp);
                    }
                }
                wLen = (menuItems[i].getWidth() > wLen) ? menuItems[i]
                        .getWidth() : wLen;
            }

            // Widens every entry to the widest one, so focus highlights line up.
            for (int i = 0; i < menuItems.length; i++) {
                menuItems[i].setSize(wLen, menuItems[i].getHeight());
            }
            
            this.txtScrollField.backColorShade = null;
            // Scrolling wraps around, and the zero scroll-bar width reserves no room until
            // autoBound adds the real bar width.
            this.txtScrollField.cyc_Scroll = true;
            this.txtScrollField.parentContener = this;
            this.txtScrollField.setList(List.IMPLICIT, menuItems);
            this.txtScrollField.backColor = 0xffffffff;
            this.txtScrollField.setFocusChangedListener(this);
            this.txtScrollField.setActionListener(this);
            this.txtScrollField.setSelectedListener(this);
            this.txtScrollField.setScrollBarWidth(0);
            this.append(this.txtScrollField);
            // Bounds are computed only after the list is filled and appended, since autoBound
            // measures its entries.
            this.resetFocus();
            this.autoBound();
            if ((menuItems.length > 0) && (this.menuBackDrawer != null)) {
                // Places the background line at the bottom edge of the first entry, using that
                // entry's height as the row spacing.
                this.menuBackDrawer.setLine(this.txtScrollField.getY()
                        + menuItems[0].getY() + menuItems[0].getHeight() - 1,
                        menuItems[0].getHeight());
            }
        }
    }

    public void setSelectedFocus(int itemIndex) {
        this.txtScrollField.setSelectedFocus(itemIndex);
        Component item = this.txtScrollField.getFocusItem();
        // Scrolls only when the focused entry is cut off: field top 10 and entry top 0 lower the
        // viewport by 10; entry bottom 220 and field bottom 200 raise it by 20.
        if ((item != null) && this.txtScrollField.isShowScrolBar()) {
            if (item.getY() < this.txtScrollField.getScrollFieldY()) {
                this.txtScrollField
                        .setViewPort(this.txtScrollField.getViewPort()
                                - (this.txtScrollField.getScrollFieldY() - item
                                        .getY()));
            } else if (item.getY() + item.getHeight() > this.txtScrollField.getScrollFieldY()
                    + this.txtScrollField.getScrollFieldHeight()) {
                this.txtScrollField
                        .setViewPort(item.getHeight()
                                + this.txtScrollField.getViewPort()
                                + item.getY()
                                - (this.txtScrollField.getScrollFieldY() + this.txtScrollField
                                        .getScrollFieldHeight()));
            }
        }

    }

    @Override
    public void setSoftCMD(Component keyLeft, Component keyRight) {
        super.setSoftCMD(keyLeft, keyRight);
        // Local copies let itemAction recognise OK by reference; no height is reserved for a
        // command bar.
        this.cmd_Cancel = keyRight;
        this.cmd_OK = keyLeft;
        cmdBarHeight = 0;
    }

    public void setSubMenu(Component item, Component[] subMenu) {
        if (this.subMenus == null) {
            this.subMenus = new Hashtable<Component, Component[]>(
                    1);
        }
        // Sub menu entries get black text; passing null removes the entry's mapping, so the entry
        // no longer opens a sub menu or shows an arrow.
        if (subMenu != null) {
            for (int i = 0; i < subMenu.length; i++) {
                subMenu[i].frontColor = 0x0;
            }

            this.subMenus.put(item, subMenu);
        } else {
            this.subMenus.remove(item);
        }
    }
}

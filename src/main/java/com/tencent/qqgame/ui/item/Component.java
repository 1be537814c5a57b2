/*
 * A UI node that keeps its own bounds and colours, an ordered list of children with one focused
 * index, and a priority-sorted stack of pop components whose top entry takes all key and touch
 * input and is drawn last. Key events go to the focused child, and touch events go to the child
 * picked by hit-testing on touch down. Each node gathers a dirty rectangle in its own coordinates,
 * and handle() merges each child's rectangle into the parent, offset by the child's position, then
 * clears it. draw() translates to x,y and paints the background, focus bound, children, frame and
 * top pop in that order. A small keyed int and object store grows on demand.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.tencent.qqgame.ui.util.Graphics;
import com.tencent.qqgame.ui.util.UtilTools;
import com.tencent.qqgame.ui.util.XPaint;

import java.util.Enumeration;
import java.util.Vector;

/** UI组件的基类，主要用于描述UI组件的位置、大小属性，及UI组件的一些event事件 */
public class Component {

  /**
   * Priority levels for popPriority; addPopComponent keeps pop components sorted by them, with
   * higher values nearer the top.
   */
  public static final int NORM_PRIORITY = 5, MAX_PRIORITY = 10, MIN_PRIORITY = 1;

  public int x = 0, y = 0;
  /**
   * Taken from the static defaults when the object is built, so it stays 0 unless those defaults
   * were set first.
   */
  public int width = defaultWidth, height = defaultHeight;
  public int frameColor;
  /**
   * Colours here are ARGB; a colour is only used when its alpha byte is non-zero, so 0 means
   * nothing is drawn.
   */
  public int backColor = 0; // 具有透明度
  public int frontColor = 0;
  public int backArcSize = 0;
  public boolean visible = true, focusable = true;
  /**
   * When set, a fire key or touch release that no child consumes is reported to actionListener,
   * with this component as the data.
   */
  public boolean mapFireToAction;
  public int[] backColorShade;
  public int focusBackColor = 0;
  public int[] focusBackColorShade;
  public int focusBoundColor;
  public int[] backFrameColor; // 边框颜色（由外向内）
  /**
   * Half-size of the square used in touchEventMoveComponents to decide whether a moving touch is
   * still over the selected child.
   */
  public byte slop; // 划动的容差值
  /**
   * Dirty area in this component's own coordinates, from start (S) to end (E); it counts as empty
   * when start equals end on either axis.
   */
  public int freshSX, freshSY, freshEX, freshEY; // 需要刷新的区域

  protected int freshFrequency;
  public boolean touchIntercept; // 区域焦点事件，是否拦截
  /**
   * Read by the parent's addPopComponent to choose where this component sits in the pop stack.
   */
  public int popPriority; // 浮出焦点优先级

  protected Component actionListener;
  protected Component focusChangedListener;
  private Vector<Component> componentList;
  /**
   * Index into componentList of the child that gets key events; it can point at a child that does
   * not currently hold focus.
   */
  private int componentFocusIndex;
  /**
   * Key codes that move focus back, move it forward, or fire; a value of 0 disables that key in
   * keyPressed.
   */
  private int preFocusKeyAction = KeyEvent.KEYCODE_DPAD_UP; // 上方向焦点事件触发KEY
  private int nextFocusKeyAction = KeyEvent.KEYCODE_DPAD_DOWN; // 下方向焦点事件触发KEY
  private int fireKeyAction = KeyEvent.KEYCODE_DPAD_CENTER; // 确定方向焦点事件触发KEY
  /**
   * Pop stack sorted by popPriority; the last element is the top, and only it receives input,
   * handle() and drawing.
   */
  private Vector<Component> popComponentList;
  /**
   * Key focus; focus visuals need this and touch focus together (see haveAbsoluteFocus).
   */
  private boolean haveFocus; // 组件焦点是否激活状态
  protected boolean havaTouchFocus;
  /**
   * Child picked by the last touch down; it receives move and up events until the release clears
   * it.
   */
  private Component selectedComponent;
  /**
   * Extends the hit box used by the collision checks only; drawing and dirty areas ignore it.
   */
  private short paddingLeft, paddingRight, paddingTop, paddingBottom;
  protected XPaint paint = new XPaint(Paint.ANTI_ALIAS_FLAG);
  private Component backComponent;
  private Component focusBackComponent;
  private boolean shouldClipRect;
  /**
   * Keyed stores that start as the shared zero-length arrays and are replaced by a larger copy
   * when a key beyond their end is written.
   */
  private int[] propData;
  private Object[] objData;
  public static final int[] emptyIntData = new int[0];
  public static final Object[] emptyObjectData = new Object[0];
  protected static int defaultWidth;
  protected static int defaultHeight;

  public Component() {
    paint.setAntiAlias(true);
    paint.setSubpixelText(true);
    paint.setTextSize(20.0F);
    // The platform touch slop, narrowed to a byte.
    slop = (byte) ViewConfiguration.getTouchSlop();
    freshFrequency = 10;
    touchIntercept = true;
    popPriority = NORM_PRIORITY;
    // Sharing the empty arrays lets the getters return 0 or null without allocating until a value
    // is first stored.
    propData = emptyIntData;
    objData = emptyObjectData;
  }

  /**
   * The new entry goes just above the highest entry whose priority is at most its own, so equal
   * priorities stack in order of addition. Example: priorities [1,5,10] with a new 5: the scan
   * from the end skips 10, stops at 5 (i=1), inserts at 2 and gives [1,5,5,10]. If no entry
   * qualifies, it goes to index 0.
   */
  public void addPopComponent(Component comp) {
    if (comp == null) {
      return;
    }
    int index = 0;
    if (popComponentList != null) {
      for (int i = popComponentList.size() - 1; i >= 0; i--) {
        Component innerComp = popComponentList.elementAt(i);
        if (comp.popPriority >= innerComp.popPriority) {
          index = i + 1;
          break;
        }
      }
    }
    insertPopComponent(comp, index);
  }

  /**
   * Grows the dirty area to the union with the given rectangle, or replaces it if it is currently
   * empty. Sizes of zero or less are ignored. Example: current (0,0)-(10,10) plus x=5,y=5,w=20,h=3
   * gives (0,0)-(25,10).
   */
  public void addToFreshRect(int x, int y, int width, int height) {
    if (width > 0 && height > 0) {
      if (freshSX == freshEX | freshSY == freshEY) {
        freshSX = x;
        freshSY = y;
        freshEX = x + width;
        freshEY = y + height;
      } else {
        freshSX = Math.min(x, freshSX);
        freshSY = Math.min(y, freshSY);
        freshEX = Math.max(x + width, freshEX);
        freshEY = Math.max(y + height, freshEY);
      }
    }
  }

  public void append(Component comp) {
    if (comp != null) {
      if (componentList == null) {
        componentList = new Vector<Component>();
      }
      componentList.addElement(comp);
      // Re-validates the focus index so that a first focusable child gets focus.
      resetFocus();
      // The child's bounds are already in this component's coordinates, so they can be marked
      // dirty directly.
      addToFreshRect(comp.x, comp.y, comp.width, comp.height);
    }
  }

  public void cancelSelectedComponentTouch() {
    if (selectedComponent != null) {
      selectedComponent.setHavaTouchFocus(false);
      selectedComponent = null;
    }
  }

  /**
   * Clears values in place and keeps both arrays at their current length.
   */
  public void cleanAllValue() {
    for (int i = 0; i < objData.length; i++) {
      objData[i] = null;
    }
    for (int i = 0; i < propData.length; i++) {
      propData[i] = 0;
    }
  }

  public void clearFreshRect() {
    freshEX = freshEY = freshSX = freshSY = 0;
  }

  /** 判断组件碰撞问题 */
  public boolean collidesWithComponent(Component item) {
    // Both boxes are grown by their padding before the test.
    return collidesWithRect(
        this.x - this.paddingLeft,
        this.y - this.paddingTop,
        this.width + this.paddingLeft + this.paddingRight,
        this.height + this.paddingTop + this.paddingBottom,
        item.x - item.paddingLeft,
        item.y - item.paddingTop,
        item.width + item.paddingLeft + item.paddingRight,
        item.height + item.paddingTop + item.paddingBottom);
  }

  /** 判断矩形碰撞问题 */
  public boolean collidesWithRect(int x2, int y2, int width2, int height2) {
    return collidesWithRect(
        this.x - this.paddingLeft,
        this.y - this.paddingTop,
        this.width + this.paddingLeft + this.paddingRight,
        this.height + this.paddingTop + this.paddingBottom,
        x2,
        y2,
        width2,
        height2);
  }

  /** 判断矩形碰撞问题 */
  public static boolean collidesWithRect(
      int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
    // The comparisons are strict, so boxes that only share an edge do not collide. Example:
    // x1=0,width1=10 and x2=10 give 10 > 10, which is false.
    return x1 + width1 > x2
        && y1 + height1 > y2
        && x2 + width2 > x1
        && y2 + height2 > y1;
  }

  /** 绘制组件 */
  public void draw(Canvas g) {
    if (visible) {
      int tx = getX();
      int ty = getY();
      boolean clip = shouldClipRect;
      if (clip) {
        // The clip is set in parent coordinates before the translate, and the saved state lets
        // restore() undo it.
        g.save(Canvas.CLIP_SAVE_FLAG);
        g.clipRect(tx, ty, getWidth() + tx, getHeight() + ty);
      }
      // Everything painted below uses this component's own origin, and children are drawn at their
      // x,y relative to it.
      g.translate(tx, ty);
      paint(g);
      if (haveAbsoluteFocus()) {
        // The bound needs both key and touch focus and a visible colour. Two nested outlines one
        // pixel apart give a bound two pixels thick.
        if ((focusBoundColor & 0xFF000000) != 0) {
          if (backArcSize > 0) {
            paint.setColor(focusBoundColor);
            UtilTools.drawRoundRect(
                g, paint, 0, 0, width - 1, height - 1, backArcSize, backArcSize);
            UtilTools.drawRoundRect(
                g, paint, 1, 1, width - 3, height - 3, backArcSize, backArcSize);
          } else {
            paint.setColor(focusBoundColor);
            UtilTools.drawRect(g, paint, 0, 0, width - 1, height - 1);
            UtilTools.drawRect(g, paint, 1, 1, width - 3, height - 3);
          }
        }
      }
      paintComponents(g);
      paintPopComponents(g);
      g.translate(-tx, -ty);
      if (clip) {
        g.restore();
      }
    }
  }

  /** 由事件派发者根据命令字事件ID,接管处理自定参数 */
  public boolean execute(int commandType, Object para) {
    // Default command hook; it handles nothing and returns false.
    return false;
  }

  public Component getBackComponent() {
    return backComponent;
  }

  public Component getComponent(int index) {
    if (index < 0 || index >= getComponentsCount()) {
      return null;
    }
    return componentList.elementAt(index);
  }

  public int getComponentIndexOf(Component item) {
    if (getComponentsCount() > 0 && item != null) {
      return componentList.indexOf(item);
    }
    return -1;
  }

  /** 获取子组件的数量 */
  public int getComponentsCount() {
    return componentList == null ? 0 : componentList.size();
  }

  public int getFireKeyAction() {
    return fireKeyAction;
  }

  public Component getFocusBackComponent() {
    return focusBackComponent;
  }

  /** 获取子组件焦点_INDEX */
  public int getFocusIndex() {
    return componentFocusIndex;
  }

  /** 获取子组件焦点 */
  public Component getFocusItem() {
    // Returns null when the child at the focus index does not hold key focus, even though the
    // index is in range.
    Component comp = null;
    int index = componentFocusIndex;
    if (componentList != null && index >= 0 && index < getComponentsCount()) {
      comp = getComponent(index);
      if (!comp.haveFocus) {
        comp = null;
      }
    }
    return comp;
  }

  public int getFontColor() {
    return paint.getColor();
  }

  public int getFontHeight() {
    return Graphics.getFontHeight(paint);
  }

  /** 获取字体大小 */
  public int getFontSize() {
    return (int) paint.getTextSize();
  }

  /** 获取组件的高 */
  public int getHeight() {
    return height;
  }

  public int getIntValue(int key) {
    if (key < propData.length) {
      return propData[key];
    }
    return 0;
  }

  /**
   * The pair is stored low word first: propData[key] holds bits 0-31 and propData[key + 1] bits
   * 32-63. If key + 1 is past the array, the result is 0.
   */
  public long getLongValue(int key) {
    if (key + 1 >= propData.length) {
      return 0;
    }
    int low = propData[key];
    int high = propData[key + 1];
    // Masking each word stops the sign of the low word from spreading into the high bits. Example:
    // low=-1 and high=0 give 0xFFFFFFFFL, not -1.
    return (low & 0xFFFFFFFFL) | ((high & 0xFFFFFFFFL) << 32);
  }

  /**
   * Searches forward only, without wrapping; -1 means no focusable child follows the current one.
   */
  public int getNextFocusIndex() {
    int index = componentFocusIndex;
    for (int i = index + 1; i < getComponentsCount(); i++) {
      Component comp = getComponent(i);
      if (comp != null && comp.focusable) {
        return i;
      }
    }
    return -1;
  }

  public Object getObjectValue(int key) {
    if (key < objData.length) {
      return objData[key];
    }
    return null;
  }

  public Paint getPaint() {
    return paint;
  }

  /** 获取浮出焦点组件 */
  public Component getPopComponent() {
    if (popComponentList != null && popComponentList.size() > 0) {
      return popComponentList.lastElement();
    }
    return null;
  }

  public Component getPopComponent(int index) {
    if (popComponentList == null || index < 0 || index >= popComponentList.size()) {
      return null;
    }
    return popComponentList.elementAt(index);
  }

  public int getPopComponentsCount() {
    if (popComponentList == null) {
      return 0;
    }
    return popComponentList.size();
  }

  /**
   * Same as getNextFocusIndex, but searching backwards toward index 0.
   */
  public int getPreFocusIndex() {
    int index = componentFocusIndex;
    for (int i = index - 1; i >= 0; i--) {
      Component comp = getComponent(i);
      if (comp != null && comp.focusable) {
        return i;
      }
    }
    return -1;
  }

  public Component getTouchSelected() {
    return selectedComponent;
  }

  public int getWidth() {
    return width;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  /**
   * Only the top pop component is updated, then the children from last to first. The dirty area of
   * each is pulled up into this component's coordinates. An invisible component skips its whole
   * subtree.
   */
  public void handle() {
    if (!visible) {
      return;
    }
    // 获取浮出焦点组件
    Component popCom = getPopComponent();
    // 处理浮出焦点
    if (popCom != null) {
      popCom.handle();
      mergerSubFreshRect(popCom);
    }
    // 更新子组件
    for (int i = getComponentsCount() - 1; i >= 0; i--) {
      Component comp = getComponent(i);
      if (comp == null) {
        continue;
      }
      comp.handle();
      // Goes through the overridable hook, while the pop component above uses the final merge
      // directly.
      mergerSubComponentFreshRect(comp);
    }
  }

  public boolean hasPopComponent(Component pop) {
    if (popComponentList == null || pop == null) {
      return false;
    }
    // Matches by identity, not equals.
    for (Enumeration enumer = popComponentList.elements(); enumer.hasMoreElements(); ) {
      Component comp = (Component) enumer.nextElement();
      if (comp == pop) {
        return true;
      }
    }
    return false;
  }

  public boolean haveAbsoluteFocus() {
    return haveFocus && havaTouchFocus;
  }

  /** 是否被获得焦点了. */
  public boolean haveFocus() {
    return haveFocus;
  }

  public boolean haveTouchFocus() {
    return havaTouchFocus;
  }

  /** 隐藏组件 */
  public void hideNotify() {
    // Recursively notifies the pop components and the children, drops any touch selection and
    // marks the whole area dirty, so the next redraw covers what was shown.
    for (int i = getPopComponentsCount() - 1; i >= 0; i--) {
      Component comp = getPopComponent(i);
      if (comp != null) {
        comp.hideNotify();
      }
    }
    for (int i = getComponentsCount() - 1; i >= 0; i--) {
      Component comp = getComponent(i);
      comp.hideNotify();
    }
    if (selectedComponent != null) {
      selectedComponent.setHavaTouchFocus(false);
      selectedComponent = null;
    }
    addToFreshRect(0, 0, width, height);
  }

  /** 初始化组件位置大小 */
  public void initBound(int x, int y, int width, int height) {
    setPosition(x, y);
    setSize(width, height);
  }

  /**
   * The index must lie within 0..size for Vector.insertElementAt; with no list yet, the index is
   * ignored and the component is appended.
   */
  public void insert(Component comp, int index) {
    if (comp != null) {
      if (componentList == null) {
        append(comp);
      } else {
        componentList.insertElementAt(comp, index);
        resetFocus();
      }
    }
  }

  /** 按指定位置插入一个浮出组件 */
  public void insertPopComponent(Component comp, int index) {
    // A negative index is rejected; an index past the end appends, which puts the component on
    // top.
    if (comp == null || index < 0) {
      return;
    }
    if (popComponentList == null) {
      popComponentList = new Vector<Component>(1);
    }
    if (index >= getPopComponentsCount()) {
      popComponentList.addElement(comp);
    } else {
      popComponentList.insertElementAt(comp, index);
    }
    // The new pop component is shown and given key focus straight away, and the whole area is
    // marked dirty because it may cover any part of it.
    comp.showNotify();
    comp.setFocus(true);
    addToFreshRect(0, 0, width, height);
  }

  /** 焦点事件派发者,根据设定监听执行 */
  public boolean itemAction(Object data, Component item) {
    // Returns true whenever a listener exists, whatever the listener returns; a Component listener
    // with its own listener passes the event further along the chain.
    if (actionListener != null) {
      actionListener.itemAction(data, item);
      return true;
    }
    return false;
  }

  public void itemFocusChangedListener(Component oldItem, Component newItem) {
    // The self check stops a component that listens to itself from recursing without end.
    if (focusChangedListener != null && focusChangedListener != this) {
      focusChangedListener.itemFocusChangedListener(oldItem, newItem);
    }
  }

  public boolean keyPressed(int keyCode) {
    // 浮出焦点，优先处理权力最大化
    Component popItem = getPopComponent();
    boolean result = false;
    // The top pop component takes every key and reports it as consumed, so children get nothing
    // while a pop is shown.
    if (popItem != null) {
      popItem.setFocus(true);
      popItem.keyPressed(keyCode);
      result = true;
    } else {
      // 焦点不清空时，获取该组件
      int index = componentFocusIndex;
      if (index >= 0 && index < getComponentsCount()) {
        Component comp = getComponent(index);
        // 子组件可获得焦点
        if (comp.focusable) {
          // The child gets key focus before the key, so a focusable child reached by index handles
          // it as focused.
          comp.setFocus(true);
          result = comp.keyPressed(keyCode);
        }
        // A non-focusable child never gains haveFocus, so up and down keys still move focus past
        // it. Focus also moves when the child does not consume the key.
        if (!comp.haveFocus || !result) {
          if (keyCode == preFocusKeyAction && preFocusKeyAction != 0) {
            result = preFocus();
          } else if (keyCode == nextFocusKeyAction && nextFocusKeyAction != 0) {
            result = nextFocus();
          }
        }
      }
      // Runs only if nothing above consumed the key, and never when fireKeyAction is 0.
      if (!result && fireKeyAction != 0 && keyCode == fireKeyAction && mapFireToAction) {
        if (actionListener != null) {
          result = actionListener.itemAction(this, null);
        }
      }
    }
    return result;
  }

  public boolean keyReleased(int keyCode) {
    // 浮出焦点，优先处理权力最大化
    Component popItem = getPopComponent();
    if (popItem != null) {
      popItem.keyReleased(keyCode);
    } else {
      int index = componentFocusIndex;
      if (index >= 0 && index < getComponentsCount()) {
        Component comp = getComponent(index);
        comp.keyReleased(keyCode);
      }
    }
    // Reports every release as consumed, whoever handled it.
    return true;
  }

  /**
   * Overridable step used by handle() for children; by default it is the same as
   * mergerSubFreshRect.
   */
  public void mergerSubComponentFreshRect(Component item) {
    mergerSubFreshRect(item);
  }

  public final void mergerSubFreshRect(Component item) {
    if (item != null) {
      // Converts the child's dirty area to this component's coordinates. Example: a child at
      // (10,20) with dirty (0,0)-(5,5) adds x=10,y=20,w=5,h=5. An empty child area adds nothing
      // because its width or height is 0.
      addToFreshRect(
          item.x + item.freshSX,
          item.y + item.freshSY,
          item.freshEX - item.freshSX,
          item.freshEY - item.freshSY);
      // Clearing the child lets the next merge start from a fresh area.
      item.clearFreshRect();
    }
  }

  /** 移动组件位置 */
  public void moveTo(int x, int y) {
    addToFreshRect(this.x - x, this.y - y, width, height);
    this.x = x;
    this.y = y;
    // Marks the whole area at the new position, in local coordinates.
    addToFreshRect(0, 0, width, height);
  }

  /** 当组件被触摸选中的时候，是否需要刷新（默认false） */
  public boolean needUpdateWhenTouch() {
    // True when any focus-only visual is set, so a change in touch focus needs a repaint.
    return (focusBoundColor & 0xFF000000) != 0
        || (focusBackColor & 0xFF000000) != 0
        || focusBackColorShade != null
        || focusBackComponent != null;
  }

  public boolean nextFocus() {
    int nextFocusIndex = getNextFocusIndex();
    // If nothing follows, focus stays where resetFocus leaves it, and false tells keyPressed the
    // key was not used.
    if (nextFocusIndex != -1) {
      setFocusItem(nextFocusIndex);
    } else {
      resetFocus();
    }
    return nextFocusIndex != -1;
  }

  /** 被清除组件告知 */
  public void notifyPopComponentRemoved(Component comp) {}

  /** 绘制组件具体的内容 */
  public void paint(Canvas g) {
    paintBackground(g);
    paintFrontground(g);
  }

  /** 绘制组件背景 */
  public void paintBackground(Canvas g) {
    // The normal fill is picked in this order: solid colour, then gradient, then backComponent. A
    // focus fill, when present, replaces it and is painted after the frame rings.
    boolean focusBack = false;
    // 有焦点，则优先使用焦点拾色。
    if (haveAbsoluteFocus()
        && ((focusBackColor & 0xFF000000) != 0 || focusBackColorShade != null)) {
      focusBack = true;
    }
    // 如果有焦点背景色，则不绘制非焦点背景色
    if (!focusBack) {
      if ((backColor & 0xFF000000) != 0) {
        paint.setColor(backColor);
        if (backArcSize > 0) {
          UtilTools.fillRoundRect(g, paint, 0, 0, width, height, backArcSize, backArcSize);
        } else {
          UtilTools.fillRect(g, paint, 0, 0, width, height);
        }
      } else if (backColorShade != null) {
        // The gradient sits inside the frame. With n ring colours it is inset n pixels on each
        // side, for example n=2 and width 100 give x=2 and width 96. Otherwise it is inset 1
        // unless frameColor is -1, and frameColor starts at 0.
        int bs = 0;
        int tmpW = width, tmpH = height;
        if (backFrameColor != null) {
          bs = backFrameColor.length;
          tmpW = width - (backFrameColor.length << 1);
          tmpH = height - (backFrameColor.length << 1);
        } else if (frameColor != -1) {
          bs = 1;
          tmpW = width - 2;
          tmpH = height - 2;
        }
        UtilTools.draw_Grad_ColorRect(
            g, paint, bs, bs, tmpW, tmpH, backColorShade[0], backColorShade[1], true);
      } else if (backComponent != null) {
        backComponent.draw(g);
      }
    }
    // 画边框
    if (backFrameColor != null) {
      // 圆角边框
      if (backArcSize > 0) {
        // Ring i is inset i pixels and its corner radius shrinks by i, so ring colours run from
        // outermost to innermost.
        for (int i = 0; i < backFrameColor.length; i++) {
          paint.setColor(backFrameColor[i]);
          UtilTools.drawRoundRect(
              g,
              paint,
              i,
              i,
              width - (i << 1) - 1,
              height - (i << 1) - 1,
              backArcSize - i,
              backArcSize - i);
        }
      } else {
        for (int i = 0; i < backFrameColor.length; i++) {
          paint.setColor(backFrameColor[i]);
          UtilTools.drawRect(g, paint, i, i, width - (i << 1) - 1, height - (i << 1) - 1);
        }
      }
    }
    // 绘制焦点背景
    if (haveAbsoluteFocus()) {
      // Painted after the frame rings, so a solid focus fill covers them.
      if ((focusBackColor & 0xFF000000) != 0) {
        paint.setColor(focusBackColor);
        if (backArcSize > 0) {
          UtilTools.fillRoundRect(g, paint, 0, 0, width, height, backArcSize, backArcSize);
        } else {
          UtilTools.fillRect(g, paint, 0, 0, width, height);
        }
      } else if (focusBackColorShade != null) {
        int bs = 0;
        int tmpW = width, tmpH = height;
        if (backFrameColor != null) {
          bs = backFrameColor.length;
          tmpW = width - (backFrameColor.length << 1);
          tmpH = height - (backFrameColor.length << 1);
        } else if (frameColor != -1) {
          bs = 1;
          tmpW = width - 2;
          tmpH = height - 2;
        }
        UtilTools.draw_Grad_ColorRect(
            g,
            paint,
            bs,
            bs,
            tmpW,
            tmpH,
            focusBackColorShade[0],
            focusBackColorShade[1],
            true);
      } else if (focusBackComponent != null) {
        focusBackComponent.draw(g);
      }
    }
  }

  public void paintComponents(Canvas g) {
    // Children are drawn in list order, so later children are drawn over earlier ones; touch
    // hit-testing scans in reverse so the topmost one wins.
    for (int i = 0; i < getComponentsCount(); i++) {
      Component item = getComponent(i);
      item.draw(g);
    }
  }

  public void paintFrontground(Canvas g) {
    // Only sets the paint colour and draws nothing here.
    if ((frontColor & 0xFF000000) != 0) {
      paint.setColor(frontColor);
    }
  }

  /** 绘制浮出焦点组件 */
  public void paintPopComponents(Canvas g) {
    // 绘制边框
    if ((frameColor & 0xFF000000) != 0) {
      paint.setColor(frameColor);
      if (backArcSize > 0) {
        UtilTools.drawRoundRect(
            g, paint, 0, 0, width - 1, height - 1, backArcSize, backArcSize);
      } else {
        UtilTools.drawRect(g, paint, 0, 0, width - 1, height - 1);
      }
    }
    // 绘制最上层的浮出焦点组件
    if (getPopComponentsCount() > 0) {
      // Only the top pop component is drawn; the ones below it stay hidden.
      Component popItem = getPopComponent(getPopComponentsCount() - 1);
      popItem.draw(g);
    }
  }

  public boolean preFocus() {
    int index = getPreFocusIndex();
    if (index != -1) {
      setFocusItem(index);
    } else {
      resetFocus();
    }
    return index != -1;
  }

  public void remove(Component item) {
    if (item != null && componentList != null) {
      componentList.removeElement(item);
      resetFocus();
      // The removed child's old bounds are marked dirty so the area it covered gets repainted.
      addToFreshRect(item.x, item.y, item.width, item.height);
    }
  }

  public void removeAll() {
    if (componentList != null) {
      componentList.removeAllElements();
      resetFocus();
    }
  }

  public void removeAllPopComponent() {
    if (popComponentList != null) {
      // Pops from the top down, so each hideNotify runs in reverse stacking order.
      while (popComponentList.size() > 0) {
        Component comp =
                popComponentList.elementAt(popComponentList.size() - 1);
        if (comp != null) {
          removePopComponent(comp);
          addToFreshRect(comp.x, comp.y, comp.width, comp.height);
        }
      }
    }
  }

  /**
   * Calls hideNotify and the removal hook after the entry leaves the list, so the hook sees the
   * stack without it.
   */
  public void removePopComponent(Component comp) {
    if (comp != null) {
      popComponentList.removeElement(comp);
      comp.hideNotify();
      addToFreshRect(comp.x, comp.y, comp.width, comp.height);
      notifyPopComponentRemoved(comp);
    }
  }

  /**
   * Re-applies the current index after clamping it. If that child is not focused or not focusable,
   * focus moves to the next focusable child. Example: children [A non-focusable, B] with index 0:
   * A cannot gain focus, getFocusItem returns null, and B at index 1 gets focus.
   */
  public void resetFocus() {
    setFocusItem(componentFocusIndex);
    if (getFocusItem() == null || !getFocusItem().focusable) {
      int index = getNextFocusIndex();
      if (index != -1) {
        setFocusItem(index);
      }
    }
  }

  public void resetSizeToBackComponent() {
    if (backComponent != null) {
      // The new size goes through setSize, so the old and new extents are both marked dirty.
      setSize(backComponent.getWidth(), backComponent.getHeight());
    }
  }

  /** 设置焦点_事件监听者. */
  public void setActionListener(Component listener) {
    actionListener = listener;
  }

  public void setBackComponent(Component backComponent) {
    this.backComponent = backComponent;
  }

  public void setClipRectSetting(boolean clip) {
    shouldClipRect = clip;
  }

  public void setComponent(Component comp, int index) {
    if (comp != null) {
      // An index at or past the count appends instead of replacing.
      if (componentList == null || index >= getComponentsCount()) {
        append(comp);
      } else {
        componentList.setElementAt(comp, index);
        resetFocus();
      }
    }
  }

  public void setFireKeyAction(int fireKeyAction) {
    this.fireKeyAction = fireKeyAction;
  }

  /** 设置是否包含焦点. */
  public void setFocus(boolean b) {
    // A non-focusable component ignores the call. Otherwise the state passes down through each
    // focused child, so the whole focus chain gains or loses focus together.
    if (focusable) {
      if (haveFocus != b) {
        // Repaints only on an actual change.
        addToFreshRect(0, 0, width, height);
      }
      haveFocus = b;
      if (componentList != null && componentFocusIndex >= 0 && componentFocusIndex < getComponentsCount()) {
        Component comp = getComponent(componentFocusIndex);
        if (comp != null) {
          comp.setFocus(b);
        }
      }
    }
  }

  public void setFocusBackComponent(Component focusBackComponent) {
    this.focusBackComponent = focusBackComponent;
  }

  /** 重新设置焦点事件触发KEY，以及KEY的一些响应事件 */
  public final void setFocusChgAction(int preKeyAction, int nextKeyAction) {
    preFocusKeyAction = preKeyAction;
    nextFocusKeyAction = nextKeyAction;
  }

  /** 设置焦点_包含的组件。 */
  public void setFocusItem(int index) {
    if (componentList == null) {
      return;
    }
    // Out-of-range indexes are clamped to the nearest child. Example: with 3 children, -1 becomes
    // 0 and 7 becomes 2.
    if (index < 0) {
      index = 0;
    }
    if (index >= getComponentsCount()) {
      index = getComponentsCount() - 1;
    }
    if (index >= 0 && index < getComponentsCount()) {
      Component comp = getComponent(index);
      // A non-focusable target is ignored and the old focus stays.
      if (comp.focusable) {
        Component oldComponent = getFocusItem();
        if (oldComponent != comp) {
          // 前一组件焦点激活，取消激活
          if (oldComponent != null) {
            // The old child loses focus before the new one gains it, and the index and listener
            // are updated only when the focused child actually changes.
            oldComponent.setFocus(false);
          }
          comp.setFocus(true);
          componentFocusIndex = index;
          if (oldComponent != comp) {
            itemFocusChangedListener(oldComponent, comp);
          }
        }
      }
    }
  }

  public void setFocusItem(Object item) {
    int index = -1;
    if (componentList != null) {
      // An item that is not a child gives -1, which setFocusItem clamps to 0, so the first child
      // is tried.
      index = componentList.indexOf(item);
    }
    setFocusItem(index);
  }

  public void setFontColor(int color) {
    paint.setColor(color);
  }

  /** 重新设定字体大小 */
  public void setFontSize(int fontSize) {
    paint.setTextSize(fontSize);
  }

  public void setHavaTouchFocus(boolean havaTouchFocus) {
    if (this.havaTouchFocus != havaTouchFocus) {
      this.havaTouchFocus = havaTouchFocus;
      // Repaints only when focus visuals would look different.
      if (needUpdateWhenTouch()) {
        addToFreshRect(0, 0, width, height);
      }
    }
  }

  public void setIntValue(int key, int value) {
    if (key >= propData.length) {
      // Grows to key+4 so a few following keys fit without another copy. Example: length 0 and key
      // 2 give length 6.
      int[] newdata = new int[key + 4];
      System.arraycopy(propData, 0, newdata, 0, propData.length);
      propData = newdata;
    }
    propData[key] = value;
  }

  public void setLongValue(int key, long value) {
    // The low word goes at key and the high word at key+1; the unsigned shift keeps the high word
    // free of sign bits.
    setIntValue(key, (int) (value & 0xFFFFFFFFL));
    setIntValue(key + 1, (int) (value >>> 32));
  }

  public void setObjectValue(int key, Object o) {
    // Grows the same way as setIntValue.
    if (key >= objData.length) {
      Object[] newdata = new Object[key + 4];
      System.arraycopy(objData, 0, newdata, 0, objData.length);
      objData = newdata;
    }
    objData[key] = o;
  }

  public void setPadding(short padLR, short padTB) {
    setPaddingH(padLR);
    setPaddingV(padTB);
  }

  /**
   * Padding only enlarges the hit box used by the collision checks.
   */
  public void setPadding(
      short paddingLeft, short paddingRight, short paddingTop, short paddingBottom) {
    this.paddingLeft = paddingLeft;
    this.paddingRight = paddingRight;
    this.paddingTop = paddingTop;
    this.paddingBottom = paddingBottom;
  }

  public void setPaddingH(short padLR) {
    paddingRight = paddingLeft = padLR;
  }

  public void setPaddingV(short padTB) {
    paddingBottom = paddingTop = padTB;
  }

  /** 设置组件的位置 */
  public void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  /** 设置组件的大小 */
  public void setSize(int width, int height) {
    // Marks both the old and the new extent, so a shrink also repaints the area it leaves.
    addToFreshRect(0, 0, this.width, this.height);
    this.width = width;
    this.height = height;
    addToFreshRect(0, 0, this.width, this.height);
  }

  /** 显示组件 */
  public void showNotify() {
    // Mirrors hideNotify: pop components, then children, then the whole area marked dirty.
    for (int i = getPopComponentsCount() - 1; i >= 0; i--) {
      Component comp = getPopComponent(i);
      if (comp != null) {
        comp.showNotify();
      }
    }
    for (int i = getComponentsCount() - 1; i >= 0; i--) {
      Component comp = getComponent(i);
      comp.showNotify();
    }
    addToFreshRect(0, 0, width, height);
  }

  public boolean touchEventDown(int x, int y) {
    boolean result = false;
    Component popItem = getPopComponent();
    // 处理浮出焦点
    if (popItem != null) {
      // Coordinates arrive in this component's space and are shifted into the pop component's
      // space. The pop component consumes the touch no matter what it returns.
      popItem.touchEventDown(x - popItem.getX(), y - popItem.getY());
      result = true;
    } else {
      result = touchEventDownComponents(x, y);
    }
    return result;
  }

  /** 触屏在区域上的交互展示 */
  public boolean touchEventDownComponents(int x, int y) {
    boolean result = false;
    // Up to four passes with a growing tolerance of 0, 5, 10 and 15 pixels; the first pass needs
    // the point strictly inside the child. Example: a touch at (50,50) next to a child starting at
    // x=56 misses with the 10-wide box (ends at 55) and hits with the 20-wide one.
    for (int redundance = 0; redundance <= 15; redundance += 5) {
      // Scans from last to first, so the child drawn on top wins.
      for (int i = getComponentsCount() - 1; i >= 0; i--) {
        Component item = getComponent(i);
        if (item.focusable && item.visible) {
          if (item
              .collidesWithRect(x - redundance, y - redundance, redundance * 2, redundance * 2)) {
            // The first hit is focused, selected and given touch focus, then receives the touch in
            // its own coordinates; the search stops there.
            setFocusItem(item);
            selectedComponent = item;
            selectedComponent.setHavaTouchFocus(true);
            result =
                item.touchEventDown(x - item.getX(), y - item.getY()) || result;
            // 选择上了
            return result;
          }
        }
      }
    }
    return result;
  }

  public boolean touchEventMoveComponents(int x, int y) {
    boolean result = false;
    if (selectedComponent != null && selectedComponent.focusable) {
      // Touch focus is held only while the finger stays within slop of the selected child. The
      // child still receives every move, in its own coordinates.
      if (!selectedComponent.collidesWithRect(x - slop, y - slop, slop << 1, slop << 1)) {
        selectedComponent.setHavaTouchFocus(false);
      } else {
        selectedComponent.setHavaTouchFocus(true);
      }
      result =
          selectedComponent.touchEventMoved(
              x - selectedComponent.getX(),
              y - selectedComponent.getY());
    }
    return result;
  }

  public boolean touchEventMoved(int x, int y) {
    boolean result = false;
    // 浮出焦点，优先处理权力最大化
    Component popItem = getPopComponent();
    if (popItem != null) {
      popItem.touchEventMoved(x - popItem.getX(), y - popItem.getY());
      result = true;
    } else {
      // touch移动后,取消没有点中的组件焦点
      result = touchEventMoveComponents(x, y);
    }
    return result;
  }

  public boolean touchEventUp(int x, int y) {
    boolean result = false;
    Component popCom = getPopComponent();
    if (popCom != null) {
      // 取消选中,如果之前有的话
      if (selectedComponent != null) {
        selectedComponent.setHavaTouchFocus(false);
        selectedComponent = null;
      }
      popCom.touchEventUp(x - popCom.getX(), y - popCom.getY());
      result = true;
    } else {
      result = touchEventUpComponents(x, y);
      if (!result && mapFireToAction) {
        // Fires only if this component still has touch focus, which its parent clears when the
        // finger has moved off it.
        if (actionListener != null && haveTouchFocus()) {
          result = actionListener.itemAction(this, null);
        }
      }
    }
    return result;
  }

  public boolean touchEventUpComponents(int x, int y) {
    boolean result = false;
    Component selected = selectedComponent;
    if (selectedComponent != null) {
      // A non-focusable selected child gets no release event but still loses touch focus. The
      // selection is cleared in every case.
      if (selectedComponent.focusable) {
        result =
            selectedComponent.touchEventUp(
                x - selectedComponent.getX(),
                y - selectedComponent.getY());
      }
      selected.setHavaTouchFocus(false);
    }
    selectedComponent = null;
    return result;
  }
}

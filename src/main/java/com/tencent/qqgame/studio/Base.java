/*
 * Each project object keeps its children in actionList and shows only the one at subIndex, passing
 * paint and handle down to that child. Its sizes are the widest and tallest of all its children.
 * Subclasses override reading, sizing and painting for their own level. toAniItem copies the
 * object so the item can play it apart from the original.
 */
package com.tencent.qqgame.studio;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.util.XPaint;

import java.io.DataInputStream;

/***
 * 工程对象的基类。子对象（精灵的动作、动作的帧、帧的切片）保存在 actionList 中，当前子对象由 subIndex 指定。
 *
 */
public class Base extends Component {
    // 对象在所属表中的索引；场景中的对象为其切片索引
    public int id;

    // 子对象列表，未初始化时为null
    public Base[] actionList;

    // 当前子对象
    private int subIndex;

    /***
     * 方法功能:拷贝控件信息
     *          子对象数组为新数组，子对象本身共用。
     */
    public void copyFrom(Base c) {
        if (c == null) return;
        id = c.id;
        x = c.x;
        y = c.y;
        width = c.width;
        height = c.height;
        visible = c.visible;
        focusable = c.focusable;
        subIndex = c.subIndex;
        // The array is new, so setBase on the copy leaves the source's list alone, but both lists
        // point to the same children; a source with no list leaves this object's own list as it
        // was.
        if (c.actionList != null) {
            actionList = new Base[c.actionList.length];
            System.arraycopy(c.actionList, 0, actionList, 0, actionList.length);
        }
    }

    /***
     * 方法功能:取得子对象，列表为空或索引越界时返回null
     */
    public Base getBase(int i) {
        // Also covers a subIndex beyond the list, so paint and handle then do nothing rather than
        // throw.
        if (actionList == null || i < 0 || i >= actionList.length) return null;
        return actionList[i];
    }

    public void setBase(Base b, int i) {
        actionList[i] = b;
    }

    public void initBaseSize(int num) {
        actionList = new Base[num];
    }

    public int getSubIndex() {
        return subIndex;
    }

    public void setSubIndex(int i) {
        subIndex = i;
        // The whole bounds are marked dirty because the new child may cover a different area.
        addToFreshRect(0, 0, width, height);
    }

    /***
     * 方法功能:取得实际宽度，默认为最宽的子对象
     */
    public int getActWidth() {
        int w = 0;
        // Null slots, as in a list made by initBaseSize but not yet filled by setBase, count as
        // zero.
        for (int i = 0; actionList != null && i < actionList.length; i++) {
            if (actionList[i] != null) w = Math.max(w, actionList[i].getActWidth());
        }
        return w;
    }

    /***
     * 方法功能:取得实际高度，默认为最高的子对象
     */
    public int getActHeight() {
        int h = 0;
        for (int i = 0; actionList != null && i < actionList.length; i++) {
            if (actionList[i] != null) h = Math.max(h, actionList[i].getActHeight());
        }
        return h;
    }

    /***
     * 方法功能:从输入流读取对象信息。基类不读取数据，工程文件头由 Project 读取。
     */
    public void inputStream(DataInputStream dis, int version) throws Exception {
    }

    /***
     * 方法功能:在指定位置绘制当前子对象
     */
    public void paint(Canvas g, int x, int y, XPaint paint) {
        if (visible) {
            Base b = getBase(subIndex);
            if (b != null) b.paint(g, x, y, paint);
        }
    }

    /***
     * 方法功能:绘制控件，画布已由 Component.draw 平移到控件的位置
     */
    public void paint(Canvas g) {
        paint(g, 0, 0, paint);
    }

    /***
     * 方法功能:推进当前子对象，并合并其刷新区域
     */
    public void handle() {
        Base b = getBase(subIndex);
        if (b != null) {
            b.handle();
            mergerSubFreshRect(b);
        }
    }

    public AniItem toAniItem() {
        return toAniItem(false);
    }

    /***
     * 方法功能:生成一个包含本对象拷贝的动画组件
     *
     * @param focusable 组件能否获得焦点
     */
    public AniItem toAniItem(boolean focusable) {
        Base copy;
        try {
            // The copy keeps the subclass, so that class's copyFrom, paint and handle apply; a
            // class without a public no-argument constructor falls back to a plain Base.
            copy = getClass().newInstance();
        } catch (Exception e) {
            copy = new Base();
        }
        copy.copyFrom(this);
        // Reset to the origin because AniItem paints the copy at its own top-left corner.
        copy.setPosition(0, 0);
        AniItem item = new AniItem(copy);
        item.focusable = focusable;
        return item;
    }
}

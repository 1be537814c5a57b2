/*
 * Sprite is a Base that holds a list of Action objects and shows the one picked by the sub-index.
 * It can switch between a normal and a highlighted action when touch focus changes, and it can
 * deep-copy or stream in its action list. setSubIndex marks the frame area it leaves and the one
 * it enters for refresh.
 */
package com.tencent.qqgame.studio;

import java.io.DataInputStream;

/***
 * 精灵，是一个带动作的图片类，这类图片可以进行拖动，鼠标区域响应等动作。
 *
 * # 单击事件
 * # 单击适画面
 * # 触摸声音
 *
 */
public class Sprite extends Base {
    /**
     * Action slot shown without touch focus; slot 1 (HIGHLIGHT_INDEX) is shown while focused.
     */
    private static final int NORMAL_INDEX = 0;
    private static final int HIGHLIGHT_INDEX = 1;

    /**
     * 单击事件
     */
    public boolean clickAction = true;

    /**
     * 单击适画面
     */
    public boolean clickAni = true;

    /**
     * 触摸声音
     */
    public boolean touchSound = true;


    /***
     * 方法功能:拷贝控件信息
     *          该方法用于拷贝精灵的信息
     */
    public void copyFrom(Base c) {
        super.copyFrom(c);
        // The base fields are copied for any source; only a Sprite source goes on to copy actions.
        if (c == null || !(c instanceof Sprite)) return;

        Sprite ref = (Sprite) c;
        // Each slot gets a new Action filled from the source slot, so the two sprites never hold
        // the same Action object.
        this.initBaseSize(ref.actionList.length);
        for (int i = 0; i < ref.actionList.length; i++) {
            Action a = (Action) ref.actionList[i];
            Action copy = new Action();
            copy.copyFrom(a);
            this.setBase(copy, i);
        }
    }

    public void freshSpriteRect() {
        int i = this.getSubIndex();
        if (i < 0 || i >= this.actionList.length || this.actionList[i] == null) {
            return;
        }

        Action a = (Action) this.actionList[i];
        // Uses the current frame of the current action; if there is no frame, nothing is
        // refreshed.
        Frame f = (Frame) a.getBase(a.getSubIndex());
        if (f == null) return;

        f.freshFrameRect();
        // Adds the frame's refresh area to this sprite's refresh area.
        this.mergerSubFreshRect(f);
    }

    /***
     * 方法功能:从输入流读取精灵信息
     *          该方法用于从输入流中读取精灵的各种信息。
     */
    public void inputStream(DataInputStream in, int fileVer) throws Exception {
        super.inputStream(in, fileVer);
        // The stream holds a short count, then one short id per action, resolved against
        // Project.getLoadingProject().
        short num = in.readShort();
        initBaseSize(num);
        for (int i = 0; i < num; i++) {
            setBase((Action) Project.getLoadingProject().getObject(Project.ACTION, in.readShort()), i);
        }
        // The size is set only after the list is filled, because it is read from the actions.
        setSize(getActWidth(), getActHeight());
    }


    public final void setHavaTouchFocus(boolean flag) {
        super.setHavaTouchFocus(flag);
        if (!this.clickAni)
            return;
        // With a single action there is no highlight slot to switch to.
        if (actionList != null && actionList.length > 1) {
            if (flag)
                setSubIndex(Sprite.HIGHLIGHT_INDEX);
            else
                setSubIndex(Sprite.NORMAL_INDEX);
        }
    }

    /***
     * 方法功能:设置当前动作的子索引
     *          该方法用于设置当前动作的子索引，不但会改变精灵的状态，而且会使刷新区域进行刷新。
     */
    public void setSubIndex(int i) {
        // Calls that keep the same index, or pass one at or past the list length, do nothing.
        if ((getSubIndex() == i) || i >= actionList.length) return;
        // Refreshing before and after the switch redraws both the old frame's area and the new
        // one.
        this.freshSpriteRect();
        super.setSubIndex(i);
        this.freshSpriteRect();
    }
}

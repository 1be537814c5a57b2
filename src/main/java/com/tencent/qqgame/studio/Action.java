/*
 * An Action steps through its frames, one per call of handle. It wraps to the first frame when
 * circlePlay is set and otherwise stays on the last. Its frames are read as indices into the
 * loading project's frame table, and its size is that of its widest and tallest frame.
 */
package com.tencent.qqgame.studio;

import java.io.DataInputStream;

/***
 * 动作：按顺序播放的帧。
 *
 */
public class Action extends Base {
    // 是否循环播放，否则停在最后一帧
    public boolean circlePlay = true;

    public void copyFrom(Base c) {
        super.copyFrom(c);
        if (c instanceof Action) circlePlay = ((Action) c).circlePlay;
    }

    /***
     * 方法功能:每次调用前进一帧
     */
    public void handle() {
        // With no frames, or just one, there is nothing to step.
        if (actionList == null || actionList.length < 2) return;
        int i = getSubIndex();
        if (i < actionList.length - 1) {
            setSubIndex(i + 1);
        } else if (circlePlay) {
            setSubIndex(0);
        }
    }

    /***
     * 方法功能:从输入流读取动作：帧数，每帧的索引
     */
    public void inputStream(DataInputStream dis, int version) throws Exception {
        super.inputStream(dis, version);
        short num = dis.readShort();
        initBaseSize(num);
        for (int i = 0; i < num; i++) {
            setBase((Frame) Project.getLoadingProject().getObject(Project.FRAME, dis.readShort()), i);
        }
        setSize(getActWidth(), getActHeight());
    }
}

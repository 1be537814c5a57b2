/*
 * A Frame places each of its clips at its own offset and paints all of them, unlike Base, which
 * paints only one child. clipX and clipY run parallel to actionList, one entry per clip. handle
 * does nothing, since a frame has nothing to step.
 */
package com.tencent.qqgame.studio;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.util.XPaint;

import java.io.DataInputStream;

/***
 * 帧：若干切片及其位置。
 *
 */
public class Frame extends Base {
    private int[] clipX = new int[0];
    private int[] clipY = new int[0];

    public void copyFrom(Base c) {
        super.copyFrom(c);
        if (c instanceof Frame) {
            // The offsets are cloned, so moving a clip in the copy leaves the source frame as it
            // was.
            clipX = ((Frame) c).clipX.clone();
            clipY = ((Frame) c).clipY.clone();
        }
    }

    public void freshFrameRect() {
        addToFreshRect(0, 0, width, height);
    }

    public int getActWidth() {
        int w = 0;
        for (int i = 0; i < clipX.length; i++) {
            // The width reaches the far edge of the furthest clip: clips at x 0 with width 20 and
            // at x 10 with width 30 give 40.
            w = Math.max(w, clipX[i] + getBase(i).getActWidth());
        }
        return w;
    }

    public int getActHeight() {
        int h = 0;
        for (int i = 0; i < clipY.length; i++) {
            h = Math.max(h, clipY[i] + getBase(i).getActHeight());
        }
        return h;
    }

    public int getClipPositionX(int i) {
        return clipX[i];
    }

    public int getClipPositionY(int i) {
        return clipY[i];
    }

    /***
     * 方法功能:移动一个切片，旧位置和新位置都需要刷新
     */
    public void setClipPosition(int i, int x, int y) {
        Base clip = getBase(i);
        addToFreshRect(clipX[i], clipY[i], clip.getActWidth(), clip.getActHeight());
        clipX[i] = x;
        clipY[i] = y;
        addToFreshRect(x, y, clip.getActWidth(), clip.getActHeight());
    }

    /***
     * 方法功能:从输入流读取帧：切片数，每个切片的索引和位置
     */
    public void inputStream(DataInputStream dis, int version) throws Exception {
        super.inputStream(dis, version);
        short num = dis.readShort();
        initBaseSize(num);
        clipX = new int[num];
        clipY = new int[num];
        for (int i = 0; i < num; i++) {
            setBase((Clip) Project.getLoadingProject().getObject(Project.CLIP, dis.readShort()), i);
            clipX[i] = dis.readShort();
            clipY[i] = dis.readShort();
        }
        setSize(getActWidth(), getActHeight());
    }

    public void paint(Canvas g, int x, int y, XPaint paint) {
        if (visible) {
            for (int i = 0; i < clipX.length; i++) {
                // Each slot must hold a clip, as inputStream fills every one.
                getBase(i).paint(g, x + clipX[i], y + clipY[i], paint);
            }
        }
    }

    public void handle() {
    }
}

/*
 * Shows a project object as a plain UI component: painting draws the wrapped object at the
 * component's origin, and each call of handle advances it and merges its dirty area into the
 * component's.
 */
package com.tencent.qqgame.studio;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.item.Component;

/***
 * 动画组件：把一个工程对象（精灵、动作等）作为普通组件显示和播放。
 *
 */
public class AniItem extends Component {
    private Base base;

    public AniItem() {
    }

    public AniItem(Base base) {
        this.base = base;
        setSize(base.getWidth(), base.getHeight());
    }

    public void copyFrom(AniItem c) {
        // The wrapped object is shared with the source item, not copied.
        base = c.base;
        initBound(c.x, c.y, c.width, c.height);
    }

    public void paint(Canvas g) {
        super.paint(g);
        if (base != null) base.paint(g, 0, 0, paint);
    }

    public void handle() {
        super.handle();
        if (base != null) {
            base.handle();
            mergerSubFreshRect(base);
        }
    }
}

/*
 * A Map reads one scene layer: first a palette of chips, then placements that each copy a chip to
 * a position. On the event layer the chips are byte arrays, kept as read. Drawing shifts every
 * visible placed object by the view window's origin, and handle advances each placed object and
 * gathers its dirty area.
 */
package com.tencent.qqgame.studio;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.util.XPaint;

import java.io.DataInputStream;
import java.util.Vector;

/***
 * 场景的一个图层：切片集（可放置的对象，事件层为触发器代码）和已放置在图层上的对象。
 * 切片的id为其切片索引，放置的对象是切片的拷贝，id与其切片相同。
 *
 */
public class Map extends Base {
    private final int layer;
    private final Vector<Object> chipList = new Vector<>();
    private final Vector<Base> mapSpriteList = new Vector<>();

    public Map(int layer) {
        this.layer = layer;
    }

    public Vector<Object> getChipList() {
        return chipList;
    }

    public Vector<Base> getMapSprteList() {
        return mapSpriteList;
    }

    public int getMaxWidth() {
        int w = 0;
        for (int i = 0; i < mapSpriteList.size(); i++) {
            Base b = mapSpriteList.elementAt(i);
            w = Math.max(w, b.x + b.getWidth());
        }
        return w;
    }

    public int getMaxHeight() {
        int h = 0;
        for (int i = 0; i < mapSpriteList.size(); i++) {
            Base b = mapSpriteList.elementAt(i);
            h = Math.max(h, b.y + b.getHeight());
        }
        return h;
    }

    static Base copyOf(Base b) {
        // The copy keeps the object's kind; anything that is not a sprite, action or frame is
        // copied as a Clip.
        Base copy = (b instanceof Sprite) ? new Sprite() : (b instanceof Action) ? new Action()
                : (b instanceof Frame) ? new Frame() : new Clip();
        copy.copyFrom(b);
        return copy;
    }

    /***
     * 方法功能:从输入流读取图层：切片集，然后是放置的对象（切片索引和位置）
     */
    public void inputStream(DataInputStream dis, int version) throws Exception {
        super.inputStream(dis, version);
        short chipNum = dis.readShort();
        for (int i = 0; i < chipNum; i++) {
            if (layer == Scene.EventLayout) {
                chipList.addElement(Project.readArray(dis, -1, Project.TYPE_BYTE));
            } else {
                byte type = dis.readByte();
                Base chip = copyOf((Base) Project.getLoadingProject().getObject(type, dis.readShort()));
                // A chip's id becomes its palette index, which each placed copy inherits through
                // copyFrom.
                chip.id = i;
                chipList.addElement(chip);
            }
        }
        short placedNum = dis.readShort();
        for (int i = 0; i < placedNum; i++) {
            // Each placement reads a palette index, then x and y. Being a fresh copy, it has its
            // own position and current child, apart from the palette and other placements.
            Base item = copyOf((Base) chipList.elementAt(dis.readShort()));
            item.setPosition(dis.readShort(), dis.readShort());
            mapSpriteList.addElement(item);
        }
        // The layer's size spans from the origin to the far edges of its placed objects: objects
        // ending at x 120 and x 200 give a width of 200.
        setSize(getMaxWidth(), getMaxHeight());
    }

    /***
     * 方法功能:绘制图层上可见的对象
     */
    public void draw(Canvas g, int viewWindowX, int viewWindowY,
                     int viewWindowWidth, int viewWindowHeight, XPaint paint) {
        for (int i = 0; i < mapSpriteList.size(); i++) {
            Base b = mapSpriteList.elementAt(i);
            if (b != null && b.visible) b.paint(g, b.x - viewWindowX, b.y - viewWindowY, paint);
        }
    }

    /***
     * 方法功能:处理图层上的每个对象，合并其刷新区域
     */
    public void handle() {
        for (int i = 0; i < mapSpriteList.size(); i++) {
            Base b = mapSpriteList.elementAt(i);
            if (b != null) {
                b.handle();
                mergerSubFreshRect(b);
            }
        }
    }
}

/*
 * A Clip is the leaf of the project tree: it owns an ImageItem cut from a loaded file and paints
 * that directly, with no children. Its size is the image item's, or zero before loading.
 */
package com.tencent.qqgame.studio;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.util.XPaint;

import java.io.DataInputStream;

/***
 * 切片：文件图片中的一块矩形区域，可带变换。
 *
 */
public class Clip extends Base {
    private ImageItem imageItem;

    public void copyFrom(Base c) {
        super.copyFrom(c);
        if (c instanceof Clip) imageItem = ((Clip) c).imageItem;
    }

    public int getActWidth() {
        return imageItem == null ? 0 : imageItem.getWidth();
    }

    public int getActHeight() {
        return imageItem == null ? 0 : imageItem.getHeight();
    }

    public ImageItem getImageItem() {
        return imageItem;
    }

    /***
     * 方法功能:从输入流读取切片：文件索引、源矩形、变换
     */
    public void inputStream(DataInputStream dis, int version) throws Exception {
        super.inputStream(dis, version);
        short file = dis.readShort();
        short sx = dis.readShort();
        short sy = dis.readShort();
        short w = dis.readShort();
        short h = dis.readShort();
        // The transform is one unsigned byte read after the four shorts of the source rectangle;
        // the file must keep that order.
        int transform = dis.readUnsignedByte();
        imageItem = new ImageItem();
        imageItem.initImage((ResFile) Project.getLoadingProject().getObject(Project.FILE, file), sx, sy, w, h);
        imageItem.setTransform(transform);
        setSize(getActWidth(), getActHeight());
    }

    public void paint(Canvas g, int x, int y, XPaint paint) {
        // Paints the image itself rather than a child, so subIndex plays no part here.
        if (visible && imageItem != null) imageItem.paint(g, x, y, paint);
    }
}

/*
 * Draws a rectangular region of a ResFile's bitmap onto a Canvas, optionally mirrored or turned by
 * quarter turns and faded by an extra alpha factor. initImage picks the bitmap and the source
 * region. setTransform builds a Matrix and moves the dest rectangle so the turned image still
 * lands between the origin and (getWidth(), getHeight()), and paint draws through both. width and
 * height stay in the bitmap's own orientation, and the getters swap them for the quarter-turn
 * transforms. Call setTransform after initImage, since initImage resets dest and setTransform
 * sizes dest from the width and height current at that moment.
 */
package com.tencent.qqgame.studio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageItem {
    public static final int NONE = 0;
    public static final int FLIP_VERTICAL = 1;
    public static final int FLIP_HORIZONTAL = 2;
    public static final int ROTATE_180 = 3;
    public static final int TRANS_MIRROR_ROT270 = 4;
    public static final int ROTATE_270 = 5;
    public static final int ROTATE_90 = 6;
    public static final int TRANS_MIRROR_ROT90 = 7;

    /**
     * -1 means no extra fading; any other value is treated as a factor out of 255 applied to the
     * paint's alpha in paint(Canvas, int, int, Paint).
     */
    private int alpha = -1;
    private ResFile image_Obj;

    /**
     * One of the constants above; NONE draws straight into dest, and any other value draws through
     * matrix.
     */
    private int transform;
    private Matrix matrix;
    protected int width;
    protected int height;
    /**
     * src is the region cut from the bitmap; dest is where it is drawn, in the coordinate space
     * before matrix is applied.
     */
    private Rect src = new Rect();
    private Rect dest = new Rect();

    public ImageItem() {
    }

    public ImageItem(ResFile sourceImage) {
        initImage(sourceImage);
    }

    public final void initImage(ResFile image) {
        // Skips the reset when the same ResFile is passed again, so a region chosen by the
        // five-argument overload is kept; a null image gives a 0 by 0 item.
        if (image != image_Obj) {
            initImage(image, 0, 0,
                    (image == null) ? 0 : image.getWidth(),
                    (image == null) ? 0 : image.getHeight());
        }
    }

    public final void initImage(ResFile source, int sx, int sy, int w, int h) {
        image_Obj = source;
        width = w;
        height = h;
        src.set(sx, sy, sx + w, sy + h);
        dest.set(0, 0, width, height);
    }

    public ResFile getImageFile() {
        return image_Obj;
    }

    public void paint(Canvas g, int x, int y, Paint paint) {
        int alphaMark = 0;
        if (alpha != -1) {
            alphaMark = paint.getAlpha();
            // Example: paint alpha 200 with alpha 128 gives 200*128/255 = 100 in integer
            // arithmetic; the old value is restored after drawing, so the shared Paint is left as
            // found.
            paint.setAlpha(alphaMark * alpha / 255);
        }
        // Translating lets the two-argument paint always draw from the origin; the translation is
        // undone afterwards.
        g.translate(x, y);
        paint(g, paint);
        g.translate(-x, -y);
        if (alpha != -1) {
            paint.setAlpha(alphaMark);
        }
    }

    public void paint(Canvas g, Paint paint) {
        if (image_Obj == null || image_Obj.getImage() == null) {
            return;
        }
        Bitmap bmp = image_Obj.getImage();
        if (transform == NONE) {
            // dest is reset here, so switching back to NONE after another transform draws in the
            // positive quadrant again.
            dest.set(0, 0, width, height);
            g.drawBitmap(bmp, src, dest, paint);
        } else {
            // save and restore keep the matrix from affecting later drawing on the same canvas.
            g.save();
            g.concat(matrix);
            g.drawBitmap(bmp, src, dest, paint);
            g.restore();
        }
    }

    public void setAlpha(int i) {
        this.alpha = i;
    }

    /**
     * For the quarter turns, mirrored or not, the values are stored swapped, so getWidth/getHeight
     * return the sizes given here.
     */
    public void setSize(int width, int height) {
        switch (transform) {
            case ROTATE_90:
            case ROTATE_270:
            case TRANS_MIRROR_ROT90:
            case TRANS_MIRROR_ROT270:
                this.width = height;
                this.height = width;
                break;
            default:
                this.width = width;
                this.height = height;
        }
    }

    public int getWidth() {
        // Example: a 40 by 20 item with ROTATE_90 reports width 20 here and height 40 from
        // getHeight.
        switch (transform) {
            case ROTATE_90:
            case ROTATE_270:
            case TRANS_MIRROR_ROT90:
            case TRANS_MIRROR_ROT270:
                return height;
            default:
                return width;
        }
    }

    public int getHeight() {
        switch (transform) {
            case ROTATE_90:
            case ROTATE_270:
            case TRANS_MIRROR_ROT90:
            case TRANS_MIRROR_ROT270:
                return width;
            default:
                return height;
        }
    }

    public void setTransform(int transform) {
        this.transform = transform;
        if (transform == NONE) {
            return;
        }
        // A fresh identity matrix per call, so transforms are not combined; a value outside the
        // constants leaves it identity and leaves dest unchanged.
        matrix = new Matrix();
        // 先反转 再旋转 可以实现 Transform 于 SDK 另外三种结果
        float[] f = {-1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};

        // Each case places dest so that, after mirroring (f negates x) and/or rotating, the drawn
        // image covers x from 0 to getWidth() and y from 0 to getHeight().
        switch (transform) {
            case FLIP_HORIZONTAL:
                dest.set(-width, 0, 0, height);
                matrix.setValues(f);
                break;
            case FLIP_VERTICAL:
                dest.set(0, -height, width, 0);
                matrix.setValues(f);
                matrix.postRotate(-180.0F);
                break;
            case ROTATE_90:
                // Example for a 40 by 20 item: dest spans x -40..0, y 0..20, and rotating by -90
                // maps (x, y) to (y, -x), so the bitmap lands in x 0..20, y 0..40.
                dest.set(-width, 0, 0, height);
                matrix.postRotate(-90.0F);
                break;
            case ROTATE_270:
                dest.set(0, -height, width, 0);
                matrix.postRotate(-270.0F);
                break;
            case ROTATE_180:
                dest.set(-width, -height, 0, 0);
                matrix.postRotate(-180.0F);
                break;
            case TRANS_MIRROR_ROT90:
                dest.set(0, 0, width, height);
                matrix.setValues(f);
                matrix.postRotate(-90.0F);
                break;
            case TRANS_MIRROR_ROT270:
                dest.set(-width, -height, 0, 0);
                matrix.setValues(f);
                matrix.postRotate(-270.0F);
                break;
        }
    }
}

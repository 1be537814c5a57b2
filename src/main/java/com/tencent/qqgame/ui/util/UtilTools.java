/*
 * Static helpers for the UI layer: logging wrappers, byte and hex conversion, Canvas drawing, text
 * measurement and line splitting that understands face codes from FaceFieldWindow.FACE_TABLE, and
 * factories that build and show StudioDialog instances. The drawing helpers share the static rect
 * and rectF, so each call overwrites the bounds left by the previous one. Text preparation flows
 * from splitBySeperator through splitString, splitStringArray and splitStringByWidth to
 * splitByWidth. faceToIndex is the single face matcher used by splitByFace, stringWidth,
 * stringHeight, splitByWidth and drawFaceString, so the order of FACE_TABLE decides every match.
 */
package com.tencent.qqgame.ui.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.gsm.SmsManager;
import android.util.Log;

import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.core.common.Common;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.FaceFieldWindow;
import com.tencent.qqgame.ui.item.ImageItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.item.Window;

import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class UtilTools {

    /**
     * Rect，共享对象。由于UI是在UI线程中执行，可以使用共享对象。
     */
    public static Rect rect = new Rect();

    /**
     * Shared like rect. drawRoundRect and fillRoundRect set it just before drawing, so its content
     * means something only during one call.
     */
    public static RectF rectF = new RectF();

    /**
     * splitBySeperator splits on this pair first, so "\r\n" is removed as a unit before the "\n"
     * pass. The other order would leave a trailing "\r" on each line.
     */
    public static final String SEPERATOR_ENTER = "\r\n";

    public static final String SEPERATOR = "\n";

    /**
     * Tag values for debugFilter. Of these five, only the first is used in the shown code, through
     * the one-argument wrapper below.
     */
    public static final String Afeng = "dev_a";

    public static final String Snow = "dev_b";

    public static final String Benson = "dev_c";

    public static final String Chris = "dev_d";

    public static final String Huamaolin = "dev_e";

    /**
     * Each anchor ORs a low value 1, 2 or 4 with one of bits 16, 17 or 18, e.g. g_LT = 1 | 65536 =
     * 65537. drawFaceString tests only bit 16 (mask 0x10000), which the three constants ending in
     * T carry.
     */
    public static final int g_LT = 1 | 1 << 16;

    public static final int g_LB = 1 | 1 << 17;

    public static final int g_LC = 1 | 1 << 18;

    public static final int g_RT = 2 | 1 << 16;

    public static final int g_RB = 2 | 1 << 17;

    public static final int g_RC = 2 | 1 << 18;

    public static final int g_CT = 4 | 1 << 16;

    public static final int g_CB = 4 | 1 << 17;

    public static final int g_CC = 4 | 1 << 18;

    /**
     * 16进制数字。
     */
    static final char[] digits = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j',
            'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w',
            'x', 'y', 'z' };

    /**
     * 字节流编译短整型。
     * 
     * @param byteA
     *            字节流
     * @param s
     *            短整型数据
     * @return 字节流长度
     */
    static public int EncodeShort(byte[] byteA, short s) {
        // Writes big-endian: s = 0x1234 gives byteA[0] = 0x12 and byteA[1] = 0x34, and the method
        // returns 2. A null array returns 0 without writing. Otherwise the array must hold at
        // least two bytes.
        int result = 0;
        if (byteA == null) {
            return result;
        }

        byteA[0] = (byte) ((s & 0xFF00) >> 8);
        byteA[1] = (byte) (s & 0x00FF);

        result = 2;
        return result;
    }

    public static long GetTime() {

        // Milliseconds since the Unix epoch, taken from a fresh Date on each call.
        return new Date().getTime();
    }

    static public byte[] copyOf(byte[] original, int newLength) {
        // A null original gives a zero-filled array of newLength. A longer length pads with zeros
        // and a shorter one truncates, e.g. {1,2,3} with 5 gives {1,2,3,0,0}.
        if (newLength < 0) {
            throw new IllegalArgumentException("Negative newLength: "
                    + newLength);
        }
        byte[] result = new byte[newLength];
        if (original != null) {
            System.arraycopy(original, 0, result, 0, Math.min(original.length,
                    newLength));
        }
        return result;
    }

    public static void debugFilter(String tag, String msg) {
        // Logs under an empty tag and joins tag and message with "|", e.g. "dev_a|hello", so that
        // lines can be filtered by the message prefix.
        Log.d("", tag + "|" + msg);
    }

    public static void debugFilterAfeng(String msg) {
        debugFilter(Afeng, msg);
    }

    public static void debug(String tag, String msg) {
        // A null msg is replaced by a fixed text, so the call still leaves a log line.
        if (msg != null) {
            Log.d(tag, msg);
        }
        else {
            Log.d(tag, "msg is null in debug(String tag, String msg)!!!");
        }

    }

    public static void error(String tag, String msg, Throwable t) {

        // Passing the Throwable writes its stack trace at error level along with msg.
        Log.e(tag, msg, t);
    }

    /**
     * 绘制空心矩形边框，并在四个角上画斜线模拟圆角。
     * 
     * @param g
     *            绘图系
     * @param p
     *            画笔
     * @param x
     *            x坐标
     * @param y
     *            y坐标
     * @param width
     *            矩形宽度
     * @param height
     *            矩形高度
     * @param sides
     *            每个角画的斜线数目
     * @param cornerRadius
     *            第一条斜线的长度，之后每条加倍
     */
    public static void drawBevelRect(Canvas g, Paint p, int x, int y,
            int width, int height, int sides, int cornerRadius) {
        // Leaves p in STROKE style after return. When sides <= 0 only the rectangle is drawn.
        p.setStyle(Paint.Style.STROKE);
        rect.set(x, y, x + width, y + height);
        g.drawRect(rect, p);
        /* 用斜线来模拟圆角 */
        for (; sides > 0; cornerRadius = cornerRadius << 1, sides--) {
            // Each pass draws one diagonal across each of the four corners. With sides = 2 and
            // cornerRadius = 3, the diagonals cut 3 px and then 6 px in from each corner.
            g.drawLine(x, y + cornerRadius, x + cornerRadius, y, p);
            g.drawLine(x + width - cornerRadius, y, x + width, y + cornerRadius,
                    p);
            g.drawLine(x + width, y + height - cornerRadius, x + width
                    - cornerRadius, y + height, p);
            g.drawLine(x, y + height - cornerRadius, x + cornerRadius, y
                    + height, p);
        }
    }

    /**
     * 在原点绘制整幅图片，位置与裁剪参数未被使用。
     */
    public static void drawClipImage(Canvas g, Paint p, Bitmap image,
            int destCenterX, int destCenterY, int srcX, int srcY, int srcW,
            int srcH, int angle) {
        // The save/restore pair leaves the caller's clip as it was. The bitmap lands at the
        // canvas's current origin, so any translate the caller applied decides where it shows.
        g.save(Canvas.CLIP_SAVE_FLAG);
        g.drawBitmap(image, 0, 0, p);
        g.restore();
    }

    /**
     * 绘制含有表情的字符串数组，以“/”开头的表情项绘制为表情图片。
     */
    public static void drawFaceString(Canvas g, Paint p, String[] strs,
            int x, int y, int anchor, int lineHeight) {
        // All items go on one line: y is fixed and x advances after each item, by the face width
        // or by the text width measured without face parsing.
        if (strs == null || strs.length <= 0) {
            return;
        }
        for (int i = 0; i < strs.length; i++) {
            if (strs[i] == null) {
                continue;
            }
            // An item counts as a face only if it has at least 3 chars, starts with '/', and a
            // table entry matches right after the slash. Otherwise it falls through and is drawn
            // as text. Items in this form come from splitByFace.
            if (strs[i].length() >= 3 && strs[i].charAt(0) == '/') {
                int faceIndex = faceToIndex(strs[i], 1,
                        FaceFieldWindow.FACE_TABLE);
                if (faceIndex != -1) {
                    // The face is centred against the font height: a font 20 high and a face 16
                    // high give faceY = y + 2. Anchors without bit 16, such as g_LB or g_CC, then
                    // lift it by one face height.
                    int faceY = ((Graphics.getFontHeight(p)
                            - FaceFieldWindow.Height_FaceItem) >> 1) + y;
                    // 非顶部对齐时表情上移一个表情高度
                    if ((anchor & 0x10000) != 0x10000) {
                        faceY -= FaceFieldWindow.Height_FaceItem;
                    }
                    // The translate is undone right after drawFace, so later items and the
                    // caller's canvas are not left offset.
                    g.translate(x, faceY);
                    FaceFieldWindow.drawFace(g, faceIndex);
                    g.translate(-x, -faceY);
                    x += FaceFieldWindow.Width_FaceItem;
                    continue;
                }
            }
            // Centres the font height inside lineHeight: lineHeight 30 and a font height of 20
            // give an offset of 5.
            int offsetY = (lineHeight - Graphics.getFontHeight(p)) / 2;
            Graphics.drawString(g, strs[i], x, offsetY + y, anchor, p);
            x += stringWidth(strs[i], p, false);
        }
    }

    /**
     * 绘制带高光的圆角边框。
     */
    public static void drawLightFrame(Canvas g, Paint p, int x, int y,
            int width, int height, int borderColor, int lightColor,
            int innerColor, int arc) {
        // Draws three nested outlines: the outer one in borderColor and two inset by 1 and 2 px in
        // innerColor, then repaints the inner two in lightColor along the top and left bands. On
        // return p holds lightColor and STROKE style.
        p.setColor(borderColor);
        // The clipRect calls below only narrow the clip saved here, and restore() at the end gives
        // the caller back its clip. The highlight passes redraw the two inner rings in lightColor,
        // limited to the top band and then, from the saved clip again, to the left band.
        g.save(Canvas.CLIP_SAVE_FLAG);
        drawRoundRect(g, p, x, y, width, height, arc, arc);
        p.setColor(innerColor);
        drawRoundRect(g, p, x + 1, y + 1, width - 2, height - 2, arc, arc);
        drawRoundRect(g, p, x + 2, y + 2, width - 4, height - 4, arc, arc);
        p.setColor(lightColor);
        g.save(Canvas.CLIP_SAVE_FLAG);
        g.clipRect(x + 1, y + 1, x + width - 1, y + 3);
        drawRoundRect(g, p, x + 1, y + 1, width - 2, height - 2, arc, arc);
        drawRoundRect(g, p, x + 2, y + 2, width - 4, height - 4, arc, arc);
        g.restore();
        g.clipRect(x + 1, y + 1, x + 3, y + height - 1);
        drawRoundRect(g, p, x + 1, y + 1, width - 2, height - 2, arc, arc);
        drawRoundRect(g, p, x + 2, y + 2, width - 4, height - 4, arc, arc);
        g.restore();
    }

    /**
     * 绘制一个矩形。
     */
    public static void drawRect(Canvas g, Paint p, int x, int y, int w, int h) {
        // Outline only. This uses the shared rect and leaves p in STROKE style.
        p.setStyle(Paint.Style.STROKE);
        rect.set(x, y, x + w, y + h);
        g.drawRect(rect, p);
    }

    /**
     * 绘制圆角矩形。
     */
    public static void drawRoundRect(Canvas g, Paint p, int x, int y, int width,
            int height, int arcWidth, int arcHeight) {
        // If either arc is zero or negative, a square-cornered rectangle is drawn through rect.
        // Otherwise rectF goes to Canvas.drawRoundRect with the arcs as its x and y radii.
        p.setStyle(Paint.Style.STROKE);
        if ((arcWidth <= 0) || (arcHeight <= 0)) {
            rect.set(x, y, x + width, y + height);
            g.drawRect(rect, p);
        }
        else {
            rectF.set(x, y, x + width, y + height);
            g.drawRoundRect(rectF, arcWidth, arcHeight, p);
        }
    }

    public static void drawScrollBar(Canvas g, Paint p, int x, int y, int w,
            int h, int value, int full) {
        // Draws nothing when full <= 0, which also keeps the divisions below from hitting zero. It
        // also draws nothing when the content fits (h >= full) and value <= 0. A positive value is
        // still drawn even when the content fits.
        if ((full <= 0) || ((value <= 0) && (h >= full))) {
            return;
        }
        // Arcs of 0 make fillRoundRect fill a plain rectangle for the track.
        p.setColor(ID_Style_Color.ID_ScrollBar_BackColor);
        fillRoundRect(g, p, x, y, w, h, 0, 0);
        // Tracks taller than 12 px get three lines at each end, narrowing by 1 px per side, in the
        // cap colour. The thumb track then shrinks by 6 px at each end, and value and full are
        // scaled by the same ratio. With y=4, h=112, full=400 and value=50 this gives y=10, h=100,
        // full=357 and value=44.
        if (h > (6 << 1)) {
            p.setColor(ID_Style_Color.ID_ScrollBar_SanjiaoColor);
            g.drawLine(x + 2, y + 2, x + w - 2, y + 2, p);
            g.drawLine(x + 3, y + 3, x + w - 3, y + 3, p);
            g.drawLine(x + 4, y + 4, x + w - 4, y + 4, p);

            g.drawLine(x + 2, y + h - 2, x + w - 2, y + h - 2, p);
            g.drawLine(x + 3, y + h - 3, x + w - 3, y + h - 3, p);
            g.drawLine(x + 4, y + h - 4, x + w - 4, y + h - 4, p);

            int butH = h - (6 << 1);
            value = (value * butH) / h;
            full = (full * butH) / h;
            y = y + 6;
            h = butH;
        }
        // The thumb's top lies value/full of the way down the track, and its height in barHeight is
        // h*h/full rounded up. With h=100, full=357, value=44 and y=10 the top is 22 and the
        // height 29. The check below then keeps the thumb from running past y+h.
        int barTop = (value * h) / full + y;
        int barHeight = (h * h + (full - 1)) / full;
        if (barTop + barHeight > h + y) {
            barHeight = h + y - barTop;
        }
        p.setColor(ID_Style_Color.ID_ScrollBar_RectColor);
        fillRoundRect(g, p, x, barTop, w, barHeight, 0, 0);
    }

    public static void draw_Grad_ColorRect(Canvas g, Paint p, int x, int y,
            int width, int height, int startcolor, int endcolor, boolean bHorz) {
        // bHorz true makes the colour vary down the height, drawn as horizontal rows. False makes
        // it vary across the width, drawn as vertical columns. Only the RGB bytes are read, and
        // setColor forces full opacity. A dx of 0 or less draws nothing.
        int startR = 0;
        int startG = 0;
        int startB = 0;
        int diffR = 0;
        int diffG = 0;
        int diffB = 0;
        int red = 0;
        int dx = width;
        if (bHorz == true) {
            dx = height;
        }
        startR = (startcolor & 0xFF0000) >> 16;
        startG = (startcolor & 0xFF00) >> 8;
        startB = startcolor & 0xFF;
        diffR = (endcolor & 0xFF0000) >> 16;
        diffG = (endcolor & 0xFF00) >> 8;
        diffB = endcolor & 0xFF;
        // Differences can be negative, and integer division then truncates toward zero. Blue from
        // 0xFF to 0x00 over dx=100 gives 255 + 1*(-255)/100 = 253 at pos 1.
        diffR -= startR;
        diffG -= startG;
        diffB -= startB;
        if (dx > 0) {
            int iW = 0;
            // Neighbouring steps whose summed RGB change is at most 1 are merged into one band iW
            // wide, so a shallow gradient needs few draw calls. From 0x000000 to 0x0000FF over
            // dx=510, each band is 4 px wide and blue rises by 2 per band. pos runs to dx
            // inclusive, so dx+1 columns or rows are covered.
            for (int pos = 0; pos <= dx; pos += iW) {
                // At pos = dx each channel equals the end colour exactly, because pos*diff/dx
                // reduces to diff.
                red = pos * diffR / dx + startR;
                int green = pos * diffG / dx + startG;
                int blue = pos * diffB / dx + startB;
                iW = 1;
                while (pos + iW <= dx) {
                    int nextRed = (pos + iW) * diffR / dx + startR;
                    int nextGreen = (pos + iW) * diffG / dx + startG;
                    int nextBlue = (pos + iW) * diffB / dx + startB;
                    if (Math.abs(nextRed - red) + Math.abs(nextGreen - green)
                            + Math.abs(nextBlue - blue) > 1) {
                        break;
                    }
                    iW++;
                }
                setColor(p, red, green, blue);
                // A merged band wider than 1 px is filled from pos to pos+iW, which is where the
                // next band starts. A single step is drawn as a 1 px line.
                p.setStyle(Paint.Style.FILL);
                if (!bHorz) {
                    if (iW > 1) {
                        g.drawRect(x + pos, y, x + pos + iW, y + height, p);
                    }
                    else {
                        g.drawLine(x + pos, y, x + pos, y + height, p);
                    }
                }
                else if (iW > 1) {
                    g.drawRect(x, y + pos, x + width, y + pos + iW, p);
                }
                else {
                    g.drawLine(x, y + pos, x + width, y + pos, p);
                }
            }
        }
    }

    public static void draw_Grad_ColorString(Canvas g, Paint p, int x, int y,
            int width, int height, int startcolor, int endcolor, String aString) {
        // The text fades from startcolor at the top row to endcolor at the bottom. On return p
        // keeps CENTER alignment and the last row's colour.
        int startR = 0;
        int startG = 0;
        int startB = 0;
        int diffR = 0;
        int diffG = 0;
        int diffB = 0;
        int red = 0;
        int dx = height;
        startR = (startcolor & 0xFF0000) >> 16;
        startG = (startcolor & 0xFF00) >> 8;
        startB = startcolor & 0xFF;
        diffR = (endcolor & 0xFF0000) >> 16;
        diffG = (endcolor & 0xFF00) >> 8;
        diffB = endcolor & 0xFF;
        diffR -= startR;
        diffG -= startG;
        diffB -= startB;
        p.setTextAlign(Paint.Align.CENTER);
        // height must be positive, because dx is the divisor and 0 throws ArithmeticException. The
        // text is drawn height+1 times, each pass clipped to row pos in that row's colour. Its
        // ascent is centred in the height from y.
        for (int pos = 0; pos <= dx; pos++) {
            // Saving and restoring around each row makes every clipRect start from the caller's
            // clip rather than from the previous row's one-pixel band.
            g.save(Canvas.CLIP_SAVE_FLAG);
            red = pos * diffR / dx + startR;
            int green = pos * diffG / dx + startG;
            int blue = pos * diffB / dx + startB;
            setColor(p, red, green, blue);
            g.clipRect(x, y + pos, x + width, y + pos + 1);
            // ascent() is negative, so the baseline sits at y + (height + |ascent|)/2. Height 30
            // and ascent -20 put it at y + 25. The x position is the centre of the width, which
            // matches the CENTER alignment.
            g.drawText(aString, width / 2 + x, y + (height - p.ascent()) / 2f, p);
            g.restore();
        }
    }

    /**
     * 画实心矩形
     */
    public static void fillRect(Canvas g, Paint p, int x, int y, int width,
            int height) {
        // Leaves p in FILL style and uses the shared rect.
        p.setStyle(Paint.Style.FILL);
        rect.set(x, y, x + width, y + height);
        g.drawRect(rect, p);
    }

    /**
     * Tiles the image over the area, using ceiling division for the counts. With w=100 and an
     * image 30 wide there are (100+29)/30 = 4 columns, and the clip cuts the last one at x+w. The
     * image's width and height must be positive because they are divisors. A null image draws
     * nothing. The image keeps the last tile's position.
     */
    public static void fillRectUseImage(Canvas g, ImageItem aImage, int x,
            int y, int w, int h) {
        if (aImage != null) {
            g.save(Canvas.CLIP_SAVE_FLAG);
            int dx = aImage.getWidth();
            int dy = aImage.getHeight();
            g.clipRect(x, y, x + w, y + h);
            for (int i = 0; i < (h + dy - 1) / dy; i++) {
                for (int j = 0; j < (w + dx - 1) / dx; j++) {
                    aImage.setPosition(j * dx + x, i * dy + y);
                    aImage.draw(g);
                }

            }
            g.restore();
        }
    }

    public static void fillRoundRect(Canvas g, Paint p, int x, int y,
            int width, int height, int arcWidth, int arcHeight) {
        // Same as drawRoundRect but filled. Zero or negative arcs give a square-cornered fill
        // through the shared rect.
        p.setStyle(Paint.Style.FILL);
        if ((arcWidth <= 0) || (arcHeight <= 0)) {
            rect.set(x, y, x + width, y + height);
            g.drawRect(rect, p);
        }
        else {
            rectF.set(x, y, x + width, y + height);
            g.drawRoundRect(rectF, arcWidth, arcHeight, p);
        }

    }

    /**
     * Returns the first matching index, so with duplicates the earliest wins. Both a null array
     * and no match give -1.
     */
    public static int findIndexInArray(int value, int[] paArray) {
        if (paArray != null) {
            for (int i = 0; i < paArray.length; i++) {
                if (paArray[i] == value) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * value is compared with each short widened to int, so a value outside the short range never
     * matches.
     */
    public static int findIndexInArray(int value, short[] paArray) {
        if (paArray != null) {
            for (int i = 0; i < paArray.length; i++) {
                if (paArray[i] == value) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Compares by reference (==), not equals(), so an equal but distinct object is not found. A
     * null value matches the first null element.
     */
    public static int findIndexInArray(Object value, Object[] paArray) {
        if (paArray != null) {
            for (int i = 0; i < paArray.length; i++) {
                if (paArray[i] == value) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Calls str.equals, so str must be non-null whenever the array has elements. Null elements
     * never match.
     */
    public static int findStringInArray(String str, String[] paArray) {
        if (paArray != null) {
            for (int i = 0; i < paArray.length; i++) {
                if (str.equals(paArray[i])) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    public static int getFontHeight(Paint p) {
        // ascent() is negative, so -ascent is the height above the baseline. Each part is rounded
        // up on its own: ascent -14.2 and descent 3.1 give 15 + 4 = 19.
        return (int) (Math.ceil(-p.ascent()) + Math.ceil(p.descent()));
    }

    public static int getFontWidth(Paint p) {
        // Measures a single CJK ideograph, rounded up to whole pixels.
        return (int) (Math.ceil(p.measureText("国")));
    }

    /**
     * 取得Component数组的元素中最宽的数值。
     * 
     * @param aComponent
     *            Component数组。
     * @return 数组元素中最宽的数值
     */
    public static int getMaxComponentWidth(Component[] aComponent) {
        // Returns 0 for a null or empty array. Because the maximum starts at 0, all-negative
        // widths also give 0. Elements must be non-null.
        if (aComponent != null) {
            int maxWidth = 0;
            for (int i = 0; i < aComponent.length; i++) {
                int currWidth = aComponent[i].getWidth();
                if (currWidth > maxWidth) {
                    maxWidth = currWidth;
                }
            }
            return maxWidth;
        }
        return 0;
    }

    public static String getStringFitForWidth(String str, int width, Paint p) {
        // Always appends ":". If str plus ":" is too wide, the loop finds the first prefix length
        // j whose width reaches the budget left after "...:", keeps j-1 chars and adds "...:".
        // With width 100, "...:" at 20 px and 10 px chars, j stops at 8, so 7 chars plus "...:"
        // take 90 px.
        String flagStr = ":";
        if ((int) p.measureText(str + flagStr) > width) { // 不能显示完全
            String fewPointsStr = "...";
            width = width - (int) (p.measureText(fewPointsStr + flagStr));
            int j = 1;
            while ((int) p.measureText(str.substring(0, j)) < width) {
                j++;
            }
            str = (str.substring(0, j - 1) + fewPointsStr) + flagStr;
        }
        else {
            str = str + flagStr;
        }
        return str;
    }

    public static int getTextWidth(String s, Paint p) {
        // Rounds up, whereas stringWidth truncates, so the two can differ by a pixel for the same
        // text.
        return (int) Math.ceil(p.measureText(s));
    }

    public static boolean ifChineseChar(char aChar) {
        // Accepts U+4E00 to U+9FA5 inclusive. Other CJK blocks, full-width punctuation and ASCII
        // return false.
        return ((aChar >= 0x4e00) && (aChar <= 0x9fa5));
    }

    public static String intToStr(int i) {
        String result = "";
        try {
            // Decimal text of i, e.g. -5 gives "-5".
            result = Integer.toString(i);
        }
        catch (NumberFormatException e) {

        }
        return result;
    }

    /**
     * 判断字符串是否都有数字字符组成。
     * 
     * @param paramStr
     *            字符串。
     */
    public static boolean isNum(String paramStr) {
        // Accepts only ASCII '0' to '9', so "-1" and "1.5" give false. An empty string gives true
        // because the loop never runs, and null gives false.
        if (paramStr != null) {
            char[] uChars = paramStr.toCharArray();
            for (int i = 0; i < uChars.length; i++) {
                if ((uChars[i] < '0') || (uChars[i] > '9'))
                    return false;
            }
            return true;
        }
        else
            return false;
    }

    /**
     * 把图片转换为指定的Bitmap.Config，转换后原图被回收。
     * 
     * @param paramImage
     *            原图片
     * @param paramPaint
     *            绘制用的画笔
     * @param config
     *            目标格式
     * @return 指定格式的图片，原图已是该格式时返回原图
     */
    public static Bitmap makeBufferedBitmap(Bitmap paramImage, Paint paramPaint,
            Bitmap.Config config) {
        // When the bitmap already has the requested config, the same object is returned and not
        // recycled. Otherwise it is drawn onto a new bitmap and recycled, so the caller must not
        // use paramImage after a conversion. A null getConfig() always converts.
        if (paramImage == null) {
            return null;
        }
        if (paramImage.getConfig() != null
                && paramImage.getConfig().equals(config)) {
            return paramImage;
        }

        Canvas tempC = new Canvas();
        Bitmap newBitmap = Bitmap.createBitmap(paramImage.getWidth(),
                paramImage.getHeight(), config);
        tempC.setBitmap(newBitmap);
        tempC.drawBitmap(paramImage, 0, 0, paramPaint);

        paramImage.recycle();

        return newBitmap;
    }

    public static void openBrowser(final String url) {
        if (null == url)
            return;

        // The Handler is bound to the main Looper, so the Intent is built and started on the main
        // thread whatever thread calls this. The method itself returns right after queueing the
        // message.
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                String theUrl = url;
                // String.replace substitutes every occurrence of the placeholder with Common.KEY
                // before the text is parsed as a Uri.
                if (theUrl.indexOf("@{MGHALLGID}") >= 0) {
                    theUrl = theUrl.replace("@{MGHALLGID}", Common.KEY);
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(theUrl);
                intent.setData(uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                QQGameSystem.getInstance().getContext().startActivity(intent);
            }
        };
        handler.sendEmptyMessage(0);
    }

    public static int rand(int min, int max) {

        // A new Random on every call, seeded by Random itself, so calls within the same
        // millisecond still differ.
        Random random = new Random();
        int result = random.nextInt();
        // Dropping the sign bit keeps the remainder non-negative, so the result lies in [min, max]
        // when min <= max. For example rand(1, 6) gives 1 to 6.
        result = result >>> 1;
        result = result % (max - min + 1) + min;
        return result;
    }

    public static void sendSMS(final String smdAddr, final String smsInfo,
            byte details_protocol_id) {

        // The send runs at once on a new Timer's background thread, so this method returns before
        // SmsManager is called. The Timer is cancelled after the send, which ends its thread.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // No sent or delivery PendingIntent is passed, so the outcome of the send is not
                // reported back to the app.
                SmsManager.getDefault().sendTextMessage(smdAddr, null, smsInfo,
                        null, null);
                timer.cancel();
            }
        };

        timer.schedule(task, 0);
    }

    public static void setColor(Paint p, int rr, int gg, int bb) {
        // Alpha is fixed at 255. The three channels are taken as 0 to 255.
        p.setARGB(255, rr, gg, bb);
    }

    public static int stringHeight(String str, Paint p, boolean hasCMLEmotion) {
        // A null string gives 0. Without face parsing, or when no face is found, the font height
        // is returned. Any recognised face raises the result to at least the face height.
        int faceHeight = 0;
        if (str == null) {
            return faceHeight;
        }
        int strLength = str.length();
        if (hasCMLEmotion) {
            int preFaceIndex = str.indexOf('/', 0);
            int i = 0;
            while (preFaceIndex != -1 && preFaceIndex < strLength) {
                int findResult = faceToIndex(str, preFaceIndex + 1,
                        FaceFieldWindow.FACE_TABLE);
                if (findResult != -1) {
                    faceHeight = FaceFieldWindow.Height_FaceItem;
                    break;
                }
                else {
                    // On a miss, the next search starts one position after the previous start
                    // rather than after the slash just tried. The same '/' can be tried again
                    // until i passes it, but i grows on every miss, so the loop ends.
                    preFaceIndex = str.indexOf('/', ++i);
                }
            }
        }
        return Math.max(faceHeight, Graphics.getFontHeight(p));
    }

    /**
     * 获取字符串的显示宽度。如果有QQ表情，可以获取到表情字符串加上表情图片的宽度。
     * 
     * @param str
     *            字符串
     * @param p
     *            画笔
     * @param hasCMLEmotion
     *            true-含CML表情，false-不含CML表情
     * @return 字符串显示时横向占用的像素数
     */
    public static int stringWidth(String str, Paint p, boolean hasCMLEmotion) {
        if (str == null) {
            return 0;
        }
        // 如果不解析表情直接返回字符串宽度
        if (!hasCMLEmotion) {
            // Without face parsing this is the float width truncated to int.
            return (int) p.measureText(str);
        }
        // With faces, each recognised code counts as one face width. Every other char is measured
        // alone and added to the int w, which truncates at each step. Three 7.6 px chars sum to 7,
        // 14, 21, while measureText on the whole text gives 22.
        char[] cmlStr = str.toCharArray();
        int w = 0;
        for (int i = 0; i < cmlStr.length; i++) {
            if (cmlStr[i] == '/') {
                int findResult = faceToIndex(str, i + 1,
                        FaceFieldWindow.FACE_TABLE);
                if (findResult != -1) {
                    w += FaceFieldWindow.Width_FaceItem;
                    // '/' sits at i and a code of length L fills i+1 to i+L, so i becomes i+L and
                    // the loop's i++ moves past it. "/xy" at i=0 gives i=2.
                    i = i + FaceFieldWindow.FACE_TABLE[findResult].length() + 1 - 1;
                }
                else {
                    w += p.measureText(cmlStr, i, 1);
                }
            }
            else {
                w += p.measureText(cmlStr, i, 1);
            }
        }
        return w;
    }

    /**
     * 如果是合法表情符，则把el中该表情对应的index返回。
     * 
     * @param str
     *            存在的字串
     * @param findStart
     *            找到相关字符的起始位置
     * @param el
     *            存的表情列表
     * @return 该表情的序列号，如果没有找到返回-1，
     */
    public static int faceToIndex(String str, int findStart, String el[]) {
        // Returns the first table entry found exactly at findStart. If one entry is a prefix of
        // another, the one listed earlier in el wins, so table order matters.
        for (int i = 0; i < el.length; i++) {
            int findResult = str.indexOf(el[i], findStart);
            if (findResult == findStart) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 把String按“/”开头的表情拆分为一维数组。
     * 
     * @param str
     *            要拆分的字符串
     * @return 拆分后的数组，不含表情时只含原字符串
     */
    public static String[] splitByFace(String str) {
        // Splits text around face codes while keeping them: with "xy" in the table, "ab/xyc" gives
        // ["ab","/xy","c"]. Text with no face returns a one-element array holding str, and null
        // returns null.
        if (str == null) {
            return null;
        }
        Vector temp = new Vector();
        int start = 0; // 实际上每一个字串的起始
        int endIndex = str.indexOf('/', 0);
        int i = 0; // 下一次查找的起始位置
        boolean hasFace = false; // 是否含有表情
        while (endIndex != -1) {
            int findResult = faceToIndex(str, endIndex + 1,
                    FaceFieldWindow.FACE_TABLE);
            if (findResult != -1) {
                hasFace = true; // 证明含有表情
                if (start < endIndex) {
                    temp.addElement(str.substring(start, endIndex));
                }
                int endIndex2 = endIndex + 1
                        + FaceFieldWindow.FACE_TABLE[findResult].length();
                temp.addElement(str.substring(endIndex, endIndex2));
                start = endIndex2;
                i = endIndex2;
            }
            else {
                // A slash that starts no face stays inside the current text piece. The next search
                // starts one position further on, using the same rescanning pattern as
                // stringHeight.
                i++;
            }
            endIndex = str.indexOf('/', i);
        }
        if (hasFace && start < str.length()) {
            temp.addElement(str.substring(start, str.length()));
        }
        if (!hasFace || temp.size() <= 0) {
            return new String[] { str };
        }
        else {
            String result[] = new String[temp.size()];
            temp.copyInto(result);
            temp.removeAllElements();
            return result;
        }
    }

    /**
     * 按照"\r\n"和"\n"将String拆分为一维数组，并按宽度折行。
     */
    public static String[] splitBySeperator(String str, Paint p,
            int firstLineWidth, int otherLinesWidth, boolean hasCMLEmotion) {
        // "a\r\nb\nc" becomes ["a","b","c"] before wrapping. An otherLinesWidth of 0 or less
        // returns those lines unwrapped.
        if (str == null) {
            return null;
        }
        String[] temp = splitString(str, SEPERATOR_ENTER);
        String[] finalString = splitStringArray(temp, SEPERATOR);
        // 获取到单行的字符串数组之后，按宽度进行拆分。
        return splitStringByWidth(finalString, p,
                firstLineWidth, otherLinesWidth, hasCMLEmotion);
    }

    /**
     * 把过长的字符串按宽度进行折行。
     * 
     * @param tempVe
     *            存放结果的Vector，为null时新建
     * @param str
     *            字符串
     * @param p
     *            画笔
     * @param firstLineWidth
     *            第一行的宽度
     * @param otherLinesWidth
     *            其余行的宽度
     * @param hasCMLEmotion
     *            是否解析表情
     * @return 折行后的字符串数组
     */
    private static String[] splitByWidth(Vector tempVe, String str, Paint p,
            int firstLineWidth, int otherLinesWidth, boolean hasCMLEmotion) {
        // Widths are accumulated char by char. When a char overflows, the line ends before it and
        // i-- makes it the first char of the next line, measured again. Lines after the first use
        // otherLinesWidth. With a limit of 25 and 10 px chars, "abcde" gives "ab", then "cd", then
        // "e".
        if (str == null || str.length() == 0) {
            return new String[] { "" };
        }
        Vector temp = null;
        if (tempVe == null) {
            temp = new Vector();
        }
        else {
            temp = tempVe;
        }
        int start = 0; // 实际上每一个字串的起始
        int len = 0; // 当前行的宽度
        char[] cmlStr = str.toCharArray();
        for (int i = 0; i < cmlStr.length; i++) {
            if (hasCMLEmotion && cmlStr[i] == '/') {
                int findResult = faceToIndex(str, i + 1,
                        FaceFieldWindow.FACE_TABLE);
                if (findResult != -1) {
                    int j = i + 1 + FaceFieldWindow.FACE_TABLE[findResult].length(); // 表情的结束索引
                    int tmpW = FaceFieldWindow.Width_FaceItem;
                    // A face that does not fit closes the line. The rest of the string is wrapped
                    // by a recursive call that shares the same Vector, and that call's array
                    // already holds every line, so it is returned directly.
                    if ((len + tmpW) > firstLineWidth) {
                        temp.addElement(str.substring(start, i));
                        return splitByWidth(temp, str.substring(i), p,
                                otherLinesWidth, otherLinesWidth, hasCMLEmotion);
                    }
                    else {
                        len += tmpW;
                        // Needed because the end-of-string check further down sits only on the
                        // char path. A trailing face would otherwise never add the last line.
                        if (j == cmlStr.length) { // 处于结尾的时候，需要判断break
                            temp.addElement(str.substring(start, cmlStr.length));
                            break;
                        }
                        i = j - 1;
                        continue;
                    }
                }
            }
            len += p.measureText(cmlStr, i, 1);
            if (len > firstLineWidth) {
                temp.addElement(str.substring(start, i));
                start = i--; // 新的起始
                len = 0;
                firstLineWidth = otherLinesWidth;
            }
            else if (i == cmlStr.length - 1) {
                temp.addElement(str.substring(start, cmlStr.length));
                break;
            }
        }
        String[] result = new String[temp.size()];
        temp.copyInto(result);
        return result;
    }

    /**
     * 分割字符串。
     * <p>
     * 例：splitString("a;b;c;;;d;",";") 返回：["a","b","c","","","d",""]
     * 
     * @param pStr
     *            要分割的字符串
     * @param pToken
     *            分开字符串用的记号
     * @return 分割后的字符串列表
     */
    public static String[] splitString(String pStr, String pToken) {
        // The token is matched literally and consecutive tokens yield empty strings. Text without
        // the token gives a one-element array, and a null argument gives null.
        if (pStr == null || pToken == null) {
            return null;
        }
        Vector vResult = new Vector();

        int startIndex = 0;
        int index;
        while ((index = pStr.indexOf(pToken, startIndex)) >= 0) {
            vResult.addElement(pStr.substring(startIndex, index));
            startIndex = index + pToken.length();
        }
        vResult.addElement(pStr.substring(startIndex));
        String[] result = new String[vResult.size()];
        vResult.copyInto(result);

        vResult.removeAllElements();
        return result;
    }

    /**
     * 用pToken分割字符串数组。
     * 
     * @param args
     *            字符串
     * @param pToken
     *            分割字符串用的记号
     * @return 分割后的字符串列表
     */
    private static String[] splitStringArray(String[] args, String pToken) {
        if (args == null || pToken == null) {
            return null;
        }
        // Null input elements are dropped. The pieces are joined in input order into one array
        // sized by the counted total.
        int nofStrings = args.length;
        // 分割每个字符串并将结果存进strLists
        String[][] strLists = new String[nofStrings][];
        int nofTotalStrings = 0;
        for (int i = 0; i < nofStrings; i++) {
            if (args[i] != null) {
                strLists[i] = splitString(args[i], pToken);
                nofTotalStrings += strLists[i].length;
            }
            else {
                strLists[i] = null;
            }
        }
        // 将所有的元素放入一个新的字符串数组
        String[] result = new String[nofTotalStrings];
        int pos = 0;
        for (int i = 0; i < strLists.length; i++) {
            if (strLists[i] != null) {
                System.arraycopy(strLists[i], 0, result, pos, strLists[i].length);
                pos += strLists[i].length;
                strLists[i] = null;
            }
        }

        return result;
    }

    /**
     * 分割字符串，并且考虑每行最大宽度。
     * 
     * @param args
     *            要分割的字符串
     * @param p
     *            画笔
     * @param firstLineWidth
     *            第一行的最大宽度
     * @param otherLinesWidth
     *            其余行的最大宽度，不大于0时不拆分
     * @param hasCMLEmotion
     *            是否解析表情
     * @return 分割后的字符串列表
     */
    private static String[] splitStringByWidth(String[] args, Paint p,
            int firstLineWidth, int otherLinesWidth, boolean hasCMLEmotion) {
        if (args == null) {
            return null;
        }

        // Returns the input array itself, not a copy.
        if (otherLinesWidth <= 0) {
            return args;
        }
        // 分割每个字符串并将结果存进strLists
        int nofStrings = args.length;

        String[][] strLists = new String[nofStrings][];
        int nofTotalStrings = 0;
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null) {
                strLists[i] = splitByWidth(null, args[i], p, firstLineWidth,
                        otherLinesWidth, hasCMLEmotion);
                nofTotalStrings += strLists[i].length;
                // Only the first non-null line gets firstLineWidth. Every later line starts at
                // otherLinesWidth, e.g. 50 for an indented first line and 100 for the rest.
                firstLineWidth = otherLinesWidth;
            }
        }
        // 将所有的元素放入一个新的字符串数组
        String[] result = new String[nofTotalStrings];
        int pos = 0;
        for (int i = 0; i < strLists.length; i++) {
            if (strLists[i] != null) {
                System.arraycopy(strLists[i], 0, result, pos, strLists[i].length);
                pos += strLists[i].length;
                strLists[i] = null;
            }
        }

        return result;
    }

    public static long strToLong(String str) {
        long result = 0;
        try {
            // Long.parseLong throws NumberFormatException for null, malformed or out-of-range
            // text, so all of these give 0, the same result as "0".
            result = Long.parseLong(str);
        }
        catch (NumberFormatException e) {
            result = 0;
        }
        return result;
    }

    /**
     * 转成XX这样的两位文字
     */
    public static String to2Str(int num) {
        // 5 gives "05", while 12 and 123 are returned unpadded.
        if (num < 10) {
            return "0" + num;
        }
        else {
            return num + "";
        }
    }

    /**
     * 将16进制的串转换为字节流
     */
    static public byte[] toByteArray(String hexString) {

        // Two chars make each byte and an odd trailing char is ignored. Digits must be lowercase
        // hex: "0f" gives 15, and "a0" gives 160, stored as (byte) -96.
        byte[] byteArray = new byte[hexString.length() / 2];
        int chx1;
        int chx2;
        int temp1;
        int temp2;
        for (int i = 0; i < byteArray.length; i++) {
            chx1 = hexString.charAt(i << 1);
            chx2 = hexString.charAt((i << 1) + 1);
            if (chx1 >= 'a') {
                temp1 = (chx1 + 10) - 'a';
            }
            else {
                temp1 = chx1 - '0';
            }
            if (chx2 >= 'a') {
                temp2 = (chx2 + 10) - 'a';
            }
            else {
                temp2 = chx2 - '0';
            }
            byteArray[i] = (byte) (((temp1 << 4) | temp2) & 0xFF);
        }
        return byteArray;
    }

    /**
     * 字节流转16进制串
     */
    static public String toHexString(byte[] pBytes) {

        StringBuffer aBuffer = new StringBuffer(pBytes.length << 1);
        for (int i = 0; i < pBytes.length; i++) {
            // >>> on a byte works on the sign-extended int, so & 0xf is needed to keep the high
            // nibble: -96 gives 10 and 0, i.e. "a0". Only indexes 0 to 15 of digits are reached,
            // so the output is the lowercase form toByteArray reads.
            aBuffer.append(digits[(pBytes[i] >>> 4) & 0xf]);
            aBuffer.append(digits[pBytes[i] & 0xf]);
        }
        return aBuffer.toString();
    }

    /**
     * 创建换桌和离开对话框。
     * 
     * @param strHint
     *            提示文字
     * @return 创建的对话框
     */
    public static StudioDialog createChangeDeskAndLeaveDialog(String strHint) {
        // The text area is the bounds of layout cell (0, 0), copied into a new Rect. The dialog is
        // built but not positioned or shown; the show variant below does that.
        StudioDialog d = new StudioDialog(ResManager.getCommProject(), 2);
        Base b = d.getBaseActionInInLayout(0, 0);
        d.setTextDialog(strHint, new Rect(b.getX(), b.getY(),
                b.getX() + b.getWidth(), b.getY() + b.getHeight()));

        return d;
    }

    public static StudioDialog showChangeDeskAndLeaveDialog(String strHint) {
        // The root component serves as both the parent the dialog is shown on and its action
        // listener.
        return showChangeDeskAndLeaveDialog(strHint, QQGameSystem.getRoot(),
                QQGameSystem.getRoot());
    }

    public static StudioDialog showChangeDeskAndLeaveDialog(String strHint,
            Component oldItem, Component listener) {
        StudioDialog d = createChangeDeskAndLeaveDialog(strHint);
        // Centres the dialog in its parent: a parent 480 wide and a dialog 300 wide give x = 90.
        // With a null oldItem the dialog keeps its own position and null is passed to show.
        if (oldItem != null) {
            d.setPosition((oldItem.getWidth() - d.getWidth()) / 2,
                    (oldItem.getHeight() - d.getHeight()) / 2);
        }
        d.setActionListener(listener);
        d.show(oldItem);

        return d;
    }

    /**
     * 创建对话框。
     */
    public static StudioDialog showComfirmAndCancelDialog(String strHint) {
        return showComfirmAndCancelDialog(strHint, QQGameSystem.getRoot(),
                QQGameSystem.getRoot());
    }

    public static StudioDialog showComfirmAndCancelDialog(String strHint,
            Component oldItem, Component listener) {
        // Built like the change-desk dialog, but passes 1 to the constructor, and the setup is
        // written inline.
        StudioDialog d = new StudioDialog(ResManager.getCommProject(), 1);
        Base b = d.getBaseActionInInLayout(0, 0);
        d.setTextDialog(strHint, new Rect(b.getX(), b.getY(),
                b.getX() + b.getWidth(), b.getY() + b.getHeight()));

        if (oldItem != null) {
            d.setPosition((oldItem.getWidth() - d.getWidth()) / 2,
                    (oldItem.getHeight() - d.getHeight()) / 2);
        }
        d.setActionListener(listener);
        d.show(oldItem);

        return d;
    }

    public static StudioDialog showComfirmDialog(String strHint) {
        return showComfirmDialog(strHint, QQGameSystem.getRoot(),
                QQGameSystem.getRoot());
    }

    public static StudioDialog showComfirmDialog(String strHint,
            Component oldItem, Component listener) {
        // Passes 3 to the constructor. Otherwise the text area, centring and showing match the
        // other dialog builders.
        StudioDialog d = new StudioDialog(ResManager.getCommProject(), 3);
        Base b = d.getBaseActionInInLayout(0, 0);
        d.setTextDialog(strHint, new Rect(b.getX(), b.getY(),
                b.getX() + b.getWidth(), b.getY() + b.getHeight()));

        if (oldItem != null) {
            d.setPosition((oldItem.getWidth() - d.getWidth()) / 2,
                    (oldItem.getHeight() - d.getHeight()) / 2);
        }
        d.setActionListener(listener);
        d.show(oldItem);

        return d;
    }

    public static StudioDialog showComfirmDialogCloseAuth(String strHint) {
        // The dialog is shown with a null listener, which is then replaced. The new listener
        // defers to Component.itemAction first; a Sprite with id 0 then disposes the dialog. Any
        // other item returns false.
        StudioDialog d = showComfirmDialog(strHint, QQGameSystem.getRoot(),
                null);
        /** *添加按键事件监听器 */
        Component l = new Component() {
            public boolean itemAction(Object item, Component oldItem) {
                if (super.itemAction(item, oldItem)) {
                    return true;
                }

                if (item instanceof Sprite) {
                    Sprite s = (Sprite) item;

                    switch (s.id) {
                    case 0:

                        if (oldItem instanceof StudioDialog) {

                            StudioDialog dlg = (StudioDialog) oldItem;

                            dlg.dispose();

                            return true;
                        }

                        break;

                    default:
                        break;
                    }

                }

                return false;
            }
        };

        d.setCloseAuth(true);
        d.setActionListener(l);

        return d;
    }

    /**
     * 显示内部监听的对话框
     */
    public static StudioDialog showComfirmDialogWithInnerLisener(String strHint) {
        // Like the close-auth variant, but id 0 first calls showBackUI on SystemManager's root,
        // which must be a Window or the cast fails. Sprite 0 of the layout is also set as the
        // action sprite.
        StudioDialog d = showComfirmDialog(strHint, QQGameSystem.getRoot(),
                null);
        /** *添加按键事件监听器 */
        Component l = new Component() {
            public boolean itemAction(Object item, Component oldItem) {
                if (super.itemAction(item, oldItem)) {
                    return true;
                }

                if (item instanceof Sprite) {
                    Sprite s = (Sprite) item;

                    switch (s.id) {
                    case 0:

                        if (oldItem instanceof StudioDialog) {

                            StudioDialog dlg = (StudioDialog) oldItem;

                            ((Window) SystemManager.getRoot()).showBackUI();

                            dlg.dispose();

                            return true;
                        }

                        break;

                    default:
                        break;
                    }

                }

                return false;
            }
        };
        d.setCloseDialogKeyEventBack(false);
        d.setActionListener(l);
        d.setActionSprite(d.getSpriteInInLayout(0));
        return d;
    }

    public static StudioDialog showSysMsgDialog(String strHint) {
        return showSysMsgDialog(strHint, QQGameSystem.getRoot(),
                QQGameSystem.getRoot());
    }

    public static StudioDialog showSysMsgDialog(String strHint,
            Component oldItem, Component listener) {
        StudioDialog d = new StudioDialog(ResManager.getCommProject(), 4);
        // Unlike the builders above, this reads layout cell (0, 1) for the text area.
        Base b = d.getBaseActionInInLayout(0, 1);
        d.setTextDialog(strHint, new Rect(b.getX(), b.getY(),
                b.getX() + b.getWidth(), b.getY() + b.getHeight()));

        if (oldItem != null) {
            d.setPosition((oldItem.getWidth() - d.getWidth()) / 2,
                    (oldItem.getHeight() - d.getHeight()) / 2);
        }
        d.setActionListener(listener);
        d.show(oldItem);

        return d;
    }

    /**
     * 创建对话框。
     */
    public static StudioDialog showYesAndNoDialog(String strHint) {
        // The default parent and listener come from SystemManager.getRoot(), not
        // QQGameSystem.getRoot() as in the other defaults.
        return showYesAndNoDialog(strHint, SystemManager.getRoot(),
                SystemManager.getRoot());
    }

    public static StudioDialog showYesAndNoDialog(String strHint,
            Component oldItem, Component listener) {
        StudioDialog d = new StudioDialog(ResManager.getCommProject(), 5);
        // Passes 5 to the constructor and, like the system-message dialog, takes its text area
        // from cell (0, 1).
        Base b = d.getBaseActionInInLayout(0, 1);
        d.setTextDialog(strHint, new Rect(b.getX(), b.getY(),
                b.getX() + b.getWidth(), b.getY() + b.getHeight()));

        if (oldItem != null) {
            d.setPosition((oldItem.getWidth() - d.getWidth()) / 2,
                    (oldItem.getHeight() - d.getHeight()) / 2);
        }
        d.setActionListener(listener);
        d.show(oldItem);

        return d;
    }

}

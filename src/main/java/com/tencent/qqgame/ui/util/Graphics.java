package com.tencent.qqgame.ui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Anchor-based drawing helpers. An anchor ORs one horizontal flag (low 16 bits) with one vertical
 * flag (high 16 bits), e.g. HCENTER|VCENTER = 0x040004.
 */
public class Graphics {

	/**
	 * Scratch rects reused by drawPicNumString. Their contents are overwritten on every call.
	 */
	public static final Rect rect1 = new Rect();
	public static final Rect rect2 = new Rect();

	/**
	 * 锚点number符号，表示水平居左
	 */
	public static final int LEFT = 0x0001;

	/**
	 * 锚点number符号，表示水平居右
	 */
	public static final int RIGHT = 0x0002;

	/**
	 * 锚点number符号，表示水平居中
	 */
	public static final int HCENTER = 0x0004;

	/**
	 * 锚点number符号，表示竖直居上
	 */
	public static final int TOP = 0x010000;

	/**
	 * 锚点number符号，表示竖直居下
	 */
	public static final int BOTTOM = 0x020000;

	/**
	 * 锚点number符号，表示竖直居中
	 */
	public static final int VCENTER = 0x040000;

	public static StringBuffer buffer = null;

	/**
	 * 返回字体高度
	 */
	public static int getFontHeight(Paint paint) {
		// Rounds up so the height covers the whole glyph box, e.g. ascent -11.1 and descent 2.9
		// give 14.
		float ascent = paint.ascent();
		float bottom = paint.descent();
		return (int) Math.ceil((bottom - ascent));
	}
	
	/**
	 * 绘制带描边的文字
	 * 
	 * @param canvas
	 * @param paint
	 * @param str
	 * @param x
	 * @param y
	 * @param front_color
	 * @param border_color
	 * @param anchor
	 */
	public static void drawArtString(Canvas canvas, Paint paint, String str, int x, int y,int front_color,int border_color, int anchor){
		
		// Here v_anchor holds the vertical (high) bits and h_anchor the horizontal (low) bits. A
		// flag that matches no case, or two flags in one half, leaves that axis unchanged.
		int v_anchor = (anchor & 0xffff0000);
		int h_anchor = (anchor & 0x0000ffff);
		 
		switch (h_anchor) {
		case Graphics.LEFT:
			paint.setTextAlign(Paint.Align.LEFT);
			break;
		case Graphics.RIGHT:
			paint.setTextAlign(Paint.Align.RIGHT);
			break;
		case Graphics.HCENTER:
			paint.setTextAlign(Paint.Align.CENTER);
			break;
		}
		switch (v_anchor) {
		case Graphics.TOP:
			// y is the baseline and ascent is negative, so TOP moves it down. Because y is an int,
			// the float result is cut to an int, e.g. 100 - (-12.5) gives 112.
			y -= paint.ascent();
			break;
		case Graphics.BOTTOM:
			y -= paint.descent();
			break;
		case Graphics.VCENTER:
			y -= (paint.ascent() + paint.descent()) / 2.0f;
			break;
		}
		// Four copies offset by one pixel form the outline, and the fill is drawn last so it
		// covers their middle. Afterwards the paint keeps the last color and alignment.
		paint.setColor(border_color);
		canvas.drawText(str, x-1, y, paint);
		canvas.drawText(str, x+1, y, paint);
		canvas.drawText(str, x, y-1, paint);
		canvas.drawText(str, x, y+1, paint);
		paint.setColor(front_color);
		canvas.drawText(str, x, y, paint);
	}

	/**
	 * 绘制图片
	 * 
	 * @param canvas
	 * @param bmp
	 * @param x
	 * @param y
	 * @param anchor
	 * @param paint
	 */
	public static void drawImage(Canvas canvas, Bitmap bmp, float x, float y, int anchor, Paint paint) {
		// Anchor 0 matches no case, so (x, y) is used as the top-left corner.
		if (bmp == null)
			throw new RuntimeException("Graphics.drawImage(), parameter bmp can't be null");
		int v_anchor = (anchor & 0xffff0000);
		int h_anchor = (anchor & 0x0000ffff);
		int w = bmp.getWidth();
		int h = bmp.getHeight();

		// 水平校正
		switch (h_anchor) {
		case Graphics.LEFT:
			break;
		case Graphics.RIGHT:
			x -= w;
			break;
		case Graphics.HCENTER:
			// Halving with a shift rounds odd sizes down: width 15 shifts by 7.
			x -= (w >> 1);
			break;
		}
		// 纵向校正
		switch (v_anchor) {
		case Graphics.TOP:
			break;
		case Graphics.BOTTOM:
			y -= h;
			break;
		case Graphics.VCENTER:
			y -= (h >> 1);
			break;
		}
		canvas.drawBitmap(bmp, x, y, paint);
	}

	/**
	 * 画字符串
	 * 
	 * @param canvas
	 * @param str
	 * @param x
	 * @param y
	 * @param anchor
	 * @param paint
	 */
	public static void drawString(Canvas canvas, String str, float x, float y, int anchor, Paint paint) {
		if (str == null)
			throw new RuntimeException("Graphics.drawString(), parameter text can't be null");
		int v_anchor = (anchor & 0xffff0000);
		int h_anchor = (anchor & 0x0000ffff);
		switch (h_anchor) {
		case Graphics.LEFT:
			paint.setTextAlign(Paint.Align.LEFT);
			break;
		case Graphics.RIGHT:
			paint.setTextAlign(Paint.Align.RIGHT);
			break;
		case Graphics.HCENTER:
			paint.setTextAlign(Paint.Align.CENTER);
			break;
		}
		// An unmatched vertical flag leaves y as the text baseline. An unmatched horizontal flag
		// keeps whatever alignment the paint already had.
		switch (v_anchor) {
		case Graphics.TOP:
			y -= paint.ascent();
			break;
		case Graphics.BOTTOM:
			y -= paint.descent();
			break;
		case Graphics.VCENTER:
			y -= (paint.ascent() + paint.descent()) / 2.0f;
			break;
		}
		canvas.drawText(str, x, y, paint);
	}

	public static void drawString(Canvas g, String str, float x, float y, int anchor, boolean effectEdge, Paint paint) {
	}

	/**
	 * 
	 * @param g
	 * @param numPicture
	 * @param str
	 *            字符串中的字符只能有'0'~'9'
	 * @param paint
	 * @param x
	 * @param y
	 */
	public static void drawPicNumString(Canvas g, Bitmap numPicture, String str, Paint paint, int x, int y) {
		// A null image or string draws nothing, and so does an empty string.
		if (numPicture == null || str == null){
			return;
		}
		if (buffer == null) {
			buffer = new StringBuffer();
		} else {
			buffer.delete(0, buffer.length());
		}
		buffer.append(str);
		int size = buffer.length();

		// The strip holds digits 0-9 side by side, with digit d starting at d*width/10. The width
		// is divided with truncation, e.g. 105 gives 10-pixel cells.
		int subDrawWidth = numPicture.getWidth() / 10;
		int drawHeight = numPicture.getHeight();
		Rect rect_1 = rect1;
		Rect rect_2 = rect2;
		for (int i = 0; i < size; i++) {
			// Only '0'..'9' map to 0..9. Any other character points the source rect outside the
			// strip.
			int subNum = buffer.charAt(i) - '0';
			rect_1.set(subNum * subDrawWidth, 0, (subNum + 1) * subDrawWidth, drawHeight);
			// y is the top edge here, not a baseline. Digits are laid out left to right from x.
			rect_2.set(x, y, x + subDrawWidth, y + drawHeight);
			g.drawBitmap(numPicture, rect_1, rect_2, paint);
			x += subDrawWidth;
		}
	}
}

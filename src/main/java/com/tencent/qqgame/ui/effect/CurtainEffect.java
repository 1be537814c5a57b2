/*
 * Opens the outgoing screen like a curtain: handle() slides two destination rectangles apart each
 * frame, and paint() draws the incoming screen, then the left and right halves of a snapshot of
 * the outgoing screen into those rectangles.
 */
package com.tencent.qqgame.ui.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 幕布式展开切换
 */
public class CurtainEffect extends Effect {

	private Rect left_half;// 左侧半幕

	private Rect right_half;// 右侧半幕

	private Rect left_move;// 左侧半幕移动位置

	private Rect right_move;// 右侧半幕移动位置
	
	private Bitmap bitmap;

	public CurtainEffect() {
		left_half = new Rect(0, 0, width / 2, height);
		right_half = new Rect(width / 2, 0, width, height);
		left_move = new Rect(left_half);
		right_move = new Rect(right_half);
	}

	@Override
	public void handle() {
		super.handle();
		// The step is an integer; with a width of 480 each half moves 24 pixels per frame.
		left_move.left -= width / 2 / frameCount;
		left_move.right = left_move.left + width / 2;
		right_move.left += width / 2 / frameCount;
		right_move.right = right_move.left + width / 2;
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		
		nextScreen.draw(canvas);
		
		// The outgoing screen is captured once, on the first paint, and reused after that.
		if(bitmap == null){
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas2 = new Canvas(bitmap);
			preScreen.draw(canvas2);
		}

		canvas.drawBitmap(bitmap, left_half, left_move, null);
		canvas.drawBitmap(bitmap, right_half, right_move, null);
	}
}

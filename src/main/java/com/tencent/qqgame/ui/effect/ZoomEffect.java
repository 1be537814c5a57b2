/*
 * Scales a snapshot of one screen, kept centred, over the other screen. Zooming in, the incoming
 * screen grows from the centre over the outgoing one; zooming out, the outgoing screen shrinks
 * toward the centre over the incoming one. handle() sets the scale and offset from frameIndex, and
 * paint() draws the snapshot cached on the first paint.
 */
package com.tencent.qqgame.ui.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * 缩放切换效果
 */
public class ZoomEffect extends Effect {

	private Bitmap bitmap;

	private boolean zoomIn;

	private float dx;

	private float dy;

	private Matrix matrix = new Matrix();

	public ZoomEffect() {
		this(Math.abs(rand.nextInt()) % 20 < 10);
	}

	public ZoomEffect(boolean zoomIn) {
		this.zoomIn = zoomIn;
	}

	private void zoomIn(Canvas canvas) {	
		preScreen.draw(canvas);
		
		if(bitmap == null){
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas2 = new Canvas(bitmap);
			nextScreen.draw(canvas2);
		}
	}

	private void zoomOut(Canvas canvas) {
		nextScreen.draw(canvas);
		
		if(bitmap == null){
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas2 = new Canvas(bitmap);
			preScreen.draw(canvas2);
		}
	}

	@Override
	public void handle() {
		super.handle();
		if (zoomIn) {	
			matrix.setScale(frameIndex * 1.0f / frameCount, frameIndex * 1.0f
					/ frameCount);
			// The offset centres the scaled image. At frameIndex 4 with width 480 the scale is
			// 0.4, the image is 192 wide and dx is 144, leaving 144 pixels on each side.
			dx = width * 0.5f * (frameCount - frameIndex) / frameCount;
			dy = height * 0.5f * (frameCount - frameIndex) / frameCount;
		} else {
			matrix.setScale(1.0f - frameIndex * 1.0f / frameCount, 1.0f
					- frameIndex * 1.0f / frameCount);
			dx = width * 0.5f * (frameIndex) / frameCount;
			dy = height * 0.5f * (frameIndex) / frameCount;
		}
		
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		
		if (zoomIn) {
			zoomIn(canvas);
		} else {
			zoomOut(canvas);
		}
		
		canvas.save();
		canvas.translate(dx, dy);
		canvas.drawBitmap(bitmap, matrix, null);
		canvas.restore();
	}
}

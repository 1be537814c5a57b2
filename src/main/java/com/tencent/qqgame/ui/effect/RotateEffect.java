/*
 * Spins a snapshot of one screen while scaling it about its centre over the other screen. Rotating
 * in, the incoming screen grows from nothing through one full turn; rotating out, the outgoing
 * screen shrinks and turns away. handle() rebuilds the matrix and offset each frame, and paint()
 * applies them to a snapshot cached on the first paint.
 */
package com.tencent.qqgame.ui.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * 旋转切换效果
 */
public class RotateEffect extends Effect {

	private Bitmap bitmap;

	private boolean rotateIn;

	private float dx;

	private float dy;

	private Matrix matrix = new Matrix();
	private Matrix scaleMatrix = new Matrix();
	private Matrix rotateMatrix = new Matrix();

	public RotateEffect() {
		// Picks either direction with roughly equal odds.
		this(Math.abs(rand.nextInt()) % 20 < 10);
	}

	public RotateEffect(boolean rotateIn) {
		this.rotateIn = rotateIn;
	}

	private void rotateIn(Canvas canvas) {	
		preScreen.draw(canvas);
		
		if(bitmap == null){
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas2 = new Canvas(bitmap);
			nextScreen.draw(canvas2);
		}
	}

	private void rotateOut(Canvas canvas) {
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
		float scale = frameIndex * 1.0f / frameCount;
		if (rotateIn) {	
			scaleMatrix.setScale(scale, scale);
			// For example, frameIndex 5 on a 480x800 screen gives a scale of 0.5, a 180-degree
			// turn about (120, 200) and an offset of (120, 200), so the half-size image sits
			// centred.
			rotateMatrix.setRotate(360 * (1 - scale), width * scale / 2, height * scale / 2);
			dx = width * (1 - scale) / 2;
			dy = height * (1 - scale) / 2;
		} else {
			scaleMatrix.setScale((1 - scale), (1 - scale));
			rotateMatrix.setRotate(360 * (0 + scale), width * (1 - scale) / 2, height * (1 - scale) / 2);
			dx = width * (0 + scale) / 2;
			dy = height * (0 + scale) / 2;
		}
		
		// setConcat(rotate, scale) applies the scale first, then the rotation about the scaled centre.
		matrix.setConcat(rotateMatrix, scaleMatrix);
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		
		if (rotateIn) {
			rotateIn(canvas);
		} else {
			rotateOut(canvas);
		}
		
		canvas.save();
		canvas.translate(dx, dy);
		canvas.drawBitmap(bitmap, matrix, null);
		canvas.restore();
	}
}

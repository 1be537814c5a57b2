/*
 * Sizes the component to one frame in initImage, then draws the chosen frame scaled to the
 * component's current width and height. setFrame marks the whole component for redraw only when
 * the frame actually changes. paint works out the frame's source rectangle each time and reuses
 * the two Rect fields rather than allocating new ones.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 图片组件：一张图片按行列切成大小相同的帧，帧按行编号，绘制时把当前帧画满组件。
 */
public class ImageItem extends Component {
	private Bitmap image;
	private int cols = 1;
	private int frameWidth, frameHeight;
	private int frame;
	private final Rect src = new Rect();
	private final Rect dest = new Rect();

	public ImageItem() {
	}

	public ImageItem(Bitmap img) {
		initImage(img, 1);
	}

	/**
	 * 图片横向切成frames帧
	 */
	public void initImage(Bitmap img, int frames) {
		initImage(img, frames, 1);
	}

	/**
	 * 图片切成cols列rows行，组件大小取一帧的大小；图片为null时不绘制，大小不变
	 */
	public void initImage(Bitmap img, int cols, int rows) {
		image = img;
		this.cols = cols;
		frame = 0;
		if (img != null) {
			frameWidth = img.getWidth() / cols;
			frameHeight = img.getHeight() / rows;
			setSize(frameWidth, frameHeight);
		}
	}

	public void setFrame(int frame) {
		if (this.frame != frame) {
			this.frame = frame;
			addToFreshRect(0, 0, width, height);
		}
	}

	public void paint(Canvas g) {
		super.paint(g);
		if (image != null && !image.isRecycled()) {
			// Frames run left to right, then down: with cols 4, frame 6 is column 2, row 1, so sx
			// is 2*frameWidth and sy is frameHeight.
			int sx = (frame % cols) * frameWidth;
			int sy = (frame / cols) * frameHeight;
			src.set(sx, sy, sx + frameWidth, sy + frameHeight);
			dest.set(0, 0, width, height);
			g.drawBitmap(image, src, dest, paint);
		}
	}
}

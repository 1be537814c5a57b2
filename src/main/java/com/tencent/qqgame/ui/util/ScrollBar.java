/*
 * Draws a vertical scroll thumb whose offset and length are proportional to a visible height
 * against a total content length. The thumb is built from three sprite frames: a top cap (frame
 * 0), a middle tile repeated to fill the gap (frame 1) and a bottom cap (frame 2). The constructor
 * caches the sprite's own size for getWidth and getHeight.
 */
package com.tencent.qqgame.ui.util;

import android.graphics.Canvas;

import com.tencent.qqgame.studio.Sprite;

public class ScrollBar {
	private Sprite sprite;
	private final int width;
	private final int height;
	public ScrollBar(Sprite sprite)
	{
		this.sprite = sprite;
		width = sprite.getActWidth();
		height = sprite.getActHeight();
	}
	
	public void draw(Canvas canvas,XPaint xPaint, int x, int y, int width, int height, int position,int len) {
		if(len<=0)
		{
			return ;
		}
		// Nothing is drawn when the content fits and is not scrolled, since no thumb is needed.
		if (position > 0||height < len) {
			// Thumb top, scaled from content to view: y=0, height=100, len=400, position=200 gives
			// sh=50.
			int sh = y + position * height / len;
			// Thumb length is the ceiling of height*height/len, so the same numbers give 10000/400
			// = 25.
			int dh = (height*height + len - 1) / len;
			// Clamps the thumb so it never runs past the bottom of the track.
			if(sh+dh > y + height)
			{
				dh = y + height - sh;
			}
			if(dh <= 0)
			{
				return ;
			}
			// Clipping to the thumb keeps the caps and tiles from painting outside it when the
			// thumb is shorter than the caps.
			canvas.save( Canvas.CLIP_SAVE_FLAG );
			canvas.clipRect(x, sh, x+width, sh+dh);
			sprite.getBase(0).paint(canvas, x, sh, xPaint);
			int middleHeight = dh - sprite.getBase(0).getActHeight()
					- sprite.getBase(2).getActHeight();
			if (middleHeight > 0) {
				int startHeight = 0;
				canvas.save( Canvas.CLIP_SAVE_FLAG );
				startHeight = sh + sprite.getBase(0).getActHeight();
				// Tile count is a ceiling division: a 25-pixel middle with 10-pixel tiles needs 3
				// tiles, and the inner clip trims the last one.
				int times = (middleHeight +sprite.getBase(1).getActHeight()- 1)/ sprite.getBase(1).getActHeight();
				canvas.clipRect(x, startHeight, x + width, startHeight+middleHeight);
				for(int i=0;i<times;i++)
				{
					sprite.getBase(1).paint(canvas, x, startHeight, xPaint);
					startHeight += sprite.getBase(1).getActHeight();
				}
				canvas.restore();
			}
			
			sprite.getBase(2).paint(canvas, x, sh + dh
					- sprite.getBase(2).getActHeight(), xPaint);
			canvas.restore();
		}
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	
}

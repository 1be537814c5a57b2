/*
 * Builds a 10x20 red PNG into a ResFile and draws it through ImageItem with each mirrored
 * quarter-turn transform onto a 40x40 bitmap at (5, 5). It then checks that the width and height
 * the item reports end exactly where the painted red ends.
 */
package com.tencent.qqgame.studio;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageItemTest {

	/** A 10x20 picture mirrored and turned a quarter is drawn 20 wide and 10 high, the size it gives. */
	@Test
	public void mirroredQuarterTurnsGiveTheDrawnSize() {
		Bitmap red = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		ResFile file = new ResFile(0);
		file.setFileData(png.toByteArray(), true);
		for (int t : new int[] { ImageItem.TRANS_MIRROR_ROT90, ImageItem.TRANS_MIRROR_ROT270 }) {
			ImageItem item = new ImageItem();
			item.initImage(file, 0, 0, 10, 20);
			item.setTransform(t);
			Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			item.paint(new Canvas(b), 5, 5, new Paint());
			int w = item.getWidth(), h = item.getHeight();
			// With w 20 and h 10, pixel (24, 14) must be red while (25, 14) and (24, 15) stay 0,
			// the new bitmap's transparent black.
			assertEquals("transform " + t, Color.RED, b.getPixel(5 + w - 1, 5 + h - 1));
			assertEquals("transform " + t, 0, b.getPixel(5 + w, 5 + h - 1));
			assertEquals("transform " + t, 0, b.getPixel(5 + w - 1, 5 + h));
		}
	}
}

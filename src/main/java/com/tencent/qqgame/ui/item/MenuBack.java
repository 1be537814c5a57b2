/*
 * Paints a framed panel from a 3x3 frame image: corners, tiled edges and a tiled centre, plus
 * optional horizontal separator lines drawn with the shared lineDrawer. A Bitmap passed to the
 * constructor gives the instance its own frame image; otherwise ppaint uses the shared static
 * frameDrawer. Every constructor runs init(), which creates the shared ImageItems only once.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.qqgame.ui.util.UtilTools;

public class MenuBack extends Component {
	/**
	 * Raised by one on each construction through init().
	 */
	private static int usedCounter = 1;

	private static ImageItem frameDrawer, lineDrawer;

	private int startY;

	private int lineH;

	private ImageItem iFrameDrawer;

	public MenuBack() {
		this(null);
	}

	public MenuBack(Bitmap b) {
		super();
		focusable = false;
		if (b != null) {
			iFrameDrawer = new ImageItem();
			// The bitmap is cut into 3x3 frames that ppaint reads row by row: corners 0, 2, 6, 8,
			// edges 1, 3, 5, 7 and centre 4.
			iFrameDrawer.initImage(b, 3, 3);
		}
		MenuBack.init();
	}

	/**
	 * Tiles frame 1 between the caps, then draws caps 0 and 2 on top. With 10-wide tiles and width
	 * 45, middle tiles start at 10, 20 and 30 and the right cap at 35 covers the overlap.
	 */
	public static void drawLine(Canvas canvas, int x, int y, int width) {
		if (lineDrawer != null) {
			for (int i = lineDrawer.width; i < width - lineDrawer.width; i += lineDrawer.width) {
				lineDrawer.setFrame(1);
				lineDrawer.setPosition(x + i, y);
				lineDrawer.draw(canvas);
			}
			lineDrawer.setFrame(0);
			lineDrawer.setPosition(x, y);
			lineDrawer.draw(canvas);
			lineDrawer.setFrame(2);
			lineDrawer.setPosition(x + width - lineDrawer.width, y);
			lineDrawer.draw(canvas);
		}
	}

	private static void init() {
		usedCounter++;
		if (frameDrawer == null) {
			frameDrawer = new ImageItem();
			lineDrawer = new ImageItem();
		}
	}

	/**
	 * Fills the centre and edges first, then draws corners over them; widths and heights below
	 * twice the tile size leave negative fill sizes.
	 */
	public void ppaint(Canvas canvas) {
		ImageItem iDrawer = this.iFrameDrawer == null ? frameDrawer
				: this.iFrameDrawer;
		if (iDrawer != null) {
			iDrawer.setFrame(4);
			UtilTools.fillRectUseImage(canvas, iDrawer, iDrawer.width,
					iDrawer.height, width - iDrawer.width * 2, height - iDrawer.height
							* 2);
			iDrawer.setFrame(1);
			UtilTools.fillRectUseImage(canvas, iDrawer, iDrawer.width, 0, width
					- iDrawer.width * 2, iDrawer.height);
			iDrawer.setFrame(7);
			UtilTools.fillRectUseImage(canvas, iDrawer, iDrawer.width, height
					- iDrawer.height, width - iDrawer.width * 2, iDrawer.height);
			iDrawer.setFrame(3);
			UtilTools.fillRectUseImage(canvas, iDrawer, 0, iDrawer.height,
					iDrawer.width, height - iDrawer.height * 2);
			iDrawer.setFrame(5);
			UtilTools.fillRectUseImage(canvas, iDrawer, width - iDrawer.width,
					iDrawer.height, iDrawer.width, height - iDrawer.height * 2);

			iDrawer.setFrame(0);
			iDrawer.setPosition(0, 0);
			iDrawer.draw(canvas);
			iDrawer.setFrame(2);
			iDrawer.setPosition(width - iDrawer.width, 0);
			iDrawer.draw(canvas);
			iDrawer.setFrame(6);
			iDrawer.setPosition(0, height - iDrawer.height);
			iDrawer.draw(canvas);
			iDrawer.setFrame(8);
			iDrawer.setPosition(width - iDrawer.width, height - iDrawer.height);
			iDrawer.draw(canvas);
			// Separators start at startY every lineH, inset 12 on each side. Height 100, startY 20
			// and lineH 30 draw at 20 and 50 but not at 80, since only the first line may fall
			// within lineH of the bottom.
			if (lineH > 0) {
				for (int i = startY; i < height; i += lineH) {
					if (i == startY || i < height - lineH) {
						drawLine(canvas, 12, i, width - 24);
					}
				}
			}
		}
	}

	/**
	 * A lineH of 0 or less turns separators off.
	 */
	public void setLine(int startY, int lineH) {
		this.startY = startY;
		this.lineH = lineH;
	}
}

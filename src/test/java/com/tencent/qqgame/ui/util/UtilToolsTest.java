/*
 * Robolectric tests of the UtilTools helpers. The drawing tests render into a real ARGB bitmap and
 * read pixels back to check colour and position. The random test checks that values drawn back to
 * back are spread out. The browser test registers a link handler under an unfamiliar package, then
 * checks the started intent.
 */
package com.tencent.qqgame.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.tencent.qqgame.client.App;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Canvas drawing write real pixels, so getPixel sees what was drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilToolsTest {

	/**
	 * A light frame away from the origin lights its top and left inner rings; a gradient string
	 * lies in its height from y, red at its top and blue at its bottom.
	 */
	@Test
	public void frameAndGradientStringAtTheirPlace() {
		Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		// With anti-aliasing off, edges keep exact colours, so the exact equality checks can hold.
		p.setAntiAlias(false);
		UtilTools.drawLightFrame(c, p, 10, 20, 40, 30, 0xff0000ff, 0xffffffff, 0xff00ff00, 2);
		assertEquals(0xffffffff, b.getPixel(30, 21));
		assertEquals(0xffffffff, b.getPixel(11, 35));
		// The bottom row is 20 + 30 - 1 = 49 and takes the third colour, unlike the top and left
		// inner rows.
		assertEquals(0xff00ff00, b.getPixel(30, 49));

		// Clearing to transparent leaves only the string's pixels for the scan below.
		b.eraseColor(0);
		p.setTextSize(20);
		UtilTools.draw_Grad_ColorString(c, p, 0, 40, 100, 20, 0xffff0000, 0xff0000ff, "HHHH");
		// top and bottom are the first and last rows with any pixel; t and d are their colours.
		int top = -1, bottom = -1, t = 0, d = 0;
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 100; x++) {
				if (b.getPixel(x, y) != 0) {
					if (top < 0) {
						top = y;
						t = b.getPixel(x, y);
					}
					bottom = y;
					d = b.getPixel(x, y);
				}
			}
		}
		// For a string at y 40 with height 20, every pixel must fall in rows 40 to 60. The message
		// gives the actual range.
		assertTrue(top + ".." + bottom, top >= 40 && bottom <= 60);
		// The top pixel leans red and the bottom pixel leans blue, so the gradient runs from the
		// first colour to the second.
		assertTrue(Color.red(t) > Color.blue(t) && Color.blue(d) > Color.red(d));
	}

	/** Numbers drawn one right after another differ. */
	@Test
	public void randDiffersWithinAMillisecond() {
		Set<Integer> values = new HashSet<>();
		for (int i = 0; i < 100; i++) {
			values.add(UtilTools.rand(0, 1000000));
		}
		// More than 50 distinct values out of 100 allows a few repeats but fails if most calls
		// return the same number.
		assertTrue(values.size() > 50);
	}

	/** A link opens in the browser the phone has, whatever its name. */
	@Test
	public void openBrowserOnAPhoneWithAnotherBrowser() {
		App.start();
		Application app = RuntimeEnvironment.getApplication();
		// The browser has an arbitrary package name, so the test passes only if openBrowser does
		// not aim at a fixed package.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addCategory(Intent.CATEGORY_BROWSABLE);
		filter.addDataScheme("http");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		// The filter matches VIEW intents for http links with the default and browsable
		// categories.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
		// Once activities are checked, startActivity fails unless a registered activity resolves
		// the intent.
		shadowOf(app).checkActivities(true);
		UtilTools.openBrowser("http://127.0.0.1/news");
		// Runs the tasks queued on the main looper, so a start posted there has happened before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1/news", shadowOf(app).getNextStartedActivity().getDataString());
	}
}

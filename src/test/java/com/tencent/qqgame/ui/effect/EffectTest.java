/*
 * Drives SystemManager's screen-change effects with native graphics. The first test shows a fresh
 * Component with every EffectType, draws frames until the effect hands over, then checks positions
 * and the lock. The second stops the rotate effects part way and samples pixels to see which
 * screen sits small in the centre.
 */
package com.tencent.qqgame.ui.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.qqgame.client.App;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.SystemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectTest {

	/** With effects on, show(ui, type) runs that effect, painting each frame, and ends on ui at (0, 0). */
	@Test
	public void eachEffectEndsOnTheNewScreen() {
		App.startAtLogin();
		SystemManager sys = SystemManager.getInstance();
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		SystemManager.enableEffect(true);
		try {
			for (Effect.EffectType type : Effect.EffectType.values()) {
				Component old = SystemManager.getUI(), next = new Component();
				SystemManager.show(next, type);
				// NONE swaps the screen directly; every other type puts an Effect in place as the
				// UI while next is already the root.
				assertEquals(type.name(), type != Effect.EffectType.NONE, SystemManager.getUI() instanceof Effect);
				assertSame(next, SystemManager.getRoot());
				// Up to 40 frames of 20 ms each, stopping once the effect has given way to next.
				for (int i = 0; i < 40 && SystemManager.getUI() != next; i++) {
					sys.draw(canvas);
					App.runFor(20);
				}
				assertSame(type.name(), next, SystemManager.getUI());
				assertTrue(next.visible);
				// The OR of four coordinates is zero only when all four are zero, so both screens
				// end back at the origin.
				assertEquals(type.name(), 0, next.getX() | next.getY() | old.getX() | old.getY());
				assertFalse(sys.isLock());
			}
		} finally {
			// Effects stay off for later tests even if an assertion fails.
			SystemManager.enableEffect(false);
		}
	}

	/** Half way, rotate shows the growing or shrinking screen at half size in the middle. */
	@Test
	public void rotateHalfWayIsCentred() {
		App.startAtLogin();
		for (Effect.EffectType type : new Effect.EffectType[] {Effect.EffectType.ROTATE_IN,
				Effect.EffectType.ROTATE_OUT}) {
			Component old = new Component(), next = new Component();
			old.backColor = 0xff0000ff;
			next.backColor = 0xffff0000;
			SystemManager.show(old, Effect.EffectType.NONE);
			// Effects are on only for this call, so old appears at once and the Effect is then
			// stepped by hand.
			SystemManager.enableEffect(true);
			SystemManager.show(next, type);
			SystemManager.enableEffect(false);
			Component e = SystemManager.getUI();
			for (int i = 0; i < 5; i++) {
				e.handle();
			}
			Bitmap b = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
			e.draw(new Canvas(b));
			boolean in = type.name().endsWith("_IN");
			// Half size of 320x480 is 160x240, centred at 80..240 by 120..360, so (200, 300) lies
			// inside it and (40, 60) outside.
			assertEquals(type.name(), in ? next.backColor : old.backColor, b.getPixel(200, 300));
			assertEquals(type.name(), in ? old.backColor : next.backColor, b.getPixel(40, 60));
			// Resets the screen without an effect before the next type.
			SystemManager.show(new Component(), Effect.EffectType.NONE);
		}
	}
}

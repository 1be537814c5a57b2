// Stand-in, not a real phone: part of the phone stand-in (Phone).
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The phone's screen: a surface whose lockCanvas gives a canvas, as a phone's does, so the app's
 * frame loop (MainView.run) paints what changed each frame; Robolectric's own surface gives none,
 * and what counts painted frames (the game's start sign) would never end. Used with
 * {@code @Config(shadows = Screen.class)}.
 */
@Implements(SurfaceView.class)
public class Screen extends ShadowSurfaceView {
	private final Bitmap pixels = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
	private final SurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas(Rect dirty) {
			Canvas c = new Canvas(pixels);
			c.clipRect(dirty);
			return c;
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}
}

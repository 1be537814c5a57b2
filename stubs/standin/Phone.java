// Stand-in, not a real phone: the phone stand-in that runs the app.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tencent.qqgame.client.QQGameActivity;
import com.tencent.qqgame.ui.item.SystemManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * A stand-in for a phone: runs the real app under Robolectric on a 320x480 screen, with its frame
 * loop in real time, and drives it with commands, one a line, from standard input or a file:
 * tap X Y, drag X1 Y1 X2 Y2, key CODE, text WORDS, wait MS, shot FILE.png, quit. It prints each
 * activity the app starts and each SMS it sends, and ends when the app ends.
 *
 * java ... standin.Phone [--pref NAME:KEY=VALUE]... [--script FILE] [--data DIR]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
	private final LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<>();
	private ActivityController<QQGameActivity> controller;
	private QQGameActivity activity;
	private long clock;

	public static void main(String[] args) {
		// the test runs in Robolectric's class loader, which has its own copy of this class
		System.setProperty("phone.args", String.join("\n", args));
		boolean ok = new JUnitCore().run(Phone.class).wasSuccessful();
		System.exit(ok ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		String[] args = System.getProperty("phone.args", "").split("\n");
		String script = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--data")) {
				keepData(new File(args[i + 1]));
			}
		}
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--script")) {
				script = args[++i];
			} else if (args[i].equals("--pref")) {
				// NAME:KEY=VALUE, written before the app starts
				String p = args[++i];
				int colon = p.indexOf(':'), eq = p.indexOf('=');
				SharedPreferences prefs = RuntimeEnvironment.getApplication()
						.getSharedPreferences(p.substring(0, colon), 0);
				prefs.edit().putString(p.substring(colon + 1, eq), p.substring(eq + 1)).commit();
			}
		}
		final BufferedReader in = new BufferedReader(script != null ? new FileReader(script)
				: new InputStreamReader(System.in));
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null;) {
					commands.put(line);
				}
			} catch (Exception e) {
			}
			commands.add("quit");
		});
		reader.setDaemon(true);
		reader.start();

		// the phone has an SD card, where the update download is stored, and plays its sounds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(QQGameActivity.class).setup();
		activity = controller.get();
		SystemManager.getInstance().getView().surfaceChanged(null, 0, 320, 480);
		clock = System.currentTimeMillis();
		while (true) {
			if (activity.isFinishing()) {
				// as on a phone, a finished activity is paused, stopped and destroyed; the app
				// may end its process there
				controller.pause().stop().destroy();
				System.out.println("phone: the app's activity ended");
				return;
			}
			String line = commands.poll();
			if (line == null) {
				frame();
				continue;
			}
			String[] w = line.trim().split("\\s+");
			System.out.println("phone> " + line);
			switch (w[0]) {
			case "tap":
				touch(MotionEvent.ACTION_DOWN, num(w[1]), num(w[2]));
				waitMs(100);
				touch(MotionEvent.ACTION_UP, num(w[1]), num(w[2]));
				waitMs(100);
				break;
			case "drag": {
				int x1 = num(w[1]), y1 = num(w[2]), x2 = num(w[3]), y2 = num(w[4]);
				touch(MotionEvent.ACTION_DOWN, x1, y1);
				for (int i = 1; i <= 5; i++) {
					waitMs(100);
					touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
				}
				waitMs(100);
				touch(MotionEvent.ACTION_UP, x2, y2);
				waitMs(100);
				break;
			}
			case "key":
				activity.onKeyDown(num(w[1]), new KeyEvent(KeyEvent.ACTION_DOWN, num(w[1])));
				break;
			case "text": {
				EditText edit = findEditText(SystemManager.getInstance().getViewManager());
				if (edit != null) {
					edit.setText(line.trim().substring(4).trim());
				} else {
					System.out.println("phone: no text box is shown");
				}
				break;
			}
			case "wait":
				waitMs(num(w[1]));
				break;
			case "shot":
				shot(w[1]);
				break;
			case "quit":
				return;
			case "":
				break;
			default:
				System.out.println("phone: unknown command " + w[0]);
			}
		}
	}

	private static int num(String s) {
		return Integer.parseInt(s);
	}

	/**
	 * Keeps the app's preferences and files, and the SD card, in DIR, so they stay from one start
	 * to the next as on a phone.
	 */
	private static void keepData(File dir) throws Exception {
		File data = RuntimeEnvironment.getApplication().getDataDir();
		for (String name : new String[] { "shared_prefs", "files" }) {
			File kept = new File(dir, name).getAbsoluteFile();
			kept.mkdirs();
			Files.deleteIfExists(new File(data, name).toPath());
			Files.createSymbolicLink(new File(data, name).toPath(), kept.toPath());
		}
		File sd = new File(dir, "sdcard").getAbsoluteFile();
		sd.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
	}

	/**
	 * Runs the main looper for the real time that passed since the last frame, and prints what
	 * the app handed to the phone: the activities it started and the SMS it sent.
	 */
	private void frame() throws InterruptedException {
		Thread.sleep(10);
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - clock)));
		clock = now;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			File file = i.getData() != null && i.getData().getPath() != null ? new File(i.getData().getPath()) : null;
			System.out.println("phone: start activity " + i.getAction() + " " + i.getComponent() + " " + i.getData()
					+ (file != null && file.isFile() ? " (" + file.length() + " bytes)" : ""));
		}
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		if (sms.getLastSentTextMessageParams() != null) {
			System.out.println("phone: SMS to " + sms.getLastSentTextMessageParams().getDestinationAddress() + ": "
					+ sms.getLastSentTextMessageParams().getText());
			sms.clearLastSentTextMessageParams();
		}
	}

	private void waitMs(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			frame();
		}
	}

	private void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		SystemManager.getInstance().getView().onTouchEvent(e);
		e.recycle();
	}

	private static EditText findEditText(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof EditText && v.getVisibility() == View.VISIBLE) {
				return (EditText) v;
			}
		}
		return null;
	}

	/** The game surface and the overlay views on it, as the user sees them. */
	private void shot(String file) throws Exception {
		Bitmap b = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		SystemManager.getInstance().draw(c);
		ViewGroup group = SystemManager.getInstance().getViewManager();
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v == SystemManager.getInstance().getView() || v.getVisibility() != View.VISIBLE) {
				continue;
			}
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v.getLayoutParams();
			if (v.getWidth() == 0) {
				v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST));
				v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			}
			c.save();
			c.translate(p.leftMargin, p.topMargin);
			v.draw(c);
			c.restore();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("phone: wrote " + file);
	}
}

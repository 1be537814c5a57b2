package com.tencent.qqgame.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.tencent.qqgame.ui.item.SystemManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app under Robolectric and runs its frame loop, which reads the real clock. */
public class App {

	/**
	 * Starts the app on a 320x480 surface, as the phone reports it. Unless a test has pointed it
	 * at the stand-in hall service, the hall setting points it at a closed port of this machine.
	 */
	public static QQGameActivity start() {
		SharedPreferences hall = RuntimeEnvironment.getApplication().getSharedPreferences("HALL_VISIT_URL", 0);
		if (hall.getString("FIRST_URL", "").isEmpty()) {
			hall.edit().putString("FIRST_URL", "http://127.0.0.1:1/").commit();
		}
		QQGameActivity a = Robolectric.buildActivity(QQGameActivity.class).setup().get();
		SystemManager.getInstance().getView().surfaceChanged(null, 0, 320, 480);
		return a;
	}

	/** Runs frames until the condition holds or ten seconds of real time have passed. */
	public static boolean runUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			runFor(50);
		}
		return condition.getAsBoolean();
	}

	public static void runFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Starts the app and waits for the login scene behind the splash. */
	public static QQGameActivity startAtLogin() {
		QQGameActivity a = start();
		runUntil(() -> SystemManager.getRoot() instanceof com.tencent.qqgame.client.scene.LoginGameScene);
		return a;
	}
}

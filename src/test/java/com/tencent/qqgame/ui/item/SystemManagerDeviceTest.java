/*
 * Robolectric tests of SystemManager against the shadowed Android notification, sensor and
 * vibrator services. Each test starts the game activity, gets the system service from it and
 * drives the SystemManager singleton, then reads the outcome back from the service's shadow. The
 * notification test needs the activity paused before a notice is posted. The vibrate test sets
 * SysSetting's vibrate flag both ways.
 */
package com.tencent.qqgame.ui.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.tencent.qqgame.client.App;
import com.tencent.qqgame.client.QQGameActivity;
import com.tencent.qqgame.five.R;
import com.tencent.qqgame.ui.util.SysSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class SystemManagerDeviceTest {

	/** Only in the background is the game notification posted, with the app icon; cancel removes it. */
	@Test
	public void notificationInTheBackground() {
		// setup() takes the activity through create, start and resume, so the game begins in the
		// foreground.
		ActivityController<QQGameActivity> c = Robolectric.buildActivity(QQGameActivity.class).setup();
		SystemManager sys = SystemManager.getInstance();
		ShadowNotificationManager nm = shadowOf((NotificationManager) c.get().getSystemService(Context.NOTIFICATION_SERVICE));
		sys.showNotification("a");
		// The activity is still resumed here, so no notification may be posted yet.
		assertEquals(0, nm.size());
		// Pausing puts the app in the background, the one state in which showNotification posts.
		c.pause();
		sys.showNotification("b");
		Notification n = nm.getNotification(SystemManager.NOTIFICATION_ID_GAME);
		assertEquals(R.drawable.icon, n.icon);
		// The string given to showNotification becomes the notification's content text, read from
		// its extras.
		assertEquals("b", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		sys.cancelNotification();
		assertNull(nm.getNotification(SystemManager.NOTIFICATION_ID_GAME));
	}

	/** A quick swing of the accelerometer calls the listener once; a small move does not. */
	@Test
	public void shakeCallsTheListener() throws Exception {
		QQGameActivity a = App.start();
		ShadowSensorManager sm = shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE));
		// The accelerometer is added before the listener registers, so the manager has one to
		// offer.
		Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sm.addSensor(s);
		// A one-element array works as a counter, because a lambda can only capture effectively
		// final locals.
		int[] shakes = {0};
		SystemManager.getInstance().registerShakeListener(() -> shakes[0]++);
		// Readings step from 1 to 2 and then jump by 58 to 60. Only that jump should count as a
		// shake.
		for (float x : new float[] {1, 2, 60}) {
			sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[] {x, 1, 0}).build());
			// The expected count is 0, 0, then 1 across the three events.
			assertEquals(x == 60 ? 1 : 0, shakes[0]);
			// Successive readings are about 120 ms apart in wall-clock time.
			Thread.sleep(120);
		}
	}

	/** vibrate vibrates for the time asked only while the setting is on. */
	@Test
	public void vibrateFollowsTheSetting() {
		QQGameActivity a = App.start();
		ShadowVibrator v = shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE));
		SysSetting.getInstance().setVibrate(false);
		assertFalse(SystemManager.getInstance().vibrate(300));
		// With the setting off, vibrate returns false and the vibrator never starts.
		assertFalse(v.isVibrating());
		SysSetting.getInstance().setVibrate(true);
		assertTrue(SystemManager.getInstance().vibrate(300));
		assertTrue(v.isVibrating());
		// The shadow reports the duration handed to the vibrator: the same 300 ms that was asked
		// for.
		assertEquals(300, v.getMilliseconds());
	}
}

package com.tencent.qqgame.client.scene.dynamicdown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.tencent.qqgame.client.App;
import com.tencent.qqgame.core.communicator.HttpCommunicatorCenter;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.Dialog;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.util.ResManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DynamicDownManagerTest {

	/**
	 * Against the stand-in hall service, five.pak (the one pack not bundled) is fetched with its
	 * progress shown, stored under its version and listed, and the listener is called. When the
	 * service's version moves on, the stored copy is dropped and the new one fetched; a stored
	 * pack the service does not list is dropped. An optional update that the reply brings after
	 * the manager has started asks first, and 否 keeps the stored copy. A pack the service cannot
	 * serve ends the wait: the listener is called and the hint goes.
	 */
	@Test
	public void downloadsAndStoresThePack() throws Exception {
		File dir = Files.createTempDirectory("packs").toFile();
		File pak = new File(dir, "five.pak");
		StandIn server = new StandIn(0, 0, false, null, 2, dir);
		String first = HttpCommunicatorCenter.FIRST_URL, hall = HttpCommunicatorCenter.GAME_HALL_URL;
		HttpCommunicatorCenter.FIRST_URL = HttpCommunicatorCenter.GAME_HALL_URL = server.hallUrl();
		try {
			App.startAtLogin();
			Object[] done = {null};
			String[] hint = {""};
			Component listener = new Component() {
				public boolean itemAction(Object data, Component item) {
					done[0] = data;
					return true;
				}
			};
			DynamicDownManager.saveResLibToRMS("old.pak", "1", new byte[] { 1 }, 0, 1);
			for (int version = 1000000; version <= 2000000; version += 1000000) {
				byte[] data = new byte[50000];
				Arrays.fill(data, (byte) (version / 1000000));
				Files.write(pak.toPath(), data);
				pak.setLastModified(version * 1000L);
				done[0] = null;
				hint[0] = "";
				DynamicDownManager.requestResVersion();
				DynamicDownManager m = new DynamicDownManager(listener);
				m.start();
				assertTrue(App.runUntil(() -> {
					Component top = SystemManager.getTop();
					if (top instanceof StringItem && ((StringItem) top).getString() != null) {
						hint[0] += ((StringItem) top).getString();
					}
					return done[0] != null;
				}));
				assertSame(m, done[0]);
				assertTrue(hint[0], hint[0].contains("正在下载游戏..."));
				assertFalse(SystemManager.getTop() instanceof StringItem);
				assertArrayEquals(data, ResManager.loadDataFromRms(DynamicDownManager.getSubRmsFlag("five.pak", version))[0]);
				String[][] list = DynamicDownManager.listResLibsInfo();
				assertEquals(1, list.length);
				assertEquals("five.pak", list[0][0]);
				assertEquals("" + version, list[0][1]);
			}
			assertNull(ResManager.loadDataFromRms(DynamicDownManager.getSubRmsFlag("five.pak", 1000000)));
			assertNull(ResManager.loadDataFromRms(DynamicDownManager.getSubRmsFlag("old.pak", 1)));

			done[0] = null;
			DynamicDownManager.clearVersions();
			DynamicDownManager m = new DynamicDownManager(listener);
			m.start();
			// the reply comes after the manager has started
			App.runFor(1000);
			String url = server.hallUrl().replace("/hall", "/files/none.pak");
			DynamicDownManager.saveAndCheckResPackVersionInRMS(new String[] { "five.pak" }, new String[] { url },
					new int[] { 2000000 }, new int[] { 3000000 }, true, true);
			assertTrue(App.runUntil(() -> SystemManager.getTop() instanceof Dialog));
			Dialog d = (Dialog) SystemManager.getTop();
			// 否, once painted
			App.runFor(300);
			int x = d.getX() + d.rightSoftKeyCMD.getX() + d.rightSoftKeyCMD.getWidth() / 2;
			int y = d.getY() + d.rightSoftKeyCMD.getY() + d.rightSoftKeyCMD.getHeight() / 2;
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				SystemManager.getInstance().getView().onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
				App.runFor(150);
			}
			assertTrue(App.runUntil(() -> done[0] != null));
			assertEquals("2000000", DynamicDownManager.listResLibsInfo()[0][1]);

			done[0] = null;
			DynamicDownManager.saveAndCheckResPackVersionInRMS(new String[] { "five.pak" }, new String[] { url },
					new int[] { 3000000 }, new int[] { 3000000 }, true, true);
			new DynamicDownManager(listener).start();
			assertTrue(App.runUntil(() -> done[0] != null));
			assertFalse(SystemManager.getTop() instanceof StringItem);
			assertEquals(0, DynamicDownManager.listResLibsInfo().length);
		} finally {
			HttpCommunicatorCenter.FIRST_URL = first;
			HttpCommunicatorCenter.GAME_HALL_URL = hall;
			server.stop();
		}
	}
}

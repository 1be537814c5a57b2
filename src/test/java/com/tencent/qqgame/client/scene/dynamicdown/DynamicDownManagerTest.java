package com.tencent.qqgame.client.scene.dynamicdown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.qqgame.client.App;
import com.tencent.qqgame.core.communicator.HttpCommunicatorCenter;
import com.tencent.qqgame.ui.item.Component;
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
	 * service's version moves on, the stored copy is dropped and the new one fetched.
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
		} finally {
			HttpCommunicatorCenter.FIRST_URL = first;
			HttpCommunicatorCenter.GAME_HALL_URL = hall;
			server.stop();
		}
	}
}

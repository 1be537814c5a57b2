package com.tencent.qqgame.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.qqgame.client.scene.GameChatWindow;
import com.tencent.qqgame.client.scene.GaugeScene;
import com.tencent.qqgame.client.scene.HelpScene;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.client.scene.SettingScene;
import com.tencent.qqgame.client.scene.ZoneScene;
import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.FaceFieldWindow;
import com.tencent.qqgame.ui.item.InputField;
import com.tencent.qqgame.ui.item.SelectList;
import com.tencent.qqgame.ui.item.Slider;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.item.VirtualKeyboard;
import com.tencent.qqgame.ui.util.UtilTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Opens each hall screen the way the app does and checks what its code looked up in the paks. */
@RunWith(RobolectricTestRunner.class)
public class HallScreensTest {

	static void touch(int action, int x, int y) {
		SystemManager.getInstance().getView().onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		App.runFor(150);
	}

	/** Taps the middle of an item of a window shown at the window's position. */
	static void tap(Component w, Base b) {
		int x = w.getX() + b.getX() + b.getWidth() / 2, y = w.getY() + b.getY() + b.getHeight() / 2;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	static Component top() {
		return SystemManager.getRoot().getPopComponent();
	}

	/** A window of the scene, with these sprites placed, whose layer-0 item lies inside it. */
	static void assertScene(StudioWindow w, int scene, int rect, int... sprites) {
		assertEquals(scene, w.getScene().id);
		Base r = w.getBaseActionInInLayout(0, rect);
		assertTrue(r.getWidth() > 0 && r.getX() + r.getWidth() <= w.getWidth() && r.getY() + r.getHeight() <= w.getHeight());
		for (int id : sprites) {
			assertNotNull("sprite " + id, w.getSpriteInInLayout(id));
		}
	}

	/** The Comm dialogs open centred with their text and buttons; the login quit dialog's No closes it. */
	@Test
	public void commDialogs() {
		App.startAtLogin();
		Component root = SystemManager.getRoot();
		StudioDialog[] ds = {UtilTools.showComfirmAndCancelDialog("a"), UtilTools.showChangeDeskAndLeaveDialog("b"),
				UtilTools.showComfirmDialog("c"), UtilTools.showSysMsgDialog("d", root, root), UtilTools.showYesAndNoDialog("e")};
		for (int i = 0; i < ds.length; i++) {
			StudioDialog d = ds[i];
			assertScene(d, i + 1, i < 3 ? 0 : 1, i == 2 ? new int[]{0} : new int[]{0, 1});
			assertEquals((320 - d.getWidth()) / 2, d.getX());
			assertFalse(d.isDisposed());
			d.dispose();
		}
		tap(root, ((StudioWindow) root).getSpriteInInLayout(12));
		StudioDialog quit = (StudioDialog) top();
		assertScene(quit, 5, 1, 0, 1);
		tap(quit, quit.getSpriteInInLayout(0));
		assertTrue(quit.isDisposed());
	}

	/** The login scene's settings button opens the settings with both sliders on their tracks and the toggles. */
	@Test
	public void settings() {
		App.startAtLogin();
		StudioWindow login = (StudioWindow) SystemManager.getRoot();
		tap(login, login.getSpriteInInLayout(11));
		SettingScene s = (SettingScene) top();
		assertScene(s, 0, 1, 0, 1);
		for (int i = 2; i < 8; i += 2) {
			assertTrue((s.getSpriteInInLayout(i) == null) != (s.getSpriteInInLayout(i + 1) == null));
		}
		int sliders = 0;
		for (int i = 0; i < s.getComponentsCount(); i++) {
			if (s.getComponent(i) instanceof Slider) {
				Base track = s.getBaseActionInInLayout(0, sliders++);
				assertEquals(track.getX(), s.getComponent(i).getX());
			}
		}
		assertEquals(2, sliders);
		boolean vibrate = s.getSpriteInInLayout(5) != null;
		tap(s, s.getSpriteInInLayout(vibrate ? 5 : 4));
		assertNotNull(s.getSpriteInInLayout(vibrate ? 4 : 5));
		// the toggle put in its place is a copy, not the chip set's own sprite moved there
		assertNotSame(s.getSpriteInChipSet(vibrate ? 4 : 5), s.getSpriteInInLayout(vibrate ? 4 : 5));
	}

	/** Help, the wait screen and the zone list open from the hall pak. */
	@Test
	public void helpWaitAndZones() {
		App.startAtLogin();
		HelpScene help = new HelpScene("/CommHall.pak");
		help.showAsDialog(SystemManager.getRoot());
		assertTrue(App.runUntil(() -> help.getScene() != null && help.getSpriteInInLayout(4).getSubIndex() == 2));
		assertScene(help, 6, 0, 1, 2, 3, 4);
		help.dispose();
		GaugeScene wait = new GaugeScene(null, "123", null, 0, null);
		QQGameSystem.show(wait);
		assertTrue(App.runUntil(() -> SystemManager.getRoot() == wait));
		assertScene(wait, 4, 1, 3, 7);
		ZoneScene.setZonelistContent(new String[]{"一区", "二区"}, new int[]{3, 5}, new short[]{1, 2});
		ZoneScene zones = ZoneScene.createZoneListScene(false, null);
		QQGameSystem.show(zones);
		assertTrue(App.runUntil(() -> SystemManager.getRoot() == zones));
		assertScene(zones, 5, 1, 0, 9);
	}

	/** A pop-up that opens while the zone list waits to pick the zone itself leaves it taking input. */
	@Test
	public void zoneListTakesInputAfterAPopupStopsTheAutoPick() {
		App.startAtLogin();
		ZoneScene.setZonelistContent(new String[]{"一区", "二区"}, new int[]{3, 5}, new short[]{1, 2});
		ZoneScene zones = ZoneScene.createZoneListScene(false, null);
		QQGameSystem.show(zones);
		assertTrue(App.runUntil(() -> SystemManager.getRoot() == zones));
		QQGameSystem.currUinPwd.firstTimeLogin = false;
		QQGameSystem.currUinPwd.autoSelectZone = true;
		ZoneScene.autoZoneCounter = 0;
		zones.handle();
		UtilTools.showComfirmDialog("c");
		App.runFor(300);
		assertEquals(0, SystemManager.getInstance().getView().maskUserEvent);
		QQGameSystem.currUinPwd.init();
	}

	/** Back on the enter-game wait, once its cancel shows, ends the wait as the cancel does. */
	@Test
	public void backEndsTheGameWait() {
		App.startAtLogin();
		Component login = SystemManager.getRoot();
		GaugeScene wait = new GaugeScene(null, null, null, GaugeScene.STATE_ENTER_GAME, null);
		wait.setBackUI(login);
		QQGameSystem.waitGameStart();
		QQGameSystem.show(wait);
		assertTrue(App.runUntil(() -> SystemManager.getRoot() == wait));
		// the cancel shows after ten seconds
		wait.getSpriteInInLayout(7).visible = true;
		SystemManager.getInstance().getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(App.runUntil(() -> SystemManager.getRoot() == login));
		assertFalse(QQGameSystem.isWaitingGameStart());
	}

	/** The password field opens the letter keyboard, which turns to capitals and symbols; the number field opens the digits. */
	@Test
	public void keyboard() {
		App.startAtLogin();
		StudioWindow login = (StudioWindow) SystemManager.getRoot();
		tap(login, login.getBaseActionInInLayout(0, 1));
		VirtualKeyboard k = (VirtualKeyboard) SystemManager.getTop();
		assertTrue(App.runUntil(k::isOpen));
		assertEquals(480, k.getY() + k.getHeight());
		assertScene(k, 3, 0, 19, 27, 28, 36, 37);
		assertFalse(k.getSpriteInInLayout(37).visible);
		tap(k, k.getSpriteInInLayout(19));
		assertTrue(k.getSpriteInInLayout(37).visible);
		tap(k, k.getSpriteInInLayout(36));
		assertScene(k, 4, 0, 28, 29, 37);
		tap(k, k.getSpriteInInLayout(29));
		assertTrue(App.runUntil(() -> SystemManager.getTop() != k));
		tap(login, login.getBaseActionInInLayout(0, 0));
		VirtualKeyboard d = (VirtualKeyboard) SystemManager.getTop();
		assertTrue(App.runUntil(d::isOpen));
		assertScene(d, 5, 0, 9, 10, 11);
	}

	/**
	 * Letters typed into the password field: a tap between the keys types nothing, the field's
	 * listener hears each change with the old text and not the same text again, and the log keeps
	 * no typed text.
	 */
	@Test
	public void passwordTyping() {
		App.startAtLogin();
		StudioWindow login = (StudioWindow) SystemManager.getRoot();
		InputField pwd = null;
		for (int i = 0; i < login.getComponentsCount(); i++) {
			Component c = login.getComponent(i);
			pwd = c instanceof InputField && !(c instanceof SelectList) ? (InputField) c : pwd;
		}
		List<Object> old = new ArrayList<>();
		pwd.setInputListener(new Component() {
			public boolean itemAction(Object data, Component item) {
				return old.add(data);
			}
		});
		tap(login, login.getBaseActionInInLayout(0, 1));
		VirtualKeyboard k = (VirtualKeyboard) SystemManager.getTop();
		assertTrue(App.runUntil(k::isOpen));
		for (int key : new int[] {20, 0, 21}) {
			tap(k, k.getSpriteInInLayout(key));
		}
		// between the first two rows
		touch(MotionEvent.ACTION_DOWN, 80, k.getY() + 60);
		touch(MotionEvent.ACTION_UP, 80, k.getY() + 60);
		assertEquals("zqx", pwd.getString());
		pwd.setString("zqx");
		assertEquals(Arrays.asList("", "z", "zq"), old);
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("zq"));
		}
	}

	/** The chat window shows its phrases and, from its tab, the 54 faces; the 100 heads differ. */
	@Test
	public void chatAndHeads() {
		App.startAtLogin();
		GameChatWindow chat = new GameChatWindow();
		chat.showAsDialog(SystemManager.getRoot());
		App.runFor(200);
		assertScene(chat, 0, 0, 1, 2, 3, 4);
		assertEquals(2, chat.getSpriteInInLayout(2).getSubIndex());
		tap(chat, chat.getSpriteInInLayout(4));
		assertEquals(2, chat.getSpriteInInLayout(4).getSubIndex());
		int faces = 0;
		for (int i = 0; i < chat.getComponentsCount(); i++) {
			if (chat.getComponent(i) instanceof FaceFieldWindow && chat.getComponent(i).visible) {
				for (Component[] row : ((FaceFieldWindow) chat.getComponent(i)).getFaceTable().getTable()) {
					for (Component c : row) faces += c != null && c.getWidth() > 0 ? 1 : 0;
				}
			}
		}
		assertEquals(54, faces);
		Set<Integer> heads = new HashSet<>();
		for (int i = 0; i < 100; i++) {
			Bitmap b = GamePlayer.getIconImage(i);
			assertEquals(32, b.getWidth());
			heads.add(b.getPixel(16, 16) * 31 + b.getPixel(0, 0));
		}
		assertEquals(100, heads.size());
	}
}

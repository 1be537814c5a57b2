package com.tencent.qqgame.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;

import com.tencent.qqgame.client.game.five.Chessboard;
import com.tencent.qqgame.client.game.five.FiveLayout;
import com.tencent.qqgame.client.scene.LoginGameScene;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.client.scene.SettingScene;
import com.tencent.qqgame.client.scene.VerifyCodeScene;
import com.tencent.qqgame.client.scene.ZoneScene;
import com.tencent.qqgame.core.communicator.HttpCommunicatorCenter;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.PopMenu;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.item.TextItem;
import com.tencent.qqgame.ui.item.VirtualKeyboard;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.Screen;
import standin.StandIn;
import standin.Zone;

/** Hall jobs through the app, served by the stand-in game server and hall service (stubs/standin). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screen.class)
public class StandInJobsTest {
	// the on-screen keyboards: the key of each character is its index; '#' marks other keys
	private static final String DIGITS = "123456789#0";
	private static final int DIGITS_CLOSE = 9;
	private static final String LETTERS = "qwertyuiopasdfghjkl#zxcvbnm";
	private static final int LETTERS_CLOSE = 28;
	private static final String SYMBOLS = "1234567890";
	private static final int SYMBOLS_CLOSE = 29;

	private StandIn standIn;

	@After
	public void stop() {
		standIn.stop();
	}

	/** Starts the stand-in and the app, pointed at it by the setting, and waits for the login scene. */
	private LoginGameScene start(boolean verify) throws Exception {
		return start(verify, null);
	}

	/** The same, with update (or null) offered as a recommended update. */
	private LoginGameScene start(boolean verify, File update) throws Exception {
		standIn = new StandIn(0, 0, verify, update, 2, null);
		RuntimeEnvironment.getApplication().getSharedPreferences("HALL_VISIT_URL", 0).edit()
				.putString("FIRST_URL", standIn.hallUrl()).commit();
		return startApp();
	}

	/** A new start of the app against the stand-in, and the login scene. */
	private LoginGameScene startApp() {
		// a new process would start without the account of an earlier test
		QQGameSystem.currUinPwd.init();
		App.startAtLogin();
		assertTrue(App.runUntil(() -> standIn.hallUrl().equals(HttpCommunicatorCenter.GAME_HALL_URL)));
		return (LoginGameScene) SystemManager.getRoot();
	}

	private static void tap(Component w, Base b) {
		tap(w.getX() + b.getX() + b.getWidth() / 2, w.getY() + b.getY() + b.getHeight() / 2);
	}

	private static void tap(int x, int y) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			SystemManager.getInstance().getView().onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
			App.runFor(150);
		}
	}

	/** Taps the field, types on the keyboard it opens and closes the keyboard. */
	private static void type(StudioWindow w, Base field, String text, String keys, int close) {
		tap(w, field);
		VirtualKeyboard k = (VirtualKeyboard) SystemManager.getTop();
		assertTrue(App.runUntil(k::isOpen));
		for (char c : text.toCharArray()) {
			tap(k, k.getSpriteInInLayout(keys.indexOf(c)));
		}
		tap(k, k.getSpriteInInLayout(close));
		assertTrue(App.runUntil(() -> SystemManager.getTop() != k && SystemManager.getRoot().getY() == 0));
	}

	private static void login(LoginGameScene login, String uin, String password) {
		type(login, login.getBaseActionInInLayout(0, 0), uin, DIGITS, DIGITS_CLOSE);
		type(login, login.getBaseActionInInLayout(0, 1), password, LETTERS, LETTERS_CLOSE);
		tap(login, login.getSpriteInInLayout(0));
	}

	private void assertZoneList() {
		assertTrue(App.runUntil(() -> SystemManager.getRoot() instanceof ZoneScene));
		String[] names = new String[standIn.game.zones.size()];
		for (int i = 0; i < names.length; i++) {
			Zone z = standIn.game.zones.get(i);
			names[i] = z.name;
			assertEquals(z.id, ZoneScene.listID[i]);
		}
		assertArrayEquals(names, ZoneScene.listContent);
	}

	/** A number and a password on the login scene, the login button: the zone list holds the server's zones. */
	@Test
	public void loginReachesTheZoneList() throws Exception {
		login(start(false), "123456", "secret");
		assertZoneList();
		assertEquals(1, standIn.game.playerCount());
	}

	/** With verification on, the login opens the code page; the printed code lets the login through. */
	@Test
	public void verificationCodePage() throws Exception {
		login(start(true), "234567", "secret");
		assertTrue(App.runUntil(() -> SystemManager.getRoot() instanceof VerifyCodeScene));
		VerifyCodeScene page = (VerifyCodeScene) SystemManager.getRoot();
		type(page, page.getBaseActionInInLayout(0, 0), standIn.verifyCode(234567), SYMBOLS, SYMBOLS_CLOSE);
		tap(page, page.getSpriteInInLayout(2));
		assertZoneList();
	}

	/** 是 on the offered update downloads it and hands it to the package installer as a package file. */
	@Test
	public void updateGoesToTheInstaller() throws Exception {
		File apk = File.createTempFile("five", ".apk");
		apk.deleteOnExit();
		Files.write(apk.toPath(), new byte[30000]);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start(false, apk);
		assertTrue(App.runUntil(() -> SystemManager.getTop() instanceof StudioDialog));
		StudioDialog offer = (StudioDialog) SystemManager.getTop();
		tap(offer, offer.getSpriteInInLayout(1));
		assertTrue(App.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("file", install.getData().getScheme());
		assertEquals(apk.length(), new File(install.getData().getPath()).length());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/** A notice from the operator console pops up over the zone list with its text. */
	@Test
	public void serverNotice() throws Exception {
		login(start(false), "345678", "secret");
		assertZoneList();
		standIn.notice(345678, "今晚十点停机维护");
		assertTrue(App.runUntil(() -> SystemManager.getRoot().getPopComponent() instanceof StudioDialog));
		StudioDialog d = (StudioDialog) SystemManager.getRoot().getPopComponent();
		boolean found = false;
		for (int i = 0; i < d.getComponentsCount(); i++) {
			Component c = d.getComponent(i);
			found |= c instanceof TextItem && ((TextItem) c).getString().equals("今晚十点停机维护");
		}
		assertTrue(found);
	}

	/** A zone row opens its table and the in-game menu's 游戏设置 the settings, with no exception in the frame loop. */
	@Test
	public void zoneAndMenuTapsRunCleanly() throws Exception {
		login(start(false), "567890", "secret");
		assertZoneList();
		ZoneScene zones = (ZoneScene) SystemManager.getRoot();
		tap(zones, zones.getBaseActionInInLayout(0, 3));
		assertTrue(App.runUntil(() -> SystemManager.getRoot() instanceof FiveLayout));
		FiveLayout f = (FiveLayout) SystemManager.getRoot();
		tap(f.leftSoftKeyCMD.getX() + f.leftSoftKeyCMD.getWidth() / 2, f.leftSoftKeyCMD.getY() + f.leftSoftKeyCMD.getHeight() / 2);
		PopMenu menu = (PopMenu) f.getPopComponent();
		Component setting = menu.txtScrollField.getList()[3];
		tap(menu.getX() + menu.txtScrollField.getX() + setting.getX() + setting.getWidth() / 2,
				menu.getY() + menu.txtScrollField.getY() + setting.getY() + setting.getHeight() / 2);
		assertTrue(App.runUntil(() -> f.getPopComponent() instanceof SettingScene));
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainView")) {
			assertTrue(item.msg + " " + item.throwable, item.type < android.util.Log.ERROR);
		}
	}

	/** In the zone with the server's opponent: the table opens and raising the hand starts the game. */
	private static FiveLayout gomokuGame() {
		ZoneScene zones = (ZoneScene) SystemManager.getRoot();
		tap(zones, zones.getBaseActionInInLayout(0, 3));
		assertTrue(App.runUntil(() -> SystemManager.getRoot() instanceof FiveLayout
				&& ((FiveLayout) SystemManager.getRoot()).findGamePlayer((short) 1, -1) != null));
		FiveLayout f = (FiveLayout) SystemManager.getRoot();
		Component handUp = f.rightSoftKeyCMD;
		tap(handUp.getX() + handUp.getWidth() / 2, handUp.getY() + handUp.getHeight() / 2);
		assertTrue(App.runUntil(() -> f.isGaming() && !f.isShowingReadygo()));
		return f;
	}

	private static Chessboard board(FiveLayout f) {
		Chessboard board = null;
		for (int i = 0; i < f.getComponentsCount(); i++) {
			board = f.getComponent(i) instanceof Chessboard ? (Chessboard) f.getComponent(i) : board;
		}
		return board;
	}

	/** Stones at x = from..to of row 7, each on one's turn: a tap pair on the board (zoom, drop). */
	private static void play(FiveLayout f, int from, int to) {
		Chessboard board = board(f);
		int grid = board.getWidth() / 14;
		for (int x = from; x <= to; x++) {
			assertTrue(App.runUntil(() -> f.m_nWhoIsOnTurn == FiveLayout.mySeatID));
			tap(board.getX() + x * grid, board.getY() + 7 * grid);
			tap(board.getX() + x * grid, board.getY() + 7 * grid);
		}
	}

	/**
	 * In the zone with the server's opponent: the table opens, raising the hand starts the game,
	 * each tap pair on the board (zoom, drop) sends a move the server places and answers, and five
	 * in a row brings the game-over panel with the five marked.
	 */
	@Test
	public void gomokuAgainstTheServersOpponent() throws Exception {
		login(start(false), "456789", "secret");
		assertZoneList();
		FiveLayout f = gomokuGame();
		play(f, 3, 7);
		assertTrue(App.runUntil(f::isShowingGameOverUI));
		Chessboard board = board(f);
		assertEquals(5, board.fiveInLine.length);
		for (short[] cell : board.fiveInLine) {
			assertEquals(Chessboard.CHESS_STATUS_BLACK, board.chessboard[cell[0]][cell[1]]);
			assertEquals(7, cell[1]);
		}
		assertEquals(10, f.findGamePlayer(FiveLayout.mySeatID, -1).point);
	}

	/**
	 * Two moves against the server's opponent, the app ended (the stand-in keeps the seat) and
	 * started anew: after its login, 是 on the resume dialog brings back the board with both
	 * players' stones and one's turn, without 举手, and the game plays on to five in a row.
	 */
	@Test
	public void gomokuResumedAfterTheAppRestarts() throws Exception {
		login(start(false), "678901", "secret");
		assertZoneList();
		FiveLayout before = gomokuGame();
		play(before, 3, 4);
		// the opponent's answer to the second stone
		assertTrue(App.runUntil(() -> board(before).chessboard[3][6] != 0));
		// the phone ends the app: its frame loop and connection stop, the stand-in keeps the seat
		SystemManager.getInstance().exit();
		standIn.closeConnection(678901);
		// the app logs in with the saved account
		startApp();
		assertTrue(App.runUntil(() -> SystemManager.getRoot().getPopComponent() instanceof StudioDialog));
		StudioDialog resume = (StudioDialog) SystemManager.getRoot().getPopComponent();
		tap(resume, resume.getSpriteInInLayout(1));
		assertTrue(App.runUntil(() -> SystemManager.getRoot() instanceof FiveLayout));
		FiveLayout f = (FiveLayout) SystemManager.getRoot();
		assertTrue(App.runUntil(() -> f.isGaming() && !f.isShowingReadygo()));
		short[][] cells = board(f).chessboard;
		assertEquals(Chessboard.CHESS_STATUS_BLACK, cells[3][7]);
		assertEquals(Chessboard.CHESS_STATUS_BLACK, cells[4][7]);
		assertEquals(Chessboard.CHESS_STATUS_WHITE, cells[2][6]);
		assertEquals(Chessboard.CHESS_STATUS_WHITE, cells[3][6]);
		assertEquals(FiveLayout.mySeatID, f.m_nWhoIsOnTurn);
		assertNull(f.rightSoftKeyCMD);
		play(f, 5, 7);
		assertTrue(App.runUntil(f::isShowingGameOverUI));
		assertEquals(5, board(f).fiveInLine.length);
	}
}

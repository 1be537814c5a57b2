package com.tencent.qqgame.client.game.five;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.tencent.qqgame.client.App;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.util.BytesReader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Screen;

/**
 * The rules the table decides itself, from the server's notices (127) through the app's dispatch
 * and taps on the board: moves only on one's turn, the fifth move's two stones and the one taken
 * off. The moves it would send are recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screen.class)
public class FiveLayoutTest {
	private final List<String> sent = new ArrayList<>();
	private FiveLayout f;

	/** Seated at seat 0 of a table with another player at seat 1. */
	@Before
	public void table() {
		App.startAtLogin();
		f = new FiveLayout() {
			public void doDropChess(int x, int y) {
				sent.add(x + "," + y);
			}
		};
		f.loadLayout();
		GamePlayer[] players = new GamePlayer[2];
		for (short i = 0; i < 2; i++) {
			players[i] = new GamePlayer(100 + i, null, (byte) 0, i, i, 0, 0, 0, (short) 1, (short) 0, (short) 0);
		}
		f.initGameWindow((short) 0, (short) 3, (short) 1, (short) 3, (short) 1, (short) 0, players, "五手两打区", "");
		QQGameSystem.show(f);
		assertTrue(App.runUntil(() -> SystemManager.getUI() == f));
	}

	private void notice(int... fields) {
		byte[] b = new byte[fields.length + 2];
		b[1] = (byte) fields.length;
		for (int i = 0; i < fields.length; i++) {
			b[i + 2] = (byte) fields[i];
		}
		QQGameSystem.getQQGameInstance().execute(127, new BytesReader(b));
		// the notices and the start sign take the touches until they close
		assertTrue(App.runUntil(() -> f.getPopComponent() == null));
	}

	/** A tap on the intersection x, y of the board shown, small or big. */
	private void tap(int x, int y) {
		Chessboard c = f.chessboard;
		Chessboard.Board b = c.is_Show_Small_Grid ? c.smallBoard : c.greatBoard;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			SystemManager.getInstance().getView().onTouchEvent(MotionEvent.obtain(0, 0, action,
					c.getX() + b.getX() + x * b.grid_width, c.getY() + b.getY() + y * b.grid_height, 0));
			App.runFor(150);
		}
	}

	/** A room event of two records, each a raised hand, raises both players' hands. */
	@Test
	public void everyRoomEventRecordCounts() {
		byte[] b = new byte[2 + 2 * 15];
		b[1] = 2;
		for (int i = 0; i < 2; i++) {
			int at = 2 + i * 15;
			b[at] = 5;
			b[at + 8] = (byte) (100 + i);
			b[at + 10] = 1;
			b[at + 11] = (byte) i;
		}
		QQGameSystem.getQQGameInstance().execute(410, new BytesReader(b));
		assertEquals(3, f.findGamePlayer((short) 0, -1).status);
		assertEquals(3, f.findGamePlayer((short) 1, -1).status);
	}

	/** Black: a move zooms, sends and returns to the small board; none off turn; the fifth move sends two from the big board. */
	@Test
	public void turnAndTwoStones() {
		notice(0x0B, 0, 0, 1);
		tap(7, 7);
		assertTrue(f.menbanTop.visible);
		tap(7, 7);
		assertFalse(f.menbanTop.visible);
		notice(0x0C, 0, 7, 7, 1);
		tap(8, 8);
		tap(8, 8);
		assertFalse(f.menbanTop.visible);
		notice(0x0C, 1, 8, 8, 0);
		notice(0x0C, 0, 6, 6, 1);
		notice(0x0C, 1, 9, 9, 0);
		notice(0x0D, 0);
		tap(10, 9);
		tap(10, 9);
		notice(0x0C, 0, 10, 9, 0);
		tap(11, 9);
		assertTrue(f.menbanTop.visible);
		assertEquals(List.of("7,7", "10,9", "11,9"), sent);
		assertEquals(Chessboard.CHESS_STATUS_BLACK | Chessboard.CHESS_STATUS_FIVE_MOVE_POINT, f.chessboard.chessboard[10][9]);
		assertArrayEquals(new int[] { 10, 9 }, f.m_nSetTwo1);
	}

	/** White: of the other's two stones only one may be taken off; the other stays as the fifth move. */
	@Test
	public void takingOneOff() {
		notice(0x0B, 1, 1, 1);
		notice(0x0C, 1, 7, 7, 0);
		notice(0x0D, 1);
		notice(0x0C, 1, 5, 4, 1);
		notice(0x0C, 1, 3, 6, 1);
		assertArrayEquals(new int[] { 3, 6 }, f.m_nSetTwo2);
		notice(0x0E, 0);
		tap(3, 6);
		tap(6, 4);
		assertTrue(f.getPopComponent() instanceof ConfirmDialog);
		assertTrue(App.runUntil(() -> f.getPopComponent() == null));
		tap(5, 4);
		assertEquals(List.of("5,4"), sent);
		notice(0x0F, 5, 4, 0);
		assertFalse(f.m_bTakeOffOne);
		assertEquals(0, f.chessboard.chessboard[5][4]);
		assertEquals(Chessboard.CHESS_STATUS_BLACK, f.chessboard.chessboard[3][6]);
		assertEquals(f.chessboard.shTotalMove, f.chessboard.shMoveNumber[3][6]);
	}
}

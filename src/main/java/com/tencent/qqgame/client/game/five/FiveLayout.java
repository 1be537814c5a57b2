package com.tencent.qqgame.client.game.five;

import android.graphics.Canvas;

import com.tencent.qqgame.client.game.GameWindow;
import com.tencent.qqgame.client.scene.GameMsgData;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.client.scene.model.Report;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.MenuBack;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.Timer;
import com.tencent.qqgame.ui.item.Window;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;
import com.tencent.qqgame.ui.util.Graphics;
import com.tencent.qqgame.ui.util.UtilTools;

import java.io.IOException;

/**
 * 五子棋游戏窗口
 *
 * The game messages (123 to the server, 127 from it) carry, as the Up protocol does, s2 length
 * (of what follows it), u1 sub-command, then the fields: seats and points of the board (0..14)
 * as u1, game points as little-endian s4.
 * 123 DROP 0x01: x, y - a stone; while two are placed a candidate; while one is taken off, that one.
 * 127 START 0x0B: black seat, seat to move, rule (1: the fifth move places two, the other player
 *     takes one off). DROP 0x0C: seat, x, y, seat to move. SET_TWO 0x0D: seat placing the two.
 *     TAKE_OFF 0x0E: seat taking one off. TAKEN 0x0F: x, y taken off, seat to move.
 *     GAME_OVER 0x10: winner seat (-1 none), reason (0 five in a row, 1 the loser left), for each
 *     seat the change and the new total of its points (s4 each), u1 n, n winning cells (x, y).
 */
public class FiveLayout extends GameWindow {
	private static final byte CMD_REQUEST_DROP = 0x01;
	private static final byte CMD_NOTIFY_START = 0x0B;
	private static final byte CMD_NOTIFY_DROP = 0x0C;
	private static final byte CMD_NOTIFY_SET_TWO = 0x0D;
	private static final byte CMD_NOTIFY_TAKE_OFF = 0x0E;
	private static final byte CMD_NOTIFY_TAKEN = 0x0F;
	private static final byte CMD_NOTIFY_GAME_OVER = 0x10;

	/** five.pak: the table scene and its layer-0 ids; the SPRITE entries of the boards and the start sign. */
	private static final int SCENE_TABLE = 0;
	private static final int ID_BOARD_BG = 1, ID_MENBAN_TOP = 2, ID_MENBAN_DOWN = 3, ID_HEAD_UP = 4, ID_HEAD_DOWN = 5;
	private static final int SPRITE_SMALL = 0, SPRITE_BIG = 7, SPRITE_READY_GO = 14;

	private static final int TEXT_COLOR = 0xff734a29;

	public Sprite img_QiPanGrid_s, img_QiZi_Hei_s, img_QiZi_Bai_s, img_QiZi_Flag_s,
			img_QiZi_Select_s, img_QiZi_UnSelect_s, img_FiveInLine_s;
	public Sprite img_QiPanGrid_b, img_QiZi_Hei_b, img_QiZi_Bai_b, img_QiZi_Flag_b,
			img_QiZi_Select_b, img_QiZi_UnSelect_b, img_FiveInLine_b;
	public Base chessboardBGUI;
	public Base menbanTop;
	public Base menbanDown;
	/** Where the heads sit: the other player's above the board, one's own below it. */
	private Base headUp, headDown;

	Chessboard chessboard;

	public int m_nWhoIsOnTurn = -1;
	public boolean m_bSetTwo;
	public boolean m_bTakeOffOne;
	public int[] m_nSetTwo1 = { -1, -1 };
	public int[] m_nSetTwo2 = { -1, -1 };
	/** The seat playing black, -1 outside a game; the rule of the game (1: the fifth-move rule). */
	private int m_nBlackSeat = -1;
	private int m_nRule;
	/** The last game over: winner seat, reason, each seat's change of points. */
	private int m_nWinner = -1;
	private int m_nOverReason;
	private int[] m_nPointChange = new int[2];

	public FiveLayout() {
		super(2);
	}

	public void initLevel() {
		levelName = new String[] { "新手", "入门", "业余", "专业", "大师" };
		levelPoint = new int[] { 0, 100, 300, 600, 1000 };
	}

	public void loadLayout() {
		super.loadLayout();
		loadPakProject("/five.pak");
		loadMapScene(SCENE_TABLE);
		img_QiPanGrid_s = sprite(SPRITE_SMALL);
		img_QiZi_Hei_s = sprite(SPRITE_SMALL + 1);
		img_QiZi_Bai_s = sprite(SPRITE_SMALL + 2);
		img_QiZi_Flag_s = sprite(SPRITE_SMALL + 3);
		img_QiZi_Select_s = sprite(SPRITE_SMALL + 4);
		img_QiZi_UnSelect_s = sprite(SPRITE_SMALL + 5);
		img_FiveInLine_s = sprite(SPRITE_SMALL + 6);
		img_QiPanGrid_b = sprite(SPRITE_BIG);
		img_QiZi_Hei_b = sprite(SPRITE_BIG + 1);
		img_QiZi_Bai_b = sprite(SPRITE_BIG + 2);
		img_QiZi_Flag_b = sprite(SPRITE_BIG + 3);
		img_QiZi_Select_b = sprite(SPRITE_BIG + 4);
		img_QiZi_UnSelect_b = sprite(SPRITE_BIG + 5);
		img_FiveInLine_b = sprite(SPRITE_BIG + 6);
		chessboardBGUI = getBaseActionInInLayout(0, ID_BOARD_BG);
		// The overlays show only while the big board is up (Chessboard turns them on and off).
		menbanTop = getBaseActionInInLayout(0, ID_MENBAN_TOP);
		menbanDown = getBaseActionInInLayout(0, ID_MENBAN_DOWN);
		menbanTop.visible = false;
		menbanDown.visible = false;
		headUp = getBaseActionInInLayout(0, ID_HEAD_UP);
		headDown = getBaseActionInInLayout(0, ID_HEAD_DOWN);
		chessboard = newChessboard();
		append(chessboard);
	}

	private Sprite sprite(int index) {
		return (Sprite) getProject().getObject(Project.SPRITE, index);
	}

	/** The small board lies centred on the board background; the big one pans inside the same area. */
	private Chessboard newChessboard() {
		return new Chessboard(
				chessboardBGUI.getX() + (chessboardBGUI.getWidth() - img_QiPanGrid_s.getWidth()) / 2,
				chessboardBGUI.getY() + (chessboardBGUI.getHeight() - img_QiPanGrid_s.getHeight()) / 2,
				img_QiPanGrid_s.getWidth(), img_QiPanGrid_s.getHeight(), this);
	}

	/** White is the seat that does not play black; before a game nobody's colour is on turn. */
	public boolean isWhite() {
		return mySeatID != m_nBlackSeat;
	}

	public boolean IsWhiteOnTurn() {
		return m_nWhoIsOnTurn != m_nBlackSeat;
	}

	/** The server checks the move and answers with what it placed or took off. */
	public void doDropChess(int x, int y) {
		BytesWriter writer = SocketCommunicatorCenter.getFixHeadWriter(GameMsgData.MSG_ID_PLAY, GameMsgData.MSG_TYPE_REQUEST);
		writer.writeShort(3);
		writer.writeByte(CMD_REQUEST_DROP);
		writer.writeByte(x);
		writer.writeByte(y);
		QQGameSystem.getQQGameInstance().sendSocketMsg(writer.toSocketMsgByteArray());
		System.out.println(" << doDropChess x:" + x + ",y:" + y);
	}

	public boolean executeGameMsg(Object reader) throws IOException {
		BytesReader dis = (BytesReader) reader;
		dis.readShort();
		byte cmd = dis.readByte();
		System.out.println("executeGameMsg cmd:" + cmd);
		switch (cmd) {
		case CMD_NOTIFY_START:
			resetGameData();
			m_nBlackSeat = dis.readByte();
			m_nWhoIsOnTurn = dis.readByte();
			m_nRule = dis.readByte();
			m_nWinner = -1;
			notifyGameStart();
			// as after a raised hand, also in a game resumed at a new window: no clock, no 举手
			clearHandUpClock();
			setSoftCMD(CMD_menu, null);
			break;
		case CMD_NOTIFY_DROP: {
			int seat = dis.readByte();
			int x = dis.readByte();
			int y = dis.readByte();
			m_nWhoIsOnTurn = dis.readByte();
			short color = seat == m_nBlackSeat ? Chessboard.CHESS_STATUS_BLACK : Chessboard.CHESS_STATUS_WHITE;
			if (m_bSetTwo) {
				// a candidate of the fifth move, marked until one of the two is taken off
				chessboard.chessboard[x][y] = (short) (color | Chessboard.CHESS_STATUS_FIVE_MOVE_POINT);
				int[] set = m_nSetTwo1[0] < 0 ? m_nSetTwo1 : m_nSetTwo2;
				set[0] = x;
				set[1] = y;
			} else {
				chessboard.chessboard[x][y] = color;
				chessboard.shMoveNumber[x][y] = ++chessboard.shTotalMove;
			}
			break;
		}
		case CMD_NOTIFY_SET_TWO:
			m_nWhoIsOnTurn = dis.readByte();
			m_bSetTwo = true;
			if (m_nWhoIsOnTurn == mySeatID) {
				showNotice("五手两打：请下两子！");
			}
			break;
		case CMD_NOTIFY_TAKE_OFF:
			m_nWhoIsOnTurn = dis.readByte();
			m_bSetTwo = false;
			m_bTakeOffOne = true;
			if (m_nWhoIsOnTurn == mySeatID) {
				showNotice("请在两子中提一！");
			}
			break;
		case CMD_NOTIFY_TAKEN: {
			int x = dis.readByte();
			int y = dis.readByte();
			m_nWhoIsOnTurn = dis.readByte();
			// the other candidate stays as the fifth move
			int[] kept = m_nSetTwo1[0] == x && m_nSetTwo1[1] == y ? m_nSetTwo2 : m_nSetTwo1;
			chessboard.chessboard[x][y] = 0;
			chessboard.chessboard[kept[0]][kept[1]] &= ~Chessboard.CHESS_STATUS_FIVE_MOVE_POINT;
			chessboard.shMoveNumber[kept[0]][kept[1]] = ++chessboard.shTotalMove;
			m_bTakeOffOne = false;
			m_nSetTwo1 = new int[] { -1, -1 };
			m_nSetTwo2 = new int[] { -1, -1 };
			break;
		}
		case CMD_NOTIFY_GAME_OVER: {
			m_nWinner = dis.readByte();
			m_nOverReason = dis.readByte();
			for (int i = 0; i < gamePlayerList.length; i++) {
				m_nPointChange[i] = dis.readIntC();
				int point = dis.readIntC();
				if (gamePlayerList[i] != null) {
					gamePlayerList[i].point = point;
				}
			}
			int n = dis.readByte();
			if (n > 0) {
				short[][] cells = new short[n][2];
				for (int i = 0; i < n; i++) {
					cells[i][0] = dis.readByte();
					cells[i][1] = dis.readByte();
				}
				chessboard.fiveInLine = cells;
			}
			m_nWhoIsOnTurn = -1;
			m_bSetTwo = false;
			m_bTakeOffOne = false;
			notifyGameOver();
			break;
		}
		default:
			return false;
		}
		addToFreshRect(0, 0, width, height);
		return true;
	}

	/** A notice that closes itself after two seconds (ConfirmDialog, as Chessboard shows its own). */
	private void showNotice(String text) {
		ConfirmDialog cd = new ConfirmDialog(ConfirmDialog.CANCEL_DIALOG, new StringItem(text), 2000, null,
				getProject());
		cd.setPosition((getWidth() - cd.getWidth()) / 2, (getHeight() - cd.getHeight()) / 2);
		cd.showAsDialog(this);
	}

	/** A new board for the next game. */
	public void resetGameData() {
		Chessboard board = newChessboard();
		setComponent(board, getComponentIndexOf(chessboard));
		chessboard = board;
		menbanTop.visible = false;
		menbanDown.visible = false;
		m_nBlackSeat = -1;
		m_nWhoIsOnTurn = -1;
		m_bSetTwo = false;
		m_bTakeOffOne = false;
		m_nSetTwo1 = new int[] { -1, -1 };
		m_nSetTwo2 = new int[] { -1, -1 };
		addToFreshRect(0, 0, width, height);
	}

	/** Another table starts with a new board too. */
	public void notifySwitchTable() {
		super.notifySwitchTable();
		resetGameData();
	}

	public Component createReadyGo() {
		Component go = sprite(SPRITE_READY_GO + m_nRule).toAniItem();
		go.setPosition((width - go.getWidth()) / 2,
				chessboardBGUI.getY() + (chessboardBGUI.getHeight() - go.getHeight()) / 2);
		// counted in painted frames; the sign blinks, so every frame is painted
		ready_goFrame = 30;
		return go;
	}

	/** The zone, or another tip, on a panel over the top of the board. */
	public Component createTipInfo(String zoneInfo) {
		int w = chessboardBGUI.getWidth() - 40;
		StringItem text = new StringItem();
		text.frontColor = TEXT_COLOR;
		text.setString(zoneInfo, w - 16, false);
		text.setAlign(Graphics.HCENTER);
		text.setPosition(8, 6);
		MenuBack back = new MenuBack();
		back.backColor = 0xffe3f2fd;
		back.append(text);
		back.setSize(w, text.getHeight() + 12);
		back.setPosition((width - w) / 2, chessboardBGUI.getY() + 16);
		return back;
	}

	/** Who won, why, and each player's points; the winning five are marked on the board. */
	public Window createGameOverUI() {
		Window ui = new Window();
		ui.backColor = 0xffe3f2fd;
		ui.setActionListener(this);
		int y = addLine(ui, m_nWinner < 0 ? "游戏结束" : (m_nWinner == mySeatID ? "你赢了！ " : "你输了！ ")
				+ (m_nOverReason == 1 ? "对手逃跑" : "五子连珠"), 20, 8);
		for (int i = 0; i < gamePlayerList.length; i++) {
			GamePlayer p = gamePlayerList[i];
			if (p != null) {
				y = addLine(ui, (i == m_nBlackSeat ? "黑 " : "白 ") + p.nickname + "  "
						+ (m_nPointChange[i] >= 0 ? "+" : "") + m_nPointChange[i] + "  积分 " + p.point, 16, y + 4);
			}
		}
		ui.setCmdSize(86, 40);
		ui.setSoftCMD(CMD_leave, CMD_continue);
		ui.setCenterSoftCMD(CMD_SwitchTable);
		ui.setSize(chessboardBGUI.getWidth() - 20, y + 10 + 40);
		// at the top or the bottom of the screen, away from the winning five
		short[][] five = chessboard.fiveInLine;
		boolean low = five != null && five[five.length / 2][1] < Chessboard.BOARD_CELLS / 2;
		ui.setPosition((width - ui.getWidth()) / 2, low ? height - ui.getHeight() : 0);
		return ui;
	}

	private static int addLine(Component c, String s, int size, int y) {
		StringItem line = new StringItem(size);
		line.setString(s);
		line.focusable = false;
		line.unfoucsableColor = TEXT_COLOR;
		line.setPosition(12, y);
		c.append(line);
		return y + line.getHeight();
	}

	/** One's own head sits below the board, the other player's above it. */
	public void addGamePlayer(GamePlayer player) {
		if (player != null) {
			Base place = player.seatID == mySeatID ? headDown : headUp;
			player.setPosition(place.getX(), place.getY());
		}
		super.addGamePlayer(player);
	}

	/** In a game, the stone each player plays shows beside the head. */
	public void drawHead(Canvas canvas, GamePlayer player) {
		super.drawHead(canvas, player);
		if (isGaming()) {
			Sprite stone = player.seatID == m_nBlackSeat ? img_QiZi_Hei_s : img_QiZi_Bai_s;
			stone.setPosition(player.getX() + player.getWidth() + 6,
					player.getY() + (player.getHeight() - stone.getHeight()) / 2);
			stone.draw(canvas);
		}
	}

	/** A tap on a head shows the player's card, with the kick on another player's card outside a game. */
	public boolean showGamePlayerInfo(GamePlayer player) {
		PlayerInfo info = new PlayerInfo(player.seatID != mySeatID && !isGaming(), player, getProject());
		// a tap beside the card closes it
		info.isModuleDialog = false;
		info.setPosition((width - info.getWidth()) / 2, (height - info.getHeight()) / 2);
		info.showAsDialog(this);
		return true;
	}

	/** A chat line shows beside the speaker's head for a few seconds; the next one replaces it. */
	protected void appendChatPoPo(GamePlayer player, String msg) {
		StringItem text = new StringItem();
		text.setString(msg, Math.min(UtilTools.stringWidth(msg, text.getPaint(), true) + 2, 200), true);
		text.focusable = false;
		text.unfoucsableColor = 0xff000000;
		text.setPosition(6, 4);
		MenuBack back = new MenuBack();
		back.backColor = 0xffffffff;
		back.frameColor = 0xff0d47a1;
		back.append(text);
		back.setSize(text.getWidth() + 12, text.getHeight() + 8);
		back.setPosition(player.getX() + player.getWidth() + 48, player.getY());
		Timer popo = new Timer();
		popo.visible = true;
		popo.append(back);
		popo.setSize(0, 0);
		popo.setActionListener(this);
		popo.start(4000, 1);
		remove(chatPoPoList[player.seatID]);
		chatPoPoList[player.seatID] = popo;
	}

	public boolean itemAction(Object cmd, Component displayable) {
		if (cmd == item_PlayerInfo) {
			// 信息: the other player's card
			Report.clicMenu(Report.PAGEID_GAMESCENE, getIndexByComp(item_PlayerInfo), -1);
			GamePlayer other = findGamePlayer((short) (1 - mySeatID), -1);
			return other == null || showGamePlayerInfo(other);
		}
		return super.itemAction(cmd, displayable);
	}
}

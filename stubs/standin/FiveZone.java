// Stand-in, not a real server: part of the stand-in game server and hall service (StandIn).
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A zone whose tables play gomoku, as the client's FiveLayout shows it. When both seated players
 * have raised hands it opens a game (room event "game open", then the start notice); it checks
 * each move (on turn, inside the board, empty point) and sends it to the table, runs the
 * fifth-move rule if the zone has it, and ends the game on five in a row or when a player leaves,
 * with the points. Black is seat 0 in a table's first game, then the seats take turns.
 *
 * Messages, as FiveLayout describes them: 123 from a player and 127 to the table, each s2 length
 * (of what follows), u1 sub-command, fields (u1; points little-endian s4).
 *
 * With a robot, a player who sits alone at a table gets a plain opponent of the server's own,
 * which raises its hand and answers each move with the first free point next to the last stone.
 */
public class FiveZone extends Zone {
	private static final int DROP = 0x01;
	private static final int START = 0x0B, DROPPED = 0x0C, SET_TWO = 0x0D, TAKE_OFF = 0x0E, TAKEN = 0x0F,
			GAME_OVER = 0x10;
	private static final int SIZE = 15;
	/** Points: the winner wins WIN, the loser loses it; a player who leaves a game loses twice that. */
	private static final int WIN = 10;
	private static final int[][] NEAR = { { -1, -1 }, { 0, -1 }, { 1, -1 }, { -1, 0 }, { 1, 0 }, { -1, 1 },
			{ 0, 1 }, { 1, 1 } };
	private static final int[][] LINES = { { 1, 0 }, { 0, 1 }, { 1, 1 }, { 1, -1 } };

	private final boolean robot;
	private final boolean fifthRule;
	private final Map<Table, Game> games = new HashMap<Table, Game>();
	private final Map<Table, Integer> played = new HashMap<Table, Integer>();

	/** A game at a table: the board (0 empty, else seat + 1), the seat on turn, the rule's step. */
	private static class Game {
		final int[][] board = new int[SIZE][SIZE];
		final int black;
		int turn;
		int moves;
		int lastX = -1, lastY = -1;
		/** 0 play, 1 the seat on turn places two candidates, 2 the seat on turn takes one off. */
		int step;
		final List<int[]> two = new ArrayList<int[]>();
		/** The stones in the order they were placed (x, y, seat); the candidates are in two. */
		final List<int[]> stones = new ArrayList<int[]>();

		Game(int black) {
			this.black = black;
			this.turn = black;
		}
	}

	public FiveZone(int id, String name, int tableCount, boolean robot, boolean fifthRule) {
		super(id, name, tableCount);
		this.robot = robot;
		this.fifthRule = fifthRule;
	}

	@Override
	protected void seated(GameServer server, Table t, Player p) {
		if (!robot || t.players().size() != 1) {
			return;
		}
		Player r = new Player(9000 + t.id);
		r.robot = true;
		r.nick = "电脑对手";
		r.icon = 23;
		r.seat = t.freeSeat();
		r.table = t;
		t.seats[r.seat] = r;
		server.roomEvent(t.players(), GameServer.EV_SIT, r.uin, t, r.seat, r, new byte[0]);
		raiseHand(server, t, r);
	}

	private void raiseHand(GameServer server, Table t, Player r) {
		r.status = Player.READY;
		server.roomEvent(t.players(), GameServer.EV_HANDUP, r.uin, t, r.seat, null, new byte[0]);
		handUp(server, t, r);
	}

	@Override
	protected void handUp(GameServer server, Table t, Player p) {
		for (Player q : t.seats) {
			if (q == null || q.status != Player.READY) {
				return;
			}
		}
		Integer n = played.get(t);
		Game g = new Game(n == null ? 0 : n % 2);
		games.put(t, g);
		for (Player q : t.seats) {
			q.status = Player.PLAYING;
		}
		server.roomEvent(t.players(), GameServer.EV_GAMEOPEN, p.uin, t, p.seat, null, new byte[0]);
		notice(server, t, new Body().u1(START).u1(g.black).u1(g.turn).u1(fifthRule ? 1 : 0));
		robotMove(server, t, g);
	}

	/** The game at t as it stands, to p alone: the start notice, each stone, the fifth-move step under way. */
	@Override
	protected void back(GameServer server, Table t, Player p) {
		Game g = games.get(t);
		if (g == null) {
			return;
		}
		notice(server, p, new Body().u1(START).u1(g.black).u1(g.turn).u1(fifthRule ? 1 : 0));
		for (int[] s : g.stones) {
			notice(server, p, new Body().u1(DROPPED).u1(s[2]).u1(s[0]).u1(s[1]).u1(g.turn));
		}
		if (g.step != 0) {
			int seat = g.step == 1 ? g.turn : 1 - g.turn;
			notice(server, p, new Body().u1(SET_TWO).u1(seat));
			for (int[] c : g.two) {
				notice(server, p, new Body().u1(DROPPED).u1(seat).u1(c[0]).u1(c[1]).u1(seat));
			}
			if (g.step == 2) {
				notice(server, p, new Body().u1(TAKE_OFF).u1(g.turn));
			}
		}
	}

	@Override
	protected void left(GameServer server, Table t, Player p) {
		Game g = games.get(t);
		List<Player> rest = t.players();
		if (g != null && !rest.isEmpty()) {
			over(server, t, g, rest.get(0).seat, 1, new ArrayList<int[]>(), p);
		}
		games.remove(t);
		// the robot does not stay at a table without people
		for (Player q : rest) {
			if (!q.robot) {
				return;
			}
		}
		for (Player q : rest) {
			t.seats[q.seat] = null;
			q.table = null;
		}
	}

	/** 123: s2 length, u1 DROP, u1 x, u1 y. */
	@Override
	protected boolean command(GameServer server, Player p, int cmd, int seq, DataInputStream body)
			throws IOException {
		if (cmd != 123) {
			return false;
		}
		body.readShort();
		if (body.readByte() != DROP) {
			return false;
		}
		int x = body.readUnsignedByte();
		int y = body.readUnsignedByte();
		Game g = games.get(p.table);
		if (g == null || p.seat != g.turn || x >= SIZE || y >= SIZE || !drop(server, p.table, g, x, y)) {
			System.out.println("[game] move " + x + "," + y + " of " + p.uin + " refused");
		}
		return true;
	}

	/** The move of the seat on turn; false when the rule or the board refuses it. */
	private boolean drop(GameServer server, Table t, Game g, int x, int y) {
		int seat = g.turn;
		if (g.step == 2) {
			int[] off = null;
			for (int[] c : g.two) {
				if (c[0] == x && c[1] == y) {
					off = c;
				}
			}
			if (off == null) {
				return false;
			}
			// the other candidate stays as the fifth move; the player who took one off moves next
			g.board[x][y] = 0;
			g.two.remove(off);
			g.stones.add(new int[] { g.two.get(0)[0], g.two.get(0)[1], 1 - seat });
			g.two.clear();
			g.step = 0;
			g.moves++;
			notice(server, t, new Body().u1(TAKEN).u1(x).u1(y).u1(seat));
		} else if (g.board[x][y] != 0) {
			return false;
		} else if (g.step == 1) {
			g.board[x][y] = seat + 1;
			g.two.add(new int[] { x, y });
			g.lastX = x;
			g.lastY = y;
			notice(server, t, new Body().u1(DROPPED).u1(seat).u1(x).u1(y).u1(seat));
			if (g.two.size() == 2) {
				g.step = 2;
				g.turn = 1 - seat;
				notice(server, t, new Body().u1(TAKE_OFF).u1(g.turn));
			}
		} else {
			g.board[x][y] = seat + 1;
			g.stones.add(new int[] { x, y, seat });
			g.moves++;
			g.lastX = x;
			g.lastY = y;
			g.turn = 1 - seat;
			notice(server, t, new Body().u1(DROPPED).u1(seat).u1(x).u1(y).u1(g.turn));
			List<int[]> five = five(g.board, x, y);
			if (five != null) {
				over(server, t, g, seat, 0, five, null);
				return true;
			}
			if (fifthRule && g.moves == 4) {
				g.step = 1;
				notice(server, t, new Body().u1(SET_TWO).u1(g.turn));
			}
		}
		robotMove(server, t, g);
		return true;
	}

	/** Five or more of the stone at x, y in a row through it, or null. */
	private static List<int[]> five(int[][] b, int x, int y) {
		for (int[] d : LINES) {
			int sx = x, sy = y;
			while (inside(sx - d[0], sy - d[1]) && b[sx - d[0]][sy - d[1]] == b[x][y]) {
				sx -= d[0];
				sy -= d[1];
			}
			List<int[]> line = new ArrayList<int[]>();
			for (; inside(sx, sy) && b[sx][sy] == b[x][y]; sx += d[0], sy += d[1]) {
				line.add(new int[] { sx, sy });
			}
			if (line.size() >= 5) {
				return line;
			}
		}
		return null;
	}

	private static boolean inside(int x, int y) {
		return x >= 0 && y >= 0 && x < SIZE && y < SIZE;
	}

	/** The robot's move when it is on turn: a candidate taken off, or the first free point near the last stone. */
	private void robotMove(GameServer server, Table t, Game g) {
		Player r = t.seats[g.turn];
		if (r == null || !r.robot || games.get(t) != g) {
			return;
		}
		if (g.step == 2) {
			drop(server, t, g, g.two.get(0)[0], g.two.get(0)[1]);
			return;
		}
		for (int[] d : NEAR) {
			int x = g.lastX + d[0], y = g.lastY + d[1];
			if (g.lastX >= 0 && inside(x, y) && g.board[x][y] == 0) {
				drop(server, t, g, x, y);
				return;
			}
		}
		for (int i = 0; i < SIZE * SIZE; i++) {
			// from the centre outwards along the rows
			int x = (7 + i % SIZE) % SIZE, y = (7 + i / SIZE) % SIZE;
			if (g.board[x][y] == 0) {
				drop(server, t, g, x, y);
				return;
			}
		}
	}

	/**
	 * 127 GAME_OVER to the table: winner, reason (0 five in a row, 1 the other left), each seat's
	 * change and total of points, the winning cells. leaver, if not null, has just left its seat.
	 */
	private void over(GameServer server, Table t, Game g, int winner, int reason, List<int[]> cells, Player leaver) {
		games.remove(t);
		Integer n = played.get(t);
		played.put(t, n == null ? 1 : n + 1);
		Body b = new Body().u1(GAME_OVER).u1(winner).u1(reason);
		for (int s = 0; s < Table.SEATS; s++) {
			Player q = t.seats[s] != null ? t.seats[s] : leaver;
			int change = s == winner ? WIN : reason == 1 ? -2 * WIN : -WIN;
			q.point += change;
			q.status = Player.SEATED;
			cInt(cInt(b, change), q.point);
		}
		b.u1(cells.size());
		for (int[] c : cells) {
			b.u1(c[0]).u1(c[1]);
		}
		notice(server, t, b);
		for (Player q : t.players()) {
			if (q.robot) {
				raiseHand(server, t, q);
			}
		}
	}

	private static Body cInt(Body b, int v) {
		return b.u1(v).u1(v >> 8).u1(v >> 16).u1(v >> 24);
	}

	/** 127 to each player at t: s2 length, then the sub-command and its fields. */
	private void notice(GameServer server, Table t, Body fields) {
		for (Player q : t.players()) {
			notice(server, q, fields);
		}
	}

	private void notice(GameServer server, Player p, Body fields) {
		server.notify(p.session, 127, new Body().s2(fields.size()).bytes(fields.toBytes()));
	}
}

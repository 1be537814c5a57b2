// Stand-in, not a real server: part of the stand-in game server and hall service (StandIn).
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The game server of the hall client on this machine's loopback, written from the client's own
 * reading and writing code (SocketCommunicatorCenter, MsgHandle, LoginGameImp, ZoneListImp,
 * GameWindow, VerifyCodeScene). It keeps sessions, zones, tables and players in memory and
 * answers each command as the client reads the reply.
 *
 * Packets both ways start with a u16 length that counts itself. Client to server: s2 version, s2
 * dialog id, s2, u1, u1, s4 uin, u1 n + n bytes, s2 cmd, s2 sub, s4 seq, s2, s4 uin, s4, body.
 * Server to client: the same up to seq, then s2 and the body. Every method that touches the
 * state holds the lock of this object.
 */
public class GameServer {
	// room events, as GameWindow.executeRoomEven reads them
	public static final int EV_LEAVE = 2;
	public static final int EV_SIT = 3;
	public static final int EV_STANDUP = 4;
	public static final int EV_HANDUP = 5;
	public static final int EV_GAMEOPEN = 9;
	public static final int EV_KICKED = 13;
	public static final int EV_OFFLINE = 16;
	public static final int EV_RELOGIN = 17;

	// sub command of a packet from the server: a reply or a notice
	public static final int RESPONSE = 11;
	public static final int NOTIFY = 12;

	private static final int SWITCH_TABLE = 4;
	private static final int SPEED_TEST_SECONDS = 20;

	public final List<Zone> zones = new ArrayList<Zone>();
	private final Map<Long, Player> players = new HashMap<Long, Player>();
	private final List<Session> sessions = new ArrayList<Session>();
	private final Map<Long, String> lastCodes = new HashMap<Long, String>();
	private final ServerSocket serverSocket;
	private final boolean verify;
	private final ScheduledExecutorService timer;
	private final Random random = new Random();
	private int nextDialog = 1;
	private int nextSeq = 1;

	/**
	 * Listens on the loopback at port, or at a free port for 0. The client reads the port of its
	 * server list as a signed short, so it must be below 32768. With verify, a login first asks for
	 * a verification code.
	 */
	public GameServer(int port, boolean verify) throws IOException {
		this.serverSocket = port != 0 ? new ServerSocket(port, 50, InetAddress.getLoopbackAddress())
				: freePort();
		this.verify = verify;
		// gomoku: against the server's own opponent, two players, two players with the fifth-move rule
		zones.add(new FiveZone(1, "电脑陪练区", 20, true, false));
		zones.add(new FiveZone(2, "普通区", 20, false, false));
		zones.add(new FiveZone(3, "五手两打区", 20, false, true));

		Thread accept = new Thread("stand-in game server") {
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						Socket socket = serverSocket.accept();
						socket.setTcpNoDelay(true);
						Session s = new Session(socket);
						Thread t = new Thread(s, "stand-in session");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();

		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "stand-in speed test");
			t.setDaemon(true);
			return t;
		});
		timer.scheduleAtFixedRate(this::speedTest, SPEED_TEST_SECONDS, SPEED_TEST_SECONDS,
				TimeUnit.SECONDS);
	}

	private static ServerSocket freePort() throws IOException {
		Random r = new Random();
		for (int i = 0; ; i++) {
			try {
				return new ServerSocket(20000 + r.nextInt(12768), 50, InetAddress.getLoopbackAddress());
			} catch (IOException e) {
				if (i == 100) {
					throw e;
				}
			}
		}
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	public synchronized int playerCount() {
		return players.size();
	}

	public synchronized void stop() {
		timer.shutdownNow();
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		for (Session s : new ArrayList<Session>(sessions)) {
			s.close();
		}
	}

	// ---------------------------------------------------------------- operator console

	/** Notice 411 "pop up" to the player, or to everyone with uin 0. */
	public synchronized void notice(long uin, String text) {
		for (Session s : new ArrayList<Session>(sessions)) {
			if (s.player != null && (uin == 0 || s.player.uin == uin)) {
				callPlayer(s, 3, text);
			}
		}
	}

	/** Notice 411 "forced logout": the player is taken off its table and forgotten. */
	public synchronized boolean forceLogout(long uin, String text) {
		Player p = players.get(uin);
		if (p == null) {
			return false;
		}
		if (p.session != null) {
			callPlayer(p.session, 1, text);
			p.session.player = null;
			p.session = null;
		}
		leave(p, EV_LEAVE);
		players.remove(uin);
		return true;
	}

	/** Closes the player's connection; a seated player keeps the seat for a resume. */
	public synchronized boolean closeConnection(long uin) {
		Player p = players.get(uin);
		if (p == null || p.session == null) {
			return false;
		}
		p.session.close();
		return true;
	}

	/** The last verification code given to uin, as printed on the console. */
	public synchronized String verifyCode(long uin) {
		return lastCodes.get(uin);
	}

	// ---------------------------------------------------------------- sending

	/** A packet as SocketCommunicatorCenter.execute reads it. */
	public synchronized void send(Session s, int cmd, int sub, int seq, Body body) {
		if (s == null || s.closed) {
			return;
		}
		long uin = s.player != null ? s.player.uin : s.loginUin;
		byte[] p = new Body().s2(0).s2(0x0648).s2(s.dialog).s2(0x52B3).u1(0x88).u1(0).s4(uin)
				.u1(0).s2(cmd).s2(sub).s4(seq).s2(0).bytes(body.toBytes()).toBytes();
		p[0] = (byte) (p.length >> 8);
		p[1] = (byte) p.length;
		try {
			s.out.write(p);
			s.out.flush();
		} catch (IOException e) {
			s.close();
		}
	}

	/** A notice with a sequence number of the server's own; returns that number. */
	public synchronized int notify(Session s, int cmd, Body body) {
		int seq = nextSeq++;
		send(s, cmd, NOTIFY, seq, body);
		return seq;
	}

	/** Room event 410 with one record (GameWindow.parseRoomEvent) to each online player of to. */
	public synchronized void roomEvent(List<Player> to, int event, long uin, Table t, int seat,
			Player record, byte[] extra) {
		Body b = new Body().s2(1).u1(event).s4(0).s4(uin).s2(t.id).u1(seat).u1(record != null ? 1 : 0);
		if (record != null) {
			record.writeRecord(b);
		}
		b.s2(extra.length).bytes(extra);
		for (Player p : to) {
			notify(p.session, 410, b);
		}
	}

	private void callPlayer(Session s, int action, String text) {
		// the length is one signed byte: at most 62 characters after the FF FE mark
		String t = text.length() > 62 ? text.substring(0, 62) : text;
		notify(s, 411, new Body().u1(action).u1(0).str1(t));
	}

	private void writeZones(Body b) {
		b.s2(zones.size());
		for (Zone z : zones) {
			b.str(z.name).s2(z.id).s4(z.playerCount());
		}
	}

	/** zone, room server, room, table, seat; -1 each when not seated. */
	private void writePosition(Body b, Player p) {
		Table t = p.table;
		if (t == null) {
			b.s2(-1).s2(-1).s2(-1).s2(-1).s2(-1);
		} else {
			b.s2(t.zone.id).s2(Zone.SERVER_ID).s2(t.zone.roomId()).s2(t.id).s2(p.seat);
		}
	}

	private void writeTable(Body b, Table t) {
		List<Player> list = t.players();
		b.s2(list.size());
		for (Player p : list) {
			p.writeRecord(b);
		}
	}

	private List<Player> others(Table t, Player p) {
		List<Player> list = t.players();
		list.remove(p);
		return list;
	}

	// ---------------------------------------------------------------- tables

	/** Takes p from its seat; the rest of the table gets the room event (none for 0). */
	public synchronized void leave(Player p, int event) {
		Table t = p.table;
		if (t == null) {
			return;
		}
		int seat = p.seat;
		t.seats[seat] = null;
		p.table = null;
		p.seat = -1;
		p.status = Player.SEATED;
		if (event != 0) {
			roomEvent(t.players(), event, p.uin, t, seat, null, new byte[0]);
		}
		t.zone.left(this, t, p);
	}

	private Zone zone(int id) {
		for (Zone z : zones) {
			if (z.id == id) {
				return z;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- commands

	private synchronized void receive(Session s, byte[] packet) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
		in.skipBytes(8);
		long uin = in.readInt() & 0xFFFFFFFFL;
		in.skipBytes(in.readUnsignedByte());
		int cmd = in.readShort();
		in.readShort();
		int seq = in.readInt();
		in.skipBytes(10);

		Player p = s.player;
		if (cmd == 100) {
			login(s, uin, seq, in);
		} else if (cmd == 415) {
			verifyCode(s, seq, in);
		} else if (p == null) {
			System.out.println("[game] command " + cmd + " before login, not answered");
		} else if (cmd == 400) {
			Body b = new Body().s2(0).s2(0);
			writeZones(b);
			send(s, 400, RESPONSE, seq, b);
		} else if (cmd == 407) {
			quickPlay(s, p, seq, in);
		} else if (cmd == 113) {
			handUp(s, p, seq);
		} else if (cmd == 105) {
			leave(p, EV_LEAVE);
			send(s, 105, RESPONSE, seq, new Body().s2(0));
		} else if (cmd == 112) {
			leave(p, EV_STANDUP);
			send(s, 112, RESPONSE, seq, new Body().s2(0));
		} else if (cmd == 114) {
			kick(s, p, seq, in.readInt() & 0xFFFFFFFFL);
		} else if (cmd == 124) {
			chat(p, in);
		} else if (cmd == 500) {
			send(s, 500, RESPONSE, seq, new Body().s2(0));
		} else if (cmd == 101) {
			send(s, 101, RESPONSE, seq, new Body());
			leave(p, EV_LEAVE);
			players.remove(p.uin);
			p.session = null;
			s.player = null;
			System.out.println("[game] " + p.uin + " logged out");
		} else if (cmd == 416) {
			in.readInt();
			in.readInt();
			int cost = in.readInt();
			Long sent = s.speedTests.remove(seq);
			System.out.println("[game] speed test " + p.uin + ": round trip "
					+ (sent != null ? (System.currentTimeMillis() - sent) + " ms" : "?")
					+ ", client cost " + cost + " ms");
		} else if (cmd == 136) {
			resume(s, p, seq, in);
		} else if (p.table == null || !p.table.zone.command(this, p, cmd, seq, in)) {
			System.out.println("[game] command " + cmd + " from " + p.uin + " not answered");
		}
	}

	/** 100: any number and password. Body: 16 B password hash, s4, s2, s4, s4, s2 login flag... */
	private void login(Session s, long uin, int seq, DataInputStream in) throws IOException {
		in.skipBytes(16 + 4 + 2 + 4 + 4);
		int flag = in.readShort();
		int[] pos = null;
		if (flag == 2) {
			in.readShort();
			pos = new int[5];
			for (int i = 0; i < 5; i++) {
				pos[i] = in.readShort();
			}
		}
		if (verify && flag == 0) {
			s.loginUin = uin;
			newCode(s);
			return;
		}
		loggedIn(s, uin, flag, pos, seq);
	}

	/**
	 * Reply 100 (LoginGameImp.parseLogin): s2 0, s2 dialog id, the zones, the position of a kept
	 * seat (-1 each without one), s2 status, s2 login flag; for flag 1 (quick) and 2 (resume) a
	 * block with s2, s2 0 and the table when the player has its seat, else s2, s2 1. A resume
	 * (flag 2) that finds its seat then gets the game as it stands (Zone.back).
	 */
	private void loggedIn(Session s, long uin, int flag, int[] pos, int seq) {
		Player p = players.get(uin);
		if (p != null && p.session != null && p.session != s) {
			// the number is logged in elsewhere: that connection is forced out
			callPlayer(p.session, 1, "");
			p.session.player = null;
			p.session = null;
		}
		if (p == null) {
			p = new Player(uin);
			players.put(uin, p);
		}
		boolean back = p.table != null && p.session == null;
		p.session = s;
		s.player = p;
		s.loginUin = 0;
		System.out.println("[game] " + uin + " logged in" + (p.table != null
				? ", seat " + p.seat + " at table " + p.table.id + " of " + p.table.zone.name : ""));

		Body b = new Body().s2(0).s2(s.dialog);
		writeZones(b);
		writePosition(b, p);
		b.s2(0).s2(flag);
		Table t = p.table;
		boolean ok = t != null && (flag == 1 || flag == 2 && pos[0] == t.zone.id && pos[3] == t.id && pos[4] == p.seat);
		if (flag == 1 || flag == 2) {
			b.s2(0).s2(ok ? 0 : 1);
			if (ok) {
				writePosition(b, p);
				writeTable(b, t);
				if (flag == 1) {
					b.str(t.zone.name).str(t.zone.roomName());
				} else {
					b.s2(0).s2(0);
				}
			}
		}
		send(s, 100, RESPONSE, seq, b);
		if (back) {
			roomEvent(others(p.table, p), EV_RELOGIN, p.uin, p.table, p.seat, null, new byte[0]);
		}
		if (ok && flag == 2) {
			t.zone.back(this, t, p);
		}
	}

	/**
	 * Notice 415 (VerifyCodeScene.parse): s2 dialog id, s2, s2 code length, s2, s2 image type 1,
	 * s2 image size, a PNG showing the code, which the console prints too.
	 */
	private void newCode(Session s) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		s.code = code;
		lastCodes.put(s.loginUin, code);
		System.out.println("[game] verification code for " + s.loginUin + ": " + code);
		byte[] img = image(code);
		notify(s, 415, new Body().s2(s.dialog).s2(0).s2(code.length()).s2(0).s2(1).s2(img.length).bytes(img));
	}

	/** The code's digits, dark on a light ground, so the user reads them off the screen. */
	private static byte[] image(String code) {
		BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		FontMetrics m = g.getFontMetrics();
		g.drawString(code, (80 - m.stringWidth(code)) / 2, (30 + m.getAscent() - m.getDescent()) / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	/** 415: s2 type; 0 with s2 n + n bytes submits a code, 1 asks for a new one. */
	private void verifyCode(Session s, int seq, DataInputStream in) throws IOException {
		if (s.code == null) {
			return;
		}
		int type = in.readShort();
		if (type == 0) {
			byte[] b = new byte[in.readShort()];
			in.readFully(b);
			if (new String(b, StandardCharsets.ISO_8859_1).equals(s.code)) {
				s.code = null;
				loggedIn(s, s.loginUin, 0, null, seq);
				return;
			}
			System.out.println("[game] wrong verification code from " + s.loginUin);
		}
		// a wrong code, or a new image asked for: a new code (the client then says it was wrong)
		newCode(s);
	}

	/**
	 * 407: s2, s2 condition, u1, s2 zone id (-1: any). Seats the player at the first free seat of
	 * the zone, at another table for condition 4. Reply (MsgHandle.parseQuickPlayMsg): s2 0, the
	 * position, the table's players, zone name, room name; or s2 32 without a free seat.
	 */
	private void quickPlay(Session s, Player p, int seq, DataInputStream in) throws IOException {
		in.readShort();
		int condition = in.readShort();
		in.readByte();
		int zoneId = in.readShort();
		Zone z = zoneId == -1 ? zones.get(0) : zone(zoneId);
		if (z == null) {
			send(s, 407, RESPONSE, seq, new Body().s2(8));
			return;
		}
		Table skip = condition == SWITCH_TABLE ? p.table : null;
		leave(p, EV_LEAVE);
		Table t = null;
		for (Table c : z.tables) {
			if (c != skip && c.freeSeat() >= 0) {
				t = c;
				break;
			}
		}
		if (t == null) {
			send(s, 407, RESPONSE, seq, new Body().s2(32));
			return;
		}
		p.seat = t.freeSeat();
		p.table = t;
		p.status = Player.SEATED;
		t.seats[p.seat] = p;

		Body b = new Body().s2(0);
		writePosition(b, p);
		writeTable(b, t);
		b.str(z.name).str(z.roomName());
		send(s, 407, RESPONSE, seq, b);
		roomEvent(others(t, p), EV_SIT, p.uin, t, p.seat, p, new byte[0]);
		z.seated(this, t, p);
	}

	/** 113: room event "hand up" to the table. */
	private void handUp(Session s, Player p, int seq) {
		Table t = p.table;
		if (t == null) {
			return;
		}
		p.status = Player.READY;
		send(s, 113, RESPONSE, seq, new Body().s2(0));
		roomEvent(t.players(), EV_HANDUP, p.uin, t, p.seat, null, new byte[0]);
		t.zone.handUp(this, t, p);
	}

	/**
	 * 114: s4 uin of a player at the kicker's table. The table gets room event "kicked" with the
	 * kicker's number; the kicker the reply of GameWindow.parseKickMsg: 6 bytes (s2 result, s4
	 * uin), then the text (short text: the client says the kick failed).
	 */
	private void kick(Session s, Player p, int seq, long target) {
		Table t = p.table;
		Player tp = null;
		for (Player q : t != null ? t.players() : new ArrayList<Player>()) {
			if (q.uin == target) {
				tp = q;
			}
		}
		if (tp == null || tp == p) {
			send(s, 114, RESPONSE, seq, new Body().s2(1).s4(target).s2(0));
			return;
		}
		byte[] kicker = new Body().s4(p.uin).toBytes();
		roomEvent(t.players(), EV_KICKED, target, t, tp.seat, null, kicker);
		leave(tp, 0);
		send(s, 114, RESPONSE, seq, new Body().s2(0).s4(target).str("已将QQ号为" + target + "的玩家踢出桌子"));
	}

	/** 124: s2 n, FE FF, UTF-16BE. To the table as 129: "nick:text" (the client drops the nick), s4 uin. */
	private void chat(Player p, DataInputStream in) throws IOException {
		byte[] b = new byte[in.readShort()];
		in.readFully(b);
		Table t = p.table;
		if (t == null || b.length < 2) {
			return;
		}
		String text = new String(b, 2, b.length - 2, StandardCharsets.UTF_16BE);
		Body n = new Body().str(p.nick + ":" + text).s4(p.uin);
		for (Player q : t.players()) {
			notify(q.session, 129, n);
		}
	}

	/**
	 * 136: s2, s2, zone, room server, room, table, seat of the dropped game; replied like 407, then
	 * the game as it stands (Zone.back).
	 */
	private void resume(Session s, Player p, int seq, DataInputStream in) throws IOException {
		in.readShort();
		in.readShort();
		int zoneId = in.readShort();
		in.readShort();
		in.readShort();
		int tableId = in.readShort();
		int seat = in.readShort();
		Table t = p.table;
		if (t == null || t.zone.id != zoneId || t.id != tableId || p.seat != seat) {
			send(s, 136, RESPONSE, seq, new Body().s2(1));
			return;
		}
		Body b = new Body().s2(0);
		writePosition(b, p);
		writeTable(b, t);
		b.str(t.zone.name).str(t.zone.roomName());
		send(s, 136, RESPONSE, seq, b);
		t.zone.back(this, t, p);
	}

	/** Notice 416 (MsgHandle.parseSpeedTest): s4 sec, s4 usec, the tables of the player's zone. */
	private synchronized void speedTest() {
		long now = System.currentTimeMillis();
		for (Session s : sessions) {
			Player p = s.player;
			if (p == null) {
				continue;
			}
			Body b = new Body().s4(now / 1000).s4(now % 1000 * 1000);
			List<Table> tables = new ArrayList<Table>();
			if (p.table != null) {
				for (Table t : p.table.zone.tables) {
					if (!t.players().isEmpty()) {
						tables.add(t);
					}
				}
			}
			b.s2(tables.size());
			for (Table t : tables) {
				b.s4(t.id).s4(t.players().size());
			}
			s.speedTests.put(notify(s, 416, b), now);
		}
	}

	/** The connection is gone: a seated player stays, offline, for a resume. */
	private synchronized void dropped(Session s) {
		s.close();
		sessions.remove(s);
		Player p = s.player;
		if (p == null || p.session != s) {
			return;
		}
		p.session = null;
		s.player = null;
		if (p.table != null) {
			roomEvent(others(p.table, p), EV_OFFLINE, p.uin, p.table, p.seat, null, new byte[0]);
			System.out.println("[game] " + p.uin + " dropped, seat kept");
		} else {
			players.remove(p.uin);
			System.out.println("[game] " + p.uin + " dropped");
		}
	}

	/** One connection. */
	public class Session implements Runnable {
		final Socket socket;
		final DataOutputStream out;
		final int dialog;
		volatile boolean closed;
		Player player;
		/** The number of a login waiting for its verification code. */
		long loginUin;
		String code;
		final Map<Integer, Long> speedTests = new HashMap<Integer, Long>();

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
			synchronized (GameServer.this) {
				dialog = nextDialog++;
				sessions.add(this);
			}
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					byte[] packet = new byte[in.readUnsignedShort() - 2];
					in.readFully(packet);
					receive(this, packet);
				}
			} catch (IOException e) {
				// closed
			} finally {
				dropped(this);
			}
		}

		void close() {
			closed = true;
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}

// Stand-in, not a real server: part of the stand-in game server and hall service (StandIn).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The hall service of the hall client on this machine's loopback, written from the client's own
 * code (HttpCommunicatorCenter, MsgHandle, DynamicDownManager, UpdateScene and the dynamicdown
 * fetchers).
 *
 * A POST to any path is a hall request: u1 2, s4 length, s2, s4, u1, UTF2 channel, UTF2 uuid,
 * UTF2 device, s4 uin, s4, u1, UTF2 network, UTF2 apn, s2 message id, body, u1 3. The reply: u1
 * 2, s4 length, s2, s4 serial, s4 0 (no optional bytes), s2 message id, body, u1 3. A GET of
 * /files/NAME serves the update file or a pack, honouring Range.
 */
public class HallService {
	private final HttpServer server;
	private final ExecutorService pool;
	private final GameServer game;
	private final File updateFile;
	private final int updateMode;
	private final File packsDir;
	private final List<String> systemMessages = new ArrayList<String>();
	private final Random random = new Random();
	/** Time stamp of the system messages (seconds); 0 while there are none. */
	private int systemStamp;
	private int serial;

	/**
	 * Listens on the loopback at port (a free one for 0). updateFile, when not null, is offered
	 * as an update of updateMode (1 forced, 2 recommended); packsDir, when not null, holds the
	 * packs listed for DynamicDownManager.
	 */
	public HallService(int port, GameServer game, File updateFile, int updateMode, File packsDir)
			throws IOException {
		this.game = game;
		this.updateFile = updateFile;
		this.updateMode = updateMode;
		this.packsDir = packsDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::exchange);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in hall service");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The hall address the start reply hands out; the setting FIRST_URL points here. */
	public String hallUrl() {
		return "http://127.0.0.1:" + port() + "/hall";
	}

	private String fileUrl(String name) {
		return "http://127.0.0.1:" + port() + "/files/" + name;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** A system message for the config request 8; the client fetches it at its next start. */
	public synchronized void systemMessage(String text) {
		systemMessages.add(text);
		systemStamp = (int) (System.currentTimeMillis() / 1000);
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			if ("POST".equals(ex.getRequestMethod())) {
				byte[] reply = hall(ex.getRequestBody().readAllBytes());
				if (reply == null) {
					ex.sendResponseHeaders(400, -1);
				} else {
					ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
					ex.sendResponseHeaders(200, reply.length);
					ex.getResponseBody().write(reply);
				}
			} else {
				file(ex);
			}
		} finally {
			ex.close();
		}
	}

	private synchronized byte[] hall(byte[] request) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
		in.skipBytes(1 + 4 + 2 + 4 + 1);
		utf2(in);
		utf2(in);
		utf2(in);
		long uin = in.readInt() & 0xFFFFFFFFL;
		in.skipBytes(4 + 1);
		utf2(in);
		utf2(in);
		int id = in.readShort();

		Body b = new Body();
		int replyId;
		if (id == 30) {
			replyId = 4126;
			start(b);
		} else if (id == 14) {
			// UUID (MsgHandle.handle_UUID): s2, s2, UTF2 uuid
			replyId = 4110;
			b.s2(0).s2(0).utf2(java.util.UUID.randomUUID().toString().replace("-", ""));
		} else if (id == 1) {
			// login key (MsgHandle.handle_LoginKey): s2, s2, UTF2 key, UTF2 sid, UTF2 picture
			replyId = 4097;
			b.s2(0).s2(0).utf2(hex(16)).utf2(hex(16)).utf2("");
		} else if (id == 8) {
			// system messages (MsgHandle.handle_SystemMsg): s2, s2, s2 n, n x (s4 id, u1 type, UTF2
			// text, UTF2 url, UTF2 button, s4 delay); type 'T' is a plain text message, 't' one
			// shown at once, 'L'/'l' a link and 'M'/'m' an SMS whose url is "number,text", both
			// with a 确定 button that opens or sends it. A line is "TYPE TEXT|URL", or plain text
			// for a 'T'.
			replyId = 4104;
			b.s2(0).s2(0).s2(systemMessages.size());
			for (int i = 0; i < systemMessages.size(); i++) {
				String text = systemMessages.get(i), url = "";
				char type = 'T';
				if (text.length() > 2 && text.charAt(1) == ' ' && "TtLlMm".indexOf(text.charAt(0)) >= 0) {
					type = text.charAt(0);
					int bar = text.indexOf('|');
					url = bar < 0 ? "" : text.substring(bar + 1);
					text = text.substring(2, bar < 0 ? text.length() : bar);
				}
				b.s4(i + 1).u1(type).utf2(text).utf2(url).utf2("TtLlMm".indexOf(type) < 2 ? "" : "确定").s4(0);
			}
		} else if (id == 3 || id == 5 || id == 13) {
			// the other config requests: this stand-in holds nothing for them
			replyId = id | 0x1000;
			b.s2(0).s2(0);
		} else if (id == 12) {
			// report: UTF4 text
			byte[] text = new byte[in.readInt()];
			in.readFully(text);
			System.out.println("[hall] report from " + uin + ": " + new String(text, StandardCharsets.UTF_8));
			replyId = 4108;
			b.s2(0).s2(0);
		} else if (id == 0x1c) {
			replyId = 0x101c;
			packs(b);
		} else {
			System.out.println("[hall] request " + id + " not answered");
			return null;
		}
		byte[] body = b.toBytes();
		byte[] reply = new Body().u1(2).s4(0).s2(0).s4(++serial).s4(0).s2(replyId).bytes(body).u1(3).toBytes();
		reply[1] = (byte) (reply.length >> 24);
		reply[2] = (byte) (reply.length >> 16);
		reply[3] = (byte) (reply.length >> 8);
		reply[4] = (byte) reply.length;
		return reply;
	}

	/**
	 * Start V5 (MsgHandle.handle_StartV5SC): s2, s2, s4 min and s4 max version (the client is
	 * 10000: min above it forces an update, max above it recommends one), UTF2 hall URL, UTF2
	 * update URL, UTF2 resource URL, UTF2 image URL, the changed config stamps, the socket server
	 * list, u1 access type, s4 keep-alive.
	 */
	private void start(Body b) {
		int min = updateFile != null && updateMode == 1 ? 10001 : 0;
		int max = updateFile != null ? 10001 : 10000;
		b.s2(0).s2(0).s4(min).s4(max).utf2(hallUrl())
				.utf2(updateFile != null ? fileUrl(updateFile.getName()) : "")
				.utf2(fileUrl("")).utf2("");
		if (systemStamp > 0) {
			b.s2(1).s2(8).s4(systemStamp);
		} else {
			b.s2(0);
		}
		// one server: s2 id, UTF1 ip, s2 port, UTF1 CDMA ip, UTF1 ip, s4 online, u1, UTF2 name,
		// s4 access types served (every bit of SocketCommunicatorCenter.MProxy)
		b.s2(1).s2(1).utf1("127.0.0.1").s2(game.port()).utf1("127.0.0.1").utf1("127.0.0.1")
				.s4(game.playerCount()).u1(0).utf2("stand-in").s4(0x3FF);
		b.u1(0).s4(30);
	}

	/**
	 * Resource versions (DynamicDownManager.unpackage_GetMime): s2, s2, u1 n, n x (s4 id, UTF1
	 * name, UTF1 pack name, UTF1 URL, UTF1 preview URL, s4 min version, s4 max version). The
	 * version of a pack is its modification time in seconds.
	 */
	private void packs(Body b) {
		String[] names = packsDir != null ? packsDir.list() : null;
		if (names == null) {
			names = new String[0];
		}
		Arrays.sort(names);
		b.s2(0).s2(0).u1(names.length);
		for (int i = 0; i < names.length; i++) {
			int version = (int) (new File(packsDir, names[i]).lastModified() / 1000);
			b.s4(i + 1).utf1(names[i]).utf1(names[i]).utf1(fileUrl(names[i])).utf1("").s4(version).s4(version);
		}
	}

	/** GET /files/NAME; "Range: bytes=a-b" (b may be past the end) gets 206 and those bytes. */
	private void file(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.startsWith("/files/") ? path.substring(7) : "";
		File f = null;
		if (updateFile != null && name.equals(updateFile.getName())) {
			f = updateFile;
		} else if (packsDir != null && !name.isEmpty() && !name.contains("/") && !name.contains("..")) {
			f = new File(packsDir, name);
		}
		if (f == null || !f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		long length = f.length();
		long from = 0;
		long to = length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		boolean partial = range != null && range.startsWith("bytes=");
		if (partial) {
			String[] r = range.substring(6).split("-", 2);
			from = Long.parseLong(r[0].trim());
			if (r.length > 1 && !r[1].trim().isEmpty()) {
				to = Math.min(to, Long.parseLong(r[1].trim()));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		// a length of 0 would mean a chunked body to HttpServer; -1 is none
		ex.sendResponseHeaders(partial ? 206 : 200, to >= from ? to - from + 1 : -1);
		try (RandomAccessFile file = new RandomAccessFile(f, "r")) {
			file.seek(from);
			OutputStream out = ex.getResponseBody();
			byte[] buf = new byte[8192];
			for (long left = to - from + 1; left > 0; ) {
				int n = file.read(buf, 0, (int) Math.min(buf.length, left));
				out.write(buf, 0, n);
				left -= n;
			}
		}
	}

	private static String utf2(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readUnsignedShort()];
		in.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	private String hex(int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.append(Integer.toHexString(random.nextInt(16)));
		}
		return s.toString();
	}
}

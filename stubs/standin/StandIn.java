// Stand-in, not a real server: the stand-in game server and hall service of the hall client.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * One program that serves the hall client's game server (socket, GameServer) and hall service
 * (HTTP, HallService) on this machine's loopback, with an operator console on standard input for
 * what only a server starts. Neither is a real server: both are written from the client's code.
 *
 * <pre>
 * java -cp target/test-classes standin.StandIn [--socket-port N] [--http-port N] [--verify]
 *     [--update FILE] [--update-mode 1|2] [--packs DIR] [--system-messages FILE]
 * </pre>
 *
 * A port of 0 takes a free one. Console lines: notice UIN|all TEXT, logout UIN [TEXT],
 * close UIN, sysmsg TEXT, quit.
 */
public class StandIn {
	private static final String USAGE = "usage: standin.StandIn [--socket-port N] [--http-port N] [--verify]"
			+ " [--update FILE] [--update-mode 1|2] [--packs DIR] [--system-messages FILE]";
	private static final String CONSOLE = "console: notice UIN|all TEXT | logout UIN [TEXT] | close UIN"
			+ " | sysmsg TEXT | quit";

	public final GameServer game;
	public final HallService hall;

	/**
	 * Starts both servers. verify: a login asks for a verification code; updateFile (or null) is
	 * offered as an update of updateMode (1 forced, 2 recommended); packsDir (or null) holds packs.
	 */
	public StandIn(int socketPort, int httpPort, boolean verify, File updateFile, int updateMode,
			File packsDir) throws IOException {
		game = new GameServer(socketPort, verify);
		hall = new HallService(httpPort, game, updateFile, updateMode, packsDir);
	}

	/** Both servers on the given ports (0: free ones), no verification, update or packs. */
	public static StandIn start(int socketPort, int httpPort) throws IOException {
		return new StandIn(socketPort, httpPort, false, null, 2, null);
	}

	public String hallUrl() {
		return hall.hallUrl();
	}

	public void stop() {
		hall.stop();
		game.stop();
	}

	// ---------------------------------------------------------------- console commands

	/** A pop-up notice to the player, or to everyone with uin 0. */
	public void notice(long uin, String text) {
		game.notice(uin, text);
	}

	public boolean forceLogout(long uin, String text) {
		return game.forceLogout(uin, text);
	}

	public boolean closeConnection(long uin) {
		return game.closeConnection(uin);
	}

	public void systemMessage(String text) {
		hall.systemMessage(text);
	}

	/** The last verification code printed for uin. */
	public String verifyCode(long uin) {
		return game.verifyCode(uin);
	}

	/** One console line; false for quit. */
	public boolean command(String line) {
		String[] w = line.trim().split("\\s+", 3);
		String rest = w.length > 2 ? w[2] : "";
		try {
			if (w[0].equals("notice") && w.length > 2) {
				notice(w[1].equals("all") ? 0 : Long.parseLong(w[1]), rest);
			} else if (w[0].equals("logout") && w.length > 1) {
				System.out.println(forceLogout(Long.parseLong(w[1]), rest) ? "logged out" : "no such player");
			} else if (w[0].equals("close") && w.length > 1) {
				System.out.println(closeConnection(Long.parseLong(w[1])) ? "closed" : "not connected");
			} else if (w[0].equals("sysmsg") && w.length > 1) {
				systemMessage(line.trim().substring(7).trim());
			} else if (w[0].equals("quit")) {
				return false;
			} else if (!w[0].isEmpty()) {
				System.out.println(CONSOLE);
			}
		} catch (NumberFormatException e) {
			System.out.println(CONSOLE);
		}
		return true;
	}

	public static void main(String[] args) throws Exception {
		int socketPort = 8000;
		int httpPort = 8080;
		boolean verify = false;
		File update = null;
		int updateMode = 2;
		File packs = null;
		File messages = null;
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			if (a.equals("--verify")) {
				verify = true;
			} else if (i + 1 < args.length && a.equals("--socket-port")) {
				socketPort = Integer.parseInt(args[++i]);
			} else if (i + 1 < args.length && a.equals("--http-port")) {
				httpPort = Integer.parseInt(args[++i]);
			} else if (i + 1 < args.length && a.equals("--update")) {
				update = new File(args[++i]);
			} else if (i + 1 < args.length && a.equals("--update-mode")) {
				updateMode = Integer.parseInt(args[++i]);
			} else if (i + 1 < args.length && a.equals("--packs")) {
				packs = new File(args[++i]);
			} else if (i + 1 < args.length && a.equals("--system-messages")) {
				messages = new File(args[++i]);
			} else {
				System.out.println(USAGE);
				return;
			}
		}
		StandIn s = new StandIn(socketPort, httpPort, verify, update, updateMode, packs);
		if (messages != null) {
			for (String line : Files.readAllLines(messages.toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty()) {
					s.systemMessage(line.trim());
				}
			}
		}
		System.out.println("stand-in game server on 127.0.0.1:" + s.game.port());
		System.out.println("stand-in hall service at " + s.hallUrl()
				+ " (SharedPreferences HALL_VISIT_URL, key FIRST_URL)");
		System.out.println(CONSOLE);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			if (!s.command(line)) {
				s.stop();
				return;
			}
		}
		// no console: serve until killed
		Thread.currentThread().join();
	}
}

// Stand-in, not a real server: part of the stand-in game server and hall service (StandIn).
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A zone of the game server, with one room of tables. The hooks are empty here; a zone with its
 * own game behaviour overrides them.
 */
public class Zone {
	/** Every zone sits on room server 1 in a room of its own id. */
	public static final int SERVER_ID = 1;

	public final int id;
	public final String name;
	public final List<Table> tables = new ArrayList<Table>();

	public Zone(int id, String name, int tableCount) {
		this.id = id;
		this.name = name;
		for (int i = 1; i <= tableCount; i++) {
			tables.add(new Table(this, i));
		}
	}

	public int roomId() {
		return id;
	}

	public String roomName() {
		return name + "房间";
	}

	public int playerCount() {
		int n = 0;
		for (Table t : tables) {
			n += t.players().size();
		}
		return n;
	}

	/** A player has sat down at t (quick play). */
	protected void seated(GameServer server, Table t, Player p) {
	}

	/** A player at t has raised a hand. */
	protected void handUp(GameServer server, Table t, Player p) {
	}

	/** A player has come back to its seat at t (resume 136, login with flag 2). */
	protected void back(GameServer server, Table t, Player p) {
	}

	/** A player has left t (leave, stand up, kick, logout, table change). */
	protected void left(GameServer server, Table t, Player p) {
	}

	/**
	 * A command the server itself does not answer (a game message such as 123) from a player
	 * seated in this zone; body is the packet body. Returns whether it was handled.
	 */
	protected boolean command(GameServer server, Player p, int cmd, int seq, DataInputStream body)
			throws IOException {
		return false;
	}
}

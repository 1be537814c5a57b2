// Stand-in, not a real server: part of the stand-in game server and hall service (StandIn).
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of two seats in a zone of the game server.
 */
public class Table {
	public static final int SEATS = 2;

	public final Zone zone;
	/** Table ids start at 1. */
	public final int id;
	public final Player[] seats = new Player[SEATS];

	public Table(Zone zone, int id) {
		this.zone = zone;
		this.id = id;
	}

	/** The first free seat, or -1. */
	public int freeSeat() {
		for (int i = 0; i < SEATS; i++) {
			if (seats[i] == null) {
				return i;
			}
		}
		return -1;
	}

	public List<Player> players() {
		List<Player> list = new ArrayList<Player>();
		for (Player p : seats) {
			if (p != null) {
				list.add(p);
			}
		}
		return list;
	}
}

// Stand-in, not a real server: part of the stand-in game server and hall service (StandIn).
package standin;

/**
 * A player as the game server keeps it. A player outlives its connection while seated, so that a
 * dropped game can be resumed.
 */
public class Player {
	// status as the client's player record reads it
	public static final int SEATED = 1;
	public static final int READY = 3;
	public static final int PLAYING = 4;
	public static final int OFFLINE = 5;

	public final long uin;
	public String nick;
	public int sex;
	public int icon;
	public int point;
	public int money;
	/** SEATED, READY or PLAYING; the record says OFFLINE instead while no connection is bound. */
	public int status = SEATED;
	public Table table;
	public int seat = -1;
	/** The connection, or null while the player is offline. */
	GameServer.Session session;
	/** A player of the server's own (FiveZone), online without a connection. */
	public boolean robot;

	public Player(long uin) {
		this.uin = uin;
		this.nick = String.valueOf(uin);
		this.sex = (int) (uin % 2);
	}

	public boolean online() {
		return session != null || robot;
	}

	/** The player record of GameMsgData.getPlayerInfo. */
	public void writeRecord(Body b) {
		b.s4(uin).str(nick).u1(sex).s2(seat).s2(icon).s4(point).s4(0).s4(money)
				.s2(online() ? status : OFFLINE).u1(0).u1(0).u1(0);
	}
}

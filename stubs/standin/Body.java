// Stand-in, not a real server: part of the stand-in game server and hall service (StandIn).
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The packet body writer of the game server and the hall service. Numbers are big-endian, as the
 * client's BytesReader reads them.
 */
public class Body {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public Body u1(int v) {
		out.write(v);
		return this;
	}

	public Body s2(int v) {
		out.write(v >> 8);
		out.write(v);
		return this;
	}

	public Body s4(long v) {
		out.write((int) (v >> 24));
		out.write((int) (v >> 16));
		out.write((int) (v >> 8));
		out.write((int) v);
		return this;
	}

	public Body bytes(byte[] b) {
		out.write(b, 0, b.length);
		return this;
	}

	/**
	 * A socket string as GameMsgData.getString reads it: s2 byte count, then the mark FF FE and
	 * UTF-16LE. The client drops the last unit, which the mark makes room for.
	 */
	public Body str(String s) {
		byte[] b = wide(s);
		return s2(b.length).bytes(b);
	}

	/** The same with a one-byte count (notice 411); the count is read signed, so at most 127. */
	public Body str1(String s) {
		byte[] b = wide(s);
		return u1(b.length).bytes(b);
	}

	private static byte[] wide(String s) {
		if (s.isEmpty()) {
			return new byte[0];
		}
		byte[] t = s.getBytes(StandardCharsets.UTF_16LE);
		byte[] b = new byte[t.length + 2];
		b[0] = (byte) 0xFF;
		b[1] = (byte) 0xFE;
		System.arraycopy(t, 0, b, 2, t.length);
		return b;
	}

	/** BytesReader.readUTF1: one length byte, then UTF-8. */
	public Body utf1(String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		return u1(b.length).bytes(b);
	}

	/** BytesReader.readUTF2: two length bytes, then UTF-8. */
	public Body utf2(String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		return s2(b.length).bytes(b);
	}

	public int size() {
		return out.size();
	}

	public byte[] toBytes() {
		return out.toByteArray();
	}
}

package com.tencent.qqgame.client.game.up.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tencent.qqgame.client.game.up.outward.IUpProtocol;
import com.tencent.qqgame.client.game.up.outward.OutwardProxy;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpProtocolImpTest {
	private final List<String> calls = new ArrayList<>();
	private final List<Object[]> args = new ArrayList<>();

	/** The codec as a screen gets it, with a callback (which the screen implements) that records each call. */
	private IUpProtocol codec() {
		return OutwardProxy.getProtocolImp((IUpProtocol.ICallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IUpProtocol.ICallBack.class }, (p, m, a) -> {
					calls.add(m.getName());
					args.add(a);
					return null;
				}));
	}

	/** Two bytes of room for the packet length, as a socket packet has, then what the test writes. */
	private static BytesReader read(BytesWriter w) {
		BytesReader r = new BytesReader(w.toSocketMsgByteArray());
		r.skip(2);
		return r;
	}

	/** Requests: u16 length of command and body, the command byte, then little-endian ints. */
	@Test
	public void requestsArePackedWithLittleEndianInts() throws Exception {
		IUpProtocol up = codec();
		BytesWriter w = new BytesWriter();
		w.writeShort(0);
		up.order(w, 1, 2, 3);
		up.giveCard(w, new byte[] { 40, 41 });
		BytesReader r = read(w);
		assertEquals(13, r.readShort());
		assertEquals(0x25, r.readByte());
		assertArrayEquals(new int[] { 3, 2, 1 }, new int[] { r.readIntC(), r.readIntC(), r.readIntC() });
		assertEquals(165, r.readShort());
		assertEquals(0x21, r.readByte());
		assertArrayEquals(new int[] { 40, 41 }, new int[] { r.readIntC(), r.readIntC() });
		r.skip(37 * 4);
		assertArrayEquals(new int[] { 2, 0 }, new int[] { r.readIntC(), r.readIntC() });
		assertEquals(0, r.available());
	}

	/** Notices: s2 game id, the command byte, then the body, parsed into the matching callback. */
	@Test
	public void noticesReachTheirCallbacks() throws Exception {
		IUpProtocol up = codec();
		BytesWriter w = new BytesWriter();
		w.writeShort(0);
		w.writeShort(8);
		w.writeByte(0x22);
		for (int i = 0; i < 39; i++) {
			w.writeCInt(i < 2 ? 40 + i : 0);
		}
		w.writeCInt(2);
		for (int i = 0; i < 40; i++) {
			w.writeByte(i == 5 ? -3 : 0);
		}
		for (int v : new int[] { 1, 0, 2, 3, 1, 1 }) {
			w.writeCInt(v); // spring, anti-spring, spring user, current user, giving user, must play
		}
		for (int i = 0; i < 78; i++) {
			w.writeCInt(i == 39 ? 7 : 0); // only the second block of 39 is kept
		}
		w.writeCInt(1);
		up.executeGameMsg(read(w));

		w = new BytesWriter();
		w.writeShort(0);
		w.writeShort(8);
		w.writeByte(0x0E);
		w.writeCInt(2);
		w.writeCInt(5);
		up.executeGameMsg(read(w));

		assertEquals(Arrays.asList("giveCard", "ready_Up"), calls);
		Object[] a = args.get(0);
		assertArrayEquals(new int[] { 40, 41 }, (int[]) a[0]);
		assertEquals(-3, ((int[][]) a[1])[1][1]);
		assertArrayEquals(new int[] { 7 }, (int[]) a[2]);
		assertEquals(Arrays.asList(3, 1, true, false, true), Arrays.asList(a).subList(3, 8));
		assertEquals(Arrays.asList(false, (byte) 2, 5), Arrays.asList(args.get(1)));
	}
}

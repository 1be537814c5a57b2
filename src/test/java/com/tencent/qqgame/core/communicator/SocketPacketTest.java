/*
 * Checks that a request built with the client's fixed-head writer, carrying a short and a UTF
 * string, is framed with a leading u16 length and reads back field by field through BytesReader in
 * the same order it was written.
 */
package com.tencent.qqgame.core.communicator;

import static org.junit.Assert.assertEquals;

import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class SocketPacketTest {

	/** A request written as the client writes it is framed and parsed back field by field. */
	@Test
	public void requestFramesItsLengthAndParsesBack() throws Exception {
		// The uin set here comes back twice in the parsed packet, at the two readInt checks below.
		QQGameSystem.currUinPwd.uin = 123456789L;
		BytesWriter bw = SocketCommunicatorCenter.getFixHeadWriter((short) 124, (short) 10);
		bw.writeShort(6);
		bw.writeUTF1("五子");
		byte[] packet = bw.toSocketMsgByteArray();

		// the receive thread: u16 length counting itself, then the rest
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(packet));
		// The length counts its own two bytes, so the rest to read is len - 2.
		int len = dis.readUnsignedShort();
		assertEquals(packet.length, len);
		byte[] rest = new byte[len - 2];
		dis.readFully(rest);

		BytesReader br = new BytesReader(rest);
		assertEquals(0x0648, br.readShort());
		br.readShort();
		assertEquals(0x52B3, br.readShort());
		br.readByte();
		br.readByte();
		assertEquals(123456789, br.readInt());
		// A length byte, then that many bytes, skipped whole so the next field lines up.
		br.skip(br.readByte());
		assertEquals(124, br.readShort());
		assertEquals(10, br.readShort());
		br.readInt();
		br.readShort();
		assertEquals(123456789, br.readInt());
		assertEquals(500, br.readInt());
		assertEquals(6, br.readShort());
		assertEquals("五子", br.readUTF1());
		// Nothing may follow the string, so the framed length and the written fields agree
		// exactly.
		assertEquals(0, br.available());
	}
}

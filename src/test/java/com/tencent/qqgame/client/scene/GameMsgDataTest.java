package com.tencent.qqgame.client.scene;

import static org.junit.Assert.assertEquals;

import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.ui.util.BytesReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameMsgDataTest {

	/** A player record whose UID has the top bit set: the UID is the unsigned number. */
	@Test
	public void playerUidAboveTwoToThe31() {
		// UID 3000000000, no nickname, sex, seat, icon, point, identity, money, status, win, run, pad
		byte[] record = { (byte) 0xB2, (byte) 0xD0, 0x5E, 0x00, 0, 0, 1, 0, 1, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0 };
		GamePlayer p = GameMsgData.getPlayerInfo(new BytesReader(record));
		assertEquals(3000000000L, p.UID);
		assertEquals("3000000000", p.nickname);
	}

	/** A little-endian short whose low byte is 0x80 or more keeps its high byte. */
	@Test
	public void littleEndianShortWithAHighLowByte() {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(new byte[] { (byte) 0x80, 0x01 }));
		assertEquals(0x0180, GameMsgData.getShortNoNet(in));
	}
}

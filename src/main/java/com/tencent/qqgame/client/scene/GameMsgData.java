/*
 * Holds protocol constants for room events, message types and message ids, plus static helpers
 * that pack integers and chars into byte arrays and read them back. The plain helpers use
 * big-endian order; the NoNet variants and getHShortData use little-endian. getPlayerInfo reads
 * one player record from a BytesReader, getting the nickname through getString, which decodes
 * 16-bit chars with getNetCharsData and its optional leading marker. A static counter hands out
 * increasing message sequence numbers.
 */
package com.tencent.qqgame.client.scene;

import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.ui.util.BytesReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class GameMsgData {
	// 房间事件ID
	public static final byte EV_ENTER = 1;
	public static final byte EV_LEAVE = 2;
	public static final byte EV_SITDOWN = 3;
	public static final byte EV_STANDUP = 4;
	public static final byte EV_START = 5;

	public static final byte EV_GAMEOPEN = 9;
	public static final byte EV_GAMECLOSE = 10;

	public static final byte EV_SCORECHG = 11;

	public static final byte EV_BEKICKED = 13;

	public static final byte EV_BECANCELD = 15;

	public static final byte EV_OFFLINE = 16;
	public static final byte EV_RELOGIN = 17;

	
	// 消息类型
	public static final byte MSG_TYPE_REQUEST = 10;
	public static final byte MSG_TYPE_RESPONSE = 11;
	public static final byte MSG_TYPE_NOTIFY = 12;

	public static final byte MSG_TYPE_NOTIFY_RESP = 13;

	public static final short MSG_ID_HELLO = 500;

	public static final short MSG_ID_LIST_ZONE = 400;

	public static final short MSG_ID_LOGIN = 100;

	public static final short MSG_ID_LOGOUT = 101;

	public static final short MSG_ID_VERIFYCODE = 415;

	public static final short MSG_ID_LEAVE_ROOM = 105;

	public static final short MSG_ID_NOTIFY_ROOM_EVEN = 410;

	public static final short MSG_ID_STANDUP = 112;

	public static final short MSG_ID_RAISE_HAND = 113;

	public static final short MSG_ID_KICKPLARYER = 114;

	public static final short MSG_ID_NOTIFY_PLAY = 127;

	public static final short MSG_ID_NOTIFY_TABLE_TALK = 129;

	public static final short MSG_ID_PLAY = 123;

	public static final short MSG_ID_TALK_ON_TABLE = 124;

	public static final short MSG_ID_REPLAY = 136;

	public static final short MSG_ID_NOTIFY_CALL_PLAYER = 411;
	
	public static final short MSG_ID_NOTIFY_SPEEDTEST = 416;

	public static final byte CALL_PLAYER_ACTIONID_MULTILOGIN = 1;
	// 禁言
	public static final byte CALL_PLAYER_ACTIONID_SHUTUP = 2;
	public static final byte CALL_PLAYER_ACTIONID_NOTIFYMSG = 3;
	
	public static final short MSG_ID_QUICK_PLAY = 407;
	
	/**
	 * Shared counter; getNextILastMsgSeqNo pre-increments it, so the first number handed out is
	 * 20101.
	 */
	public static int iLastMsgSeqNo = 20100;
	
	public static int speedTestMsgSeq = 0;

	/**
	 * Writes the low 32 bits of v big-endian: v = 0x01020304 gives 01 02 03 04 at start..start+3.
	 */
	public static void DWord2Byte(byte[] b, int start, long v) {
		b[start + 0] = (byte) (v >> 24);
		b[start + 1] = (byte) (v >> 16);
		b[start + 2] = (byte) (v >> 8);
		b[start + 3] = (byte) (v);
	}

	public static int getNextILastMsgSeqNo() {
		return ++iLastMsgSeqNo;
	}

	/**
	 * Writes len chars, starting at s[offset], as big-endian pairs, filling 2 × len bytes of b
	 * from start.
	 */
	public static void GetByteFromChars(byte[] b, int start, char[] s,
			int offset, int len) {
		for (int i = 0; i < len; i++) {
			Word2Byte(b, i * 2 + start, (short) s[(i + offset)]);
		}
	}

	/**
	 * Current time in milliseconds since the epoch.
	 */
	public static long GetTime() {
		return new Date().getTime();
	}

	public static void Word2Byte(byte[] b, int start, short v) {
		b[start + 0] = (byte) (v >> 8);
		b[start + 1] = (byte) (v);
	}

	/**
	 * Same big-endian packing as GetByteFromChars, starting at srcData[0].
	 */
	public static void copyData(byte[] des, int desBegin, char[] srcData,
			int nameLen) {
		for (int i = 0; i < nameLen; i++) {
			des[i * 2 + desBegin] = (byte) (srcData[i] >> 8);
			des[i * 2 + 1 + desBegin] = (byte) srcData[i];
		}
	}
	
	/**
	 * Reads four little-endian bytes by storing them reversed and letting readInt parse them
	 * big-endian: the stream bytes 01 00 00 00 give 1. An IOException returns 0.
	 */
	public static  int getIntNoNet(DataInputStream dis) {
		byte[] buf = new byte[4];
		int ret = 0;
		try {
			// 读缓冲字节（小端序）
			for(int i = 0 ; i < 4; i++){
				buf[3-i] = dis.readByte();
			}
			// 缓冲字节转为整数
			ByteArrayInputStream bais = new ByteArrayInputStream(buf);
			DataInputStream dStream  = new DataInputStream(bais);
			ret = dStream.readInt();
			dStream.close();
			bais.close();
		} catch (IOException ex) {
		}
		return ret;
	}


	/**
	 * Little-endian counterpart of DWord2Byte: v = 0x01020304 gives 04 03 02 01.
	 */
	public static void dWord2ByteNoNet(byte[] b, int start, long v) {
		b[start + 0] = (byte) (v & 0xFF);
		b[start + 1] = (byte) ((v & 0xFF00) >> 8);
		b[start + 2] = (byte) ((v & 0xFF0000) >> 16);
		b[start + 3] = (byte) ((v & 0xFF000000L) >> 24);
	}

	/**
	 * Reads bytes[start] as the low byte and bytes[start + 1] as the high byte, adding 256 to
	 * negative bytes to make them unsigned: FE FF gives 0xFFFE, which is -2. Any exception, such
	 * as an index past the end, returns the initial 42.
	 */
	public static short getHShortData(byte[] bytes, int start) {
		short result = 42;
		try {
			long data0 = bytes[start];
			long data1 = bytes[start + 1];
			result = (short) (((data1 >= 0 ? data1 : 256 + data1) << 8) + (data0 >= 0 ? data0
					: 256 + data0));
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Little-endian two-byte read; read may fill fewer than two bytes, which leaves the rest 0,
	 * and an IOException returns 0.
	 */
	public static  short getShortNoNet(DataInputStream dis) {
		byte[] buf = new byte[2];
		short ret = 0;
		try {
			// 读缓冲字节（小端序）
			dis.read(buf);
			ret |= ((buf[1] << 8));
			ret |= (buf[0] & 0xFF);
		} catch (IOException ex) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * The first unit, read big-endian, is a marker: -1 means the rest is big-endian and -2 means
	 * the rest is little-endian, and in both cases the marker is skipped; any other value means
	 * all length units are little-endian. When length > 1 the last slot is set to '\0'. With
	 * length 3 and bytes FF FE 41 00 42 00, the marker is -2 and the result is 'A', 'B', '\0'. Any
	 * exception fills chas with '*'.
	 */
	public static void getNetCharsData(byte[] netData, int netBegin,
			char[] chas, int length) {
		try {
			short mark = getShortData(netData, netBegin);
			if (mark == -1) {
				for (int i = 1; i < length; i++) {
					chas[i - 1] = (char) getShortData(netData, netBegin + i * 2);
				}
			} else if (mark == -2) {
				for (int i = 1; i < length; i++) {
					chas[i - 1] = (char) getHShortData(netData, netBegin + i
							* 2);
				}
			} else {
				for (int i = 0; i < length; i++) {
					chas[i] = (char) getHShortData(netData, netBegin + i * 2);
				}
			}
			if (length > 1) {
				chas[length - 1] = '\0';
			}
		} catch (Exception e) {
			for (int i = 0; i < length; i++) {
				chas[i] = '*';
			}
		}
	}

	/**
	 * Reads one player record in fixed order: unsigned 32-bit UID, length-prefixed nickname, sex,
	 * seat, icon, point, identity, money, status, two unsigned bytes and one skipped byte. An
	 * IOException returns null.
	 */
	public static GamePlayer getPlayerInfo(BytesReader reader) {
		GamePlayer player = null;
		{
		try {
			long playerUID = reader.readInt() & 0x00000000FFFFFFFFL;
			String nickname = getString(reader, reader.readShort());
			byte sex = reader.readByte();
			short seatID = reader.readShort();
			short iconID = reader.readShort();
			// Icon ids not divisible by 3 map to id / 3 + 86 (7 becomes 88); multiples of 3 map to
			// id / 3, and results of 100 or more reset to 0 (9 becomes 3, 300 becomes 0).
			if (iconID % 3 != 0) {
				iconID = (short) (iconID / 3 + 86);
			} else {
				iconID = (short) (iconID / 3);
				if (iconID >= 100) {
					iconID = 0;
				}
			}
			int point = reader.readInt();
			int IDentity = reader.readInt();
			int money = reader.readInt();
			short status = reader.readShort();
			short winP = (short) reader.readUnsignedByte();
			short runP = (short) reader.readUnsignedByte();
			reader.readUnsignedByte();
			System.out
					.println("create GamePlayer from dis [UID:" + playerUID
							+ ",iconID:" + iconID + ",nickname:" + nickname
							+ ",sex:" + sex + ",seatID:" + seatID + ",point:"
							+ point + ",IDentity:" + IDentity + ",money:"
							+ money + ",status:" + status + ",winP:" + winP
							+ ",runP:" + runP + "]");
			player = new GamePlayer(playerUID, nickname, sex, seatID, iconID,
					point, IDentity, money, status,winP,runP);
		} catch (IOException e) {
		}}
		return player;
	}

	/**
	 * Big-endian counterpart of getHShortData: FF FE gives -2; a failed read returns 42.
	 */
	public static short getShortData(byte[] bytes, int start) {
		short result = 42;
		try {
			long data0 = bytes[start];
			long data1 = bytes[start + 1];
			result = (short) (((data0 >= 0 ? data0 : 256 + data0) << 8) + (data1 >= 0 ? data1
					: 256 + data1));
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Reads dataLength bytes, decodes dataLength / 2 chars and drops every '\0'. An odd trailing
	 * byte is read but not decoded, and a length of 0 or less reads nothing and returns an empty
	 * string.
	 */
	public static String getString(BytesReader reader,short dataLength) throws IOException {
		if (dataLength <= 0) {
			return "";
		}
		byte[] nBuffer = new byte[dataLength];
		for(int i = 0; i < dataLength; i++){
			nBuffer[i] = reader.readByte();
		}
		StringBuffer s = new StringBuffer();
		char[] buf2 = new char[dataLength / 2];
		getNetCharsData(nBuffer, 0, buf2, nBuffer.length / 2);
		for (int i = 0; i < buf2.length; i++) {
			if (buf2[i] != '\0') {
				s.append(buf2[i]);
			}
		}
		return s.toString();
	}

	/**
	 * Writes the low 16 bits of v little-endian.
	 */
	public static void word2ByteNoNet(byte[] b, int start, int v) {
		b[start + 0] = (byte) (v & 0xFF);
		b[start + 1] = (byte) ((v & 0xFF00) >> 8);
	}
}

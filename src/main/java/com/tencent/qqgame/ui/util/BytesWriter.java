package com.tencent.qqgame.ui.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Builds a packet to send. Numbers are big-endian except writeCInt, which writes the little-endian
 * int of the games' C structures. The packet head, with room for the length, is written by
 * SocketCommunicatorCenter.getFixHeadWriter or HttpCommunicatorCenter.getFixHeadWriter; the
 * toXxxByteArray methods fill the length in.
 */
public class BytesWriter {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	// 包体起点，由setBodyStartIndex记下
	private int bodyStartIndex = 0;

	/**
	 * Writes the low 8 bits.
	 */
	public void writeByte(int v) {
		out.write(v);
	}

	/**
	 * Writes the low 16 bits, high byte first.
	 */
	public void writeShort(int v) {
		out.write(v >> 8);
		out.write(v);
	}

	public void writeInt(int v) {
		out.write(v >> 24);
		out.write(v >> 16);
		out.write(v >> 8);
		out.write(v);
	}

	/**
	 * Little-endian: 0x01020304 becomes 04 03 02 01.
	 */
	public void writeCInt(int v) {
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}

	public void write(byte[] b) {
		out.write(b, 0, b.length);
	}

	/**
	 * The UTF-8 byte count in one byte, then the bytes.
	 */
	public void writeUTF1(String s) {
		byte[] b = toUTF8(s);
		writeByte(b.length);
		write(b);
	}

	/**
	 * The UTF-8 byte count in two bytes, then the bytes.
	 */
	public void writeUTF2(String s) {
		byte[] b = toUTF8(s);
		writeShort(b.length);
		write(b);
	}

	/**
	 * The UTF-8 byte count in four bytes, then the bytes.
	 */
	public void writeUTF4(String s) {
		byte[] b = toUTF8(s);
		writeInt(b.length);
		write(b);
	}

	private static byte[] toUTF8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// every Java platform has UTF-8
			throw new RuntimeException(e);
		}
	}

	/**
	 * Remembers the current size as the start of the packet body.
	 */
	public void setBodyStartIndex() {
		bodyStartIndex = out.size();
	}

	public int size() {
		return out.size();
	}

	/**
	 * Socket packet: bytes 0-1 become the total length, counting themselves, as the receive
	 * thread of SocketCommunicatorCenter reads it back.
	 */
	public byte[] toSocketMsgByteArray() {
		byte[] b = out.toByteArray();
		b[0] = (byte) (b.length >> 8);
		b[1] = (byte) b.length;
		return b;
	}

	/**
	 * HTTP packet: byte 0 is the start flag, bytes 1-4 become the total length of the whole
	 * packet, end flag included (the caller writes the end flag before this call).
	 */
	public byte[] toMsgByteArray() {
		byte[] b = out.toByteArray();
		b[1] = (byte) (b.length >> 24);
		b[2] = (byte) (b.length >> 16);
		b[3] = (byte) (b.length >> 8);
		b[4] = (byte) b.length;
		return b;
	}
}

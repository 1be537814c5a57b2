package com.tencent.qqgame.ui.util;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads a received packet. Numbers are big-endian except readIntC, which reads the little-endian
 * int of the games' C structures. A read past the end throws EOFException.
 */
public class BytesReader {
	private final byte[] buf;
	private int pos = 0;
	// Position saved by mark(), i.e. the start of the body once the packet head is read.
	private int markPos = 0;

	// 子协议号（11应答，12通知）
	private short currentMsgType;
	// 消息序号
	private int currentMsgSeq;

	public BytesReader(byte[] buf) {
		this.buf = buf;
	}

	public byte readByte() throws IOException {
		if (pos >= buf.length) {
			throw new EOFException();
		}
		return buf[pos++];
	}

	public int readUnsignedByte() throws IOException {
		return readByte() & 0xFF;
	}

	public short readShort() throws IOException {
		return (short) ((readUnsignedByte() << 8) | readUnsignedByte());
	}

	public int readInt() throws IOException {
		return (readUnsignedByte() << 24) | (readUnsignedByte() << 16)
				| (readUnsignedByte() << 8) | readUnsignedByte();
	}

	/**
	 * Little-endian: 04 03 02 01 gives 0x01020304.
	 */
	public int readIntC() throws IOException {
		return readUnsignedByte() | (readUnsignedByte() << 8)
				| (readUnsignedByte() << 16) | (readUnsignedByte() << 24);
	}

	/**
	 * One unsigned length byte, then that many bytes of UTF-8.
	 */
	public String readUTF1() throws IOException {
		return readUTF(readUnsignedByte());
	}

	/**
	 * An unsigned 2-byte length, then that many bytes of UTF-8.
	 */
	public String readUTF2() throws IOException {
		return readUTF(readShort() & 0xFFFF);
	}

	private String readUTF(int len) throws IOException {
		if (len > available()) {
			throw new EOFException();
		}
		String s = new String(buf, pos, len, "UTF-8");
		pos += len;
		return s;
	}

	/**
	 * Copies up to len bytes into b and returns how many were copied (fewer at the end of the
	 * data).
	 */
	public int read(byte[] b, int off, int len) {
		int n = Math.min(len, available());
		System.arraycopy(buf, pos, b, off, n);
		pos += n;
		return n;
	}

	/**
	 * Skips up to n bytes and returns how many were skipped.
	 */
	public long skip(long n) {
		int k = (int) Math.min(n, available());
		pos += k;
		return k;
	}

	public int available() {
		return buf.length - pos;
	}

	/**
	 * Remembers the current position. The communicators call it once the packet head is read.
	 */
	public void mark() {
		markPos = pos;
	}

	public short getCurrentMsgType() {
		return currentMsgType;
	}

	public void setCurrentMsgType(short currentMsgType) {
		this.currentMsgType = currentMsgType;
	}

	public int getCurrentMsgSeq() {
		return currentMsgSeq;
	}

	public void setCurrentMsgSeq(int currentMsgSeq) {
		this.currentMsgSeq = currentMsgSeq;
	}
}

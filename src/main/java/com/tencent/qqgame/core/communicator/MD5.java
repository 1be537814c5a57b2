package com.tencent.qqgame.core.communicator;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，返回16字节的原始摘要
 */
public class MD5 {

	/**
	 * Digest of the string's UTF-8 bytes.
	 */
	public static byte[] toMD5(String s) {
		try {
			return toMD5(s.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// every Java platform has UTF-8
			throw new RuntimeException(e);
		}
	}

	public static byte[] toMD5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has MD5
			throw new RuntimeException(e);
		}
	}
}

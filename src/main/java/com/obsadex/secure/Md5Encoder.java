/*
 * Computes the MD5 digest of a non-empty byte array as a 32-character lowercase hex string; null
 * or empty input is rejected with IllegalArgumentException.
 */
package com.obsadex.secure;

import com.obsadex.utils.LogUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encoder {
	public static String encrypt(byte[] data) throws IOException {
		if ((data == null) || (data.length == 0)) {
			throw new IllegalArgumentException("null data");
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] md5Bytes = digest.digest(data);

			StringBuilder builder = new StringBuilder(md5Bytes.length * 2);
			for (byte digestByte : md5Bytes) {
				// toHexString drops leading zeros, so values below 16 get one, e.g. 0x0A becomes
				// "0a" rather than "a".
				if ((digestByte & 0xFF) < 16) {
					builder.append("0");
				}
				builder.append(Integer.toHexString(digestByte & 0xFF));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			LogUtils.e(e);
			throw new IOException("fail to md5 data");
		}
	}
}

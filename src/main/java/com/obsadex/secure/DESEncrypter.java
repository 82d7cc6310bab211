/*
 * Encrypts byte arrays with DES in CBC mode without padding, using a key and IV fixed at
 * construction. One Cipher is initialized in the constructor and reused by every encrypt call,
 * which zero-fills its input to whole 8-byte blocks before encrypting.
 */
package com.obsadex.secure;

import android.text.TextUtils;

import com.obsadex.utils.LogUtils;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESEncrypter {
	private Cipher cipher;

	public DESEncrypter(byte[] desKeyBytes, String desIvStr) throws IOException {
		if ((desKeyBytes == null) || (desKeyBytes.length == 0)
				|| (desIvStr == null) || TextUtils.equals("", desIvStr)) {
			throw new IllegalArgumentException("empty keyBytes or ivStr");
		}
		try {
			// DESKeySpec needs at least 8 key bytes and uses the first 8; the IV must encode to 8
			// UTF-8 bytes or init fails, and any such failure is rethrown as IOException.
			SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(
					new DESKeySpec(desKeyBytes));
			IvParameterSpec paramSpec = new IvParameterSpec(
					desIvStr.getBytes("utf-8"));
			cipher = Cipher.getInstance("DES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
		} catch (Exception e) {
			LogUtils.e(e);
			throw new IOException("fail to init cipher");
		}
	}

	public static String randomKey() {
		String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		SecureRandom random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		int range = base.length();
		// Eight ASCII characters encode to exactly 8 UTF-8 bytes, one DES key.
		for (int i = 0; i < 8; i++) {
			sb.append(base.charAt(random.nextInt(range)));
		}
		return sb.toString();
	}

	public byte[] encrypt(byte[] data) throws IOException {
		if ((data == null) || (data.length == 0)) {
			throw new IllegalArgumentException("empty data");
		}
		// Rounds up to whole blocks, e.g. 13 bytes gives (13+7)/8*8 = 16, so three zero bytes are
		// appended.
		int len = (data.length + 7) / 8 * 8;

		byte[] buff = new byte[len];
		System.arraycopy(data, 0, buff, 0, data.length);
		for (int i = data.length; i < len; i++) {
			buff[i] = 0;
		}
		try {
			return cipher.doFinal(buff);
		} catch (Exception e) {
			LogUtils.e(e);
			throw new IOException("fail to encrpy data");
		}
	}
}

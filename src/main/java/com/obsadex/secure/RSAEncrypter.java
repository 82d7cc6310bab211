/*
 * Encrypts small byte arrays with RSA and PKCS#1 v1.5 padding under a public key supplied as
 * Base64 text of an X.509 encoded key. The constructor parses the key through getPublicKey and
 * initializes one Cipher that encrypt reuses for each call.
 */
package com.obsadex.secure;

import android.text.TextUtils;
import android.util.Base64;

import com.obsadex.utils.LogUtils;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAEncrypter {
	private Cipher cipher = null;

	public RSAEncrypter(String publicKeyStr) throws IOException {
		if ((publicKeyStr == null) || (TextUtils.equals("", publicKeyStr))) {
			throw new IllegalArgumentException("empty publicKeyStr");
		}
		try {
			// Any parse or init failure, including malformed Base64, is logged and turned into
			// IOException.
			PublicKey key = getPublicKey(publicKeyStr);
			this.cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			this.cipher.init(Cipher.ENCRYPT_MODE, key);
		} catch (Exception e) {
			LogUtils.e(e);
			throw new IOException("fail to init cipher");
		}
	}

	public static PublicKey getPublicKey(String key) throws NoSuchAlgorithmException, 
			InvalidKeySpecException {
		// DEFAULT decoding accepts line breaks inside the key text.
		byte[] decoded = Base64.decode(key, Base64.DEFAULT);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		return keyFactory.generatePublic(keySpec);
	}

	public byte[] encrypt(byte[] data) throws IOException {
		if ((data == null) || (data.length == 0)) {
			throw new IllegalArgumentException("empty data");
		}
		try {
			// PKCS#1 padding limits input to the key size in bytes minus 11, e.g. 117 bytes for a
			// 1024-bit key.
			return this.cipher.doFinal(data);
		} catch (Exception e) {
			LogUtils.e(e);
			throw new IOException("fail to encrypt data");
		}
	}
}

/*
 * Signs data with HMAC-SHA1 and returns the 20-byte MAC as unwrapped Base64, 28 characters long.
 */
package com.obsadex.sign;

import android.util.Base64;

import com.obsadex.utils.LogUtils;

import java.io.IOException;
import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HS1Signature {
	private String hmacSha1(byte[] data, byte[] key) throws SignatureException {
		try {
			SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");

			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);

			byte[] rawHmac = mac.doFinal(data);

			return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtils.e(e);
			throw new SignatureException("Failed to generate HMAC : "
					+ e.getMessage());
		}
	}

	public String calculateSign(byte[] data, byte[] key) throws IOException {
		try {
			return hmacSha1(data, key);
		} catch (Exception e) {
			LogUtils.e(e);
			throw new IOException(e.getMessage());
		}
	}
}

/*
 * Each instance draws a random DES key, encrypts payloads with it, and exposes that key
 * RSA-encrypted and Base64-encoded through getEncryptParams. encrypt returns UTF-8 JSON holding
 * the Base64 DES ciphertext, the plaintext length and, when md5Length is positive, an MD5 hex
 * suffix of the plaintext.
 */
package com.obsadex.secure;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DesKeyRsaEncrypter implements Encrypter {
	private String desKey;
	private DESEncrypter desEncrypter;
	private String encryptParams;
	private int md5Length;

	public DesKeyRsaEncrypter(byte[] rasPublicKey, String desIvStr,
			int aMd5Length) throws IOException {
		if ((rasPublicKey == null) || (TextUtils.isEmpty(desIvStr))) {
			throw new IllegalArgumentException("empty raspublicKey or desIvStr");
		}
		this.desKey = DESEncrypter.randomKey();
		this.desEncrypter = new DESEncrypter(
				this.desKey.getBytes("utf-8"), desIvStr);
		// The public key bytes are read as UTF-8 text, which RSAEncrypter Base64-decodes as an
		// X.509 key.
		this.encryptParams = Base64.encodeToString(new RSAEncrypter(
				new String(rasPublicKey, "utf-8")).encrypt(this.desKey
				.getBytes("utf-8")), Base64.NO_WRAP);
		this.md5Length = aMd5Length;
	}

	public byte[] encrypt(byte[] data) throws IOException {
		if ((data == null) || (data.length == 0)) {
			throw new IllegalArgumentException("empty str");
		}
		int dataLength = data.length;
		String md5 = Md5Encoder.encrypt(data);
		String encryptedData = Base64.encodeToString(
				this.desEncrypter.encrypt(data), Base64.NO_WRAP);

		JSONObject json = new JSONObject();
		try {
			json.put("data", encryptedData);
			// Records the unpadded length, since the ciphertext covers the zero-filled blocks.
			json.put("datalength", "" + dataLength);
			if (this.md5Length > 0) {
				// Keeps the last md5Length hex digits, e.g. 8 keeps characters 24 to 31 of the 32;
				// a value of 0 or less leaves the field out.
				if ((md5 != null) && (md5.length() > this.md5Length)) {
					int len = md5.length();
					md5 = md5.substring(len - this.md5Length, len);
				}
				json.put("md5", md5);
			}
			return json.toString().getBytes("utf-8");
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	public String getEncryptParams() {
		return this.encryptParams;
	}

	public int getExpandScale() {
		return 2;
	}
}

/*
 * Pass-through Encrypter returning input unchanged, with null parameters and scale 1.
 */
package com.obsadex.secure;

public class FakeEncrypter implements Encrypter {
	public byte[] encrypt(byte[] data) {
		return data;
	}

	public String getEncryptParams() {
		return null;
	}

	public int getExpandScale() {
		return 1;
	}
}

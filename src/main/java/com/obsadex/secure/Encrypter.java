/*
 * Contract for payload encrypters: transform bytes, expose key parameters and a scale factor.
 */
package com.obsadex.secure;

import java.io.IOException;

public abstract interface Encrypter {
	public abstract byte[] encrypt(byte[] data)
			throws IOException;

	public abstract String getEncryptParams();

	public abstract int getExpandScale();
}

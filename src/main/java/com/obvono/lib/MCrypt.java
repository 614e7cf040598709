package com.obvono.lib;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the key and IV that the publisher's push server shares.
 */
public class MCrypt {
	private static final String KEY = "obvonoPushKey016";
	private static final String IV = "obvonoPushIv0016";
	private static final int BLOCK_SIZE = 16;

	private Cipher mCipher = null;
	private final SecretKeySpec mKeySpec = new SecretKeySpec(KEY.getBytes(), "AES");
	private final IvParameterSpec mIvSpec = new IvParameterSpec(IV.getBytes());

	public MCrypt(String transformation) {
		try {
			mCipher = Cipher.getInstance(transformation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pads the text with spaces to the block size, which the server strips, and encrypts it.
	 */
	public byte[] encrypt(String text) throws Exception {
		StringBuilder padded = new StringBuilder(text);
		while (padded.length() % BLOCK_SIZE != 0)
			padded.append(' ');

		mCipher.init(Cipher.ENCRYPT_MODE, mKeySpec, mIvSpec);
		return mCipher.doFinal(padded.toString().getBytes());
	}

	public static String bytesToHex(byte[] data) {
		StringBuilder hex = new StringBuilder();
		for (byte b : data)
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}
}

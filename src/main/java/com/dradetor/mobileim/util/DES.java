package com.dradetor.mobileim.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES with the app's fixed key; the cipher text is written as lower-case hex, so it can also name a
 * file (the per-account settings file is "T" + encrypt(contact)).
 */
public class DES {
	private static final byte[] KEY = "mobileim".getBytes();

	public static String encrypt(byte[] data) {
		byte[] out;
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
			out = cipher.doFinal(data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : out)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}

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
		byte[] out = run(Cipher.ENCRYPT_MODE, data);
		StringBuilder sb = new StringBuilder();
		for (byte b : out)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	public static byte[] decrypt(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return run(Cipher.DECRYPT_MODE, data);
	}

	private static byte[] run(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

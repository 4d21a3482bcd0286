/*
 * Stand-in for com.antumn.encrypt.Encrypt, an outside library that can't be had here.
 * HXCookie stores its values through it. A small reversible cipher of our own: the text's UTF-8
 * bytes are XORed with a key stream derived from the key, then written as hex; null stays null.
 */
package com.antumn.encrypt;

import java.io.UnsupportedEncodingException;

public class Encrypt {

	private final int key;

	public Encrypt(int key) {
		this.key = key;
	}

	private int keyByte(int i) {
		return (key * 131 + i * 29 + 17) & 0xff;
	}

	public String encrypt(String text) throws UnsupportedEncodingException {
		if (text == null)
			return null;
		byte[] data = text.getBytes("UTF-8");
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			sb.append(String.format("%02x", (data[i] ^ keyByte(i)) & 0xff));
		}
		return sb.toString();
	}

	public String decrypt(String hex) throws UnsupportedEncodingException {
		if (hex == null)
			return null;
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ keyByte(i));
		}
		return new String(data, "UTF-8");
	}
}

/*
 * Encrypts and decrypts strings with DES through the JCA. Cipher bytes are turned into text with
 * Base64Encoder and back with Base64Decoder. Each call builds a fresh key and Cipher, so the class
 * keeps no state between calls.
 */
package com.obdera.cnedu.ebook.read.util;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {

	public static String encryptDes(String data, String key) throws Exception {
		byte[] encryptData = desEncrypt(data.getBytes(), key.getBytes());
		Base64Encoder cod = new Base64Encoder();
		return cod.encodeBytes(encryptData);
	}

	public static String decryptDes(String data, String key) throws IOException, Exception {
		if (data == null)
			return null;
		Base64Decoder cod = new Base64Decoder();
		byte[] buf = cod.decodeString(data);
		byte[] encryptData = desDecrypt(buf, key.getBytes());
		return new String(encryptData);
	}

	private static byte[] desEncrypt(byte[] data, byte[] key) throws Exception {
		SecureRandom sr = new SecureRandom();
		// DESKeySpec reads the first 8 bytes of the key and throws InvalidKeyException when fewer
		// are given.
		DESKeySpec dks = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
		return cipher.doFinal(data);
	}

	private static byte[] desDecrypt(byte[] data, byte[] key) throws Exception {
		SecureRandom sr = new SecureRandom();
		DESKeySpec dks = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES");
		// Must use the same key bytes and "DES" transformation as desEncrypt, because the
		// provider's default mode and padding apply to both directions.
		cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
		return cipher.doFinal(data);
	}

}

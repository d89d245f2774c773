/* Stand-in for the maker's library class com.obdera.lib.crypto.CryptoUtil (not available here): a small working replacement written from its callers. decrypt is the inverse of the app's own read/util/DesCipher.encryptDes: Base64 text of DES (JVM default "DES" = ECB/PKCS5Padding) with DESKeySpec(key.getBytes()), i.e. the first 8 bytes of the key. */
package com.obdera.lib.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import android.util.Base64;

public class CryptoUtil {

	/** Decrypts Base64(DES(text)) under key; line breaks in the Base64 are skipped. */
	public static String decrypt(String key, String cipherText) throws Exception {
		byte[] data = Base64.decode(cipherText, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes())));
		return new String(cipher.doFinal(data));
	}
}

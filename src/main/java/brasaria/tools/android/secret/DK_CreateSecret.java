package brasaria.tools.android.secret;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a key taken from the first 8 bytes of a string, the cipher text in
 * URL-safe Base64 so that it travels in a form body unchanged.
 */
public class DK_CreateSecret {
	private static final int BASE64 = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	public static String EncryptByDESFromStringKey(String text, String key) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, BASE64);
		} catch (Exception e) {
			return null;
		}
	}

	/** The plain text, or null where the data isn't of this key. */
	public static String DecryptByDESFromStringKey(String data, String key) {
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data.trim(), BASE64));
			return new String(out, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
		return cipher;
	}
}

/*
 * A thin wrapper over DK_CreateSecret. Encryption uses the caller's key, decryption uses the
 * session SecretKey made in Brasaria_Init, and both give null on failure.
 */
package brasaria.android.sdkjni;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The encryption the SDK's pages ask for, in Java.
 */
public class brasaria_android_SdkJni {
	public String EncryptToDESFromKey(String data, String key) {
		return DK_CreateSecret.EncryptByDESFromStringKey(data, key);
	}

	public String DecryptByDESFromKey(String data) {
		return DK_CreateSecret.DecryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
	}
}

package brasaria.android.channels.Jpourpalm_net;

import android.content.Context;

import org.json.JSONObject;

import brasaria.android.channels.Jpourpalm.Brasaria_Jpourpalm_Account;

/**
 * Logs in with an inheritance code (the user name) and its password; the account that logs in
 * is saved on the device and becomes the SDK's user.
 */
public class Brasaria_Net_ChangeLogin extends Brasaria_Net_JPNet {
	private String mPassword;

	public Brasaria_Net_ChangeLogin(Context context, JPNet_Net_callback callback) {
		super(context, callback);
	}

	public void ChangeLogin(String userName, String password) {
		mPassword = password;
		post("/sdk/jp/login.do", params("userName", userName, "password", password));
	}

	@Override
	protected void onSuccess(String token, JSONObject data) {
		Brasaria_Jpourpalm_Account.keepAccount(mContext, token, data, mPassword);
	}
}

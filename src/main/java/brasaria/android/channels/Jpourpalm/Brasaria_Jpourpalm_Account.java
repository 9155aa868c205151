package brasaria.android.channels.Jpourpalm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_ChangeLogin;
import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_JPNet;
import brasaria.android.channels.Jpourpalm_ui.Brasaria_JPAccount_LoginUi;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

/**
 * The Japanese account: the device keeps one account (its inheritance code and password). With
 * one saved, login uses it; else a guest account is made on the user server, saved, and shown to
 * the player, whose dialog then finishes the login.
 */
public class Brasaria_Jpourpalm_Account {
	static final String Account_File = "brasaria_jp_account";

	public void Jpourpalm_Login() {
		final Activity activity = Brasaria_Entry_Model.mActivity;
		SharedPreferences saved = activity.getSharedPreferences(Account_File, Context.MODE_PRIVATE);
		String code = saved.getString("code", null);
		String password = saved.getString("password", null);
		if (code != null && password != null) {
			new Brasaria_Net_ChangeLogin(activity, new Brasaria_Net_JPNet.JPNet_Net_callback() {
				@Override
				public void JPNetSuccess(String token, JSONObject userInfo) {
					Brasaria_Statics.LoginSuccess(token, userInfo.toString());
				}

				@Override
				public void JPNetFail(int code, String msg) {
					Brasaria_Statics.LoginFail(code);
				}
			}).ChangeLogin(code, password);
			return;
		}
		new Brasaria_Net_JPNet(activity, new Brasaria_Net_JPNet.JPNet_Net_callback() {
			@Override
			public void JPNetSuccess(String token, JSONObject userInfo) {
				// The password is shown to the player and kept on the device, not handed to the game.
				String password = (String) userInfo.remove("password");
				keepAccount(activity, token, userInfo, password);
				new Brasaria_JPAccount_LoginUi(activity).show(userInfo, userInfo.optString("userName"), password);
			}

			@Override
			public void JPNetFail(int code, String msg) {
				Brasaria_Statics.LoginFail(code);
			}
		}).post("/sdk/jp/guest.do", new JSONObject());
	}

	/** Saves the account (its user name is the inheritance code) on the device as the SDK's user. */
	public static void keepAccount(Context context, String token, JSONObject userInfo, String password) {
		String code = userInfo.optString("userName");
		context.getSharedPreferences(Account_File, Context.MODE_PRIVATE).edit().putString("code", code)
				.putString("password", password).apply();
		Brasaria_Entry_Model.getInstance().userInfo.set(userInfo.optString("userId"), token, code);
	}
}

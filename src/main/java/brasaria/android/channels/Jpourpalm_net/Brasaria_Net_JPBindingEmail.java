/*
 * Posts the current user's id and token together with an email to the bind path, and the base
 * class reports the answer to the callback.
 */
package brasaria.android.channels.Jpourpalm_net;

import android.content.Context;

import brasaria.android.pay.Brasaria_Entry_Model;

/** Binds an email address to the logged-in account. */
public class Brasaria_Net_JPBindingEmail extends Brasaria_Net_JPNet {

	public Brasaria_Net_JPBindingEmail(Context context, JPNet_Net_callback callback) {
		super(context, callback);
	}

	public void BindEmail(String email) {
		// The user is read when the call is made, so this must run after login has set the id and
		// token.
		Brasaria_Entry_Model.UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
		post("/sdk/jp/bindEmail.do",
				params("userId", user.getUserID(), "tokenId", user.getUserToken(), "email", email));
	}
}

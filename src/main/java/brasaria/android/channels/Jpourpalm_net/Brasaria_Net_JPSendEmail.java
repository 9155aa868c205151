package brasaria.android.channels.Jpourpalm_net;

import android.content.Context;

import brasaria.android.pay.Brasaria_Entry_Model;

/** Has the server mail the logged-in account's inheritance code and password to its bound address. */
public class Brasaria_Net_JPSendEmail extends Brasaria_Net_JPNet {

	public Brasaria_Net_JPSendEmail(Context context, JPNet_Net_callback callback) {
		super(context, callback);
	}

	public void SendEmail(String email) {
		Brasaria_Entry_Model.UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
		post("/sdk/jp/sendEmail.do",
				params("userId", user.getUserID(), "tokenId", user.getUserToken(), "email", email));
	}
}

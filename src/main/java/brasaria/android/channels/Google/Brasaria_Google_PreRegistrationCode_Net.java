package brasaria.android.channels.Google;

import android.content.Context;

import org.json.JSONObject;

/**
 * The pre-registration reward owned on Google Play, checked by the billing server and delivered to the role.
 * Delivered where the answer has status 0 and resultCode 21000.
 */
public class Brasaria_Google_PreRegistrationCode_Net extends Brasaria_Google_Net {
	private static final String Path = "/palmBilling/googlePlayPay/preRegistration.do?";

	public interface GetCodeInfo_Listener extends Net_Listener {
	}

	public Brasaria_Google_PreRegistrationCode_Net(Context context) {
		super(context);
	}

	public void start_verifyPreRegistrationCode(String googleId, String roleId, String roleName, String gameServerId,
			JSONObject info, String extendParams, String deliverUrl, GetCodeInfo_Listener listener) {
		verify(Path, googleId, roleId, roleName, gameServerId, info, extendParams, deliverUrl, listener);
	}
}

package brasaria.android.channels.Google;

import android.content.Context;

import org.json.JSONObject;

/**
 * A points or staff purchase code bought on Google Play, checked by the billing server and delivered to the role.
 * Delivered where the answer has status 0 and resultCode 21000.
 */
public class Brasaria_Google_PointsCode_Net extends Brasaria_Google_Net {
	private static final String Path = "/palmBilling/googlePlayPay/pointsCode.do?";

	public interface GetPointsCodeInfo_Listener extends Net_Listener {
	}

	public Brasaria_Google_PointsCode_Net(Context context) {
		super(context);
	}

	public void start_verifyPointsCode(String googleId, String roleId, String roleName, String gameServerId,
			JSONObject info, String extendParams, String deliverUrl, GetPointsCodeInfo_Listener listener) {
		verify(Path, googleId, roleId, roleName, gameServerId, info, extendParams, deliverUrl, listener);
	}
}

package brasaria.android.channels.Google;

import android.content.Context;

import org.json.JSONObject;

/**
 * A gift card bought on Google Play, checked by the billing server and delivered to the role.
 * Delivered where the answer has status 0 and resultCode 21000.
 */
public class Brasaria_Google_PromotionCode_Net extends Brasaria_Google_Net {
	private static final String Path = "/palmBilling/googlePlayPay/giftCard.do?";

	public interface GetPromotionCodeInfo_Listener extends Net_Listener {
	}

	public Brasaria_Google_PromotionCode_Net(Context context) {
		super(context);
	}

	public void start_verifyPromotionCode(String googleId, String roleId, String roleName, String gameServerId,
			JSONObject info, String extendParams, String deliverUrl, GetPromotionCodeInfo_Listener listener) {
		verify(Path, googleId, roleId, roleName, gameServerId, info, extendParams, deliverUrl, listener);
	}
}

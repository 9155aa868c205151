package brasaria.android.channels.Google;

import android.content.Context;

import org.json.JSONObject;

/**
 * The product ids of the gift cards (10006), points codes (10007) and staff purchase codes (10008)
 * from the billing server: "data" is a list of productType and gamePropId; status 1 where it came.
 */
public class Brasaria_Google_PromotionId_Net extends Brasaria_Google_Net {
	private static final String Path = "/palmBilling/googlePlayPay/promotionProducts.do?";

	public interface GetPromotionIdInfo_Listener {
		public void start();

		public void GetIdInfo_Res(int state, int code, JSONObject info);
	}

	public Brasaria_Google_PromotionId_Net(Context context) {
		super(context);
	}

	public void start_getPromotionId(final GetPromotionIdInfo_Listener listener) {
		request(Path, new JSONObject(), new Net_Listener() {
			@Override
			public void start() {
				listener.start();
			}

			@Override
			public void GetCodeInfo_Res(int state, int code, JSONObject data) {
				listener.GetIdInfo_Res(state, code, data);
			}
		});
	}
}

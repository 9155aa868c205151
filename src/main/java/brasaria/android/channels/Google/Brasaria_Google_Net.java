package brasaria.android.channels.Google;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * The Google channel's requests to the billing server, written once for the *_Net classes: the
 * parameters go DES-encrypted as jsonStr with the dk, as the purchase check sends them; start()
 * is told first, then the answer's status, resultCode and JSON come back on the UI thread
 * (-1, -1 and {} where no answer came).
 */
class Brasaria_Google_Net {
	interface Net_Listener {
		public void start();

		public void GetCodeInfo_Res(int state, int code, JSONObject data);
	}

	private final Context mContext;

	Brasaria_Google_Net(Context context) {
		mContext = context;
	}

	// 核对码：玩家角色信息、核对数据与发放链接一起发给服务器
	void verify(String path, String googleId, String roleId, String roleName, String gameServerId,
			JSONObject info, String extendParams, String deliverUrl, Net_Listener listener) {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			params.put("googleId", googleId);
			params.put("roleId", roleId);
			params.put("roleName", roleName);
			params.put("gameServerId", gameServerId);
			params.put("deliverUrl", deliverUrl);
			params.put("extendParams", extendParams);
			params.put("purchase", info);
		} catch (JSONException e) {
			Logs.e("msg", "Brasaria_Google_Net verify params e =" + e);
		}
		request(path, params, listener);
	}

	void request(String path, JSONObject params, final Net_Listener listener) {
		listener.start();
		String url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + path;
		new Brasaria_Go_Http(mContext).Post_Secret_Async(url, params, new Brasaria_Go_Http.Answer() {
			@Override
			public void onAnswer(String res) {
				JSONObject answer = new JSONObject();
				try {
					if (!Brasaria_Statics.IsNull(res)) {
						answer = new JSONObject(res);
					}
				} catch (JSONException e) {
					Logs.e("msg", "Brasaria_Google_Net res e =" + e);
				}
				listener.GetCodeInfo_Res(answer.optInt("status", -1), answer.optInt("resultCode", -1), answer);
			}
		});
	}
}

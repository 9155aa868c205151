package brasaria.android.channels.Jpourpalm_net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.http.Brasaria_Go_Http;

/**
 * The Japanese account's requests to the user server, written once for the Brasaria_Net_* classes:
 * the parameters go DES-encrypted as jsonStr with the dk, in a background thread. The answer comes
 * back on the UI thread: JPNetSuccess(tokenId, data) where its status is 1, else
 * JPNetFail(code, msg); where no answer came, the code is the request's error code.
 */
public class Brasaria_Net_JPNet {
	public interface JPNet_Net_callback {
		public void JPNetSuccess(String token, JSONObject json);

		public void JPNetFail(int code, String msg);
	}

	protected final Context mContext;
	private final JPNet_Net_callback mCallback;

	public Brasaria_Net_JPNet(Context context, JPNet_Net_callback callback) {
		mContext = context;
		mCallback = callback;
	}

	public void post(String path, JSONObject params) {
		String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + path;
		final Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
		http.Post_Secret_Async(url, params, new Brasaria_Go_Http.Answer() {
			@Override
			public void onAnswer(String res) {
				answer(res, http.mErrorCode, http.errorMsg);
			}
		});
	}

	private void answer(String res, int errorCode, String errorMsg) {
		JSONObject json;
		try {
			json = new JSONObject(res == null ? "" : res);
		} catch (JSONException e) {
			mCallback.JPNetFail(res == null ? errorCode : -1, String.valueOf(errorMsg));
			return;
		}
		if (json.optInt("status") != 1) {
			mCallback.JPNetFail(json.optInt("code", -1), json.optString("msg"));
			return;
		}
		JSONObject data = json.optJSONObject("data");
		if (data == null) {
			data = new JSONObject();
		}
		onSuccess(json.optString("tokenId"), data);
		mCallback.JPNetSuccess(json.optString("tokenId"), data);
	}

	/** Runs on the UI thread with a successful answer, before the callback hears of it. */
	protected void onSuccess(String token, JSONObject data) {
	}

	/** The request's parameters from keys and values in turn. */
	protected static JSONObject params(String... keysAndValues) {
		JSONObject params = new JSONObject();
		try {
			for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
				params.put(keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
}

/*
 * Opens the customer-service page for the current player. It packs the service, user, role and
 * server ids into JSON, URL-encodes that text as the jsonStr query of the user server's service
 * path, and passes the URL to the web view entry. A single lazily created instance serves all
 * callers, and its getter is synchronized.
 */
package brasaria.android.opservice;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.view.Brasaria_WebView_Entry;

/**
 * The customer-service page of the user server.
 */
public class Brasaria_OpService_Entry {
	private static Brasaria_OpService_Entry mInstance;

	public static synchronized Brasaria_OpService_Entry getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_OpService_Entry();
		}
		return mInstance;
	}

	public void EnterServiceQuestion() {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		JSONObject json = new JSONObject();
		try {
			json.put("serviceId", Brasaria_Entry.getInstance(null).getServiceId());
			json.put("userId", model.userInfo.getUserID());
			json.put("roleId", model.mGameInfo.getRoleId());
			json.put("serverId", model.mGameInfo.getGameServerId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Uri.encode escapes the JSON's braces, quotes and commas, so the whole text arrives as
		// one query value.
		Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(
				model.netInitData.getUser_url() + "/sdk/service.do?jsonStr=" + android.net.Uri.encode(json.toString()),
				false);
	}
}

/*
 * Brasaria_Statics holds the SDK-wide static state that Brasaria_Entry sets: the callbacks, the
 * session key, the ids, and the login and pay UUIDs. Its helpers turn channel events into calls on
 * the game's listeners, reading the current order from Brasaria_Entry_Model. It also builds the
 * request headers used by HTTP calls and the web view, and reads text from the app's assets
 * through the current activity.
 */
package brasaria.android.pay;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.tools.android.logs.Logs;

/**
 * The SDK's shared values and the helpers that answer the game's callbacks.
 */
public class Brasaria_Statics {
	public static Brasaria_CallBackListener mCallBackListener;
	public static Brasaria_SpreadsCallBack mSpreadsCallBack;
	public static Brasaria_PaymentCallBack mPaymentCallBack;

	public static String SecretKey;
	public static String SecretDK;
	/**
	 * Empty until LoginSuccess sets a new UUID for each login, and empty again after logout; every
	 * game log carries it.
	 */
	public static String loginUUID = "";
	public static String payUUID = "";
	public static int GameRoleLoginType;

	/**
	 * Package-private, so only code in this package such as Brasaria_Entry sets them; null before
	 * Init.
	 */
	static String ServiceId;
	static String ChannelId;

	/**
	 * Treats null, whitespace-only text and the literal "null" as empty, so "  " and "null" both
	 * count as null.
	 */
	public static boolean IsNull(String str) {
		return str == null || str.trim().length() == 0 || str.equals("null");
	}

	public static void LoginSuccess(String token, String userInfo) {
		// Renewed before the listener runs, so a log sent from inside the callback already carries
		// the new login's UUID.
		loginUUID = UUID.randomUUID().toString();
		mCallBackListener.Brasaria_LoginSuccess(token, userInfo);
	}

	public static void LoginFail(int code) {
		mCallBackListener.Brasaria_LoginFail(code);
	}

	public static void LogoutSuccess() {
		// The user is cleared before the game is told.
		Brasaria_Entry_Model.getInstance().userInfo.set(null, null, null);
		loginUUID = "";
		mCallBackListener.Brasaria_LogoutSuccess();
	}

	public static void SwitchingLoginFail(int code, String msg) {
		// code and msg are only logged; the game gets a failed switch with an empty token and
		// empty info.
		Logs.i("info", "SwitchingLoginFail code = " + code + " msg = " + msg);
		mCallBackListener.Brasaria_SwitchingAccount(false, "", "");
	}

	public static void PaymentSuccess() {
		// With no order yet, both ids are reported as "".
		Brasaria_Entry_Model.ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
		mPaymentCallBack.Brasaria_PaymentSuccess(0, info == null ? "" : info.getOrderId(),
				info == null ? "" : info.getPropId());
	}

	public static void PaymentOrderSuccess() {
		Brasaria_Entry_Model.ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
		mPaymentCallBack.Brasaria_OrderSuccess(0, info == null ? "" : info.getOrderId(),
				info == null ? "" : info.getPropId());
	}

	public static void PaymentFail(int code) {
		Brasaria_Entry_Model.ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
		// Does nothing when no payment callback has been set.
		if (mPaymentCallBack != null) {
			mPaymentCallBack.Brasaria_PaymentFail(code, info == null ? "" : info.getOrderId(),
					info == null ? "" : info.getPropId());
		}
	}

	/** The channel's interfaces as "Enabled" / "Disabled". */
	public static String GetEnableInterface(boolean logout, boolean switchAccount, boolean userCenter) {
		JSONObject json = new JSONObject();
		try {
			json.put("Logout", logout ? "Enabled" : "Disabled");
			json.put("SwitchAccount", switchAccount ? "Enabled" : "Disabled");
			json.put("UserCenter", userCenter ? "Enabled" : "Disabled");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String GetToast_Ucenter(Context context, int code) {
		// Looks up the string brasaria_ucenter_<code>, so code 3 gives brasaria_ucenter_3. When
		// there is no such string it falls back to brasaria_tip_unknownerror.
		int id = Brasaria_GetResId.GetId(context, "brasaria_ucenter_" + code, "string");
		return id > 0 ? context.getString(id) : Brasaria_GetResId.GetString(context, "brasaria_tip_unknownerror");
	}

	/** The headers of every request to the publisher's servers. */
	public static HashMap<String, String> getHeader() {
		HashMap<String, String> header = new HashMap<String, String>();
		// Before Init these send the text "null".
		header.put("serviceId", String.valueOf(ServiceId));
		header.put("channelId", String.valueOf(ChannelId));
		header.put("device", Build.MANUFACTURER + " " + Build.MODEL);
		header.put("osVersion", Build.VERSION.RELEASE);
		return header;
	}

	public static boolean FileIsExist_Assets(String name) {
		try {
			// Needs Brasaria_Entry_Model.mActivity; if the asset opens and closes, it exists.
			Brasaria_Entry_Model.mActivity.getAssets().open(name).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The asset's text, null where it can't be read. */
	public static String getFile_Assets(String name) {
		try (InputStream in = Brasaria_Entry_Model.mActivity.getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The loop stops when read returns -1 at the end of the asset, and also stops on 0.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}

/*
 * Brasaria_Entry is the singleton facade the game calls. Brasaria_Init reads the app's manifest
 * meta-data into Brasaria_Statics and the shared Brasaria_Entry_Model, makes a per-session DES
 * key, and loads the analytics and channel classes by reflection. Account calls go straight to the
 * channel. Payment first creates an order on the billing server in the background and only then
 * lets the channel pay. Each lifecycle forwarder calls analytics, then the channel, skipping
 * whichever could not be loaded. Brasaria_Init must run before the other calls, since it sets the
 * URLs, key and listener they use.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tencent.android.tpush.service.cache.CacheManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.analytics.Brasaria_Base_Analytics;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.android.view.Brasaria_WebView_Entry;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The SDK's entry: reads the settings, loads the channel and the analytics plug-in, and hands the
 * game's calls on to them.
 */
public class Brasaria_Entry {
	/**
	 * Loaded by name in Brasaria_Init; when this class is not in the build, create returns null
	 * and every analytics call below is skipped.
	 */
	static final String Analytics_Class = "brasaria.android.channels.Analytics.Brasaria_Analytics";
	/**
	 * Appended to the manifest's brasaria_billing_url to form the order endpoint.
	 */
	static final String Order_Path = "/palmBilling/order/create.do";

	private static Brasaria_Entry mInstance;
	/**
	 * Holds the application context, so the activity the caller passed is not kept here; that goes
	 * to Brasaria_Entry_Model.mActivity instead.
	 */
	private Context mContext;
	/**
	 * Null before Brasaria_Init, or when the channel class named by Brasaria_Channels_Info could
	 * not be created.
	 */
	private Brasaria_Base_Charging mChannel;
	private Brasaria_Base_Analytics mAnalytics;
	private String mServiceCode;

	/**
	 * Each call refreshes the shared activity when given one, so the latest activity passed is the
	 * one dialogs and web views use. A null context leaves mContext unchanged, so the first call
	 * needs a non-null context before Brasaria_Init runs.
	 */
	public static synchronized Brasaria_Entry getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Brasaria_Entry();
		}
		if (context instanceof Activity) {
			Brasaria_Entry_Model.mActivity = (Activity) context;
		}
		if (context != null) {
			mInstance.mContext = context.getApplicationContext();
		}
		return mInstance;
	}

	/**
	 * The listener is stored first so that a channel that fails to load can still be reported. The
	 * settings, the key and the push cache's context are all set before either plug-in's Init
	 * runs.
	 */
	public void Brasaria_Init(String gameResVer, String gameVer, String extend, Brasaria_CallBackListener listener) {
		Brasaria_Statics.mCallBackListener = listener;
		Bundle meta;
		// A missing package and missing meta-data both end in an empty bundle, so every setting
		// below reads as null instead of throwing.
		try {
			meta = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			meta = null;
		}
		if (meta == null) {
			meta = new Bundle();
		}
		Brasaria_Statics.ServiceId = setting(meta, "brasaria_service_id");
		Brasaria_Statics.ChannelId = setting(meta, "brasaria_channel_id");
		mServiceCode = setting(meta, "brasaria_service_code");
		Brasaria_Entry_Model.NetInitData net = Brasaria_Entry_Model.getInstance().netInitData;
		net.user_url = setting(meta, "brasaria_user_url");
		net.billing_url = setting(meta, "brasaria_billing_url");
		net.billing_url2 = setting(meta, "brasaria_billing_url2");
		net.log_url = setting(meta, "brasaria_log_url");
		// New for each init: a random UUID with its dashes removed, cut to its first 8 hex
		// characters, which is exactly the 8 bytes DES uses as a key.
		Brasaria_Statics.SecretKey = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
		// The session key, encrypted with the manifest's brasaria_secret, goes out as dk beside
		// every Post_Secret body. String.valueOf turns a missing secret into the text "null"
		// rather than a null key.
		Brasaria_Statics.SecretDK = DK_CreateSecret.EncryptByDESFromStringKey(Brasaria_Statics.SecretKey,
				String.valueOf(setting(meta, "brasaria_secret")));
		CacheManager.setContext(mContext);

		Brasaria_Channels_Info info = new Brasaria_Channels_Info();
		// Analytics is created and initialised even when the channel fails; in that case the game
		// gets Brasaria_InitFail(1) and mChannel stays null.
		mAnalytics = (Brasaria_Base_Analytics) create(Analytics_Class);
		mChannel = (Brasaria_Base_Charging) create(info.getPackageName() + "." + info.getClassName());
		if (mAnalytics != null) {
			mAnalytics.Init();
		}
		if (mChannel == null) {
			listener.Brasaria_InitFail(1);
			return;
		}
		mChannel.Init();
	}

	/**
	 * Meta-data values can be numbers or booleans, so an integer id 1001 comes back as "1001". An
	 * absent key gives null.
	 */
	private static String setting(Bundle meta, String key) {
		Object value = meta.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * Needs a public no-argument constructor; any failure is logged and gives null. A class that
	 * loads but has the wrong type passes here and throws ClassCastException at the cast in
	 * Brasaria_Init.
	 */
	private static Object create(String className) {
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			Logs.e("info", "Brasaria_Entry can't create " + className + ": " + e);
			return null;
		}
	}

	public void SetLogs(boolean on) {
		Logs.setEnabled(on);
	}

	public String getServiceId() {
		return Brasaria_Statics.ServiceId;
	}

	public String getChannelId() {
		return Brasaria_Statics.ChannelId;
	}

	public String getServiceCode() {
		return mServiceCode;
	}

	public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack callBack) {
		Brasaria_Statics.mSpreadsCallBack = callBack;
	}

	/**
	 * Before Init, or when the channel failed to load, all three interfaces are reported Disabled.
	 */
	public String Brasaria_GetEnableInterface() {
		return mChannel == null ? Brasaria_Statics.GetEnableInterface(false, false, false)
				: mChannel.GetEnableInterface();
	}

	/**
	 * These channel calls need a successful Brasaria_Init; with no channel loaded they throw
	 * NullPointerException.
	 */
	public void Brasaria_Login() {
		mChannel.Login();
	}

	public void Brasaria_Logout() {
		mChannel.logout();
	}

	public void Brasaria_SwitchAccount() {
		mChannel.SwitchAccount();
	}

	public void Brasaria_GoCenter() {
		mChannel.Goto_UserCenter();
	}

	public String Brasaria_Channel_Spreads(String... data) {
		return mChannel.Channel_Spreads(data);
	}

	/**
	 * The role is stored on the shared model, where later order and log bodies read it.
	 */
	public void Brasaria_SetGameInfo(int type, String serverName, String serverId, String roleName, String roleId,
			String roleLevel, String vipLevel) {
		Brasaria_Entry_Model.GameInfo game = Brasaria_Entry_Model.getInstance().mGameInfo;
		game.serverName = serverName;
		game.gameServerId = serverId;
		game.roleName = roleName;
		game.roleId = roleId;
		game.roleLevel = roleLevel;
		game.vipLevel = vipLevel;
		Brasaria_Statics.GameRoleLoginType = type;
	}

	/**
	 * Asks the billing server for an order of propId; the channel then sells the product the order
	 * names. A refused order is a payment failure with the server's code.
	 */
	public void Brasaria_Pay(final String propId, String chargeCash, String currencyType, String propName,
			String propCount, String propDes, String gameUrl, String extendParams,
			Brasaria_PaymentCallBack callBack, String roleLevel, String vipLevel) {
		// The callback and payUUID are replaced on every call; onOrder and the payment helpers
		// read these statics, not the arguments of this call.
		Brasaria_Statics.mPaymentCallBack = callBack;
		Brasaria_Statics.payUUID = UUID.randomUUID().toString();
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		// Placeholder with an empty order id, so a failure before the server answers still reports
		// propId, with the order id as "".
		model.mChargeInfo = new Brasaria_Entry_Model.ChargeInfo("", propId);
		final JSONObject order = new JSONObject();
		try {
			order.put("userId", model.userInfo.getUserID());
			order.put("roleId", model.mGameInfo.roleId);
			order.put("roleName", model.mGameInfo.roleName);
			order.put("serverId", model.mGameInfo.gameServerId);
			order.put("propId", propId);
			order.put("chargeCash", chargeCash);
			order.put("currencyType", currencyType);
			order.put("propName", propName);
			order.put("propCount", propCount);
			order.put("propDes", propDes);
			order.put("gameUrl", gameUrl);
			order.put("extendParams", extendParams);
			order.put("roleLevel", roleLevel);
			order.put("vipLevel", vipLevel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request runs in the background, and onOrder gets the body on the UI thread, or null
		// when the request failed.
		new Brasaria_Go_Http(mContext).Post_Secret_Async(model.netInitData.getBilling_Url() + Order_Path, order,
				new Brasaria_Go_Http.Answer() {
					@Override
					public void onAnswer(String res) {
						onOrder(res);
					}
				});
	}

	/** The billing server's answer to an order, on the UI thread. */
	private void onOrder(String res) {
		Logs.i("info", "Brasaria_Pay order = " + res);
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		try {
			JSONObject json = new JSONObject(res);
			// Any status other than 1, including a missing one that optInt reads as 0, is a
			// refusal. The server's code is passed on, or 101 when it sends none.
			if (json.optInt("status") != 1) {
				Brasaria_Statics.PaymentFail(json.optInt("code", 101));
				return;
			}
			// Keeps the server's ssid as the order id with the same propId, so the later success
			// or failure callbacks report it.
			model.mChargeInfo = new Brasaria_Entry_Model.ChargeInfo(json.getString("ssid"),
					model.mChargeInfo.getPropId());
			JSONObject chargeInfo = json.getJSONObject("chargeInfo");
			// The channel parses chargeInfo first; Pay runs only when the channel accepts it, and
			// otherwise the game gets 101.
			if (mChannel.Analysis_ChargrInfo(chargeInfo)) {
				mChannel.Pay();
			} else {
				Brasaria_Statics.PaymentFail(101);
			}
		} catch (Exception e) {
			Brasaria_Statics.PaymentFail(101);
		}
	}

	public void Brasaria_SendAnalyticsInfoLog(String logKey, HashMap<String, Object> logValue) {
		// Without an analytics plug-in the log is dropped silently.
		if (mAnalytics != null) {
			mAnalytics.SendAnalyticsInfoLog("", logKey, logValue);
		}
	}

	/** Posts one log to the log server, in the background. */
	public void Brasaria_SendGameInfoLog(String logID, String logKey, HashMap<String, Object> logValue) {
		// The log goes as a URL-encoded jsonStr form POST without encryption, on a new thread so
		// the caller never waits. A retry of 1 allows up to two tries. A null logValue becomes {}.
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		final JSONObject log = new JSONObject();
		try {
			log.put("logId", logID);
			log.put("logKey", logKey);
			log.put("serviceId", Brasaria_Statics.ServiceId);
			log.put("channelId", Brasaria_Statics.ChannelId);
			log.put("userId", model.userInfo.getUserID());
			log.put("roleId", model.mGameInfo.roleId);
			log.put("roleName", model.mGameInfo.roleName);
			log.put("serverId", model.mGameInfo.gameServerId);
			log.put("loginUUID", Brasaria_Statics.loginUUID);
			// Client time, in milliseconds since the epoch.
			log.put("time", System.currentTimeMillis());
			log.put("values", logValue == null ? new JSONObject() : new JSONObject(logValue));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Read on the caller's thread, so the request uses the URL as it was at call time.
		final String url = model.netInitData.getLog_Url();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					new Brasaria_Go_Http(mContext).Get_HttpString(url,
							"jsonStr=" + URLEncoder.encode(log.toString(), "UTF-8"), false, true,
							Brasaria_Statics.getHeader(), 1);
				} catch (Exception e) {
					Logs.e("info", "Brasaria_SendGameInfoLog " + e);
				}
			}
		}).start();
	}

	/** Where the channel has no exit of its own, asks the player to confirm. */
	public void Brasaria_ExitGame(boolean showDialog) {
		// When the channel handles exit itself (Exit returns true), no dialog is shown.
		if (mChannel != null && mChannel.Exit()) {
			return;
		}
		// Uses the activity recorded by getInstance. The game hears of the exit only when the
		// player confirms; cancel just closes the dialog.
		Activity activity = Brasaria_Entry_Model.mActivity;
		new AlertDialog.Builder(activity)
				.setMessage(Brasaria_GetResId.GetString(activity, "brasaria_exit_msg"))
				.setPositiveButton(Brasaria_GetResId.GetString(activity, "brasaria_dialog_confirm"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
							}
						})
				.setNegativeButton(Brasaria_GetResId.GetString(activity, "brasaria_dialog_cancel"), null).show();
	}

	public void Brasaria_OpenSpecificWebView(String url) {
		Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(url, false);
	}

	public void Brasaria_GetPushToken(Brasaria_PushCallBack callBack) {
		// A token that IsNull rejects (null, blank or the text "null") ends in Fail(""); otherwise
		// Success gets {"pushtoken": token}.
		String token = CacheManager.getToken();
		if (Brasaria_Statics.IsNull(token)) {
			callBack.Fail("");
			return;
		}
		try {
			callBack.Success(new JSONObject().put("pushtoken", token).toString());
		} catch (JSONException e) {
			callBack.Fail("");
		}
	}

	/**
	 * The lifecycle forwarders check both plug-ins for null, so they may be called before Init or
	 * after a failed one.
	 */
	public void Brasaria_onStart() {
		if (mAnalytics != null) {
			mAnalytics.onStart();
		}
		if (mChannel != null) {
			mChannel.onStart();
		}
	}

	public void Brasaria_onResume() {
		if (mAnalytics != null) {
			mAnalytics.onResume();
		}
		if (mChannel != null) {
			mChannel.onResume();
		}
	}

	public void Brasaria_onPause() {
		if (mAnalytics != null) {
			mAnalytics.onPause();
		}
		if (mChannel != null) {
			mChannel.onPause();
		}
	}

	public void Brasaria_onStop() {
		if (mAnalytics != null) {
			mAnalytics.onStop();
		}
		if (mChannel != null) {
			mChannel.onStop();
		}
	}

	public void Brasaria_onRestart() {
		if (mAnalytics != null) {
			mAnalytics.onRestart();
		}
		if (mChannel != null) {
			mChannel.onRestart();
		}
	}

	public void Brasaria_onDestroy() {
		if (mAnalytics != null) {
			mAnalytics.Destroyed();
		}
		if (mChannel != null) {
			mChannel.Destroyed();
		}
	}

	public void Brasaria_onConfigurationChanged(Configuration newConfig) {
		if (mAnalytics != null) {
			mAnalytics.onConfigurationChanged(newConfig);
		}
		if (mChannel != null) {
			mChannel.onConfigurationChanged(newConfig);
		}
	}

	public void Brasaria_onNewIntent(Intent intent) {
		if (mAnalytics != null) {
			mAnalytics.onNewIntent(intent);
		}
		if (mChannel != null) {
			mChannel.onNewIntent(intent);
		}
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mAnalytics != null) {
			// Activity results reach the plug-ins through onActivityResultBrasariaPay, analytics
			// first.
			mAnalytics.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
		if (mChannel != null) {
			mChannel.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
	}
}

/*
 * Acts as this channel's charging entry point by routing each SDK call to a helper. Payment,
 * charge-info parsing, lifecycle events, exit and the Google-specific spread commands go to a
 * Google charging object. Twitter sharing and any unrecognised spread command go to a Twitter
 * charging object. Login, account switching and the user center go to account classes and web
 * views. Both helpers are created in Init, so Init must run before any other method that uses
 * them.
 */
package brasaria.android.channels.Jpourpalm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Google.Brasaria_Google_Charging;
import brasaria.android.channels.Jpourpalm_ui.Brasaria_JpAccount_Webview;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.twitter.libs.Brasaria_Twitter_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

@SuppressLint("NewApi")
public class Brasaria_Jpourpalm_Charging extends Brasaria_Base_Charging {
	/**
	 * Static so getGoogle can hand the Google helper to other classes; it is null until Init runs
	 * and is replaced by a new instance on each Init call.
	 */
	private static Brasaria_Google_Charging mBrasaria_Google_Charging;
	private Brasaria_Twitter_Charging mBrasaria_Twitter_Charging;

	public static Brasaria_Google_Charging getGoogle() {
		return mBrasaria_Google_Charging;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void Init() {
		// Twitter is set up with the share listener field, which is already non-null here because
		// field initializers run at construction, before Init can be called.
		mBrasaria_Twitter_Charging = new Brasaria_Twitter_Charging();
		mBrasaria_Twitter_Charging.Init(mBrasaria_TwitterShareListener);

		mBrasaria_Google_Charging = new Brasaria_Google_Charging();
		mBrasaria_Google_Charging.Init();

		// 通知初始化完成
		Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();

		// The storage permission check runs only after init success has already been reported, so
		// the outcome of that check does not hold up init.
		Brasaria_Jpourpalm_Permission.checkPermission(Brasaria_Entry_Model.mActivity,
				Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	@Override
	public boolean Pay() {
		return mBrasaria_Google_Charging.Pay();
	}

	@Override
	public boolean Login() {
		Brasaria_Jpourpalm_Account mBrasaria_Jpourpalm_Account = new Brasaria_Jpourpalm_Account();
		mBrasaria_Jpourpalm_Account.Jpourpalm_Login();
		return true;
	}

	@Override
	public void Destroyed() {
		mBrasaria_Google_Charging.Destroyed();
	}

	@Override
	public void SwitchAccount() {
		// Without a user url there is no page to open, so the switch is reported as login failure
		// code 10 instead; with a url U the web view loads U/sdk/changeUser.do.
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())) {
			Brasaria_Statics.LoginFail(10);
		} else {
			Brasaria_JpAccount_Webview mBrasaria_JpAccount_Webview = new Brasaria_JpAccount_Webview(
					Brasaria_Entry_Model.mActivity);
			mBrasaria_JpAccount_Webview.show_webview(
					Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/changeUser.do", 1);
		}
	}

	@Override
	public void Goto_UserCenter() {
		// The user center needs a logged-in user id; without one, only a toast is shown and no web
		// view opens.
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_jp_tip_useriderror"),
					0);
		} else {
			Brasaria_JpAccount_Webview mWebview = new Brasaria_JpAccount_Webview(Brasaria_Entry_Model.mActivity);
			// The token and user name are sent as one JSON string, URI-encoded into the jsonStr
			// query parameter. If a put throws, the trace is printed and the partly filled object
			// is still sent.
			JSONObject jObject = new JSONObject();
			try {
				jObject.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
				jObject.put("userName", Brasaria_Entry_Model.getInstance().userInfo.getUserName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/index.do"
					+ "?jsonStr=" + Uri.encode(jObject.toString()), 0);
		}
	}

	@Override
	public void logout() {
		Brasaria_Statics.LogoutSuccess();
	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject data) {
		return mBrasaria_Google_Charging.Analysis_ChargrInfo(data);
	}

	@Override
	public String GetEnableInterface() {
		return Brasaria_Statics.GetEnableInterface(true, true, true);
	}

	/*
	 * 隐藏或者显示浮标
	 */
	@Override
	public void ShowFloatFrame() {
		// do nothing
	}

	@Override
	public void CloseFloatFrame() {
		// do nothing
	}

	// -------------------Activity life body----------------------//
	@Override
	public void onStart() {
		mBrasaria_Google_Charging.onStart();
	}

	@Override
	public void onResume() {
		mBrasaria_Google_Charging.onResume();
	}

	@Override
	public void onPause() {
		mBrasaria_Google_Charging.onPause();
	}

	@Override
	public void onStop() {
		mBrasaria_Google_Charging.onStop();
	}

	@Override
	public void onRestart() {
		mBrasaria_Google_Charging.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mBrasaria_Google_Charging.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean Exit() {
		return mBrasaria_Google_Charging.Exit();
	}

	@Override
	public String Channel_Spreads(String... data) {
		// data[0] holds the command name. All Google commands pass the whole array through
		// unchanged. "to_GooglePlay" opens the store page for the host app's own package, and any
		// other name goes to Twitter. The method returns an empty string in every case, so results
		// come back through callbacks rather than the return value.
		if (data[0].equals("CheckGooglePreRegistrationCode")) { // 查询预约温码信息
			mBrasaria_Google_Charging.Channel_Spreads(data);
		} else if (data[0].equals("ConsumeGooglePreRegistrationCode")) {// 消耗Google预约温码
			mBrasaria_Google_Charging.Channel_Spreads(data);
		} else if (data[0].equals("QueryInventoryPurchase")) { // 查询未消耗发货的订单
			mBrasaria_Google_Charging.Channel_Spreads(data);
		} else if (data[0].equals("SkuDetails") || data[0].equals("SubsSkuDetails")) {// 查询单品信息
			mBrasaria_Google_Charging.Channel_Spreads(data);
		} else if (data[0].equals("to_GooglePlay")) {
			rateNow(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity.getPackageName());
		} else {
			mBrasaria_Twitter_Charging.Channel_Spreads(data);
		}
		return "";
	}

	/**
	 * Turns Twitter share results into spread callbacks. The null checks drop the event when no
	 * spreads callback has been registered.
	 */
	private Brasaria_Twitter_Charging.Brasaria_TwitterShareListener mBrasaria_TwitterShareListener = new Brasaria_Twitter_Charging.Brasaria_TwitterShareListener() {

		@Override
		public void Brasaria_Success(String type) {
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				// Type "2" reports as PhotoShare and anything else as share. The status is "0" on
				// success and "1" on failure.
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(type.equals("2") ? "PhotoShare" : "share", "0");
			}
		}

		@Override
		public void Brasaria_Fail(String type) {
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(type.equals("2") ? "PhotoShare" : "share", "1");
			}
		}

	};

	@Override
	public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath,
			String shareNetUrl) {
		// Any thirdType other than 4 is ignored without a callback.
		if (thirdType == 4) {
			// 4 为 Twitter 分享
			mBrasaria_Twitter_Charging.GoSnsShare(thirdType, shareTitle, shareContent, shareLocalImgPath, shareNetUrl);
		}
	}

	/*
	 * 支付回调
	 */
	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		Logs.i("info", "Brasaria_Jpourpalm_Charging requestCode11 = "+requestCode+" resultCode =  "+resultCode+" data = "+data);
		// Only the Twitter share request code goes to Twitter; every other result, including
		// unrelated ones, is passed to the Google helper.
		if (requestCode == Brasaria_Twitter_Charging.Request_Code_Share) {
			mBrasaria_Twitter_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
		} else {
			mBrasaria_Google_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}

	}
	
	 /**
	  * First tries the Play Store app, then a browser URL. If neither intent resolves, nothing is
	  * opened and nothing is logged.
	  */
	 public void rateNow(Context context, String packageName) {
		  try {
              //首先 安装了GooglePlay之后 会有一个这个apk 此时可以直接跳出来到 GooglePlay页面
              Intent intent = new Intent(Intent.ACTION_VIEW);
              intent.setData(Uri.parse("market://details?id=" + packageName));
              // Pinning the Play Store package keeps other apps that handle market URIs from
              // taking the intent.
              intent.setPackage("com.android.vending");
              // Checking resolveActivity first avoids the ActivityNotFoundException that
              // startActivity would throw when no app handles the intent.
              if (intent.resolveActivity(context.getPackageManager()) != null) {
                  context.startActivity(intent);
                  //没有安装GooglePlay 则跳转到网页版
              } else {
                  intent = new Intent(Intent.ACTION_VIEW);
                  intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                  if (intent.resolveActivity(context.getPackageManager()) != null) {
                      context.startActivity(intent);
                  }
              }
          } catch (ActivityNotFoundException anfe) {
              //如果没有GoogleMarket(Google应用市场) 则记录日志
			Logs.i(Brasaria_LocaleUtils.class.getSimpleName(), "GoogleMarket Intent not found");
          }

	 }
}

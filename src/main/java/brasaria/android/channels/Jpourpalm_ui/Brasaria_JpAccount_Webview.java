package brasaria.android.channels.Jpourpalm_ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_ChangeLogin;
import brasaria.android.channels.Jpourpalm_net.Brasaria_Net_JPNet;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

@SuppressLint("NewApi")
public class Brasaria_JpAccount_Webview extends Dialog {
	private Context mContext;
	private WebView mWebView;
	private Brasaria_Net_ChangeLogin mBrasaria_Net_ChangeLogin;
	/**
	 * Of these three types, only Show_Type_Login changes behaviour inside this class.
	 */
	public final static int Show_Type_UserCenter = 0;
	public final static int Show_Type_Login = 1;
	public final static int Show_Type_UserAgreement = 2;
	private int showtype;
	/**
	 * Holds the scheme and authority of the URL passed to init. Bridge calls and fragment events
	 * are accepted only from pages that match it.
	 */
	private Uri mStartUri;
	private brasaria_android_SdkJni mBrasaria_android_SdkJni;
	/**
	 * Handles the account-switch login started by loginnet. Success closes the dialog and passes
	 * the token and the user info as a JSON string to Brasaria_Statics. Codes 1101, 1102 and 1373
	 * get their message from this class's GetToast_Ucenter. All other codes use Brasaria_Statics'
	 * version.
	 */
	Brasaria_Net_JPNet.JPNet_Net_callback mLogin_Net_callback = new Brasaria_Net_JPNet.JPNet_Net_callback() {

		@Override
		public void JPNetSuccess(String token, JSONObject userinfo) {
			closeDialog();
			Brasaria_Statics.LoginSuccess(token, userinfo.toString());
		}

		@Override
		public void JPNetFail(int code, String msg) {
			String ErroeMsg = "";
			if (code == 1101 || code == 1102 || code == 1373) {
				ErroeMsg = GetToast_Ucenter(mContext, code);
			} else {
				ErroeMsg = Brasaria_Statics.GetToast_Ucenter(mContext, code);
			}
			Brasaria_Toast.makeText(mContext, ErroeMsg, 0);
		}
	};

	public Brasaria_JpAccount_Webview(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		mBrasaria_android_SdkJni = new brasaria_android_SdkJni();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init(String url) {

		// With a null URL, mStartUri stays null, so isFromStartOrigin rejects every page and all
		// bridge and fragment events are ignored.
		mStartUri = url == null ? null : Uri.parse(url);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mWebView = new WebView(mContext);
		mWebView.setBackgroundResource(Brasaria_GetResId.GetId(mContext,
				"brasaria_jp_service_transparent", "color"));
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);

		LinearLayout.LayoutParams mPrams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPrams.setMargins(20, 20, 20, 20);
		mWebView.setLayoutParams(mPrams);
		layout.addView(mWebView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		WebViewClient wvc = new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Logs.i("info",
						"onReceivedSslError, url == " + error.toString());
				// The handler is cancelled so the page does not load past the certificate error.
				// The spinner is then stopped, and a login display reports failure code -1.
				super.onReceivedSslError(view, handler, error);
				handler.cancel();
				closeDialog();
				Brasaria_Loading.stop_Loading();
				if (showtype == Show_Type_Login)
					Brasaria_Statics.SwitchingLoginFail(-1, "");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info", "shouldOverrideUrlLoading, url == " + url);
				// Page bridge calls carry a URL-encoded Base64 JSON payload after the last '#'
				if(url.startsWith("opbridge://sdk1/")){
					// The check is made against the page currently shown, not the bridge URL. A
					// rejected call still returns true, so the WebView never tries to load the
					// opbridge scheme.
					if (!isFromStartOrigin(view.getUrl())) {
						Logs.i("info", "opbridge ignored, page == " + view.getUrl());
						return true;
					}
					 
					String[] temp = url.split("#");
					String opbridge = "";
					try {
						// If decoding fails, opbridge stays "". The JSON parse below then fails,
						// and no handler is called.
						opbridge = new String(Base64.decode(URLDecoder.decode(temp[temp.length-1], "UTF-8"), Base64.DEFAULT));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Logs.i("info", " opbridge = "+opbridge);
					String handler = "";
					String data = "";
					String callbackId = "";
					// Keys are read in order: handler, data, callbackId. If a later key is
					// missing, the values read before it are kept and the rest stay "". For
					// example, a missing callbackId still dispatches the handler, with an empty
					// id.
					try {
						JSONObject opbridge_json = new JSONObject(opbridge);
						handler = opbridge_json.getString("handler");
						data = opbridge_json.getString("data");
						callbackId = opbridge_json.getString("callbackId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// endsWith lets prefixed names such as "bridge.invokeSdkEncryptData" match. A
					// handler that matches neither name is ignored.
					if(handler.endsWith("invokeSdkEncryptData")){
						invokeSdkEncryptData(data, callbackId);
					}else if(handler.endsWith("invokeSdkDecodeData")){
						invokeSdkDecodeData(data, callbackId);
					}
				} else {
					// Other URLs load inside this WebView rather than an external browser. These
					// loads do not carry the extra headers sent with the first load.
					view.loadUrl(url);
				}
				
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", "onPageStarted, url == " + url);
				// The spinner is stopped before a new one is shown, so only one is visible at a
				// time. Bridge URLs never show one.
				Brasaria_Loading.stop_Loading();
				if(!url.startsWith("opbridge://sdk1/")){
					Brasaria_Loading.show_Loading(mContext,mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_jp_tip_loading", "string")), false);
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.i("info", "onPageFinished, url == " + url);
				// Any URL containing "event=close" closes the dialog, with no origin check. It
				// then falls through to stop the spinner.
				if (url.indexOf("event=close") != -1) {
					closeDialog();
					if (showtype == Show_Type_Login)
						Brasaria_Statics.SwitchingLoginFail(-1, "");
				} else if (url.indexOf("#event_switchUser_jp=") != -1 && isFromStartOrigin(url)) {
					Brasaria_Loading.stop_Loading();
					loginnet(url);
					return;
				} else if (url.indexOf("#event_clipboard_copy=") != -1 && isFromStartOrigin(url)) {
					logincopy(url);
					return;
				}
				Brasaria_Loading.stop_Loading();
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				Logs.i("info", "onLoadResource, url == " + url);
				super.onLoadResource(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Logs.i("info", "onReceivedError, 404 404 description = "+description+" failingUrl = "+failingUrl);
				// A failing bridge URL does not replace the current page with the bundled error
				// page.
				if(!failingUrl.startsWith("opbridge://sdk1/")){
					view.loadUrl("file:///android_asset/html/error.html");
				}
				
			}
		};
		mWebView.setWebViewClient(wvc);
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}
		};
		mWebView.setWebChromeClient(wvcc);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// Caching is turned off, so every load fetches from the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		Logs.i("info", "Brasaria_Authority_Webview url == " + url);
		// Only this first load sends the headers from Brasaria_Statics.getHeader().
		mWebView.loadUrl(url, Brasaria_Statics.getHeader());
	}

	public void show_webview(String url, int type) {
		// showtype is set before init, so the WebView callbacks see the current type. init
		// rebuilds the WebView on every call.
		showtype = type;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		init(url);
		show();
	}

	public void closeDialog() {
		this.dismiss();
	}

	private boolean isFromStartOrigin(String pageUrl) {
		if (mStartUri == null || pageUrl == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		return TextUtils.equals(mStartUri.getScheme(), page.getScheme())
				&& TextUtils.equals(mStartUri.getEncodedAuthority(), page.getEncodedAuthority());
	}

	/**
	 * The WebView is destroyed and the field cleared here. A bridge reply arriving after this
	 * point would hit a null mWebView, and showing the dialog again needs show_webview so that
	 * init builds a new one.
	 */
	@Override
	protected void onStop() {
		System.gc();
		super.onStop();
		mWebView.destroy();
		mWebView = null;
	}

	/**
	 * Back acts only on key-up. Down and repeat events for back, menu and search are consumed, so
	 * the default dialog back handling never runs alongside this close.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 按返回键回调里面写处理事件
				closeDialog();
				if (showtype == Show_Type_Login)
					Brasaria_Statics.SwitchingLoginFail(-1, "");
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				flag = true;
			} else {
				flag = super.dispatchKeyEvent(event);
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				flag = true;
			} else {
				flag = super.dispatchKeyEvent(event);
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/**
	 * Takes the text after "event_switchUser_jp=" and Base64-decodes it without URL-decoding. The
	 * result is parsed as JSON holding userName and password, which start a change-login request
	 * answered by mLogin_Net_callback. A JSON error is only logged, and no request is sent.
	 */
	private void loginnet(String data) {
		Logs.i("info", " mBrasaria_WebviewListener = loginnet");
		String[] temp = data.split("event_switchUser_jp=");
		String Userinfo = new String(Base64.decode(temp[1], Base64.DEFAULT));
		try {
			JSONObject UserinfoJson = new JSONObject(Userinfo);
			mBrasaria_Net_ChangeLogin = new Brasaria_Net_ChangeLogin(
					Brasaria_Entry_Model.mActivity, mLogin_Net_callback);
			mBrasaria_Net_ChangeLogin.ChangeLogin(
					UserinfoJson.getString("userName"),
					UserinfoJson.getString("password"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * URL-decodes the text after "event_clipboard_copy=" and puts it on the clipboard as plain
	 * text, then shows a toast. If decoding fails, an empty string is copied.
	 */
	private void logincopy(String data) {
		Logs.i("info", " mBrasaria_WebviewListener = data " + data);
		String[] temp = data.split("event_clipboard_copy=");
		String Userinfo = "";
		try {
			Userinfo = URLDecoder.decode(temp[1], "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ClipboardManager myClipboard;
		myClipboard = (ClipboardManager) Brasaria_Entry_Model.mActivity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData myClip;
		myClip = ClipData.newPlainText("text", Userinfo);
		myClipboard.setPrimaryClip(myClip);
		Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(
				Brasaria_Entry_Model.mActivity, "brasaria_jp_clipboard_copy"), 0);
	}

	/**
	 * Looks up the string resource "brasaria_jp_ucenter_<code>", so 1373 becomes
	 * "brasaria_jp_ucenter_1373". If no such resource exists (id 0 or less), the generic
	 * unknown-error text is returned.
	 */
	public static String GetToast_Ucenter(Context context, int code) {
		String ErroeMsg = "";
		int ErrorCodeID = Brasaria_GetResId.GetId(context,
				"brasaria_jp_ucenter_" + code, "string");
		if (ErrorCodeID > 0) {
			ErroeMsg = context.getResources().getString(ErrorCodeID);
		} else {
			ErroeMsg = Brasaria_GetResId.GetString(context,
					"brasaria_tip_unknownerror");
		}
		return ErroeMsg;
	}
	/**
	 * Encrypts data natively with Brasaria_Statics.SecretKey. The page gets {"data","callbackId"}
	 * through WebViewJavascriptBridgeSimple.responseCallback, with the JSON inserted as a
	 * JavaScript object literal. The returned "" is not used by the caller.
	 */
	public String invokeSdkEncryptData(String data,String callbackId){
		Logs.i("info", " invokeSdkEncryptData  data = "+data+" callbackId = "+callbackId);
		String value = mBrasaria_android_SdkJni.EncryptToDESFromKey(data, Brasaria_Statics.SecretKey);
		JSONObject response_json = new JSONObject();
		try {
			response_json.put("data", value);
			response_json.put("callbackId", callbackId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", " invokeSdkEncryptData  response_json = "+response_json.toString());
		mWebView.loadUrl("javascript:window.WebViewJavascriptBridgeSimple.responseCallback("+response_json.toString()+")");
		return "";
	}
	public String invokeSdkDecodeData(String data,String callbackId){
		Logs.i("info", " invokeSdkDecodeData  data = "+data+" callbackId = "+callbackId);
		JSONObject response_json = new JSONObject();
        try {
			String value;
			// If the native call throws, nothing is added, and the page still receives a callback
			// with the empty object {}.
			value = mBrasaria_android_SdkJni.DecryptByDESFromKey(data);
			response_json.put("data", value);
			response_json.put("callbackId", callbackId);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			
		}		
		Logs.i("info", " invokeSdkDecodeData  response_json = "+response_json.toString());
		mWebView.loadUrl("javascript:window.WebViewJavascriptBridgeSimple.responseCallback("+response_json.toString()+")");
		return "";
	}
}

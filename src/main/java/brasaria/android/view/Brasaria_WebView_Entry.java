/*
 * A singleton that opens a URL in a full-screen dialog built in code on the shared activity: a
 * close button above a JavaScript-enabled WebView that fills the rest. All the work is posted to
 * the UI thread, so callers may be on any thread. Opening a page first closes the previous dialog,
 * so at most one is up. The page is requested with the headers from Brasaria_Statics.getHeader.
 */
package brasaria.android.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * The SDK's web view: a full-screen dialog with the page and a close button, the button hidden
 * when asked.
 */
public class Brasaria_WebView_Entry {
	private static Brasaria_WebView_Entry mInstance;
	private Dialog mDialog;

	public static synchronized Brasaria_WebView_Entry getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_WebView_Entry();
		}
		return mInstance;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void OpenSpecificWebView(final String url, final boolean hideButtons) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Replaces any dialog that is still open.
				close();
				mDialog = new Dialog(Brasaria_Entry_Model.mActivity, android.R.style.Theme_NoTitleBar_Fullscreen);
				LinearLayout layout = new LinearLayout(Brasaria_Entry_Model.mActivity);
				layout.setOrientation(LinearLayout.VERTICAL);
				Button close = new Button(Brasaria_Entry_Model.mActivity);
				close.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_webview_close"));
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
					}
				});
				// With hideButtons there is no close button on screen; the dialog stays until
				// close runs or the back key cancels it.
				close.setVisibility(hideButtons ? View.GONE : View.VISIBLE);
				layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				WebView webView = new WebView(Brasaria_Entry_Model.mActivity);
				webView.getSettings().setJavaScriptEnabled(true);
				// A plain WebViewClient keeps followed links inside this view instead of handing
				// them to a browser.
				webView.setWebViewClient(new WebViewClient());
				layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				mDialog.setContentView(layout);
				// The headers go with this first load only, not with pages the user navigates to
				// afterwards.
				webView.loadUrl(url, Brasaria_Statics.getHeader());
				mDialog.show();
			}
		});
	}

	/**
	 * Also the close button's action; does nothing when no dialog is open.
	 */
	void close() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}

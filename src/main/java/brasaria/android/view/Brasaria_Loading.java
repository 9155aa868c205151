/*
 * Keeps at most one progress dialog: showing a new one first dismisses the current one, and
 * stop_Loading forgets it. Both calls touch a dialog, so they belong on the UI thread.
 */
package brasaria.android.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's one loading indicator.
 */
public class Brasaria_Loading {
	private static ProgressDialog mDialog;

	public static void show_Loading(Context context, String text, boolean cancelable) {
		stop_Loading();
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(text);
		mDialog.setCancelable(cancelable);
		mDialog.show();
	}

	public static void stop_Loading() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}
}

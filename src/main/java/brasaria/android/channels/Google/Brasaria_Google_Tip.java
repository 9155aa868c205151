package brasaria.android.channels.Google;

import android.content.Context;

import brasaria.android.channels.Jpourpalm_ui.Brasaria_JPAccount_TipDialog;

/**
 * The Google tips are the account's tip dialog under the name the billing code gives it.
 */
public class Brasaria_Google_Tip extends Brasaria_JPAccount_TipDialog {

	public Brasaria_Google_Tip(Context context, boolean hidecancel, String confirm, String cancel, String tiptext,
			OnGoogleTipClickListener listenter) {
		super(context, hidecancel, confirm, cancel, tiptext, listenter);
	}

	public static interface OnGoogleTipClickListener extends OnTipClickListener {
	}
}

package brasaria.android.pay.gw;

import android.app.Dialog;
import android.content.Context;

/**
 * The payment gateway's dialog, closed once the channel takes over the payment.
 */
public class Brasaria_GW_ShowDialog extends Dialog {
	public Brasaria_GW_ShowDialog(Context context) {
		super(context);
	}

	public void closeDialog() {
		dismiss();
	}
}

/*
 * A singleton that returns the brasaria_service_code setting read by Brasaria_Entry.Brasaria_Init,
 * null before it. Each getInstance call records the latest activity, which also passes to
 * Brasaria_Entry.getInstance.
 */
package brasaria.android.servicecode.entry;

import android.app.Activity;

import brasaria.android.pay.Brasaria_Entry;

/**
 * The service code of the settings.
 */
public class Brasaria_ServiceCode_Entry {
	private static Brasaria_ServiceCode_Entry mInstance;
	private Activity mActivity;

	public static synchronized Brasaria_ServiceCode_Entry getInstance(Activity activity) {
		if (mInstance == null) {
			mInstance = new Brasaria_ServiceCode_Entry();
		}
		mInstance.mActivity = activity;
		return mInstance;
	}

	public String Brasaria_getServiceCode(String extend) {
		return Brasaria_Entry.getInstance(mActivity).getServiceCode();
	}
}

package brasaria.android.channels.Jpourpalm;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/** Asks the player for a runtime permission the app does not hold yet. */
public class Brasaria_Jpourpalm_Permission {
	static final int Request_Code = 10151;

	public static void checkPermission(Activity activity, String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[] { permission }, Request_Code);
		}
	}
}

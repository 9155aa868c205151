/*
 * A switch over android.util.Log for the SDK's messages. Logging starts on, and
 * Brasaria_Entry.SetLogs turns info and error output on or off together.
 */
package brasaria.tools.android.logs;

import android.util.Log;

/**
 * The SDK's log, switched by Brasaria_Entry.SetLogs.
 */
public class Logs {
	private static boolean enabled = true;

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static void i(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}
}

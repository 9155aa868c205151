package brasaria.android.pay;

import android.content.Context;

/**
 * Resources looked up by name, so that the SDK's code needs no R of its own.
 */
public class Brasaria_GetResId {
	/** The id of the resource, 0 where there is none. */
	public static int GetId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** The string of that name, "" where there is none. */
	public static String GetString(Context context, String name) {
		int id = GetId(context, name, "string");
		return id > 0 ? context.getString(id) : "";
	}
}

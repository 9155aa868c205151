package brasaria.android.view;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * A toast shown on the UI thread; duration 0 is short, any other long.
 */
public class Brasaria_Toast {
	public static void makeText(final Context context, final String text, final int duration) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
			}
		};
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(show);
		} else {
			show.run();
		}
	}
}

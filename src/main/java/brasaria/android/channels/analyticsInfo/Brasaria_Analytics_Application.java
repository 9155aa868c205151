package brasaria.android.channels.analyticsInfo;

import android.app.Application;

/**
 * The application that the analytics adapters are initialized with.
 */
public class Brasaria_Analytics_Application extends Application {
	public static Application mBrasaria_Channels_Application;

	@Override
	public void onCreate() {
		super.onCreate();
		mBrasaria_Channels_Application = this;
	}
}

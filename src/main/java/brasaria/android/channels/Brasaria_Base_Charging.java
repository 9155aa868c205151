/*
 * Sets out what a channel must provide: account calls, payment with parsing of its order data,
 * exit and teardown, plus Channel_Spreads for extra actions chosen by string values. The float
 * frame, share and activity lifecycle hooks have empty bodies, so a channel overrides only the
 * ones it uses.
 */
package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * The base of a channel: the core creates the channel named by Brasaria_Channels_Info and hands
 * every call on to it.
 */
public abstract class Brasaria_Base_Charging {
	public abstract void Init();

	public abstract boolean Login();

	public abstract void logout();

	public abstract void SwitchAccount();

	public abstract void Goto_UserCenter();

	public abstract boolean Pay();

	public abstract boolean Analysis_ChargrInfo(JSONObject data);

	public abstract String GetEnableInterface();

	public abstract boolean Exit();

	public abstract void Destroyed();

	public abstract String Channel_Spreads(String... data);

	/**
	 * These default bodies do nothing, so calling one on a channel that lacks the feature is a
	 * silent no-op rather than an error.
	 */
	public void ShowFloatFrame() {
	}

	public void CloseFloatFrame() {
	}

	public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath,
			String shareNetUrl) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
	}
}

/*
 * Declares the calls an analytics plug-in has to answer. Init and Destroyed bracket its life, the
 * on* methods follow the host activity's lifecycle and its activity results, and
 * SendAnalyticsInfoLog takes one event with a map of values. Every method is abstract, so a
 * subclass must implement each one, even if only with an empty body.
 */
package brasaria.android.analytics;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * The base of the analytics plug-in that the core loads by name.
 */
public abstract class Brasaria_Base_Analytics {
	public abstract void Init();

	public abstract void Destroyed();

	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onNewIntent(Intent intent);

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

	public abstract void SendAnalyticsInfoLog(String logID, String logKey, HashMap<String, Object> logValue);
}

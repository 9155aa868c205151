package brasaria.android.channels.Analytics.Base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * The base of an analytics adapter that Brasaria_Analytics loads by name: it is initialized with
 * the application, follows the activity's life and sends the events the config hands it.
 */
public abstract class Brasaria_Analytics_Base {

    public abstract void Init(Application application);

    /**
     * @param eventKey         the channel's own name of the event
     * @param brasariaEventKey the SDK's name of the event
     * @param eventParas       the parameters, converted as the config says
     */
    public abstract void SendAnalyticsInfoLog(Context context, String eventKey, String brasariaEventKey,
                                              HashMap<String, Object> eventParas);

    public void Destroyed() {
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

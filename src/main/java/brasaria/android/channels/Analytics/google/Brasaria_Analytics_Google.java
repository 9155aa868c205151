package brasaria.android.channels.Analytics.google;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * The Google analytics adapter: each configured event goes to Firebase Analytics under the
 * channel's event key, and each resumed screen as a screen_view.
 */
public class Brasaria_Analytics_Google extends Brasaria_Analytics_Base {

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void Init(Application application) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
    }

    @Override
    public void onResume() {
        Activity activity = Brasaria_Entry_Model.mActivity;
        if (activity != null) {
            Bundle screen = new Bundle();
            screen.putString("screen_name", activity.getClass().getSimpleName());
            screen.putString("screen_class", activity.getClass().getName());
            mFirebaseAnalytics.logEvent("screen_view", screen);
        }
    }

    /**
     * Firebase takes text, long and double values: whole numbers go as long, other numbers as
     * double, the rest as text.
     */
    @Override
    public void SendAnalyticsInfoLog(Context context, String eventKey, String brasariaEventKey,
                                     HashMap<String, Object> eventParas) {
        Bundle params = new Bundle();
        for (Map.Entry<String, Object> para : eventParas.entrySet()) {
            Object value = para.getValue();
            if (value instanceof Integer || value instanceof Long) {
                params.putLong(para.getKey(), ((Number) value).longValue());
            } else if (value instanceof Number) {
                params.putDouble(para.getKey(), ((Number) value).doubleValue());
            } else {
                params.putString(para.getKey(), String.valueOf(value));
            }
        }
        Logs.i("info", "Brasaria_Analytics_Google " + brasariaEventKey + " -> " + eventKey);
        mFirebaseAnalytics.logEvent(eventKey, params);
    }
}

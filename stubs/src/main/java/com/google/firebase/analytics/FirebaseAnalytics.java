/*
 * Stand-in of Google's analytics service (Firebase Analytics), which is not served here: it takes
 * the events the app's analytics adapter logs, prints each on one line and keeps them for whoever
 * reads them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;
    private static final List<String> sNames = new ArrayList<String>();
    private static final List<Bundle> sEvents = new ArrayList<Bundle>();

    private final Context mContext;

    private FirebaseAnalytics(Context context) {
        mContext = context;
    }

    /** The one instance of the app. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        StringBuilder line = new StringBuilder("ANALYTICS " + mContext.getPackageName() + " " + name);
        for (String key : copy.keySet()) {
            line.append(' ').append(key).append('=').append(copy.get(key));
        }
        System.out.println(line);
        synchronized (sEvents) {
            sNames.add(name);
            sEvents.add(copy);
        }
    }

    /** The parameters of each event logged under that name so far, oldest first. */
    public static List<Bundle> events(String name) {
        List<Bundle> events = new ArrayList<Bundle>();
        synchronized (sEvents) {
            for (int i = 0; i < sNames.size(); i++) {
                if (sNames.get(i).equals(name)) {
                    events.add(sEvents.get(i));
                }
            }
        }
        return events;
    }
}

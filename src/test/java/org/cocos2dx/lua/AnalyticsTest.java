/*
 * Checks that sendAnalyticsInfoLog maps a game event to a configured analytics event with its
 * parameters, and sends a 115 log to the server whether or not the event is configured. Each test
 * counts recorded events before the call so last() can require exactly one new event and return
 * it, and log115 waits for the matching log and returns its values.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sdk.util.SDKUtils;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class AnalyticsTest extends AppTestBase {

    /** The 115 log of that event, waited for up to 5 s. */
    private JSONObject log115(String eventKey) throws Exception {
        JSONObject log = awaitLog("sdk-three-party-access", eventKey);
        assertEquals("115", log.getString("logId"));
        return log.getJSONObject("values");
    }

    /**
     * Requires exactly one event added since countBefore and returns that one by index.
     */
    private Bundle last(String event, int countBefore) {
        List<Bundle> events = FirebaseAnalytics.events(event);
        assertEquals(countBefore + 1, events.size());
        return events.get(countBefore);
    }

    @Test
    public void configuredEventReachesGoogleAndThe115Log() throws Exception {
        int before = FirebaseAnalytics.events("level_up").size();
        // role_levelup maps to level_up: configured parameters pass, level as a long, while
        // unconfigured ones like zone stay out of the bundle, though the 115 log keeps them under
        // eventParas.
        SDKUtils.sendAnalyticsInfoLog(map("logKey", "role_levelup",
                "jsonStr", "{\"level\":12,\"character\":\"Genos\",\"zone\":\"3\"}"));
        settle();
        Bundle params = last("level_up", before);
        assertEquals(12L, params.get("level"));
        assertEquals("Genos", params.get("character"));
        assertFalse(params.containsKey("zone"));

        JSONObject values = log115("role_levelup");
        assertEquals("google", values.getString("advertiserTo"));
        assertEquals("3", values.getJSONObject("eventParas").getString("zone"));
    }

    @Test
    public void unconfiguredEventStillSendsThe115LogToNoChannel() throws Exception {
        SDKUtils.sendAnalyticsInfoLog(map("logKey", "gacha_open", "jsonStr", "{}"));
        settle();
        JSONObject values = log115("gacha_open");
        assertEquals("", values.getString("advertiserTo"));
        assertTrue(values.isNull("eventParas"));
    }

    @Test
    public void configuredValuesWinAndUnconvertibleValuesAreLeftOut() throws Exception {
        int before = FirebaseAnalytics.events("purchase").size();
        // The configured currency JPY overrides the game's USD, and the value much, which doesn't
        // convert to a number, is dropped; the string 4.5 below converts to the double 4.5.
        SDKUtils.sendAnalyticsInfoLog(map("logKey", "first_charge",
                "jsonStr", "{\"currency\":\"USD\",\"value\":\"much\"}"));
        settle();
        Bundle params = last("purchase", before);
        assertEquals("JPY", params.get("currency"));
        assertFalse(params.containsKey("value"));

        SDKUtils.sendAnalyticsInfoLog(map("logKey", "first_charge", "jsonStr", "{\"value\":\"4.5\"}"));
        settle();
        assertEquals(4.5, last("purchase", before + 1).get("value"));
    }

    @Test
    public void lifecycleReachesTheAdapter() throws Exception {
        int before = FirebaseAnalytics.events("screen_view").size();
        // Resuming records one screen_view named after the activity class.
        controller.pause().resume();
        assertEquals("AppActivity", last("screen_view", before).getString("screen_name"));
    }
}

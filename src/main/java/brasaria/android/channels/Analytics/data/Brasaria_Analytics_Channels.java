/*
 * Parses one channel's event list out of its JSON section and finds an event by the SDK's log key.
 * Array entries that are not JSON objects are skipped.
 */
package brasaria.android.channels.Analytics.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One channel's section of brasaria_statlog.json: {"events":[event, ...]}.
 */
public class Brasaria_Analytics_Channels {

    private final List<Brasaria_Analytics_Events> mEvents = new ArrayList<Brasaria_Analytics_Events>();

    /**
     * A null channel, or one without an "events" array, leaves the list empty, so getEvents then
     * returns null for every key.
     */
    public Brasaria_Analytics_Channels(JSONObject channel) {
        JSONArray events = channel == null ? null : channel.optJSONArray("events");
        if (events != null) {
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.optJSONObject(i);
                if (event != null) {
                    mEvents.add(new Brasaria_Analytics_Events(event));
                }
            }
        }
    }

    /**
     * The event configured for the SDK's log key, null where this channel doesn't take it.
     */
    public Brasaria_Analytics_Events getEvents(String logKey) {
        // This is a linear scan in file order, so where two events share a log key the first one
        // wins.
        for (Brasaria_Analytics_Events event : mEvents) {
            if (event.getBrasariaEventKey().equals(logKey)) {
                return event;
            }
        }
        return null;
    }
}

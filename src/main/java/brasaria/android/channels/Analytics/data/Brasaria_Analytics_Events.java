/*
 * Parses one event's two keys and its parameter list from JSON, and finds a parameter by its key.
 * Keys missing from the JSON become empty strings through optString, and parameter entries that
 * are not JSON objects are dropped.
 */
package brasaria.android.channels.Analytics.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One event of a channel: {"brasariaEventKey": the SDK's log key, "eventKey": the channel's name of
 * it, "paras": [parameter, ...]}.
 */
public class Brasaria_Analytics_Events {

    private final String mEventKey;
    private final String mBrasariaEventKey;
    private final List<Brasaria_Analytics_EventParas> mEventParasList = new ArrayList<Brasaria_Analytics_EventParas>();

    public Brasaria_Analytics_Events(JSONObject event) {
        mEventKey = event.optString("eventKey");
        mBrasariaEventKey = event.optString("brasariaEventKey");
        JSONArray paras = event.optJSONArray("paras");
        if (paras != null) {
            for (int i = 0; i < paras.length(); i++) {
                JSONObject para = paras.optJSONObject(i);
                if (para != null) {
                    mEventParasList.add(new Brasaria_Analytics_EventParas(para));
                }
            }
        }
    }

    public String getEventKey() {
        return mEventKey;
    }

    public String getBrasariaEventKey() {
        return mBrasariaEventKey;
    }

    /**
     * Returns the list itself, not a copy, so anything a caller adds or removes also shows in
     * later getEventParas lookups.
     */
    public List<Brasaria_Analytics_EventParas> getEventParasList() {
        return mEventParasList;
    }

    /**
     * The parameter configured under that key, null where there is none.
     */
    public Brasaria_Analytics_EventParas getEventParas(String parasKey) {
        // The first match in configured order wins. A null argument matches nothing, because
        // equals with null returns false.
        for (Brasaria_Analytics_EventParas paras : mEventParasList) {
            if (paras.getParasKey().equals(parasKey)) {
                return paras;
            }
        }
        return null;
    }
}

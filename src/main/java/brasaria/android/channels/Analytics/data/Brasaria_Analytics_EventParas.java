package brasaria.android.channels.Analytics.data;

import org.json.JSONObject;

/**
 * One parameter of an event: {"parasKey", "parasValue", "parasType": "0" or "1" takes parasValue,
 * "2" the game's value under parasKey, "parasValueType": Integer, String, Double, Float, Long or
 * Boolean}.
 */
public class Brasaria_Analytics_EventParas {

    private final String mParasKey;
    private final String mParasValue;
    private final String mParasType;
    private final String mParasValueType;

    public Brasaria_Analytics_EventParas(JSONObject paras) {
        mParasKey = paras.optString("parasKey");
        mParasValue = paras.optString("parasValue");
        mParasType = paras.optString("parasType");
        mParasValueType = paras.optString("parasValueType");
    }

    public String getParasKey() {
        return mParasKey;
    }

    public String getParasValue() {
        return mParasValue;
    }

    public String getParasType() {
        return mParasType;
    }

    public String getParasValueType() {
        return mParasValueType;
    }
}

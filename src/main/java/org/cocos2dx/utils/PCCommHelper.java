package org.cocos2dx.utils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class PCCommHelper {
    /** The Lua global function that receives every SDK result. */
    static final String LUA_CALLBACK = "sdkCallLua";

    /**
     * Adds key=value to json, a JSON object text (null starts a new one), and returns the text.
     * A json that is no object is taken as empty.
     */
    public static String buildLuaJsonPrams(String key, String value, String json) {
        JSONObject object;
        try {
            object = json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            object = new JSONObject();
        }
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /** Hands type and data to Lua as {"type":type,"data":data}. */
    public static void sdkCallLua(int type, String data) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(LUA_CALLBACK, object.toString());
    }
}

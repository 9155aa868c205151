package org.cocos2dx.lua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.billingclient.api.BillingClient;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.stubserver.StubServer;

/**
 * Starts the server stand-in and the app as the launcher does, and plays the Lua side: what
 * reaches Lua is read as {"type":..,"data":..}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    protected StubServer server;
    /** What the channel reported to the spreads callback, "id status" each. */
    protected final List<String> spreads = new ArrayList<String>();

    @Before
    public void launch() throws Exception {
        server = StubServer.get();
        Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
        model.userInfo.set(null, null, null);
        model.mChargeInfo = null;
        Brasaria_Statics.GameRoleLoginType = 0;
        Cocos2dxLuaJavaBridge.calls(true);
        // FileProvider keeps the folders of the first test's app, each test's lie elsewhere.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        settle();
        final Brasaria_SpreadsCallBack game = Brasaria_Statics.mSpreadsCallBack;
        Brasaria_Statics.mSpreadsCallBack = (id, status) -> {
            spreads.add(id + " " + status[0]);
            game.Brasaria_Spreads(id, status);
        };
    }

    @After
    public void unpaid() {
        BillingClient.setStore(null);
    }

    /** Runs the main looper until the app's background work has had time to answer. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Everything that reached Lua so far, oldest first. */
    protected static List<JSONObject> luaCalls() throws Exception {
        List<JSONObject> calls = new ArrayList<JSONObject>();
        for (String call : Cocos2dxLuaJavaBridge.calls(false)) {
            calls.add(new JSONObject(call));
        }
        return calls;
    }

    /** Whether a call of that type has reached Lua once the app has settled. */
    protected static boolean reached(int type) throws Exception {
        settle();
        for (JSONObject call : luaCalls()) {
            if (call.getInt("type") == type) {
                return true;
            }
        }
        return false;
    }

    /** Waits up to 5 s for a call of that type to reach Lua and returns its data. */
    protected static String lua(int type) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JSONObject call : luaCalls()) {
                if (call.getInt("type") == type) {
                    return call.getString("data");
                }
            }
            Thread.sleep(50);
        }
        fail("type " + type + " never reached Lua; it had " + luaCalls());
        return null;
    }

    /** Waits up to 5 s for the server stand-in to receive a log of that key (and values' eventKey). */
    protected JSONObject awaitLog(String logKey, String eventKey) throws Exception {
        for (int i = 0; i < 100; i++) {
            settle();
            for (JSONObject log : server.logs()) {
                if (logKey.equals(log.optString("logKey"))
                        && (eventKey == null || eventKey.equals(log.getJSONObject("values").optString("eventKey")))) {
                    return log;
                }
            }
        }
        fail("no log " + logKey + " " + eventKey + " in " + server.logs());
        return null;
    }

    protected static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}

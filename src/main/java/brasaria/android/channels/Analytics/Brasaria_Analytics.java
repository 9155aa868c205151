/*
 * Fans analytics events out to up to four third-party channel adapters loaded by reflection, and
 * reports which of them received each event. Init acts only when brasaria_statlog.json is among
 * the assets: it creates each adapter from its class name, initialises the ones that load, then
 * parses that same JSON into per-channel event configurations. The lifecycle and activity-result
 * callbacks are passed on to every loaded adapter in a fixed order. For each event,
 * SendAnalyticsInfoLog asks every loaded adapter's configuration whether it maps the event key,
 * builds that channel's typed parameter map and sends it. It then always emits a "115" game log
 * that names the channels that accepted the event.
 */
package brasaria.android.channels.Analytics;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.analytics.Brasaria_Base_Analytics;
import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.channels.Analytics.data.Brasaria_Analytics_Channels;
import brasaria.android.channels.Analytics.data.Brasaria_Analytics_EventParas;
import brasaria.android.channels.Analytics.data.Brasaria_Analytics_Events;
import brasaria.android.channels.analyticsInfo.Brasaria_Analytics_Application;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 分析 渠道接口调用类 实现类
 */
public class Brasaria_Analytics extends Brasaria_Base_Analytics {


    /**
     * Fully qualified names handed to init_BaseClass; if one of these classes is not packaged in
     * the build, Class.forName fails, init_BaseClass returns null and that channel is skipped by
     * every method below.
     */
    private final String Class_Name_Google = "brasaria.android.channels.Analytics.google.Brasaria_Analytics_Google";
    private final String Class_Name_FB = "brasaria.android.channels.Analytics.fb.Brasaria_Analytics_FB";
    private final String Class_Name_Adjust = "brasaria.android.channels.Analytics.adjust.Brasaria_Analytics_adjust";
    private final String Class_Name_Appsflyer = "brasaria.android.channels.Analytics.appsFlyer.Brasaria_Analytics_appsflyer";


    /**
     * Asset whose presence gates Init; ParserData reads its JSON root, which may hold "facebook",
     * "google", "adjust" and "appsflyer" sections, each optional.
     */
    private final String File_Name_analytics = "brasaria_statlog.json";

    /**
     * Adapter instances. Each stays null if Init never ran, the asset was absent or its class
     * failed to load, and every method here checks for null before calling one.
     */
    private Brasaria_Analytics_Base mBrasaria_Base_Analytics_fb;
    private Brasaria_Analytics_Base mBrasaria_Base_Analytics_google;
    private Brasaria_Analytics_Base mBrasaria_Base_Analytics_adjust;
    private Brasaria_Analytics_Base mBrasaria_Base_Analytics_appsflyer;


    /**
     * Per-channel event configuration built from the asset. A null entry makes
     * SendAnalyticsInfoLog_Distribute return false for that channel, so the adapter may be loaded
     * yet never receive events.
     */
    private Brasaria_Analytics_Channels mAnalytics_Data_FB;
    private Brasaria_Analytics_Channels mAnalytics_Data_Google;
    private Brasaria_Analytics_Channels mAnalytics_Data_Adjust;
    private Brasaria_Analytics_Channels mAnalytics_Data_Appsflyer;

    /**
     * Parsed root of the asset, used only by the has/opt lookups and the log line in ParserData.
     */
    private JSONObject mStatisticsData;

    /**
     * The event configuration is parsed only after every adapter's Init has returned. Without the
     * asset nothing here is set, and all later calls do nothing except the 115 log in
     * SendAnalyticsInfoLog.
     */
    @Override
    public void Init() {
        if (Brasaria_Statics.FileIsExist_Assets(File_Name_analytics)) {
            // Each loaded class must extend Brasaria_Analytics_Base; the cast is outside
            // init_BaseClass's try, so a mismatch throws out of Init.
            mBrasaria_Base_Analytics_fb = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_FB);
            mBrasaria_Base_Analytics_google = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_Google);
            mBrasaria_Base_Analytics_adjust = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_Adjust);
            mBrasaria_Base_Analytics_appsflyer = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_Appsflyer);

            if (mBrasaria_Base_Analytics_fb != null) {
                // Each adapter is initialised with the same static application object taken from
                // Brasaria_Analytics_Application.
                mBrasaria_Base_Analytics_fb.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
            }
            if (mBrasaria_Base_Analytics_google != null) {
                mBrasaria_Base_Analytics_google.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
            }
            if (mBrasaria_Base_Analytics_adjust != null) {
                mBrasaria_Base_Analytics_adjust.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
            }
            if (mBrasaria_Base_Analytics_appsflyer != null) {
                mBrasaria_Base_Analytics_appsflyer.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
            }
            ParserData();
        }

    }


    /**
     * 类初始化
     *
     * @param classname
     * @return object
     */
    private Object init_BaseClass(String classname) {
        // Never throws for a class that cannot be loaded: every failure is logged under the "info"
        // tag and null is returned, which callers treat as "channel not present".
        Object classbase = null;
        if (!Brasaria_Statics.IsNull(classname) && !Brasaria_Statics.IsNull(classname)) {
            try {
                // newInstance needs an accessible no-argument constructor; without one,
                // InstantiationException or IllegalAccessException is logged and classbase stays
                // null.
                Class<?> tClass = Class.forName(classname);
                classbase = tClass.newInstance();
            } catch (InstantiationException e) {
                Logs.i("info", " Brasaria_SendAnalyticsInfoLog init_BaseClass  InstantiationException e = " + e.toString());
            } catch (IllegalAccessException e) {
                Logs.i("info", " Brasaria_SendAnalyticsInfoLog init_BaseClass IllegalAccessException e = " + e.toString());
            } catch (ClassNotFoundException e) {
                Logs.i("info", " Brasaria_SendAnalyticsInfoLog init_BaseClass ClassNotFoundException e = " + e.toString());
            } catch (Exception e) {
                Logs.i("info", " Brasaria_SendAnalyticsInfoLog init_BaseClass Exception e = " + e.toString());
            }
        }
        return classbase;
    }


    private void ParserData() {

        // The asset check is repeated, so ParserData also behaves correctly when reached without
        // Init's own check.
        if (Brasaria_Statics.FileIsExist_Assets(File_Name_analytics)) {
            try {
                // On malformed JSON the exception is logged and mStatisticsData keeps its previous
                // value, which is null on the first call, so no channel configuration is built.
                mStatisticsData = new JSONObject(Brasaria_Statics.getFile_Assets(File_Name_analytics));
            } catch (JSONException e) {
                Logs.i("info", " Brasaria_SendAnalyticsInfoLog ParserData JSONException e = " + e.toString());
            }
        }

        if (mStatisticsData != null) {
            // has() is true even when the section is not a JSON object; optJSONObject then returns
            // null, and that null is what the Channels constructor receives.
            if (mStatisticsData.has("facebook")) {
                mAnalytics_Data_FB = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("facebook"));
            }
            if (mStatisticsData.has("google")) {
                mAnalytics_Data_Google = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("google"));
            }
            if (mStatisticsData.has("adjust")) {
                mAnalytics_Data_Adjust = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("adjust"));
            }
            if (mStatisticsData.has("appsflyer")) {
                mAnalytics_Data_Appsflyer = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("appsflyer"));
            }
        }
        Logs.i("info", " mStatisticsData = " + mStatisticsData);
    }


    @Override
    public void Destroyed() {
        // This forwarder and the ones below call the loaded adapters in the order facebook,
        // google, adjust, appsflyer. Nothing catches exceptions, so one adapter that throws stops
        // the adapters after it from being called.
        if (mBrasaria_Base_Analytics_fb != null) {
            mBrasaria_Base_Analytics_fb.Destroyed();
        }
        if (mBrasaria_Base_Analytics_google != null) {
            mBrasaria_Base_Analytics_google.Destroyed();
        }
        if (mBrasaria_Base_Analytics_adjust != null) {
            mBrasaria_Base_Analytics_adjust.Destroyed();
        }
        if (mBrasaria_Base_Analytics_appsflyer != null) {
            mBrasaria_Base_Analytics_appsflyer.Destroyed();
        }
    }

    @Override
    public void onStart() {
        if (mBrasaria_Base_Analytics_fb != null) {
            mBrasaria_Base_Analytics_fb.onStart();
        }
        if (mBrasaria_Base_Analytics_google != null) {
            mBrasaria_Base_Analytics_google.onStart();
        }
        if (mBrasaria_Base_Analytics_adjust != null) {
            mBrasaria_Base_Analytics_adjust.onStart();
        }
        if (mBrasaria_Base_Analytics_appsflyer != null) {
            mBrasaria_Base_Analytics_appsflyer.onStart();
        }
    }

    @Override
    public void onResume() {
        if (mBrasaria_Base_Analytics_fb != null) {
            mBrasaria_Base_Analytics_fb.onResume();
        }
        if (mBrasaria_Base_Analytics_google != null) {
            mBrasaria_Base_Analytics_google.onResume();
        }
        if (mBrasaria_Base_Analytics_adjust != null) {
            mBrasaria_Base_Analytics_adjust.onResume();
        }
        if (mBrasaria_Base_Analytics_appsflyer != null) {
            mBrasaria_Base_Analytics_appsflyer.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mBrasaria_Base_Analytics_fb != null) {
            mBrasaria_Base_Analytics_fb.onPause();
        }
        if (mBrasaria_Base_Analytics_google != null) {
            mBrasaria_Base_Analytics_google.onPause();
        }
        if (mBrasaria_Base_Analytics_adjust != null) {
            mBrasaria_Base_Analytics_adjust.onPause();
        }
        if (mBrasaria_Base_Analytics_appsflyer != null) {
            mBrasaria_Base_Analytics_appsflyer.onPause();
        }
    }

    @Override
    public void onStop() {
        if (mBrasaria_Base_Analytics_fb != null) {
            mBrasaria_Base_Analytics_fb.onStop();
        }
        if (mBrasaria_Base_Analytics_google != null) {
            mBrasaria_Base_Analytics_google.onStop();
        }
        if (mBrasaria_Base_Analytics_adjust != null) {
            mBrasaria_Base_Analytics_adjust.onStop();
        }
        if (mBrasaria_Base_Analytics_appsflyer != null) {
            mBrasaria_Base_Analytics_appsflyer.onStop();
        }
    }

    @Override
    public void onRestart() {
        if (mBrasaria_Base_Analytics_fb != null) {
            mBrasaria_Base_Analytics_fb.onRestart();
        }
        if (mBrasaria_Base_Analytics_google != null) {
            mBrasaria_Base_Analytics_google.onRestart();
        }
        if (mBrasaria_Base_Analytics_adjust != null) {
            mBrasaria_Base_Analytics_adjust.onRestart();
        }
        if (mBrasaria_Base_Analytics_appsflyer != null) {
            mBrasaria_Base_Analytics_appsflyer.onRestart();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mBrasaria_Base_Analytics_fb != null) {
            mBrasaria_Base_Analytics_fb.onConfigurationChanged(newConfig);
        }
        if (mBrasaria_Base_Analytics_google != null) {
            mBrasaria_Base_Analytics_google.onConfigurationChanged(newConfig);
        }
        if (mBrasaria_Base_Analytics_adjust != null) {
            mBrasaria_Base_Analytics_adjust.onConfigurationChanged(newConfig);
        }
        if (mBrasaria_Base_Analytics_appsflyer != null) {
            mBrasaria_Base_Analytics_appsflyer.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mBrasaria_Base_Analytics_fb != null) {
            mBrasaria_Base_Analytics_fb.onCreate(savedInstanceState);
        }
        if (mBrasaria_Base_Analytics_google != null) {
            mBrasaria_Base_Analytics_google.onCreate(savedInstanceState);
        }
        if (mBrasaria_Base_Analytics_adjust != null) {
            mBrasaria_Base_Analytics_adjust.onCreate(savedInstanceState);
        }
        if (mBrasaria_Base_Analytics_appsflyer != null) {
            mBrasaria_Base_Analytics_appsflyer.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mBrasaria_Base_Analytics_fb != null) {
            mBrasaria_Base_Analytics_fb.onNewIntent(intent);
        }
        if (mBrasaria_Base_Analytics_google != null) {
            mBrasaria_Base_Analytics_google.onNewIntent(intent);
        }
        if (mBrasaria_Base_Analytics_adjust != null) {
            mBrasaria_Base_Analytics_adjust.onNewIntent(intent);
        }
        if (mBrasaria_Base_Analytics_appsflyer != null) {
            mBrasaria_Base_Analytics_appsflyer.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        if (mBrasaria_Base_Analytics_fb != null) {
            mBrasaria_Base_Analytics_fb.onActivityResultBrasariaPay(requestCode, resultCode, data);
        }
        if (mBrasaria_Base_Analytics_google != null) {
            mBrasaria_Base_Analytics_google.onActivityResultBrasariaPay(requestCode, resultCode, data);
        }
        if (mBrasaria_Base_Analytics_adjust != null) {
            mBrasaria_Base_Analytics_adjust.onActivityResultBrasariaPay(requestCode, resultCode, data);
        }
        if (mBrasaria_Base_Analytics_appsflyer != null) {
            mBrasaria_Base_Analytics_appsflyer.onActivityResultBrasariaPay(requestCode, resultCode, data);
        }
    }

    @Override
    public void SendAnalyticsInfoLog(String logID, String logKey, HashMap<String, Object> logValue) {
        //fb google adjust appsflyer等第三方数据收集，已发送的广告供应商记录在115日志的advertiserTo中
        StringBuffer advertiserTo = new StringBuffer("");
        // Each channel is offered the event only if its adapter loaded; whether it actually sends
        // depends on its configuration, which SendAnalyticsInfoLog_Distribute checks.
        if (mBrasaria_Base_Analytics_fb != null) {
            boolean fbsend = SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_fb, mAnalytics_Data_FB, logKey, logValue);
            if (fbsend) {
                advertiserTo.append("facebook");
            }
        }
        if (mBrasaria_Base_Analytics_google != null) {
            boolean googlesend = SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_google, mAnalytics_Data_Google, logKey, logValue);
            if (googlesend) {
                // A comma is added only when a name already precedes it. For example, if facebook
                // and adjust return false but google and appsflyer send, the result is
                // "google,appsflyer"; if none send, it stays "".
                if (!advertiserTo.toString().equals("")) {
                    advertiserTo.append(",");
                }
                advertiserTo.append("google");
            }
        }
        if (mBrasaria_Base_Analytics_adjust != null) {
            boolean adjustsend = SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_adjust, mAnalytics_Data_Adjust, logKey, logValue);
            if (adjustsend) {
                if (!advertiserTo.toString().equals("")) {
                    advertiserTo.append(",");
                }
                advertiserTo.append("adjust");
            }
        }
        if (mBrasaria_Base_Analytics_appsflyer != null) {
            boolean appsflyersend = SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_appsflyer, mAnalytics_Data_Appsflyer, logKey, logValue);
            if (appsflyersend) {
                if (!advertiserTo.toString().equals("")) {
                    advertiserTo.append(",");
                }
                advertiserTo.append("appsflyer");
            }
        }

        // The 115 log goes out for every event, even when no channel accepted it. eventParas
        // carries the raw caller values as JSON, or null when logValue is null or empty.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("eventKey", logKey);
        map.put("eventParas", HashMapToJson(logValue));
        map.put("advertiserTo", advertiserTo.toString());
        // The activity is read from the static Brasaria_Entry_Model.mActivity at call time, the
        // same field that SendAnalyticsInfoLog_Distribute passes to the adapters.
        Brasaria_Entry
                .getInstance(Brasaria_Entry_Model.mActivity)
                .Brasaria_SendGameInfoLog("115", "sdk-three-party-access", map);
        Logs.i("info", " Brasaria_SendAnalyticsInfoLog Charging_Base == null  发送115 日志");

    }

    /**
     * 根据配置文件 事件名差异化 调用第三方 数据统计接口
     *
     * @param baseanalytics
     * @param analyticsdata
     * @param logKey
     * @param logValue
     */
    public boolean SendAnalyticsInfoLog_Distribute(Brasaria_Analytics_Base baseanalytics, Brasaria_Analytics_Channels analyticsdata, String logKey, HashMap<String, Object> logValue) {
        // Looks up the configured event for logKey in this channel's section; a null section skips
        // the lookup entirely.
        Brasaria_Analytics_Events Eventsvalue = null;
        if (analyticsdata != null) {
            Eventsvalue = analyticsdata.getEvents(logKey);
        }
        if (Eventsvalue == null) {
            // False when this channel has no section in brasaria_statlog.json or the section does
            // not list logKey, so that channel is left out of advertiserTo.
            return false;
        } else {
            HashMap<String, Object> mChannelsMap = new HashMap<String, Object>();

            // First pass over the configured parameters. Types "0" and "1" always put the value
            // fixed in the configuration, whatever the caller passed. Any other type copies the
            // caller's value for the same key, converted to the configured value type.
            for (Brasaria_Analytics_EventParas eventParas : Eventsvalue.getEventParasList()) {
                // Example: a parameter {key "currency", type "0", value "USD", valueType "String"}
                // always adds currency="USD". A parameter {key "level", type "3", valueType
                // "Integer"} with logValue {level=12} turns 12 into "12", then back into the
                // Integer 12.
                if (eventParas.getParasType().equals("0") || eventParas.getParasType().equals("1")) {
                    param_instance(mChannelsMap, eventParas.getParasKey(), eventParas.getParasValue(), eventParas.getParasValueType());
                } else {
                    if (logValue != null) {
                        // Caller values are turned to text with toString before conversion, so a
                        // number passed in arrives at param_instance as its decimal string.
                        for (String logkey : logValue.keySet()) {
                            if (eventParas.getParasKey().equals(logkey)) {
                                param_instance(mChannelsMap, logkey, logValue.get(logkey).toString(), eventParas.getParasValueType());
                            }
                        }
                    }
                }
            }

            // Second pass, driven by the caller's keys. Each key found by getEventParas with type
            // "2" is written under the configured parameter key. Because this is a HashMap, a put
            // under a key that the first pass already filled replaces the earlier value.
            if (logValue != null) {
                for (String logkey : logValue.keySet()) {
                    Brasaria_Analytics_EventParas mEventParas = Eventsvalue.getEventParas(logkey);
                    if (mEventParas != null) {
                        if (mEventParas.getParasType().equals("2")) {
                            param_instance(mChannelsMap, mEventParas.getParasKey(), logValue.get(logkey).toString(), mEventParas.getParasValueType());
                        }
                    }
                }
            }

            Logs.i("info", " mChannelsMap = " + mChannelsMap);
            // The channel receives its own event key and the Brasaria event key from the config,
            // not the raw logKey.
            baseanalytics.SendAnalyticsInfoLog(Brasaria_Entry_Model.mActivity, Eventsvalue.getEventKey(), Eventsvalue.getBrasariaEventKey(), mChannelsMap);
        }
        // true only means the event was configured for this channel and handed to its adapter; it
        // says nothing about what the adapter did with it.
        return true;
    }

    private void param_instance(HashMap<String, Object> bundle, String logkey, String logValue, String ValueType) {
        // Exceptions from conversion are swallowed, so a value that cannot be converted is left
        // out of the map and is not sent as a default. A null ValueType also ends up here, with
        // nothing added.
        try {
            // Only "Integer" has a fallback: a null or empty value becomes 0. A value outside the
            // int range, such as "3000000000", throws NumberFormatException and is dropped;
            // declaring it "Long" keeps it.
            if (ValueType.equals("Integer")) {
                int value = 0;
                if (logValue != null && !TextUtils.isEmpty(logValue)) {
                    value = Integer.parseInt(logValue);
                }
                bundle.put(logkey, value);
            } else if (ValueType.equals("String")) {
                bundle.put(logkey, logValue);
            } else if (ValueType.equals("Double")) {
                // Double, Float and Long throw on null, empty or non-numeric text; the catch below
                // then omits the key. For example, "abc" declared as Double is not added.
                Double value = Double.valueOf(logValue);
                bundle.put(logkey, value);
            } else if (ValueType.equals("Float")) {
                Float value = Float.valueOf(logValue);
                bundle.put(logkey, value);
            } else if (ValueType.equals("Long")) {
                Long value = Long.valueOf(logValue);
                bundle.put(logkey, value);
            } else if (ValueType.equals("Boolean")) {
                // Boolean.valueOf gives true only for "true" in any letter case; anything else,
                // including null, is stored as false and never dropped.
                Boolean value = Boolean.valueOf(logValue);
                bundle.put(logkey, value);
            } else {
                // Unknown type names, or a differently cased one such as "integer", store the raw
                // string unchanged.
                bundle.put(logkey, logValue);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 把哈希表转换成Json对象，为空或出错时返回null
     */
    private JSONObject HashMapToJson(HashMap<String, Object> LogValue) {
        // A null map throws NullPointerException at isEmpty, and the outer catch turns it into a
        // null return, just like an empty map.
        try {
            if (!LogValue.isEmpty()) {
                JSONObject jLogValue = new JSONObject();
                for (Iterator<String> iter = LogValue.keySet().iterator(); iter
                        .hasNext(); ) {
                    String key = iter.next();
                    Object val = LogValue.get(key);
                    try {
                        // Android's JSONObject.put removes the key when the value is null, so null
                        // entries do not appear. A value the JSONObject rejects throws
                        // JSONException, which is printed, and only that key is skipped.
                        jLogValue.put(key, val);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jLogValue;
            }
        } catch (Exception e) {
        }
        // Reached for null, empty or failed input; the caller stores this null as eventParas in
        // the 115 log.
        return null;
    }

}// Class end

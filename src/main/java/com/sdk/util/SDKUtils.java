/*
 * Bridges a Cocos2d-x Lua game to the Brasaria SDK entries (login, payment, sharing, logs, web
 * views), to BasicSDK (device info, permissions, screenshots, reports) and to plain Android
 * services. Lua calls the static methods, usually with a HashMap of string parameters. Much of the
 * work is posted to the UI thread. Results go back to Lua through the single callbacker gcb, whose
 * finish(type, data) re-posts to the GL thread and passes the numeric type and a string payload to
 * PCCommHelper.sdkCallLua. initSDK must run first: it creates _instance, stores the game activity
 * that many methods read, installs gcb and the SDK listeners, and caches the enabled-interface
 * JSON. Methods returning VOID often only queue work, so any outcome arrives later as a callback.
 */
package com.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.mystique.basic.core.BasicSDK;
import com.mystique.basic.interfaces.BasicSDKPermissionListener;
import com.mystique.basic.interfaces.BasicSDKReportListener;
import com.mystique.basic.interfaces.BasicSDKScreenshotListener;
import com.tencent.android.tpush.service.cache.CacheManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxEditBoxHelper;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.utils.PCCommHelper;
import org.cocos2dx.utils.PCNative;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.android.view.Brasaria_WebView_Entry;

public class SDKUtils {

    /**
     * Returned by bridge methods that must return a string to Lua but have no result, usually
     * because they only queued work on another thread.
     */
    static final String VOID = "VOID";

    /**
     * The single route from Java back to Lua. Every listener in this class calls gcb.finish with a
     * type number and a payload, so initSDK must have installed it before any SDK or device event
     * can arrive.
     */
    private static SDKCallbacker gcb;


    /**
     * Replaces any earlier callbacker. initSDK calls this through the instance expression, but the
     * field is static, so one callbacker serves the whole process.
     */
    public static void setCallbacker(SDKCallbacker cb) {
        gcb = cb;
    }

    /**
     * Stays null until initSDK runs. Many static methods dereference _instance.activity or
     * getInstance().activity directly, so calling them before initSDK fails with a
     * NullPointerException.
     */
    public static SDKUtils _instance = null;

    public AppActivity activity = null;
    /**
     * Parsed from the SDK's enabled-interface string in initSDK. It stays null if that string is
     * not valid JSON, and then every isSupport method returns false.
     */
    public JSONObject enableJson = null;

    public static SDKUtils getInstance() {
        return _instance;
    }

    // 是否需要处理超时
    private static boolean isHandleOvertime = false;
    // 处理超时的最大间隔时间(毫秒)
    private static int maxOvertimeMSec = 1000 * 3;

    /**
     * Defaults to false. It becomes true only through setResumeOvertimeData, and no shown code
     * sets it back to false.
     */
    public static boolean isHandleOvertime() {
        return isHandleOvertime;
    }

    /**
     * Defaults to 3000 ms (1000 * 3). setResumeOvertimeData can replace it with the parsed value
     * of maxOvertimeMSec.
     */
    public static int getMaxOvertimeMSec() {
        return maxOvertimeMSec;
    }

    /**
     * <h1>sdk初始化</h1>
     * <h2>参数：</h2>
     * <p>activity 游戏主Activity</p>
     * <h2>返回值：</h2>
     * <p>void</p>
     */

    public static void initSDK(AppActivity activity) {
        // The instance and its activity are set before anything else, because the callbacker, the
        // Brasaria_Init listener and initBrasariaSpreadsFunc all read _instance.activity when they
        // run.
        _instance = new SDKUtils();
        _instance.activity = activity;
        // The SDK may call its listeners on any thread. finish therefore wraps each result in a
        // Runnable for runOnGLThread, so that sdkCallLua always runs on the renderer thread where
        // the Lua state lives.
        _instance.setCallbacker(new SDKCallbacker() {
            @Override
            public void finish(final int type, final String data) {
                _instance.activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        PCCommHelper.sdkCallLua(type, data);
                    }
                });
            }
        });
        // Init success and failure come back through brasaria_callBackListener as types 0 and 1.
        Brasaria_Entry.getInstance(_instance.activity).Brasaria_Init("1",
                "1", null, brasaria_callBackListener);
        // Logging is turned off right after Brasaria_Init, before the spreads callback is
        // registered and before the enabled-interface query below.
        Brasaria_Entry.getInstance(_instance.activity).SetLogs(false);
        // Registers the spreads callback before any share call can be made, so PhotoShare results
        // from share() have a listener to reach.
        initBrasariaSpreadsFunc();

        // The enabled-interface string is read once here and cached. getSupportedMethods asks the
        // SDK again each time, while the isSupport methods use only this cached parse.
        String enableJsonString = Brasaria_Entry.getInstance(_instance.activity).Brasaria_GetEnableInterface();
        try {
            JSONObject jsonObject = new JSONObject(enableJsonString);
            _instance.enableJson = jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        initVoice(null);
    }

    /**
     * Maps SDK account events to Lua callback types: init 0 or 1, login 2 or 3, logout 5 or 6,
     * account switch 12 or 13. Only login success, account switch success and login failure send a
     * payload. Login failure sends the code as a decimal string, for example code 7 becomes "7".
     * The others send "".
     */
    private static Brasaria_CallBackListener brasaria_callBackListener = new Brasaria_CallBackListener() {

        @Override
        public void Brasaria_LogoutSuccess() {
            gcb.finish(5, "");
        }

        @Override
        public void Brasaria_LogoutFail(int code) {
            gcb.finish(6, "");
        }

        @Override
        public void Brasaria_LoginSuccess(String tokenId, String userId) {
            // The same buildLuaJsonPrams call with the same three arguments is used by the
            // account-switch success path, so Lua gets the same payload shape for type 2 and type
            // 12.
            String jsonParams = PCCommHelper.buildLuaJsonPrams("tokenId", tokenId, userId);
            gcb.finish(2, jsonParams);
        }

        @Override
        public void Brasaria_LoginFail(int code) {
            gcb.finish(3, code + "");
        }

        @Override
        public void Brasaria_InitSuccess() {
            gcb.finish(0, "");
        }

        @Override
        public void Brasaria_InitFail(int code) {
            gcb.finish(1, "");
        }

        @Override
        public void Brasaria_ExitGame() {
            // Reached after exit() calls Brasaria_ExitGame(true). It finishes the activity, unlike
            // exitGame, which finishes it without going through the SDK.
            SDKUtils.getInstance().activity.finish();
        }

        @Override
        public void Brasaria_SwitchingAccount(boolean bool, String tokenId, String userId) {
            String jsonParams = PCCommHelper.buildLuaJsonPrams("tokenId", tokenId, userId);
            // When the flag is false no token is reported and Lua gets type 13 with an empty
            // string. The JSON built above is then discarded.
            if (bool) {
                gcb.finish(12, jsonParams);
            } else {
                gcb.finish(13, "");
            }
        }

        public void Brasaria_PayInventorySuccess(String code, String data) {

        }
    };

    /**
     * <h1>转发API初始化函数</h1>
     * <p>初始化相关SDK转发API</p>
     */
    public static void initBrasariaSpreadsFunc() {
        // Only the spreadsId "PhotoShare" produces a callback. A first parameter of "0" gives type
        // 14, and "1" or "2" both give type 15, each with "{}". Other first values and the two
        // pre-registration ids do nothing. For PhotoShare the SDK must pass at least one
        // parameter, because paramStr[0] is read without a length check.
        Brasaria_Entry.getInstance(_instance.activity).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {
            Activity act = _instance.activity;

            @Override
            public void Brasaria_Spreads(String spreadsId, String... paramStr) {
                if (spreadsId.equals("PhotoShare")) {
                    if (paramStr[0].equals("0")) {
                        gcb.finish(14, "{}");
                    } else if (paramStr[0].equals("1")) {
                        gcb.finish(15, "{}");
                    } else if (paramStr[0].equals("2")) {
                        gcb.finish(15, "{}");
                    }
                } else if (spreadsId.equals("CheckGooglePreRegistrationCode")) {
                } else if (spreadsId.equals("ConsumeGooglePreRegistrationCode")) {
                }
            }
        });
    }

    /**
     * <h1>推送令牌请求</h1>
     * <h2>实现原理：</h2>
     * 通过Brasaria_Entry中获取PushToken的接口实现，结果以Toast显示
     * <h2>参数：</h2>
     * <p>无</p>
     * <h2>返回值：</h2>
     * <p>void</p>
     */
    public static void getPushToken() {
        // The push token is shown only as a Toast, never sent to Lua. If the success string is not
        // JSON with a "pushtoken" key, the JSONException is printed and the Toast shows the text
        // null.
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("static-access")
            @Override
            public void run() {
                Brasaria_Entry.getInstance(_instance.activity).Brasaria_GetPushToken(new Brasaria_PushCallBack() {
                    @Override
                    public void Success(String strToken) {
                        String pushToken = null;
                        try {
                            pushToken = new JSONObject(strToken).getString("pushtoken");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Toast.makeText(SDKUtils.getInstance().activity, "推送token: " + pushToken, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void Fail(String strToken) {
                        Toast.makeText(SDKUtils.getInstance().activity, "推送获取失败 ", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * <h1>登录请求</h1>
     * <h2>实现原理：</h2>
     * 通过Brasaria_Entry中登录的接口实现
     * <h2>参数：</h2>
     * <p>无</p>
     * <h2>返回值：</h2>
     * <p>void</p>
     */
    public static void login() {
        // Returns at once. The login outcome reaches Lua later as type 2 (success, with token
        // JSON) or type 3 (failure code) through brasaria_callBackListener.
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("static-access")
            @Override
            public void run() {
                Brasaria_Entry.getInstance(_instance.activity).Brasaria_Login();
            }
        });
    }

    /**
     * <h1>登出请求</h1>
     * <h2>实现原理：</h2>
     * 通过Brasaria_Entry中登出的接口实现
     * <h2>参数：</h2>
     * <p>无</p>
     * <h2>返回值：</h2>
     * <p>void</p>
     */
    public static void logout() {
        // The outcome reaches Lua later as type 5 or 6 through the listener's logout methods.
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("static-access")
            @Override
            public void run() {
                Brasaria_Entry.getInstance(_instance.activity).Brasaria_Logout();
            }
        });
    }

    /**
     * <h1>切换账号</h1>
     * <h2>实现原理：</h2>
     * 通过Brasaria_Entry中切换账号的接口实现
     * <h2>参数：</h2>
     * <p>无</p>
     * <h2>返回值：</h2>
     * <p>void</p>
     */
    public static void switchAccount() {
        // The result comes back through Brasaria_SwitchingAccount as type 12 with token JSON or
        // type 13 with an empty string.
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("static-access")
            @Override
            public void run() {
                Brasaria_Entry.getInstance(_instance.activity).Brasaria_SwitchAccount();
            }
        });
    }

    /**
     * <h1>账号中心</h1>
     * <h2>实现原理：</h2>
     * 通过Brasaria_Entry中账号中心的接口实现
     * <h2>参数：</h2>
     * <p>无</p>
     * <h2>返回值：</h2>
     * <p>void</p>
     * <h2>回调：</h2>
     * 无
     */
    public static void showAccountCenter() {
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("static-access")
            @Override
            public void run() {
                Brasaria_Entry.getInstance(_instance.activity).Brasaria_GoCenter();
            }
        });
    }

    /**
     * <h1>进入客服中心</h1>
     * <h2>实现原理：</h2>
     * 通过Brasaria_OpService_Entry中客服中心的接口实现
     * <h2>参数：</h2>
     * <p>无</p>
     * <h2>返回值：</h2>
     * <p>void</p>
     * <h2>回调：</h2>
     * 无
     */
    public static void serviceQuestion() {
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("static-access")
            @Override
            public void run() {
                // Unlike the Brasaria_Entry calls, this entry's getInstance takes no activity.
                Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();  //显示客服中心
            }
        });
    }

    /**
     * <h1>设置游戏信息</h1>
     * <h2>实现原理：</h2>
     * 通过Brasaria_Entry中设置游戏信息接口实现
     * <h2>参数：</h2>
     * <p>1. type 回传类型</p>
     * <p>2. roleId 角色ID</p>
     * <p>3. roleName 角色名</p>
     * <p>4. roleLevel 角色的等级</p>
     * <p>5. serverId 服务器ID</p>
     * <p>6. serverName 服务器名</p>
     * <p>7. vipLevel VIP等级</p>
     * <h2>返回值：</h2>
     * <p>void</p>
     * <h2>回调：</h2>
     * 无
     */
    public static void submitExtraData(final HashMap<String, String> paramMap) {
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("static-access")
            @Override
            public void run() {
                // "type" must be a decimal integer string. A missing or non-numeric value throws
                // NumberFormatException inside the UI-thread runnable. The other keys may be
                // absent and are passed on as null. Note that Brasaria_SetGameInfo takes server
                // name before server id and role name before role id, unlike the order in which
                // the map is read here.
                int type = Integer.parseInt(paramMap.get("type"));
                String roleId = paramMap.get("roleId");
                String roleName = paramMap.get("roleName");
                String roleLevel = paramMap.get("roleLevel");
                String serverId = paramMap.get("serverId");
                String serverName = paramMap.get("serverName");
                String vipLevel = paramMap.get("vipLevel");
                Brasaria_Entry.getInstance(_instance.activity).Brasaria_SetGameInfo(type, serverName, serverId, roleName, roleId, roleLevel, vipLevel);
            }
        });
    }

    /**
     * <h1>发送数据统计</h1>
     * <h2>实现原理：</h2>
     * 通过Brasaria_Entry中发送数据统计接口实现
     * <h2>参数：</h2>
     * <p>1. logkey 日志类型</p>
     * <p>2. jsonStr 需要传输的数据，其内容是json格式</p>
     * <h2>返回值：</h2>
     * <p>void</p>
     * <h2>回调：</h2>
     * 无
     */
    public static void sendAnalyticsInfoLog(final HashMap<String, String> paramMap) {
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("static-access")
            @Override
            public void run() {
                // The key is "logKey" with a capital K. The top-level members of jsonStr are
                // flattened to strings with getString, so {"a":1,"b":{"c":2}} becomes a="1" and
                // b="{\"c\":2}". If jsonStr is not a JSON object, nothing is sent and only the
                // stack trace is printed.
                String logkey = paramMap.get("logKey");
                String strJSON = paramMap.get("jsonStr");


                try {
                    JSONObject temp = new JSONObject(strJSON);
                    // This local map shadows the method's paramMap parameter. From here on,
                    // paramMap means the flattened map sent to the SDK.
                    HashMap<String, Object> paramMap = new HashMap<String, Object>();
                    Iterator<String> keysIter = temp.keys();
                    while (keysIter.hasNext()) {
                        String key = keysIter.next();
                        paramMap.put(key, temp.getString(key));
                    }

                    Brasaria_Entry.getInstance(_instance.activity).Brasaria_SendAnalyticsInfoLog(logkey, paramMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * <h1>发送游戏日志</h1>
     * <h2>实现原理：</h2>
     * 通过Brasaria_Entry中发送统计接口实现
     * <h2>参数：</h2>
     * <p>1. logID 日志id</p>
     * <p>2. logkey 日志类型</p>
     * <p>3. jsonStr 需要传输的数据，其内容是json格式</p>
     * <h2>返回值：</h2>
     * <p>void</p>
     * <h2>回调：</h2>
     * 无
     */
    public static void clientLog(final HashMap<String, String> paramMap) {
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("static-access")
            @Override
            public void run() {
                // Same flattening as sendAnalyticsInfoLog, with "logID" passed first. Invalid JSON
                // in jsonStr means no log is sent.
                String logID = paramMap.get("logID");
                String logkey = paramMap.get("logKey");
                String strJSON = paramMap.get("jsonStr");


                try {
                    JSONObject temp = new JSONObject(strJSON);
                    HashMap<String, Object> paramMap = new HashMap<String, Object>();
                    Iterator<String> keysIter = temp.keys();
                    while (keysIter.hasNext()) {
                        String key = keysIter.next();
                        paramMap.put(key, temp.getString(key));
                    }

                    Brasaria_Entry.getInstance(_instance.activity).Brasaria_SendGameInfoLog(logID, logkey, paramMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Build.VERSION_CODES.R is API level 30, so this is true on Android 11 and later.
     */
    public static boolean checkAndroidNotBelowRVC() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }


    /**
     * 分享内容的地址
     */
    public static String getShareContentPath() {
        // On API 30 and later it returns the app-specific external files directory plus
        // "/shareData/", creating only that last directory level if it is missing. On older
        // versions it returns "", so callers must treat an empty result as "no shared folder".
        if (checkAndroidNotBelowRVC()) {
            //文件路径
            String filePath = _instance.activity.getApplicationContext().getExternalFilesDir(null) + "/shareData/";
            System.out.println("getShareContentPath filePath=" + filePath);
            File file = new File(filePath);
            if (!file.exists()) {
                System.out.println("filePath mkdir");
                file.mkdir();
            }
            return filePath;
        }
        return "";
    }

    // 新增分享Data
    public static void share(final HashMap<String, String> paramMap) {
        _instance.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The chmod process is only started, never waited on, so the share request below
                // may run before the permission change is done. Start failures are printed and
                // ignored.
                String shareImageUrl = paramMap.get("image_url");
                if (shareImageUrl != null && !shareImageUrl.equals("")) {
                    String[] args = {"chmod", "644", shareImageUrl};
                    ProcessBuilder builder = new ProcessBuilder(args);
                    try {
                        builder.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // "type" must parse as an integer. Type 1 sends "text" through the "share" spread,
                // type 2 sends the image path through "PhotoShare" (results return via the spreads
                // callback as 14 or 15), and type 3 sends title, text and url in that order. Empty
                // text or image paths skip the call for types 1 and 2, and other types do nothing.
                int type = Integer.parseInt(paramMap.get("type"));
                if (type == 1) {
                    String shareContent = paramMap.get("text");
                    if (shareContent != null && !shareContent.equals("")) {
                        // These calls use the SDK model's stored activity,
                        // Brasaria_Entry_Model.mActivity, not _instance.activity.
                        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("share", shareContent);
                    }
                } else if (type == 2) {
                    if (shareImageUrl != null && !shareImageUrl.equals("")) {
                        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("PhotoShare", shareImageUrl);
                    }
                } else if (type == 3) {
                    String shareUrl = paramMap.get("text");
                    String sourceUrl = paramMap.get("url");
                    String hashTags = paramMap.get("title");
                    Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("share", hashTags, shareUrl, sourceUrl);
                }
            }
        });
    }


    /**
     * <h1>发起支付</h1>
     * <h2>实现原理：</h2>
     * 通过Brasaria_Entry中支付接口实现
     * <h2>参数：</h2>
     * <p>1. propId 商品ID</p>
     * <p>2. chargeCash 商品单价</p>
     * <p>3. currencyType 货币符号（RMB $ TWD USD 等交易货币单位）</p>
     * <p>4. propName 商品名字</p>
     * <p>5. propCount 商品数量</p>
     * <p>6. propDes 商品描述</p>
     * <p>7. gameurl 商品回调地址</p>
     * <p>8. ExtendParams 扩展字段 （客户端传入）将由服务器原样返回</p>
     * <p>9. roleLV 角色等级</p>
     * <p>10. roleVIPLV 角色VIP等级</p>
     */
    public static void pay(final HashMap<String, String> paramMap) {
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("static-access")
            @Override
            public void run() {

                // Map keys are case-sensitive and must match exactly, including "Gameurl",
                // "ExtendParams", "rolelv" and "roleviplv". A missing key passes null to
                // Brasaria_Pay.
                String propId = paramMap.get("propId");
                String chargeCash = paramMap.get("chargeCash");
                String currencyType = paramMap.get("currencyType");
                String propName = paramMap.get("propName");
                String propCount = paramMap.get("propCount");
                String propDes = paramMap.get("propDes");
                String Gameurl = paramMap.get("Gameurl");
                String ExtendParams = paramMap.get("ExtendParams");
                String rolelv = paramMap.get("rolelv");
                String roleviplv = paramMap.get("roleviplv");

                Brasaria_Entry.getInstance(_instance.activity).Brasaria_Pay(propId, chargeCash,
                        currencyType, propName, propCount, propDes, Gameurl, ExtendParams,
                        new Brasaria_PaymentCallBack() {

                            // Success and order success both report type 8, and failure reports
                            // type 9. The payload is built by chaining three buildLuaJsonPrams
                            // calls, each taking the previous result, and the int code is turned
                            // into a string first, so code 0 is sent as "0".
                            @Override
                            public void Brasaria_PaymentSuccess(int code, String ssid, String pbid) {
                                String jsonParams = "";
                                jsonParams = PCCommHelper.buildLuaJsonPrams("ssid", ssid, null);
                                jsonParams = PCCommHelper.buildLuaJsonPrams("pbid", pbid, jsonParams);
                                jsonParams = PCCommHelper.buildLuaJsonPrams("code", "" + code, jsonParams);
                                gcb.finish(8, jsonParams);
                            }

                            @Override
                            public void Brasaria_PaymentFail(int code, String ssid, String pbid) {
                                String jsonParams = "";
                                jsonParams = PCCommHelper.buildLuaJsonPrams("ssid", ssid, null);
                                jsonParams = PCCommHelper.buildLuaJsonPrams("pbid", pbid, jsonParams);
                                jsonParams = PCCommHelper.buildLuaJsonPrams("code", "" + code, jsonParams);
                                gcb.finish(9, jsonParams);
                            }

                            @Override
                            public void Brasaria_OrderSuccess(int code, String ssid, String pbid) {
                                String jsonParams = "";
                                jsonParams = PCCommHelper.buildLuaJsonPrams("ssid", ssid, null);
                                jsonParams = PCCommHelper.buildLuaJsonPrams("pbid", pbid, jsonParams);
                                jsonParams = PCCommHelper.buildLuaJsonPrams("code", "" + code, jsonParams);
                                gcb.finish(8, jsonParams);
                            }

                        },
                        rolelv, roleviplv);
            }
        });
    }


    /**
     * <h1>查看支持的接口列表</h1>
     * <h2>参数：</h2>
     * <p>无</p>
     * <h2>返回值：</h2>
     * <p>String</p>
     */
    public static String getSupportedMethods() {
        // Asks the SDK again on every call and returns its raw string, unlike the isSupport
        // methods, which read the copy parsed once in initSDK.
        return Brasaria_Entry.getInstance(_instance.activity).Brasaria_GetEnableInterface();
    }

    /**
     * <h1>查询接口是否可用</h1>
     * <h2>参数：</h2>
     * <p>arg: 接口名</p>
     * <h2>返回值：</h2>
     * <p>boolean</p>
     */
    public static boolean isSupport(HashMap<String, String> paramMap) {
        // Returns true only when the cached JSON holds exactly "Enabled" under the given name.
        // With {"Logout":"Enabled","UserCenter":"Disabled"}, "Logout" gives true, "UserCenter"
        // gives false, and "Pay" throws JSONException for the missing key and gives false.
        String arg = paramMap.get("arg");
        if (getInstance().enableJson == null) return false;
        try {
            return getInstance().enableJson.getString(arg).equals("Enabled");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * <h1>查询是否支持用户中心</h1>
     * <h2>参数：</h2>
     * <p>无</p>
     * <h2>返回值：</h2>
     * <p>boolean</p>
     */
    public static boolean isSupportAccountCenter() {
        // Same rule as isSupport, with the key fixed to "UserCenter". The next two methods use
        // "Logout" and "SwitchAccount".
        if (getInstance().enableJson == null) return false;
        try {
            return getInstance().enableJson.getString("UserCenter").equals("Enabled");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * <h1>查询是否支持登出</h1>
     * <h2>参数：</h2>
     * <p>无</p>
     * <h2>返回值：</h2>
     * <p>boolean</p>
     */
    public static boolean isSupportLogout() {
        if (getInstance().enableJson == null) return false;
        try {
            return getInstance().enableJson.getString("Logout").equals("Enabled");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * <h1>查询是否支持切换账号接口</h1>
     * <h2>参数：</h2>
     * <p>无</p>
     * <h2>返回值：</h2>
     * <p>boolean</p>
     */
    public static boolean isSupportSwitchAccount() {
        if (getInstance().enableJson == null) return false;
        try {
            return getInstance().enableJson.getString("SwitchAccount").equals("Enabled");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * <h1>获取配置的ServiceId</h1>
     * <h2>参数：</h2>
     * <p>无</p>
     * <h2>返回值：</h2>
     * <p>String</p>
     */
    public static String getServiceId() {
        return Brasaria_Entry.getInstance(_instance.activity).getServiceId();
    }

    /**
     * <h1>获取配置的ChannelId</h1>
     * <h2>参数：</h2>
     * <p>无</p>
     * <h2>返回值：</h2>
     * <p>String</p>
     */
    public static String getChannelId() {
        return Brasaria_Entry.getInstance(_instance.activity).getChannelId();
    }

    /**
     * <h1>获取配置的ServiceCode</h1>
     * <h2>参数：</h2>
     * <p>无</p>
     * <h2>返回值：</h2>
     * <p>String</p>
     */
    public static String getServiceCode() {
        // The service code is requested with an empty string argument.
        return Brasaria_ServiceCode_Entry.getInstance(_instance.activity).Brasaria_getServiceCode("");
    }

    /**
     * <h1>app监听退出键消息</h1>
     * <h2>参数：</h2>
     * <p>无</p>
     * <h2>返回值：</h2>
     * <p>void</p>
     */
    public void appTouchDeviceBack() {
        // An instance method, unlike most bridge calls. It reports type 30 with "{}" so that Lua
        // can decide what the back key does.
        gcb.finish(30, "{}");
    }

    /**
     * <h1>显示退出的弹窗</h1>
     * <h2>返回值：</h2>
     * <p>"VOID"</p>
     */
    public static String showExitDialog(HashMap<String, String> paramMap) {
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("static-access")
            @Override
            public void run() {
                // Brasaria_ExitGame(true) leads, through the listener's Brasaria_ExitGame, to
                // finishing the activity.
                getInstance().exit();
            }
        });
        // VOID is returned before the exit runnable has run on the UI thread.
        return VOID;
    }


    public void exit() {
        // Passes true to the SDK's exit call. The SDK's Brasaria_ExitGame callback then finishes
        // the activity.
        Brasaria_Entry.getInstance(_instance.activity).Brasaria_ExitGame(true);
    }

    /**
     * These instance methods forward activity lifecycle events to the SDK, using the instance's
     * activity field rather than the static _instance.
     */
    public void onPause() {
        Brasaria_Entry.getInstance(activity).Brasaria_onPause();
    }

    public void onRestart() {
        Brasaria_Entry.getInstance(activity).Brasaria_onRestart();
    }

    public void onResume() {
        Brasaria_Entry.getInstance(activity).Brasaria_onResume();
    }

    public void onStart() {
        Brasaria_Entry.getInstance(activity).Brasaria_onStart();
    }

    public void onStop() {
        Brasaria_Entry.getInstance(activity).Brasaria_onStop();
    }

    public void onDestroy() {
        // The SDK is told about destruction first, because killing the process on the next line
        // ends everything, including any code that follows in the caller.
        Brasaria_Entry.getInstance(activity).Brasaria_onDestroy();
        // 杀死当前活动进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded to the Brasaria entry and then to BasicSDK, so both see every
        // activity result whatever its request code.
        Brasaria_Entry.getInstance(activity).Brasaria_onActivityResult(requestCode, resultCode, data);

        BasicSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Brasaria_Entry.getInstance(activity).Brasaria_onConfigurationChanged(newConfig);
    }

    public void onNewIntent(Intent intent) {
        Brasaria_Entry.getInstance(activity).Brasaria_onNewIntent(intent);
    }

    /**
     * <h1>finish</h1>
     * <p>结束当前Activity</p>
     * <h2>返回值：</h2>
     * <p>无</p>
     */
    public static void exitGame() {
        // Finishes the activity directly, without going through the SDK's exit flow that exit()
        // uses.
        getInstance().activity.finish();
    }


    /**----------------------扩展功能-------------------------------------*/

    public enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }

    /**
     * Must be set through setApplication before onApplicationCreate. Otherwise
     * BasicSDK.initApplication receives null.
     */
    private static Application application;

    public static void setApplication(Application app_context) {
        application = app_context;
    }

    /**
     * 初始化配置
     */
    public static void onApplicationCreate() {
        BasicSDK.getInstance().initApplication(application);
    }

    /**
     * 获取设备id
     */
    public static String getDeviceID() {
        return BasicSDK.getInstance().getDeviceID();
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo() {
        return BasicSDK.getInstance().getDeviceInfo();
    }

    // 是否注册监听截屏消息
    private static boolean isRegisterScreenshotNotification = false;

    /**
     * 注册监听截屏消息
     */
    public static void registerScreenshotNotification() {
        // The flag is checked on the calling thread but set only inside the UI runnable, so it
        // blocks repeats only after an earlier registration has run. Each screenshot reaches Lua
        // as type 25 with the image path.
        if (isRegisterScreenshotNotification)
            return;
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isRegisterScreenshotNotification = true;
                BasicSDK.getInstance().registerScreenshotNotification(SDKUtils.getInstance().activity,
                        new BasicSDKScreenshotListener() {
                            @Override
                            public void onShot(String imagePath) {
                                gcb.finish(25, imagePath);
                            }
                        },
                        1);
            }
        });
    }

    /**
     * 取消监听截屏消息
     */
    public static void unRegisterScreenshotNotification() {
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the flag so a later register call can run again. It then calls the same
                // BasicSDK method with a null listener and 0 in place of 1.
                isRegisterScreenshotNotification = false;
                BasicSDK.getInstance().registerScreenshotNotification(SDKUtils.getInstance().activity,
                        null,
                        0);
            }
        });
    }

    /**----------------------扩展功能-------------------------------------*/


    /*
     * 内嵌webview
     */
    public static void loadUrl(HashMap<String, String> paramMap) {
        // "type" is parsed with Integer.parseInt, so a missing or non-numeric value throws before
        // any view opens. The same holds for a non-numeric "hideBtns".
        String url = paramMap.get("url");
        int type = Integer.parseInt(paramMap.get("type"));
        boolean hideBtns = false;
        Object hideBtnsObj = paramMap.get("hideBtns");
        // Only "1" hides the buttons and routes to Brasaria_WebView_Entry. Anything else opens the
        // SDK's own web view.
        if (hideBtnsObj != null && Integer.parseInt(paramMap.get("hideBtns")) == 1) {
            hideBtns = true;
        }
        if (hideBtns) {
            Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(url, hideBtns);
        } else {
            Brasaria_Entry.getInstance(_instance.activity).Brasaria_OpenSpecificWebView(url);
        }
    }

    /*
     * 震动
     */
    public static void vibrate() {
        Vibrator vibrator = (Vibrator) getInstance().activity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // In a vibration pattern the first value is a pause, so this waits 100 ms and then
        // vibrates for 400 ms. The repeat index -1 plays the pattern once.
        vibrator.vibrate(new long[]{100, 400}, -1); // 震动一次
    }


    /**
     * 检查发送信息通知是否开启
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled() {
        // Reads the static OP_POST_NOTIFICATION op code and calls checkOpNoThrow(op, uid, package)
        // by reflection. The result is true only for MODE_ALLOWED. Any of the caught reflection
        // failures gives false. Because the field is static, the argument passed to get is
        // ignored.
        Context context = getInstance().activity.getApplicationContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     * 打开通知设置界面
     */
    public static void jumpToSetting() {
        Context context = getInstance().activity.getApplicationContext();
        // When isMIUI() is true or the API level is below 26 it opens the app's details settings
        // page. Otherwise it opens the app's notification settings with the package as an extra.
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        if (isMIUI() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //这里主要是部分 MIUI手机打开设置界面
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // 8.0及以上可以跳转到指定页面
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            context.startActivity(intent);
        }
    }

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String EMPTY = "";
    /**
     * Caches the isMIUI result: -1 means not checked yet, 0 false and 1 true.
     */
    private static int _isMIUI = -1;


    /*
     * 通过反射android.os.SystemProperties获取系统属性的值，失败时返回默认值
     */
    private static String getSystemProperty(String propName, String defaultValue) {
        // Calls the static get(key, default) method by reflection; the receiver passed to invoke
        // is ignored for a static method. Any failure, such as the class or method being absent,
        // returns defaultValue.
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class, String.class);
            return (String) (getMethod.invoke(clazz, propName, defaultValue));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /*
     * 判断是否是小米手机
     */
    public static boolean isMIUI() {
        // After the first call the cached answer is returned. Above API 25 it is true if any of
        // the three properties is non-empty. On older versions they are read from build.prop in
        // the system root directory. If that read fails, the cache keeps 0 and false is returned,
        // so later calls also return false without retrying.
        if (_isMIUI != -1)
            return _isMIUI == 1;

        _isMIUI = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            String versionCode = getSystemProperty(KEY_MIUI_VERSION_CODE, EMPTY);
            String versionName = getSystemProperty(KEY_MIUI_VERSION_NAME, EMPTY);
            String versionStorage = getSystemProperty(KEY_MIUI_INTERNAL_STORAGE, EMPTY);
            if (!TextUtils.isEmpty(versionCode) || !TextUtils.isEmpty(versionName) || !TextUtils.isEmpty(versionStorage))
                _isMIUI = 1;

            return _isMIUI == 1;

        } else {
            Properties properties = new Properties();
            FileInputStream fileInputStream = null;
            try {
                //Environment - android的api，顾名思义可以获得环境变量
                File file = new File(Environment.getRootDirectory(), "build.prop");
                //读取文件
                fileInputStream = new FileInputStream(file);
                properties.load(fileInputStream);
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            Object versionCode = properties.getProperty(KEY_MIUI_VERSION_CODE, null);
            Object versionName = properties.getProperty(KEY_MIUI_VERSION_NAME, null);
            Object versionStorage = properties.getProperty(KEY_MIUI_INTERNAL_STORAGE, null);
            //补充 小米本身对这几个字段有赋值，所以只需要判断有一个字段不为空就为小米的系统
            if (versionCode != null || versionName != null || versionStorage != null)
                _isMIUI = 1;

            return _isMIUI == 1;
        }
    }


    /**
     * 保存图片到相册
     */
    public static void saveImageToPhoto(final HashMap<String, String> paramMap) {
        // A file that BitmapFactory cannot decode, including a missing one, reports type 18 at
        // once. The image is inserted into the shared image collection as dirName + "_" + current
        // millis + ".jpg", so dirName "game" at millis 12345 gives "game_12345.jpg". The picture
        // is written as JPEG at quality 100, and success reports type 17.
        String path = paramMap.get("path");
        String dirName = paramMap.get("dirName");
        Context context = getInstance().activity.getApplicationContext();

        // 获取图片
        Bitmap bitmapImg = BitmapFactory.decodeFile(path);
        if (bitmapImg == null) {
            gcb.finish(18, "");
            return;
        }
        // 保存图片
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        String displayName = dirName + "_" + System.currentTimeMillis() + ".jpg";
        //设置文件名称
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        //设置文件类型
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // If the insert returns null, no callback is sent at all, so Lua hears neither 17 nor 18.
        if (insertUri != null) {
            try (OutputStream outputStream = contentResolver.openOutputStream(insertUri)) {
                //写入文件
                bitmapImg.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                //刷新
                outputStream.flush();
                //关闭流
                outputStream.close();
                // 通知系统相册刷新
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertUri));
                gcb.finish(17, "");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                gcb.finish(18, "");
            } catch (IOException e) {
                e.printStackTrace();
                gcb.finish(18, "");
            }
        }

    }

    /**
     * 初始化语言聊天
     */
    public static void initVoice(HashMap<String, String> paramMap) {
        _instance.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 开始录音
     */
    public static void startRecord(HashMap<String, String> paramMap) {
        _instance.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * 停止录音
     */
    public static void stopRecord(HashMap<String, String> paramMap) {
        _instance.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 播放语音
     */
    public static void playVoice(final HashMap<String, String> paramMap) {
        _instance.activity.runOnUiThread(new Runnable() {
            String id = paramMap.get("id");

            @Override
            public void run() {
            }
        });
    }

    /**
     * 停止播放语音
     */
    public static void stopVoice(HashMap<String, String> paramMap) {
        _instance.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 发送语音
     */
    public static void sendVoice(String fileName, String speakContent) {
        _instance.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 检查是否有麦克权限
     *
     * @return "1"有权限，"0"无权限
     */
    public static String checkRecordPermission(HashMap<String, String> paramMap) {

        // Permission is tested by actually starting a stereo 16-bit PCM recording at 44100 Hz with
        // the minimum buffer size, rather than by querying the permission state.
        int frequency = 44100;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize = AudioRecord.getMinBufferSize(frequency, AudioFormat.CHANNEL_IN_STEREO, audioEncoding);

        // 录音
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, AudioFormat.CHANNEL_IN_STEREO, audioEncoding, bufferSize);
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            // Only a recorder that really reached RECORDSTATE_RECORDING counts as permitted. That
            // recorder is stopped and released before "1" is returned; any other is released before "0".
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.release();
                return "0";
            }
            audioRecord.stop();
            audioRecord.release();
        }
        return "1";
    }


    /**
     * 获取SD卡根路径
     */
    public static String getSdcardRootPath() {
        // Starts from the literal "/sdcard/". When external storage is mounted it uses the real
        // external directory instead and makes sure it ends with a slash, so "/storage/emulated/0"
        // becomes "/storage/emulated/0/".
        String sdcard_path = "/sdcard/";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (externalStorageDirectory != null) {
                sdcard_path = externalStorageDirectory.toString();
                if (!sdcard_path.endsWith("/")) {
                    sdcard_path += "/";
                }
            }
        }
        return sdcard_path;
    }

    /**
     * 获取Assets文件内容
     */
    public static String readAssetsFile(HashMap<String, String> paramMap) {
        // A null or empty "filePath" returns "" without touching the assets.
        String filePath = paramMap.get("filePath");
        if (filePath == null || filePath.equals("")) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = _instance.activity.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(filePath)));
            String line;
            // readLine drops line breaks and nothing is put back, so a file "a\nb" comes back as
            // "ab". On an exception the text read so far is returned, which is "" if opening the
            // file failed.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }


    /**
     * 上报信息
     */
    public static void reportDeviceInfo(HashMap<String, String> paramMap) {
        // Removes "reportUrl" from the caller's own map, so every remaining entry becomes a string
        // field of the report. For example {reportUrl:u, a:"1"} sends {"a":"1"} to u. Only success
        // reaches Lua, as type 27 with the server message; failure is ignored.
        String reportUrl = paramMap.get("reportUrl");
        paramMap.remove("reportUrl");
        JSONObject jsonObj = new JSONObject();
        try {
            for (String key : paramMap.keySet()) {
                String value = paramMap.get(key);
                jsonObj.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 上报信息
        BasicSDK.getInstance().reportDeviceInfo(reportUrl, jsonObj, new BasicSDKReportListener() {
            @Override
            public void onSuccess(int code, String msg) {
                // 上报成功后调用lua回调
                gcb.finish(27, msg);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * 获取CPU温度
     */
    public static String getCpuTemp(HashMap<String, String> paramMap) {
        // The BasicSDK reading is turned into text with String.valueOf, in whatever format its
        // type prints in. The GPU method below works the same way.
        return String.valueOf(BasicSDK.getInstance().getCpuTemp());
    }

    /**
     * 获取GPU温度
     */
    public static String getGpuTemp(HashMap<String, String> paramMap) {
        return String.valueOf(BasicSDK.getInstance().getGpuTemp());
    }

    /**
     * 上报设备指定格式上报
     *
     * @param paramMap
     */
    public static void reportDeviceLog(HashMap<String, String> paramMap) {
        // The two values go through a JSONObject and are read back. org.json drops a key whose put
        // value is null, so a missing indexStr or jsonData makes getString throw, and the report
        // is sent with an empty body. With indexStr "i" and jsonData "{}", the body is "i", the
        // line separator, then "{}". Success reaches Lua as type 28.
        String reportUrl = paramMap.get("reportUrl");

        String logStr = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("indexStr", paramMap.get("indexStr"));
            jsonObject.put("jsonData", paramMap.get("jsonData"));
            String indexStr = jsonObject.getString("indexStr");
            String jsonData = jsonObject.getString("jsonData");
            logStr = indexStr + System.getProperty("line.separator") + jsonData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 上报信息
        BasicSDK.getInstance().reportDeviceInfoByString(reportUrl, logStr, new BasicSDKReportListener() {
            @Override
            public void onSuccess(int code, String msg) {
                // 上报成功后调用lua回调
                gcb.finish(28, msg);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * 跳转到微信
     */
    public static void gotoWechat() {
        // Starts the launcher activity of the package named in the ComponentName. If that app is
        // absent, startActivity throws, and the exception is caught and only logged.
        Intent intent;
        ComponentName cmp;
        try {
            intent = new Intent(Intent.ACTION_MAIN);
            cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            _instance.activity.startActivity(intent);
        } catch (Exception e) {
            Logger.info("检查到您手机没有安装微信");
        }
    }

    /**
     * Set only by listenerFocusChange. Exactly "true" turns it on; any other value or a missing
     * key turns it off.
     */
    private static boolean isListenerFocus;

    /**
     * 监听屏幕焦点的变化
     *
     * @param paramMap
     */
    public static void listenerFocusChange(HashMap<String, String> paramMap) {
        String isListener = paramMap.get("isListener");
        isListenerFocus = isListener != null && isListener.equals("true");
    }

    /**
     * 屏幕焦点的变化回调
     *
     * @param hasFocus
     */
    public static void onWindowFocusChanged(boolean hasFocus) {
        // When listening is on, each focus change is sent as type 29 with {"hasFocus":1} or
        // {"hasFocus":0}. The call may come from any thread because gcb itself moves delivery to
        // the GL thread.
        if (!isListenerFocus)
            return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("hasFocus", hasFocus ? 1 : 0);
            gcb.finish(29, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* 获取游戏冷启动耗时 */
    public static String getGameStartCostTime(HashMap<String, String> paramMap) {
        // Milliseconds between the start time recorded by the activity and now. A start of 1000
        // and a current time of 4500 give "3500".
        long startTime = getInstance().activity.getGaneStartTime();
        long costTime = System.currentTimeMillis() - startTime;
        return String.valueOf(costTime);
    }

    /* 获取开屏是否已经加载 */
    public static String hasLoadLaunchImage(HashMap<String, String> paramMap) {
        if (getInstance().activity.hasLoadLaunchImage()) {
            return "1";
        } else {
            return "0";
        }
    }

    /* 关闭开屏图 */
    public static String closeLaunchImage(HashMap<String, String> paramMap) {
        // Returns VOID before the launch image is removed, because the removal is only queued on
        // the UI thread.
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKUtils.getInstance().activity.removeLaunchImage();
            }
        });
        return VOID;
    }

    /**
     * 获取当前环境的包名
     */
    public static String getPackageName(HashMap<String, String> paramMap) {
        // If the package lookup throws, the fixed literal above is returned instead of the real
        // package name.
        PackageInfo packageInfo;
        String packageName = "playcrab";
        try {
            packageInfo = getInstance().activity.getPackageManager()
                    .getPackageInfo(getInstance().activity.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 获取应用显示名称
     *
     * @param paramMap
     * @return
     */
    public static String getDisplayName(HashMap<String, String> paramMap) {
        PackageInfo packageInfo;
        String displayName = "";

        try {
            packageInfo = getInstance().activity.getPackageManager()
                    .getPackageInfo(getInstance().activity.getPackageName(), 0);
            // The app label is resolved from its resource id. If the package lookup fails the
            // result stays "".
            int labelRes = packageInfo.applicationInfo.labelRes;
            displayName = getInstance().activity.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return displayName;
    }

    /**
     * 获取应用的targetSdk版本号
     */
    public static String getTargetSdkVersion(HashMap<String, String> paramMap) {
        // Returned as a decimal string, for example "30" for an app that targets API 30.
        int targetSdkVersion = getInstance().activity.getApplicationInfo().targetSdkVersion;
        return targetSdkVersion + "";
    }

    /**
     * 拷贝内容到剪贴板
     *
     * @param paramMap
     * @return
     */
    public static String copyWithString(final HashMap<String, String> paramMap) {
        // A null or empty "content" does nothing. On API 11 and later the text is set as the
        // primary clip with the label "label". The return value comes before the copy, which runs
        // later on the UI thread.
        Activity activity = getInstance().activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String content = paramMap.get("content");
                if (content == null || "".equals(content))
                    return;
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(content);
                } else {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("label", content);
                    clipboard.setPrimaryClip(clipData);
                }
            }
        });
        return VOID;
    }

    /**
     * 获取安装包version code
     *
     * @param paramMap
     * @return
     */
    public static String getVersionCode(HashMap<String, String> paramMap) {
        // Both version methods read the package info held by BasicSDK, not the PackageManager.
        int versionCode = BasicSDK.getInstance().getMystiquePackage().getVersionCode();
        return Integer.toString(versionCode);
    }

    /**
     * 获取安装包version text
     *
     * @param paramMap
     * @return
     */
    public static String getVersionText(HashMap<String, String> paramMap) {
        return BasicSDK.getInstance().getMystiquePackage().getVersionText();
    }

    /**
     * 重启应用
     *
     * @param paramMap
     * @return
     */
    public static String restartSelfApp(HashMap<String, String> paramMap) {
        getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getInstance().activity;
                Intent LaunchIntent = activity.getPackageManager()
                        .getLaunchIntentForPackage(activity.getPackageName());
                // CLEAR_TOP and NEW_TASK start the launch activity as a fresh task. System.exit(0)
                // then ends the current process right after startActivity, so the app comes back
                // in a new process.
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(LaunchIntent);
                System.exit(0);
            }
        });
        return VOID;
    }

    /**
     * 设置超时
     *
     * @param paramMap
     * @return
     */
    public static String setResumeOvertimeData(HashMap<String, String> paramMap) {
        // Each part only changes state when its key is present. isHandleOvertime can only be
        // turned on, never off. {"isHandleOvertime":"true","maxOvertimeMSec":"5000"} sets true and
        // 5000. A non-numeric maxOvertimeMSec such as "abc" throws, and the exception is
        // swallowed: the flag set just before stays, and the interval keeps its old value.
        try {
            String isHandleOvertime = paramMap.get("isHandleOvertime");
            if (isHandleOvertime != null && isHandleOvertime.equals("true")) {
                getInstance().isHandleOvertime = true;
            }
            String maxOvertimeMSec = paramMap.get("maxOvertimeMSec");
            if (maxOvertimeMSec != null && !maxOvertimeMSec.equals("")) {
                getInstance().maxOvertimeMSec = Integer.valueOf(maxOvertimeMSec);
            }
        } catch (Exception e) {

        }
        return VOID;
    }

    /**
     * 获取语言
     *
     * @param paramMap
     * @return
     */
    public static String getLangCode(HashMap<String, String> paramMap) {
        // Locale's language code for the default locale, such as "en". The country method below
        // returns a code such as "US", or "" when the locale has no country.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取地区
     *
     * @param paramMap
     * @return
     */
    public static String getCountryCode(HashMap<String, String> paramMap) {
        return Locale.getDefault().getCountry();
    }


    /**
     * Sets the static hasLuaInit flag, which the instance method hasLuaInit() reads. Nothing shown
     * here ever clears it.
     */
    public static String onLuaInitFinish(HashMap<String, String> paramMap) {
        getInstance().hasLuaInit = true;
        return VOID;
    }

    public boolean hasLuaInit() {
        return hasLuaInit;
    }

    private static boolean hasLuaInit;

    public static String checkStoragePermission(HashMap<String, String> paramMap) {
        // The BasicSDK check result is passed through as "1" or "0".
        if (BasicSDK.getInstance().checkIsAskPermission(SDKUtils.getInstance().activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "1";
        } else {
            return "0";
        }
    }

    public static String requestStoragePermission(HashMap<String, String> paramMap) {
        // 判断权限
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> needPermission = new ArrayList<>();
                needPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Result code 0 starts a BasicSDK screenshot listener (shots reach Lua as type 25)
                // and then reports type 31. Code 1 reports 32 and code 2 reports 33; any other
                // code sends nothing. This path does not set isRegisterScreenshotNotification, so
                // registerScreenshotNotification can still register a second listener.
                BasicSDK.getInstance().requestPermission(SDKUtils.getInstance().activity, needPermission, new BasicSDKPermissionListener() {
                    @Override
                    public void finish(int resultCode) {
                        if (resultCode == 0) {
                            // 注册监听截屏消息
                            System.out.println("注册截屏监听消息");
                            BasicSDK.getInstance().startScreenshotListener(SDKUtils.getInstance().activity, new BasicSDKScreenshotListener() {
                                @Override
                                public void onShot(String imagePath) {
                                    System.out.println("devtest imagePath2=" + imagePath);
                                    gcb.finish(25, imagePath);
                                }
                            }, 1);

                            gcb.finish(31, "");
                        } else if (resultCode == 1) {
                            System.out.println("用户拒绝");
                            gcb.finish(32, "");
                        } else if (resultCode == 2) {
                            System.out.println("用户拒绝,且永不提示");
                            gcb.finish(33, "");
                        }
                    }
                });
            }
        });
        return VOID;
    }

    public static String showSettingDialog(HashMap<String, String> paramMap) {
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BasicSDK.getInstance().showSettingDialog(SDKUtils.getInstance().activity, true);
            }
        });
        return VOID;
    }

    public static String goAppSetting(HashMap<String, String> paramMap) {
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BasicSDK.getInstance().goAppSetting(SDKUtils.getInstance().activity);
            }
        });
        return VOID;
    }


    public static String openUserCenter(HashMap<String, String> paramMap) {
        SDKUtils.getInstance().activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("static-access")
            @Override
            public void run() {
                // Same SDK call as showAccountCenter, but this variant returns VOID for the
                // string-returning bridge.
                Brasaria_Entry.getInstance(_instance.activity).Brasaria_GoCenter();  //显示用户中心
            }
        });
        return VOID;
    }

    public static String sendTouchEvent(HashMap<String, String> paramMap) {
        // id, x and y must all be present, or nothing happens. They must also parse as numbers, or
        // Integer.valueOf and Float.valueOf throw.
        if (paramMap.get("id") == null || paramMap.get("x") == null || paramMap.get("y") == null)
            return VOID;
        int id = Integer.valueOf(paramMap.get("id"));
        float x = Float.valueOf(paramMap.get("x"));
        float y = Float.valueOf(paramMap.get("y"));
        String isCancel = paramMap.get("isCancel");
        // With isCancel "1", touch ids 0 to 9 are first cancelled at the given point. A down and
        // then an up event are sent with the same id and point, making one tap. With id 0, x 100
        // and y 200, the GL view gets a cancel for ids 0 to 9 at (100, 200) and then a tap at
        // (100, 200).
        if ("1".equals(isCancel)) {
            int[] touchIds = new int[10];
            float[] xFloat = new float[10];
            float[] yFloat = new float[10];
            for (int i = 0; i < 10; i++) {
                touchIds[i] = i;
                xFloat[i] = x;
                yFloat[i] = y;
            }
            getInstance().activity.getGLSurfaceView().handleActionCancel(touchIds, xFloat, yFloat);
        }
        getInstance().activity.getGLSurfaceView().sendTouchDownEvent(id, x, y);
        getInstance().activity.getGLSurfaceView().sendTouchUpEvent(id, x, y);
        Logger.info("googleback sendTouchEvent in Java.x=" + x + ",y=" + y);
        return VOID;
    }

    public static String checkRoot(HashMap<String, String> paramMap) {
        // The native check is passed through as "1" or "0".
        if (PCNative.checkRoot()) {
            return "1";
        } else {
            return "0";
        }
    }

    public static String callChannelSpreads(HashMap<String, String> paramMap) {
        // Only the function name is passed to the channel spread, with no other parameters. A null
        // or empty name does nothing.
        String funcName = paramMap.get("funcName");
        if (funcName != null && !funcName.equals("")) {
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(funcName);
        }
        return VOID;
    }

    public static String getNavigationBarHeight(HashMap<String, String> paramMap) {
        Resources resources = getInstance().activity.getResources();
        // The system dimension "navigation_bar_height" is looked up by name in the "android"
        // package, and its pixel size is returned as a decimal string.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Logger.info("googleback Navi height:" + height);
        return "" + height;
    }


    public static String checkNavigationBar(HashMap<String, String> paramMap) {
        boolean hasSoftKeys;
        Resources resources = getInstance().activity.getResources();
        // Starts from the system bool config_showNavigationBar, or false if it does not exist. The
        // property qemu.hw.mainkeys overrides it: "1" means no soft keys and "0" means soft keys.
        // Any other value, or a failed reflection call, keeps the config answer.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        hasSoftKeys = id > 0 ? resources.getBoolean(id) : false;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(c, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasSoftKeys = false;
            } else if ("0".equals(navBarOverride)) {
                hasSoftKeys = true;
            }
        } catch (Exception e) {
        }
        if (hasSoftKeys) {
            return "1";
        } else {
            return "0";
        }

    }

    public static String getCPUCount(HashMap<String, String> paramMap) {
        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by a single digit number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // listFiles returns null if the directory cannot be read. The NullPointerException
            // from files.length then falls into the catch block, which returns "4".
            return Integer.toString(files.length);
        } catch (Exception e) {
            // set default
            return Integer.toString(4);
        }
    }

    /**
     * Set by setListenerEditBoxFocus: "1" turns it on and any other value turns it off. A null map
     * leaves it unchanged.
     */
    private static boolean isListenerEditBoxFocus;

    public static String setListenerEditBoxFocus(HashMap<String, String> paramMap) {
        if (paramMap != null) {
            String isListener = paramMap.get("isListener");
            if (isListener != null && "1".equals(isListener)) {
                isListenerEditBoxFocus = true;
            } else {
                isListenerEditBoxFocus = false;
            }
        }
        // Always returns "0", whatever the parameters held.
        return "0";
    }

    public static void onEditBoxFoucsChange(boolean hasFocus) {
        if (!isListenerEditBoxFocus)
            return;
        // Delivery is moved to the GL thread here before gcb.finish, which posts to the GL thread
        // again. Lua receives type 34 with {"hasFocus":1} or {"hasFocus":0}.
        getInstance().activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("hasFocus", hasFocus ? 1 : 0);
                    gcb.finish(34, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    //-------新增函数----

    public static int getStatusHeight() {
        //得到状态栏高度的方法和实体
        Context appContext = CacheManager.getContext();
        // The status bar height resource id is read by reflection from the internal dimen class,
        // using the context from CacheManager.getContext(), not from the activity. Any failure is
        // printed and the result stays 0.
        int statusHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = appContext.getResources().getDimensionPixelSize(height);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusHeight;
    }

    public static String setKeyBoardListener(HashMap<String, String> paramMap) {
        // Only "open" and "close" do anything. Any other value, or a missing "status" key, leaves
        // the keyboard listener as it is.
        String addListener = paramMap.get("status");
        if (addListener != null) {
            if ("open".equals(addListener)) {
                Cocos2dxEditBoxHelper.setKeyBoardListener(getInstance().activity);
            } else if ("close".equals(addListener)) {
                Cocos2dxEditBoxHelper.removeKeyBoardListener();
            }
        }
        return VOID;
    }

    public static void onGetKeyboardHeight(final double height) {
        // Sent on the GL thread as type 35 with the height as a JSON number under
        // "keyboardHeight".
        getInstance().activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("keyboardHeight", height);
                    gcb.finish(35, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    @SuppressLint("SdCardPath")
    public static void nativeShare(final HashMap<String, String> paramMap) {
        getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String shareImageUrl = paramMap.get("image_url");
                if (shareImageUrl != null && !shareImageUrl.equals("")) {
                    String[] args = {"chmod", "644", shareImageUrl};
                    ProcessBuilder builder = new ProcessBuilder(args);
                    try {
                        builder.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                String appName = paramMap.get("shareTo");
                // Each share type opens the system chooser with "shareTo" as its title. Type 2
                // puts Uri.parse(image_url) into EXTRA_STREAM, so image_url must already be a URI
                // string such as the one getShareContentUri returns. Type 3 sends text and url
                // joined by a newline and does not use the title, so "a" and "b" become "a\nb".
                int type = Integer.parseInt(paramMap.get("type"));
                if (type == 1) {
                    String shareContent = paramMap.get("text");
                    if (shareContent != null && !shareContent.equals("")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
                        intent.setType("text/plain");
                        Intent selectorIntent = Intent.createChooser(intent, appName);
                        _instance.activity.startActivity(selectorIntent);
                    }
                } else if (type == 2) {
                    if (shareImageUrl != null && !shareImageUrl.equals("")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(
                                Intent.EXTRA_STREAM,
                                Uri.parse(shareImageUrl));
                        intent.setType("image/jpeg");
                        Intent selectorIntent = Intent.createChooser(intent, appName);
                        _instance.activity.startActivity(selectorIntent);
                    }
                } else if (type == 3) {
                    String shareUrl = paramMap.get("text");
                    String sourceUrl = paramMap.get("url");
                    String hashTags = paramMap.get("title");
                    String strParamter = 	shareUrl + '\n' + sourceUrl;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, strParamter);
                    intent.setType("text/plain");
                    Intent selectorIntent = Intent.createChooser(intent, appName);
                    _instance.activity.startActivity(selectorIntent);
                }
            }
        });
    }

    public static String getShareContentUri(final HashMap<String, String> paramMap) {
        String filePath = paramMap.get("pathName");
        String fileName = paramMap.get("fileName");
        String packageName = paramMap.get("toPackage");
        System.out.println("getShareContentUri pathName=" + filePath);
        System.out.println("getShareContentUri fileName=" + fileName);
        // pathName and fileName are joined by plain concatenation for chmod, so pathName must end
        // with a slash, as getShareContentPath's result does. File(filePath, fileName) below adds
        // the separator itself.
        String shareImageUrl = filePath + fileName;
        if (shareImageUrl != null && !shareImageUrl.equals("")) {
            String[] args = {"chmod", "644", shareImageUrl};
            ProcessBuilder builder = new ProcessBuilder(args);
            try {
                System.out.println("builder.start();");
                builder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File file = new File(filePath, fileName);
        String contentUri = getFileUri(getInstance().activity.getApplicationContext(), file, packageName);
        System.out.println("getShareContentUri contentUri=" + contentUri);

        // A missing file makes getFileUri return null, and the caller then gets "".
        if (contentUri != null) {
            System.out.println("getShareContentUri contentUri=" + contentUri);
            return contentUri;
        }

        return "";
    }

    // returns a content:// URI for the image at the given path
    public static String getFileUri(Context context, File imageFile, String packageName) {
        if (imageFile != null && imageFile.exists()) {
            // The authority is the app package plus ".fileprovider", and it must match a
            // FileProvider declared by the app, or getUriForFile throws. Read access is granted to
            // the target package; when none is given, a fixed default package is used.
            String authority = context.getApplicationContext().getPackageName() + ".fileprovider";
            System.out.println("getFileUri authority=" + authority);
            Uri uri = FileProvider.getUriForFile(
                    context,
                    authority,
                    imageFile);

            // 未指定目标包名时默认授权给twitter
            if (packageName == null || packageName.equals("")) {
                packageName = "com.twitter.android";
            }
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        } else {
            System.out.println("getFileUri file == null");
            return null;
        }
    }

    public static void openUrl(final String url) {
        String jsonParams = "";
        // Lua receives type 36 with a JSON payload holding the url.
        jsonParams = PCCommHelper.buildLuaJsonPrams("url", url, null);
        gcb.finish(36, jsonParams);
    }

    public static String getCurrChannelName() {
        return "";
    }

    public static boolean isSupportExit()
    {
        return true;
    }
}

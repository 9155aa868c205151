// Replacement of the outside library com.mystique.basic (not served here): the device SDK that
// SDKUtils calls, with only those members, written from SDKUtils. Device id and info, screenshot
// watching on the media store, device reports posted to a given URL, temperatures from the
// thermal zones, package version, runtime permissions and the app settings page.
package com.mystique.basic.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.mystique.basic.interfaces.BasicSDKPermissionListener;
import com.mystique.basic.interfaces.BasicSDKReportListener;
import com.mystique.basic.interfaces.BasicSDKScreenshotListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class BasicSDK {

    private static final String PREFS = "mystique_basic";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final int REQUEST_PERMISSION = 0x4d50;
    private static final int REQUEST_SETTING = 0x4d53;
    /** A media row older than this when its change arrives is not a new screenshot. */
    private static final long SCREENSHOT_MAX_AGE_MS = 10000;
    private static final String[] SCREENSHOT_WORDS = {"screenshot", "screen_shot", "screen-shot",
            "screen shot", "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "截屏", "截图", "スクリーンショット"};
    private static final String THERMAL_DIR = "/sys/class/thermal";
    private static final String[] CPU_ZONES = {"cpu", "soc", "tsens", "x86_pkg"};
    private static final String[] GPU_ZONES = {"gpu"};

    private static BasicSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    private ContentResolver screenshotResolver;
    private ContentObserver screenshotObserver;
    private BasicSDKScreenshotListener screenshotListener;
    private String lastShotPath;

    private Activity permissionActivity;
    private String[] permissions;
    private BasicSDKPermissionListener permissionListener;

    public static synchronized BasicSDK getInstance() {
        if (instance == null) {
            instance = new BasicSDK();
        }
        return instance;
    }

    public void initApplication(Application application) {
        context = application;
    }

    private void keepContext(Activity activity) {
        if (activity != null) {
            context = activity.getApplicationContext();
        }
    }

    // ---- device ----

    /**
     * Made once from ANDROID_ID (a random UUID where there is none) and kept in the preferences,
     * so it stays the same for the life of the install.
     */
    public String getDeviceID() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null && androidId.length() > 0) {
                id = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            } else {
                id = UUID.randomUUID().toString();
            }
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("deviceId", getDeviceID());
            info.put("brand", Build.BRAND);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("device", Build.DEVICE);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
            info.put("cpuCount", Runtime.getRuntime().availableProcessors());
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memory);
            info.put("totalMem", memory.totalMem);
            info.put("availMem", memory.availMem);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info.put("screenWidth", dm.widthPixels);
            info.put("screenHeight", dm.heightPixels);
            info.put("density", dm.densityDpi);
            info.put("language", Locale.getDefault().getLanguage());
            info.put("country", Locale.getDefault().getCountry());
            info.put("timeZone", TimeZone.getDefault().getID());
            info.put("packageName", context.getPackageName());
            info.put("versionCode", getMystiquePackage().getVersionCode());
            info.put("versionName", getMystiquePackage().getVersionText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    public MystiquePackage getMystiquePackage() {
        return new MystiquePackage(context);
    }

    // ---- temperatures ----

    /** Degrees Celsius of the CPU zone; else of the first zone; else of the battery; else -1. */
    public float getCpuTemp() {
        float temp = readThermalZone(CPU_ZONES);
        if (temp < 0) {
            temp = readThermalZone(null);
        }
        if (temp < 0) {
            temp = getBatteryTemp();
        }
        return temp;
    }

    /** Degrees Celsius of the GPU zone; where there is none, the GPU shares the CPU's reading. */
    public float getGpuTemp() {
        float temp = readThermalZone(GPU_ZONES);
        return temp < 0 ? getCpuTemp() : temp;
    }

    /** The first zone whose type holds one of the names (any zone for null) with a reading. */
    private float readThermalZone(String[] names) {
        File[] zones = new File(THERMAL_DIR).listFiles();
        if (zones == null) {
            return -1;
        }
        Arrays.sort(zones);
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            try {
                String type = readText(new File(zone, "type")).toLowerCase(Locale.US);
                if (names != null && !containsAny(type, names)) {
                    continue;
                }
                long value = Long.parseLong(readText(new File(zone, "temp")));
                // Most kernels give millidegrees, a few whole degrees.
                float temp = Math.abs(value) >= 1000 ? value / 1000f : value;
                if (temp > 0) {
                    return temp;
                }
            } catch (Exception e) {
                // an unreadable zone: try the next one
            }
        }
        return -1;
    }

    private float getBatteryTemp() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null || !battery.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
            return -1;
        }
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    private static String readText(File file) throws java.io.IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
    }

    private static boolean containsAny(String text, String[] words) {
        for (String word : words) {
            if (text.contains(word)) {
                return true;
            }
        }
        return false;
    }

    // ---- reports ----

    /** Posts the JSON to reportUrl on a background thread; the answer comes on the main thread. */
    public void reportDeviceInfo(String reportUrl, JSONObject json, BasicSDKReportListener listener) {
        post(reportUrl, json.toString(), "application/json; charset=utf-8", listener);
    }

    /** Posts the text as it is to reportUrl, as reportDeviceInfo does. */
    public void reportDeviceInfoByString(String reportUrl, String body, BasicSDKReportListener listener) {
        post(reportUrl, body, "text/plain; charset=utf-8", listener);
    }

    private void post(final String reportUrl, final String body, final String contentType,
                      final BasicSDKReportListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String msg;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(reportUrl).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", contentType);
                    byte[] data = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
                    conn.setFixedLengthStreamingMode(data.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(data);
                    out.close();
                    code = conn.getResponseCode();
                    msg = readAll(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
                } catch (Exception e) {
                    msg = String.valueOf(e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final int finalCode = code;
                final String finalMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (finalCode >= 200 && finalCode < 300) {
                            listener.onSuccess(finalCode, finalMsg);
                        } else {
                            listener.onFail(finalCode, finalMsg);
                        }
                    }
                });
            }
        }, "BasicSDK-report").start();
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    // ---- screenshots ----

    /** mode 1 with a listener watches for screenshots; mode 0 or no listener stops watching. */
    public void registerScreenshotNotification(Activity activity, BasicSDKScreenshotListener listener, int mode) {
        startScreenshotListener(activity, listener, mode);
    }

    public void startScreenshotListener(Activity activity, BasicSDKScreenshotListener listener, int mode) {
        keepContext(activity);
        if (screenshotObserver != null) {
            screenshotResolver.unregisterContentObserver(screenshotObserver);
            screenshotObserver = null;
        }
        screenshotListener = null;
        if (mode != 1 || listener == null) {
            return;
        }
        screenshotListener = listener;
        screenshotResolver = activity.getContentResolver();
        screenshotObserver = new ContentObserver(mainHandler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkNewScreenshot(uri);
            }
        };
        screenshotResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenshotObserver);
    }

    /**
     * Looks at the changed image (the newest where the change names no item); a recent one whose
     * path or name says screenshot is reported once.
     */
    private void checkNewScreenshot(Uri changed) {
        if (screenshotListener == null) {
            return;
        }
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED};
        String path = null;
        String name = null;
        long added = 0;
        Cursor cursor = null;
        try {
            String item = changed == null ? null : changed.getLastPathSegment();
            Uri images = item != null && item.matches("\\d+") ? changed : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            cursor = screenshotResolver.query(images, projection, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            path = column(cursor, MediaStore.MediaColumns.DATA);
            name = column(cursor, MediaStore.MediaColumns.DISPLAY_NAME);
            String addedText = column(cursor, MediaStore.MediaColumns.DATE_ADDED);
            added = addedText == null ? 0 : Long.parseLong(addedText);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (System.currentTimeMillis() - added * 1000 > SCREENSHOT_MAX_AGE_MS) {
            return;
        }
        if (path == null || path.equals(lastShotPath)) {
            return;
        }
        // The file's own folder and name tell a screenshot, not the folders above them.
        File file = new File(path);
        String parent = file.getParentFile() == null ? "" : file.getParentFile().getName();
        String text = (parent + "/" + file.getName() + "/" + (name == null ? "" : name)).toLowerCase(Locale.US);
        if (!containsAny(text, SCREENSHOT_WORDS)) {
            return;
        }
        lastShotPath = path;
        screenshotListener.onShot(path);
    }

    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }

    // ---- permissions and settings ----

    public boolean checkIsAskPermission(Activity activity, String permission) {
        keepContext(activity);
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions not granted yet; the listener gets 0 when all are granted, 1 when
     * one is denied, 2 when one is denied for good ("never ask again"). The answer comes through
     * onRequestPermissionsResult, which the activity must forward.
     */
    public void requestPermission(Activity activity, ArrayList<String> needPermission, BasicSDKPermissionListener listener) {
        keepContext(activity);
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : needPermission) {
            if (!checkIsAskPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        permissionActivity = activity;
        permissions = needPermission.toArray(new String[0]);
        permissionListener = listener;
        if (missing.isEmpty()) {
            finishPermission(0);
            return;
        }
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSION);
    }

    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION || permissionListener == null) {
            return;
        }
        if (grantResults.length == 0) {
            // an interrupted request is a cancellation: the request stays open for a later answer
            return;
        }
        int result = 0;
        for (int i = 0; i < requested.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (!permissionActivity.shouldShowRequestPermissionRationale(requested[i])) {
                    result = 2;
                    break;
                }
                result = 1;
            }
        }
        finishPermission(result);
    }

    /** A denied request stays known, so a return from the settings page can report a grant. */
    private void finishPermission(int result) {
        BasicSDKPermissionListener listener = permissionListener;
        if (result == 0) {
            permissionListener = null;
            permissions = null;
        }
        listener.finish(result);
    }

    /** An AlertDialog whose confirm opens the app's settings page. */
    public void showSettingDialog(final Activity activity, boolean cancelable) {
        keepContext(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Permission required")
                .setMessage("This feature needs a permission that is turned off. Open the settings to allow it?")
                .setCancelable(cancelable)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goAppSetting(activity);
                    }
                });
        if (cancelable) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }

    public void goAppSetting(Activity activity) {
        keepContext(activity);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, REQUEST_SETTING);
    }

    /** Back from the settings page: a denied request whose permissions are now granted gets 0. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SETTING || permissionListener == null || permissions == null) {
            return;
        }
        for (String permission : permissions) {
            if (permissionActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        finishPermission(0);
    }
}

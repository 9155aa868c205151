/*
 * Checks SDKUtils' device helpers and its focus, edit box and keyboard listeners, AppActivity's
 * helpers and PCPlatformHelper on the launched activity. Queries are compared with what Android or
 * Robolectric reports for the same value, while actions are checked by their effect: the
 * clipboard, the vibration pattern, started intents, printed touch lines, calls on the Lua bridge
 * or the process exit. Tests that change process-wide state (default locale, System.out, the
 * security manager) put it back in a finally block so later tests see the original.
 */
package com.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.security.Permission;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.PCPlatformHelper;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppTestBase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;

/** SDKUtils' device helpers and listeners, AppActivity's helpers and PCPlatformHelper. */
public class DeviceHelpersTest extends AppTestBase {

    @Test
    public void deviceHelpersAnswerFromTheDevice() throws Exception {
        // Storage is set to mounted before asking for the SD card root, which comes back as the
        // storage directory plus a trailing slash.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/", SDKUtils.getSdcardRootPath());
        // The share path is shareData under the app's external files dir, and asking for it leaves
        // that directory created.
        assertEquals(activity.getExternalFilesDir(null) + "/shareData/", SDKUtils.getShareContentPath());
        assertTrue(new java.io.File(SDKUtils.getShareContentPath()).isDirectory());

        // The asset is read line by line with the separators dropped, so readAssetsFile must
        // return the file's lines joined the same way.
        StringBuilder asset = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("brasaria_products.json")));
        for (String line; (line = reader.readLine()) != null; ) {
            asset.append(line);
        }
        assertEquals(asset.toString(), SDKUtils.readAssetsFile(map("filePath", "brasaria_products.json")));
        // A missing asset yields an empty string rather than an exception.
        assertEquals("", SDKUtils.readAssetsFile(map("filePath", "missing.json")));

        // These getters accept null as their argument map.
        assertEquals("jp.talveren.onepunch.g", SDKUtils.getPackageName(null));
        assertEquals(activity.getString(activity.getResources().getIdentifier("app_name", "string", activity.getPackageName())),
                SDKUtils.getDisplayName(null));
        assertEquals(String.valueOf(activity.getApplicationInfo().targetSdkVersion), SDKUtils.getTargetSdkVersion(null));
        Locale before = Locale.getDefault();
        // Switches the default locale to Japan to check the language and country codes; the
        // finally block restores it so other tests keep the original.
        Locale.setDefault(Locale.JAPAN);
        try {
            assertEquals("ja", SDKUtils.getLangCode(null));
            assertEquals("JP", SDKUtils.getCountryCode(null));
        } finally {
            Locale.setDefault(before);
        }
        // Sizes only need to be positive; checkNavigationBar answers 0 or 1 as a string.
        assertTrue(Integer.parseInt(SDKUtils.getNavigationBarHeight(null)) > 0);
        assertTrue(SDKUtils.checkNavigationBar(null).matches("[01]"));
        assertTrue(Integer.parseInt(SDKUtils.getCPUCount(null)) > 0);
        assertTrue(SDKUtils.getStatusHeight() > 0);
        // checkRoot must agree with PCPlatformHelper.checkAndroidRoot: 1 maps to "1" and anything
        // else to "0".
        assertEquals(PCPlatformHelper.checkAndroidRoot() == 1 ? "1" : "0", SDKUtils.checkRoot(null));
        assertTrue(SDKUtils.isNotificationEnabled());
    }

    @Test
    public void deviceActionsReachTheSystem() throws Exception {
        // The copied text lands as the first item of the primary clip; settle lets the copy run
        // first.
        SDKUtils.copyWithString(map("content", "INHERIT-1234"));
        settle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INHERIT-1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        SDKUtils.vibrate();
        // vibrate uses the pattern 100 then 400 milliseconds.
        assertArrayEquals(new long[]{100, 400}, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

        SDKUtils.jumpToSetting();
        // The notification settings intent is read from the application's shadow, while the next
        // launch is read from the activity's shadow.
        Intent notifications = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals(activity.getPackageName(), notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        SDKUtils.gotoWechat();
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        // Only the target package is checked, not the activity class.
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
    }

    @Test
    public void platformHelperAnswersFromTheDevice() {
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), PCPlatformHelper.getExternalStoragePath());
        assertEquals("jp.talveren.onepunch.g", PCPlatformHelper.getPackageName());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // With 2,000,000,000 bytes available the helper prints 2.00 GB, so it divides by 10^9 and
        // keeps two decimals; a 2^30 divisor would give 1.86.
        memory.availMem = 2000000000L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals("2.00 GB", PCPlatformHelper.getSysAvailableMemory());
        // The same agreement as checkRoot, checked from the helper's side.
        assertEquals("1".equals(SDKUtils.checkRoot(null)) ? 1 : 0, PCPlatformHelper.checkAndroidRoot());
    }

    @Test
    public void focusEditBoxAndKeyboardListenersReachLua() throws Exception {
        // Focus listening is turned on with isListener true; losing window focus sends hasFocus 0
        // on type 29.
        SDKUtils.listenerFocusChange(map("isListener", "true"));
        activity.onWindowFocusChanged(false);
        assertEquals("{\"hasFocus\":0}", lua(29));
        // An empty map turns listening off, and calls(true) clears what reached Lua so far, so an
        // earlier type 29 call can't satisfy the check below.
        SDKUtils.listenerFocusChange(map());
        Cocos2dxLuaJavaBridge.calls(true);
        activity.onWindowFocusChanged(true);
        assertFalse(reached(29));

        // The edit box listener takes 1 and 0 for isListener, where the window focus one took
        // true; gaining focus reports hasFocus 1 on type 34.
        SDKUtils.setListenerEditBoxFocus(map("isListener", "1"));
        SDKUtils.onEditBoxFoucsChange(true);
        assertEquals("{\"hasFocus\":1}", lua(34));
        SDKUtils.setListenerEditBoxFocus(map("isListener", "0"));

        // The keyboard leaves 300 pixels less of the display visible than the window's height.
        SDKUtils.setKeyBoardListener(map("status", "open"));
        // The listener hangs off the decor view's tree observer, so a global layout dispatched by
        // hand is what makes it measure.
        View decor = activity.getWindow().getDecorView();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getRootView().getHeight() - 300);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(300, new JSONObject(lua(35)).getInt("keyboardHeight"));
        SDKUtils.setKeyBoardListener(map("status", "close"));

        // openUrl hands the address to Lua on type 36 inside a JSON url field.
        SDKUtils.openUrl("https://a.example/news");
        assertEquals("https://a.example/news", new JSONObject(lua(36)).getString("url"));
    }

    @Test
    public void touchesReachTheGameView() {
        // sendTouchEvent prints its touch lines to System.out, so output goes to a buffer and the
        // original stream comes back in finally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // isCancel 1 first cancels ids 0 through 9, then sends a down and an up at the point;
            // y 20 prints as the float 20.0.
            SDKUtils.sendTouchEvent(map("id", "2", "x", "10.5", "y", "20", "isCancel", "1"));
            // Without y the event is dropped, so nothing for id 3 is printed.
            SDKUtils.sendTouchEvent(map("id", "3", "x", "1"));
        } finally {
            System.setOut(out);
        }
        String touches = printed.toString();
        assertTrue(touches, touches.contains("TOUCH cancel ids=[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]"));
        assertTrue(touches, touches.contains("TOUCH down id=2 x=10.5 y=20.0\nTOUCH up id=2 x=10.5 y=20.0"));
        assertFalse(touches, touches.contains("id=3"));
    }

    @Test
    public void appActivityHelpersAnswerLua() throws Exception {
        // The startup cost is in milliseconds and must be under a minute for a fresh launch.
        long cost = Long.parseLong(SDKUtils.getGameStartCostTime(null));
        assertTrue(cost >= 0 && cost < 60000);
        // The launch image counts as loaded ("1") until closeLaunchImage has run on the main
        // looper.
        assertEquals("1", SDKUtils.hasLoadLaunchImage(null));
        SDKUtils.closeLaunchImage(null);
        settle();
        assertEquals("0", SDKUtils.hasLoadLaunchImage(null));

        // maxOvertimeMSec is parsed as a number; soon does not parse and leaves 5000 in place.
        SDKUtils.setResumeOvertimeData(map("isHandleOvertime", "true", "maxOvertimeMSec", "5000"));
        assertTrue(SDKUtils.isHandleOvertime());
        assertEquals(5000, SDKUtils.getMaxOvertimeMSec());
        SDKUtils.setResumeOvertimeData(map("maxOvertimeMSec", "soon"));
        assertEquals(5000, SDKUtils.getMaxOvertimeMSec());
        SDKUtils.setResumeOvertimeData(map("maxOvertimeMSec", "3000"));

        // onLuaInitFinish marks the instance, so hasLuaInit returns true.
        SDKUtils.onLuaInitFinish(null);
        assertTrue(SDKUtils.getInstance().hasLuaInit());
    }

    @Test
    public void backKeyReachesLuaAndRestartStartsTheLaunchIntent() throws Exception {
        // Back key down reaches Lua as type 30 with the data {}.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("{}", lua(30));

        SecurityManager before = System.getSecurityManager();
        // The installed security manager allows every permission but turns System.exit into a
        // SecurityException carrying the status, so restartSelfApp's exit ends the call instead of
        // the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // An exit with status 0 must happen; reaching fail means restartSelfApp returned without
        // exiting.
        try {
            SDKUtils.restartSelfApp(null);
            settle();
            fail("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Other activities may have been started earlier, so the loop skips ahead to the first
        // ACTION_MAIN intent, which must target AppActivity.
        Intent started;
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (!Intent.ACTION_MAIN.equals(started.getAction()));
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
    }
}

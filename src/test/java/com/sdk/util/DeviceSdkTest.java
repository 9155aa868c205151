/*
 * Checks SDKUtils' device jobs as Lua calls them: device id and info, temperatures, report
 * uploads, screenshot watching, the storage permission flow, the settings page, saving images to
 * the media store and sharing. Reports go to a local HttpServer started per test on a free port,
 * which records each request and answers with a running count; stopHttp shuts it down after each
 * test. Screenshots are simulated by inserting rows into Robolectric's media store and notifying
 * observers, and the permission flow is driven by answering the activity's last permission request
 * by hand. Most checks read what reached Lua through AppTestBase's lua and reached.
 */
package com.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppTestBase;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** SDKUtils' device jobs on the device library (com.mystique.basic), as Lua calls them. */
public class DeviceSdkTest extends AppTestBase {
    /**
     * The permission the storage flow asks for; answerPermission checks it is the first one
     * requested.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private HttpServer http;
    /**
     * One entry per request to /report: method, Content-Type, a newline, then the body, written
     * under its own lock from the server's thread.
     */
    private final List<String> received = new ArrayList<String>();
    /**
     * The status the server answers with; volatile because the test thread sets it while the
     * server thread reads it.
     */
    private volatile int status = 200;

    /** A new image in Robolectric's media store, told to the observers as the system does; its path. */
    private String newImage(String dir, String name) {
        // notifyChange after the insert is what media store observers react to, and the DATA
        // column of the new row is returned so tests can compare it with what reached Lua.
        ContentValues image = new ContentValues();
        image.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        image.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        Uri added = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        activity.getContentResolver().notifyChange(added, null);
        Cursor row = activity.getContentResolver().query(added, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        row.moveToFirst();
        String path = row.getString(0);
        row.close();
        return path;
    }

    private String startHttp() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the URL.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/report", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer;
            synchronized (received) {
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body);
                // The answer counts requests received so far, so the first report gets got 1 and
                // the second got 2.
                answer = ("got " + received.size()).getBytes(StandardCharsets.UTF_8);
            }
            // Answering with the current status lets a test set 500 and still have each request
            // recorded.
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/report";
    }

    @After
    public void stopHttp() {
        // Tests that never start the server leave http null.
        if (http != null) {
            http.stop(0);
        }
    }

    /** The app's settings page, the last one started. */
    private IntentForResult settingsOpened() {
        IntentForResult last = null;
        // Drains every intent started for result and keeps the last settings-details one; the
        // check below throws if none was started, as last stays null.
        for (IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.intent.getAction())) {
                last = next;
            }
        }
        // The page must be this app's details page, with data package: followed by the package
        // name.
        assertEquals("package:" + activity.getPackageName(), last.intent.getData().toString());
        return last;
    }

    private void answerPermission(int result) throws Exception {
        // settle first, so the permission request has been made before it is read.
        settle();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(STORAGE, asked[0]);
        // Replies through onRequestPermissionsResult with the request's own code and permissions
        // and the single given result.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                asked, new int[]{result});
        settle();
    }

    @Test
    public void deviceIdInfoAndVersionAnswerFromTheDevice() throws Exception {
        // The id is non-empty and stable across calls, and getDeviceInfo repeats it along with the
        // model and package name.
        String id = SDKUtils.getDeviceID();
        assertFalse(id.isEmpty());
        assertEquals(id, SDKUtils.getDeviceID());
        JSONObject info = new JSONObject(SDKUtils.getDeviceInfo());
        assertEquals(id, info.getString("deviceId"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(activity.getPackageName(), info.getString("packageName"));

        PackageInfo installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        // Version code and name come back as strings equal to the installed package info's values.
        assertEquals(String.valueOf(installed.versionCode), SDKUtils.getVersionCode(null));
        assertEquals(installed.versionName, SDKUtils.getVersionText(null));
    }

    @Test
    public void temperaturesAnswerWhereTheThermalZonesAreMissingToo() {
        // Where the host has no thermal zones, the battery's sensor (31.5 C) answers.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        // The values are parsed as floats and only bounded between 0 and 150, as their source
        // depends on the host.
        float cpu = Float.parseFloat(SDKUtils.getCpuTemp(null));
        float gpu = Float.parseFloat(SDKUtils.getGpuTemp(null));
        assertTrue("cpu " + cpu, cpu > 0 && cpu < 150);
        assertTrue("gpu " + gpu, gpu > 0 && gpu < 150);
    }

    @Test
    public void reportsPostToTheGivenUrlAndBringTheAnswer() throws Exception {
        String url = startHttp();
        // reportDeviceInfo posts every field except reportUrl as JSON and hands the server's
        // answer to Lua on type 27.
        SDKUtils.reportDeviceInfo(map("reportUrl", url, "cpu", "41.5", "fps", "60"));
        assertEquals("got 1", lua(27));
        // Splits the recorded request at the first newline: method and content type before it, the
        // body after.
        String[] first = received.get(0).split("\n", 2);
        assertTrue(first[0], first[0].startsWith("POST application/json"));
        JSONObject posted = new JSONObject(first[1]);
        assertEquals("41.5", posted.getString("cpu"));
        assertEquals("60", posted.getString("fps"));
        assertFalse(posted.has("reportUrl"));

        // reportDeviceLog posts indexStr and jsonData joined by the platform line separator and
        // answers on type 28.
        SDKUtils.reportDeviceLog(map("reportUrl", url, "indexStr", "7", "jsonData", "{\"a\":1}"));
        assertEquals("got 2", lua(28));
        assertEquals("7" + System.getProperty("line.separator") + "{\"a\":1}", received.get(1).split("\n", 2)[1]);
    }

    @Test
    public void failedReportsBringNothing() throws Exception {
        String url = startHttp();
        // From here every answer is 500.
        status = 500;
        SDKUtils.reportDeviceInfo(map("reportUrl", url, "cpu", "41.5"));
        // This log has no reportUrl, so only the first report reaches the server and received ends
        // with one entry.
        SDKUtils.reportDeviceLog(map("indexStr", "7", "jsonData", "{}"));
        // Polls up to 100 times at 20 ms, 2 s in all, for the first request, since the report is
        // sent off the test thread.
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, received.size());
        // A 500 answer sends nothing on type 27, and the log without a URL sends nothing on type
        // 28.
        assertFalse(reached(27));
        assertFalse(reached(28));
    }

    @Test
    public void screenshotsReachLuaUntilUnregistered() throws Exception {
        // settle lets the registration take effect before images are added.
        SDKUtils.registerScreenshotNotification();
        settle();
        // A camera photo is ignored; only an image under the screenshots folder reaches Lua on
        // type 25, carrying its path.
        newImage("DCIM/Camera/", "IMG_0001.jpg");
        assertFalse(reached(25));
        assertEquals(newImage("Pictures/Screenshots/", "Screenshot_0001.png"), lua(25));

        SDKUtils.unRegisterScreenshotNotification();
        settle();
        // Clears the calls so far, so the check below sees only a call made after unregistering.
        Cocos2dxLuaJavaBridge.calls(true);
        newImage("Pictures/Screenshots/", "Screenshot_0002.png");
        assertFalse(reached(25));
    }

    @Test
    public void storagePermissionAnswersAsTheUserDoes() throws Exception {
        // 0 means the permission is not granted in the fresh app.
        assertEquals("0", SDKUtils.checkStoragePermission(null));
        // With a rationale allowed, a denial reaches type 32; with it disallowed, as when denied
        // for good, it reaches type 33.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        SDKUtils.requestStoragePermission(null);
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertTrue(reached(32));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        SDKUtils.requestStoragePermission(null);
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertTrue(reached(33));

        // Granted: 31, and screenshots are watched from then on.
        SDKUtils.requestStoragePermission(null);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertTrue(reached(31));
        assertEquals(newImage("Pictures/Screenshots/", "Screenshot_0003.png"), lua(25));
        // The answer above went only to the activity; checkStoragePermission reads the actual
        // grant, so it is granted on the application before expecting 1.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        assertEquals("1", SDKUtils.checkStoragePermission(null));
        // Unregisters the watcher the grant started.
        SDKUtils.unRegisterScreenshotNotification();
        settle();
    }

    @Test
    public void settingsPageOpensAndAGrantThereReachesLua() throws Exception {
        SDKUtils.showSettingDialog(null);
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's positive button opens this app's details page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        settingsOpened();

        // Denied for good, then allowed on the page goAppSetting opens.
        SDKUtils.requestStoragePermission(null);
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertTrue(reached(33));
        SDKUtils.goAppSetting(null);
        settle();
        IntentForResult opened = settingsOpened();
        // The grant is made before the settings page returns, and the returned result, code 0 with
        // no data, leads to type 31.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        shadowOf(activity).receiveResult(opened.intent, 0, null);
        assertTrue(reached(31));
    }

    @Test
    public void savedImageGoesToTheMediaStore() throws Exception {
        // A real 8x8 PNG in the cache dir serves as the source image.
        File image = new File(activity.getCacheDir(), "card.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The stored name is dirName, an underscore and digits with a jpg extension and image/jpeg
        // type even though the source is PNG; success reaches type 17.
        SDKUtils.saveImageToPhoto(map("path", image.getPath(), "dirName", "album"));
        assertTrue(reached(17));
        Cursor stored = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.DATA}, null, null, null);
        assertTrue(stored.moveToFirst());
        assertTrue(stored.getString(0), stored.getString(0).matches("album_\\d+\\.jpg"));
        assertEquals("image/jpeg", stored.getString(1));
        // The DATA path points at a non-empty file, and exactly one row exists.
        assertTrue(new File(stored.getString(2)).length() > 0);
        assertEquals(1, stored.getCount());
        stored.close();

        // A file that isn't an image is a failure, and nothing is added.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = new File(activity.getCacheDir(), "note.png");
        new FileOutputStream(text).close();
        SDKUtils.saveImageToPhoto(map("path", text.getPath(), "dirName", "album"));
        // Failure reaches type 18 and the row count stays at one.
        assertTrue(reached(18));
        stored = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(1, stored.getCount());
        stored.close();
    }

    @Test
    public void shareFilesGetContentUrisAndNativeShareStartsTheChooser() throws Exception {
        // Files in the share path map under the share_data segment of the app's fileprovider
        // authority.
        String dir = SDKUtils.getShareContentPath();
        new File(dir, "card.png").createNewFile();
        String authority = "content://" + activity.getPackageName() + ".fileprovider/";
        assertEquals(authority + "share_data/card.png",
                SDKUtils.getShareContentUri(map("pathName", dir, "fileName", "card.png")));
        // A missing file gives an empty string.
        assertEquals("", SDKUtils.getShareContentUri(map("pathName", dir, "fileName", "none.png")));
        String root = activity.getExternalCacheDir().getPath() + "/";
        new File(root, "shot.png").createNewFile();
        // The external cache dir is shareable too; only the authority prefix is checked there.
        assertTrue(SDKUtils.getShareContentUri(map("pathName", root, "fileName", "shot.png")).startsWith(authority));

        // Type 3 shares text: text and url joined by a newline in the send intent carried as the
        // chooser's EXTRA_INTENT.
        SDKUtils.nativeShare(map("type", "3", "text", "join me", "url", "https://a.example/g", "shareTo", "Share"));
        settle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("join me\nhttps://a.example/g", send.getStringExtra(Intent.EXTRA_TEXT));

        String card = authority + "share_data/card.png";
        // Type 2 shares an image: the image_url content URI becomes the send intent's
        // EXTRA_STREAM.
        SDKUtils.nativeShare(map("type", "2", "image_url", card, "shareTo", "Share"));
        settle();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(card), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

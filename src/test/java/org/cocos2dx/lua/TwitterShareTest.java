package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.sdk.util.SDKUtils;

import java.io.File;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;


public class TwitterShareTest extends AppTestBase {
    /** The start's permission request is set aside. */
    @Before
    public void skipPermissionRequest() {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
    }

    private IntentForResult shared() throws Exception {
        settle();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1010150, started.requestCode);
        return started;
    }

    private void answer(IntentForResult started, int resultCode) throws Exception {
        shadowOf(activity).receiveResult(started.intent, resultCode, null);
        settle();
    }

    private String image() throws Exception {
        File image = new File(SDKUtils.getShareContentPath(), "shot.png");
        image.createNewFile();
        return image.getPath();
    }

    @Test
    public void textShareOpensTheWebPageAndReportsItsResult() throws Exception {
        SDKUtils.share(map("type", "1", "text", "hello world"));
        IntentForResult started = shared();
        Uri page = started.intent.getData();
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals("https://twitter.com/intent/tweet?text=hello%20world", page.toString());
        answer(started, Activity.RESULT_OK);
        assertEquals(Arrays.asList("share 0"), spreads);
    }

    @Test
    public void titleGoesAsHashTagsWithTextAndUrl() throws Exception {
        SDKUtils.share(map("type", "3", "title", "punch,game", "text", "join me", "url", "https://a.example/g"));
        IntentForResult started = shared();
        Uri page = started.intent.getData();
        assertEquals("punch,game", page.getQueryParameter("hashtags"));
        assertEquals("join me", page.getQueryParameter("text"));
        assertEquals("https://a.example/g", page.getQueryParameter("url"));
        answer(started, Activity.RESULT_CANCELED);
        assertEquals(Arrays.asList("share 1"), spreads);
    }

    @Test
    public void photoShareResultReachesLua() throws Exception {
        String image = image();
        SDKUtils.share(map("type", "2", "image_url", image));
        answer(shared(), Activity.RESULT_OK);
        assertEquals("{}", lua(14));

        Cocos2dxLuaJavaBridge.calls(true);
        SDKUtils.share(map("type", "2", "image_url", image));
        answer(shared(), Activity.RESULT_CANCELED);
        assertEquals("{}", lua(15));
        assertEquals(Arrays.asList("PhotoShare 0", "PhotoShare 1"), spreads);
    }

    @Test
    public void installedTwitterAppGetsTheTweetAndTheImage() throws Exception {
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.Composer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(composer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(composer, filter);

        SDKUtils.share(map("type", "3", "title", "punch,game", "text", "join me", "url", "https://a.example/g"));
        Intent tweet = shared().intent;
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals("join me #punch #game https://a.example/g", tweet.getStringExtra(Intent.EXTRA_TEXT));

        SDKUtils.share(map("type", "2", "image_url", image()));
        Intent photo = shared().intent;
        assertEquals("image/*", photo.getType());
        assertEquals("content://jp.talveren.onepunch.g.fileprovider/share_data/shot.png",
                String.valueOf(photo.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void imageOutsideTheSharedFoldersFailsAtOnce() throws Exception {
        File image = new File(activity.getFilesDir(), "secret.png");
        image.createNewFile();
        SDKUtils.share(map("type", "2", "image_url", image.getPath()));
        settle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("{}", lua(15));
    }
}

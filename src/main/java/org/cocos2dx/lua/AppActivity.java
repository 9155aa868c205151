/*
 * The game's main activity. onCreate records the start time, lays a full-screen launch image over
 * the game view, then starts the platform helper and SDKUtils. The image stays up until
 * removeLaunchImage, and hasLoadLaunchImage reports whether it is still there. Every lifecycle,
 * result, configuration, intent and focus callback runs the superclass first, then forwards to
 * SDKUtils. Permission results go to BasicSDK, and the back key goes to SDKUtils instead of
 * closing the activity.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mystique.basic.core.BasicSDK;
import com.sdk.util.SDKUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.PCPlatformHelper;

/**
 * The game's activity, the app's start: shows the launch image over the game view and starts the
 * SDK, then forwards the activity's life to it.
 */
public class AppActivity extends Cocos2dxActivity {
    private long mGameStartTime;
    private ImageView mLaunchImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate, so the start time includes the engine's own setup.
        mGameStartTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        mLaunchImage = new ImageView(this);
        // Looked up by name; with no drawable of that name the id is 0 and no image is shown.
        mLaunchImage.setImageResource(getResources().getIdentifier("brasaria_launch_image", "drawable", getPackageName()));
        mLaunchImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // addContentView puts the image on top of the view that super.onCreate set up, covering it
        // until removed.
        addContentView(mLaunchImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        PCPlatformHelper.init(this);
        SDKUtils.initSDK(this);
    }

    /**
     * Milliseconds since the epoch, taken at the start of onCreate.
     */
    public long getGaneStartTime() {
        return mGameStartTime;
    }

    public boolean hasLoadLaunchImage() {
        return mLaunchImage != null;
    }

    /**
     * Detaches the image and clears the field, so a second call does nothing and
     * hasLoadLaunchImage becomes false.
     */
    public void removeLaunchImage() {
        if (mLaunchImage != null) {
            ((ViewGroup) mLaunchImage.getParent()).removeView(mLaunchImage);
            mLaunchImage = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKUtils.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKUtils.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKUtils.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKUtils.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKUtils.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        // The superclass runs before the SDK is told, as in the other forwarders.
        super.onDestroy();
        SDKUtils.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Goes to BasicSDK, not SDKUtils.
        BasicSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKUtils.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKUtils.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A static call, unlike the instance forwarders above.
        SDKUtils.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the default handling never finishes the activity;
        // SDKUtils decides what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SDKUtils.getInstance().appTouchDeviceBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

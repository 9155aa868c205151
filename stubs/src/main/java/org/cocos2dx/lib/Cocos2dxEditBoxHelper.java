/*
 * Stand-in for the cocos2d-x edit box helper: it watches the window's visible frame and reports
 * the keyboard's height to SDKUtils.onGetKeyboardHeight.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sdk.util.SDKUtils;

public class Cocos2dxEditBoxHelper {
    private static View sRoot;
    private static ViewTreeObserver.OnGlobalLayoutListener sListener;

    public static void setKeyBoardListener(Activity activity) {
        removeKeyBoardListener();
        sRoot = activity.getWindow().getDecorView();
        sListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                sRoot.getWindowVisibleDisplayFrame(frame);
                int height = Math.max(0, sRoot.getRootView().getHeight() - frame.bottom);
                if (height != lastHeight) {
                    lastHeight = height;
                    SDKUtils.onGetKeyboardHeight(height);
                }
            }
        };
        sRoot.getViewTreeObserver().addOnGlobalLayoutListener(sListener);
    }

    public static void removeKeyBoardListener() {
        if (sRoot != null) {
            sRoot.getViewTreeObserver().removeOnGlobalLayoutListener(sListener);
            sRoot = null;
            sListener = null;
        }
    }
}

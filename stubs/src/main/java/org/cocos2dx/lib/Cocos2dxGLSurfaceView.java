/*
 * Stand-in for the cocos2d-x game view (no renderer here): it prints the touches it is sent.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

import java.util.Arrays;

public class Cocos2dxGLSurfaceView extends View {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void sendTouchDownEvent(int id, float x, float y) {
        System.out.println("TOUCH down id=" + id + " x=" + x + " y=" + y);
    }

    public void sendTouchUpEvent(int id, float x, float y) {
        System.out.println("TOUCH up id=" + id + " x=" + x + " y=" + y);
    }

    public void handleActionCancel(int[] ids, float[] xs, float[] ys) {
        System.out.println("TOUCH cancel ids=" + Arrays.toString(ids) + " xs=" + Arrays.toString(xs)
                + " ys=" + Arrays.toString(ys));
    }
}

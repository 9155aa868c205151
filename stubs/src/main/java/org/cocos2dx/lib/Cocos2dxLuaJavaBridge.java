/*
 * Stand-in for the cocos2d-x Lua bridge (no Lua engine here): it prints each call on one line and
 * keeps it for whoever plays the Lua side.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    private static final List<String> sCalls = new ArrayList<String>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        System.out.println("LUA " + luaFunctionName + " " + value);
        synchronized (sCalls) {
            sCalls.add(value);
        }
        return 0;
    }

    /** The values handed to Lua so far, oldest first; clear empties the list. */
    public static List<String> calls(boolean clear) {
        synchronized (sCalls) {
            List<String> copy = new ArrayList<String>(sCalls);
            if (clear) {
                sCalls.clear();
            }
            return copy;
        }
    }
}

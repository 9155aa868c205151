package org.cocos2dx.lua;

import com.sdk.util.SDKUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start under Robolectric: the server stand-in and AppActivity come up as in AppTestBase,
 * then each line of standard input is one call the Lua scripts make of SDKUtils,
 * `method key=value ...`, the pairs becoming its HashMap. Every call that reaches Lua prints as a
 * "LUA" line.
 */
public class Start extends AppTestBase {
    private static final Pattern PAIR = Pattern.compile("(\\w+)=(.*?)(?=\\s+\\w+=|$)");

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        System.out.println("READY: one call a line, `method key=value ...`; end with EOF");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null;) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            String name = line.split("\\s+")[0];
            HashMap<String, String> params = new HashMap<String, String>();
            Matcher m = PAIR.matcher(line.substring(name.length()).trim());
            while (m.find()) {
                params.put(m.group(1), m.group(2));
            }
            try {
                Object result = call(name, params);
                for (int i = 0; i < 5; i++) {
                    settle();
                }
                System.out.println("RETURN " + name + " = " + result);
            } catch (Exception e) {
                System.out.println("ERROR " + name + ": " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    private static Object call(String name, HashMap<String, String> params) throws Exception {
        for (Method method : SDKUtils.class.getMethods()) {
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types.length == 0) {
                return method.invoke(null);
            }
            if (types.length == 1) {
                if (types[0] == HashMap.class) {
                    return method.invoke(null, params);
                }
                String value = params.isEmpty() ? "" : params.values().iterator().next();
                return method.invoke(null, types[0] == String.class ? value
                        : types[0] == boolean.class ? (Object) Boolean.valueOf(value)
                        : (Object) Double.valueOf(value));
            }
        }
        throw new NoSuchMethodException("SDKUtils." + name);
    }
}

/*
 * Checks that launching the activity sends type 0 with empty data to Lua.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppActivityTest extends AppTestBase {
    @Test
    public void launchBringsInitSuccessToLua() throws Exception {
        assertEquals("", lua(0));
    }
}

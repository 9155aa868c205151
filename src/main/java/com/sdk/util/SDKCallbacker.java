package com.sdk.util;

/**
 * Hands one result to the Lua side: type is the number Lua dispatches on.
 */
public interface SDKCallbacker {
    void finish(int type, String data);
}

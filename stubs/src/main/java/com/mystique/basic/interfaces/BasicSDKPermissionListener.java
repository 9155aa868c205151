// Replacement of the outside library com.mystique.basic (not served here): the permission
// result listener, written from what SDKUtils calls.
package com.mystique.basic.interfaces;

public interface BasicSDKPermissionListener {
    /**
     * 0 every permission granted, 1 denied, 2 denied with "never ask again".
     */
    void finish(int resultCode);
}

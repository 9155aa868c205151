// Replacement of the outside library com.mystique.basic (not served here): the screenshot
// listener, written from what SDKUtils calls.
package com.mystique.basic.interfaces;

public interface BasicSDKScreenshotListener {
    /** A new screenshot appeared in the media store; imagePath is its file path. */
    void onShot(String imagePath);
}

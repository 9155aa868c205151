// Replacement of the outside library com.mystique.basic (not served here): the device report
// answer listener, written from what SDKUtils calls.
package com.mystique.basic.interfaces;

public interface BasicSDKReportListener {
    /** HTTP code 2xx, with the response body. */
    void onSuccess(int code, String msg);

    /** Any other HTTP code with its body, or -1 with the error when the request failed. */
    void onFail(int code, String msg);
}

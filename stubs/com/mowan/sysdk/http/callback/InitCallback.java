/* Stand-in for the MoWan channel SDK, which no registry reached here serves. */
package com.mowan.sysdk.http.callback;

public interface InitCallback {

    void onFailed(String errorMsg);

    void onSuccess();
}

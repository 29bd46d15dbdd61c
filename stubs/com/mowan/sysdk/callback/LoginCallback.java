/* Stand-in for the MoWan channel SDK, which no registry reached here serves. */
package com.mowan.sysdk.callback;

import com.mowan.sysdk.entity.UserInfo;

public interface LoginCallback {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginCancel();
}

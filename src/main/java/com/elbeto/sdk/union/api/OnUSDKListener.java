package com.elbeto.sdk.union.api;

import com.elbeto.sdk.union.bridge.UserInfo;

/** Told the results of login and pay; set with AbsSDKPlugin.setListener. */
public interface OnUSDKListener {

    /**
     * Called on whatever thread the plug-in notifies from, which for login may not be the main
     * thread.
     */
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);

    void onPaySuccess();

    void onPayFailed(String msg);
}

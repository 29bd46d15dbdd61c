/* Stand-in for the MoWan channel SDK, which no registry reached here serves. */
package com.mowan.sysdk.main;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.mowan.sysdk.callback.ExitGameCallback;
import com.mowan.sysdk.callback.LoginCallback;
import com.mowan.sysdk.callback.PayCallback;
import com.mowan.sysdk.callback.SwitchAccountCallback;
import com.mowan.sysdk.entity.PayParams;
import com.mowan.sysdk.entity.RoleInfo;
import com.mowan.sysdk.entity.UserInfo;
import com.mowan.sysdk.http.callback.InitCallback;

import java.util.Arrays;

/** No UI: signIn and setPaySucceeds play the user at the channel's windows; unpaid unless set. */
public final class MoWanGame {

    private static final String TAG = "MoWanGame";
    private static UserInfo sAccount;
    private static boolean sPaySucceeds;
    private static SwitchAccountCallback sSwitchAccountCallback;
    private static ExitGameCallback sExitGameCallback;

    private MoWanGame() {
    }

    /** null: nobody signs in. */
    public static void signIn(UserInfo account) {
        sAccount = account;
    }

    public static void setPaySucceeds(boolean paySucceeds) {
        sPaySucceeds = paySucceeds;
    }

    public static void init(Activity activity, MoWanConfig config, InitCallback callback) {
        Log.i(TAG, "init " + config);
        if (TextUtils.isEmpty(config.mAppId)) {
            callback.onFailed("appId is missing");
        } else if (TextUtils.isEmpty(config.mClientKey)) {
            callback.onFailed("clientKey is missing");
        } else {
            callback.onSuccess();
        }
    }

    public static void login(Activity activity, LoginCallback callback) {
        if (sAccount == null) {
            callback.onLoginCancel();
        } else {
            callback.onLoginSuccess(sAccount);
        }
    }

    public static void logout() {
        sAccount = null;
        if (sSwitchAccountCallback != null) {
            sSwitchAccountCallback.onSwitchAccount();
        }
    }

    public static void pay(Activity activity, PayParams payParams, PayCallback callback) {
        Log.i(TAG, "pay " + payParams);
        if (sPaySucceeds) {
            callback.onPaySuccess();
        } else {
            callback.onPayFail("unpaid");
        }
    }

    public static void exitGame(Activity activity) {
        if (sExitGameCallback != null) {
            sExitGameCallback.onExitGame();
        }
    }

    public static void registerSwitchAccountCallback(SwitchAccountCallback callback) {
        sSwitchAccountCallback = callback;
    }

    public static void registerExitGameCallback(ExitGameCallback callback) {
        sExitGameCallback = callback;
    }

    public static void submitRoleInfo(Activity activity, RoleInfo roleInfo) {
        Log.i(TAG, "submitRoleInfo " + roleInfo);
    }

    public static void onDestroyed(Activity activity) {
        Log.i(TAG, "onDestroyed " + activity);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}

/*
 * Base class that a channel plug-in extends. The subclass implements the abstract hooks the game
 * calls (lifecycle, role report, login, logout, pay, exit) and uses the protected helpers for
 * shared work. Those helpers read settings from application meta-data and find or finish the
 * game's activities, using a list that the callbacks registered in the constructor keep current.
 * They also post a channel token to the union server, turn its answer into a UserInfo, and pass
 * login and pay results to the listener. Results reach the game only after setListener; earlier
 * ones are dropped.
 */
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.OnUSDKListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Base of a channel plug-in. Settings are application meta-data: the plug-in's params under its
 * class's simple name, the union server's address under usdk_server_url.
 */
public abstract class AbsSDKPlugin {

    private static final String TAG = "USDK";

    private final Context mContext;
    /**
     * Activities in the order they were last created or resumed. Only the callbacks below add to
     * it, so activities that existed before this plug-in was built are never tracked.
     */
    private final List<Activity> mActivities = new ArrayList<>();
    private OnUSDKListener mListener;
    private UserInfo mCurrentUser;

    public AbsSDKPlugin(Context context) {
        // The cast needs the application context to be the Application, which
        // registerActivityLifecycleCallbacks requires.
        mContext = context.getApplicationContext();
        ((Application) mContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The last one in the list is the current activity.
                mActivities.remove(activity);
                // Example: creating A then B gives [A, B]; resuming A gives [B, A], so A is
                // current. An activity created but not yet resumed also sits at the end.
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public abstract void onApplicationCreate(Application application);

    public abstract void onUSDKInit();

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onReportRoleInfo(RoleInfo argument);

    public abstract void login(Activity context);

    public abstract void logout(Activity context);

    public abstract void pay(Activity context, PayInfo argument);

    public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener);

    public void setListener(OnUSDKListener listener) {
        mListener = listener;
    }

    public UserInfo getCurrentUser() {
        return mCurrentUser;
    }

    protected void setCurrentUser(UserInfo userInfo) {
        mCurrentUser = userInfo;
    }

    protected void debug(String msg) {
        Log.d(TAG, msg);
    }

    protected String getSDKParams() {
        // Keyed by the runtime class, so a MoWanSDKPlugin reads the meta-data entry named
        // MoWanSDKPlugin. Null when that entry is absent.
        return getMetaData(getClass().getSimpleName());
    }

    private String getMetaData(String name) {
        try {
            Bundle metaData = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An application with no meta-data has a null bundle, hence the check; a missing key
            // also gives null.
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    protected Activity getCurrentActivity() {
        // Null before any tracked activity is created or after the last is destroyed, so callers
        // must handle it.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    protected void finishAllActivity() {
        // finish only asks for closing; each entry leaves the list later, when its destroy
        // callback runs.
        for (Activity activity : mActivities) {
            activity.finish();
        }
    }

    protected void killProcess() {
        Process.killProcess(Process.myPid());
    }

    /** The current activity's declared orientation, an ActivityInfo value (0 = landscape). */
    protected int getOrientation() {
        Activity activity = getCurrentActivity();
        try {
            // With no current activity, or one the package manager does not know, the result is
            // SCREEN_ORIENTATION_UNSPECIFIED (-1).
            return activity == null ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    : mContext.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    protected void showMsg(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    // The game is told on the calling thread.
    protected void notifyLoginSuccess(UserInfo userInfo) {
        // With no listener set, the result is lost, not queued.
        if (mListener != null) {
            mListener.onLoginSuccess(userInfo);
        }
    }

    protected void notifyLoginFailed(String msg) {
        if (mListener != null) {
            mListener.onLoginFailed(msg);
        }
    }

    protected void notifyPaySuccess() {
        if (mListener != null) {
            mListener.onPaySuccess();
        }
    }

    protected void notifyPayFailed(String msg) {
        if (mListener != null) {
            mListener.onPayFailed(msg);
        }
    }

    /** Posts the params to the union server; its JSON answer, or null on an HTTP error. Blocks. */
    protected TokenVerifyResponse tokenVerify(Activity activity, String uid, Hashtable<String, Object> params) throws Exception {
        debug("tokenVerify->uid:" + uid);
        // Each value goes through String.valueOf and is percent-encoded. For example, userID "u 1"
        // and token "t" become userID=u%201&token=t, in Hashtable order, which is unspecified.
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            form.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        // The address is read from usdk_server_url on every call; setDoOutput with a written body
        // makes this a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(getMetaData("usdk_server_url")).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.build().getEncodedQuery().getBytes("UTF-8"));
        }
        // Any status but 200, including other 2xx codes, gives null; network and JSON errors still
        // throw.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            // The \\A delimiter makes next() return the whole body as one token; a body that is
            // not a JSON object makes the JSONObject constructor throw.
            return new TokenVerifyResponse(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        }
    }

    protected UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        // Expects the data object of a successful answer; a missing userID or token becomes an
        // empty string. Example: data {"userID":"mowan-7","token":"token-7"} gives
        // UserInfo(mowan-7, token-7).
        JSONObject data = response.mAnswer.optJSONObject("data");
        return new UserInfo(data.optString("userID"), data.optString("token"));
    }

    /** The union server's answer: {"success":…,"msg":"…","data":{"userID":"…","token":"…"}}. */
    public static class TokenVerifyResponse {

        private final JSONObject mAnswer;

        TokenVerifyResponse(JSONObject answer) {
            mAnswer = answer;
        }

        public boolean isSuccess() {
            // A missing success key counts as false; optBoolean also accepts the string "true".
            return mAnswer.optBoolean("success");
        }

        public String getRespMsg() {
            return mAnswer.optString("msg");
        }
    }

    /** One step of a chain of asynchronous steps, such as channel init before login. */
    public interface OnEventChainListener {

        void onExecute(boolean isSuccess, String msg);
    }

    public static final class MainProcessUtil {

        private MainProcessUtil() {
        }

        public static boolean isMainProcess(Application application) {
            // The main process is named after the package, while an extra process adds a suffix
            // such as :push and so gives false. Application.getProcessName needs API level 28.
            return application.getPackageName().equals(Application.getProcessName());
        }
    }
}

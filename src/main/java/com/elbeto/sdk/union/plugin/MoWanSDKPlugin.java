/*
 * Adapts a channel SDK to the union SDK plugin contract. At application startup it reads appId and
 * clientKey from the plugin's JSON params. Login initializes the channel SDK on first use and only
 * then calls the channel login. A successful channel login hands uid and token to a background
 * server check, and the checked result becomes the current user reported to the game. Role reports
 * are cached and forwarded so that payment can fill in missing server and role fields, and payment
 * builds the channel order from the JSON server pay data. Init state, the pending login listener
 * and the game's exit listener are shared fields that the channel callbacks read later.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.mowan.sysdk.callback.ExitGameCallback;
import com.mowan.sysdk.callback.LoginCallback;
import com.mowan.sysdk.callback.PayCallback;
import com.mowan.sysdk.callback.SwitchAccountCallback;
import com.mowan.sysdk.entity.PayParams;
import com.mowan.sysdk.entity.UserInfo;
import com.mowan.sysdk.http.callback.InitCallback;
import com.mowan.sysdk.main.MoWanConfig;
import com.mowan.sysdk.main.MoWanGame;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class MoWanSDKPlugin extends AbsSDKPlugin {

    public MoWanSDKPlugin(Context context) {
        super(context);
    }

    /**
     * Set only by onApplicationCreate in the main process. In any other process, or when the
     * params are empty or not valid JSON, both stay null and go into the channel config as null.
     */
    private String mClientKey;
    private String mAppId;

    @Override
    public void onApplicationCreate(Application application) {
        debug("onApplicationCreate");

        // Only the main process parses the params. Plugin code running in a secondary process
        // never gets these values.
        if (MainProcessUtil.isMainProcess(application)) {
            String metaDataString = getSDKParams();
            if (!TextUtils.isEmpty(metaDataString)) {
                try {
                    JSONObject jsonObject = new JSONObject(metaDataString);
                    // optString yields an empty string instead of throwing when a key is missing,
                    // so params lacking appId or clientKey still parse.
                    mAppId = jsonObject.optString("appId");
                    mClientKey = jsonObject.optString("clientKey");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
        // Forwards activity destruction to the channel SDK; the other lifecycle hooks here only
        // log.
        MoWanGame.onDestroyed(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        debug("onRequestPermissionsResult");
        // Permission results are passed straight through so the channel SDK can act on its own
        // permission requests.
        MoWanGame.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * A null roleInfo leaves the previous cache intact, and reportRoleInfo then returns early.
     */
    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {

        //缓存CP传过来的区服角色信息，在支付时需要传给魔玩SDK。
        if (roleInfo != null) {
            debug("MoWanSDKPlugin.onReportRoleInfo->" + roleInfo.getType());

            //1、缓存区服角色信息（最后一次传给SDK的数据）
            mCacheServerId = roleInfo.getServerId();
            mCacheServerName = roleInfo.getServerName();
            mCacheRoleId = roleInfo.getRoleId();
            mCacheRoleName = roleInfo.getRoleName();

            debug("缓存角色信息->cacheServerId=" + mCacheServerId + ",cacheServerName=" + mCacheServerName + ",cacheRoleId=" + mCacheRoleId + ",cacheRoleName=" + mCacheRoleName);
        } else {
            debug("MoWanSDKPlugin.onReportRoleInfo->null");
        }

        //2、执行数据上报
        reportRoleInfo(roleInfo);
    }

    /**
     * If init already succeeded, the channel login starts at once. If init is still running, the
     * listener waits for the init callback. If init has not started or has failed, it is started
     * again, so a failed init can be retried by calling login again.
     */
    @Override
    public void login(final Activity context) {
        debug("login");
        //1、初始化渠道SDK
        initChannelSDK(context, new OnEventChainListener() {
            @Override
            public void onExecute(boolean isSuccess, String msg) {
                if (isSuccess) {
                    //2、渠道SDK初始化成功
                    MoWanGame.login(context, mLoginCallback);
                } else {
                    notifyLoginFailed(msg);
                }
            }
        });
    }

    @Override
    public void logout(Activity context) {
        debug("logout");
        MoWanGame.logout();
    }

    /**
     * The server pay data must be a JSON object: money becomes the order price and attach passes
     * through as the extension. For example, {"money":"6.00","attach":"o1"} gives an original
     * price of 6.00 and extension o1.
     */
    @Override
    public void pay(Activity context, PayInfo payInfo) {
        debug("pay");
        //1、服务器验证支付时需要的参数
        String serverPayData = payInfo.getServerPayData();
        if (TextUtils.isEmpty(serverPayData)) {
            notifyPayFailed("server pay data is null");
            return;
        }
        debug("serverPayData=" + serverPayData);

        try {
            //2、解析CP自行拼接的server参数
            JSONObject jsonObject = new JSONObject(serverPayData);
            String money = jsonObject.optString("money");
            String otherParams = jsonObject.optString("attach");

            // A null or empty product id falls back to 1, and an empty product name falls back to
            // a fixed recharge label.
            String productId = (payInfo.getProductId() != null && payInfo.getProductId().length() > 0) ? payInfo.getProductId() : "1";
            String productName = TextUtils.isEmpty(payInfo.getProductName()) ? "游戏充值" : payInfo.getProductName();

            //3、支付时需要传区服id、区服name、角色id、角色name参数信息，CP未传时用缓存代替
            String serverId = payInfo.getServerId();
            if (TextUtils.isEmpty(payInfo.getServerId()) && !TextUtils.isEmpty(mCacheServerId)) {
                debug("CP支付传的区服id为空，用缓存的区服id代替");
                serverId = mCacheServerId;
            }
            String serverName = payInfo.getServerName();
            if (TextUtils.isEmpty(payInfo.getServerName()) && !TextUtils.isEmpty(mCacheServerName)) {
                debug("CP支付传的区服名为空，用缓存的区服名代替");
                serverName = mCacheServerName;
            }
            String roleId = payInfo.getRoleId();
            if (TextUtils.isEmpty(payInfo.getRoleId()) && !TextUtils.isEmpty(mCacheRoleId)) {
                debug("CP支付传的角色id为空，用缓存的角色id代替");
                roleId = mCacheRoleId;
            }
            String roleName = payInfo.getRoleName();
            if (TextUtils.isEmpty(payInfo.getRoleName()) && !TextUtils.isEmpty(mCacheRoleName)) {
                debug("CP支付传的角色名为空，用缓存的角色名代替");
                roleName = mCacheRoleName;
            }

            PayParams payParams = new PayParams();
            payParams.setOrigPrice(new BigDecimal(money)); //价格
            payParams.setExtension(otherParams); //透传参数
            payParams.setProductID(productId); //商品id
            payParams.setProductNAME(productName); //商品名
            payParams.setRoleID(roleId); //角色id
            payParams.setRoleNAME(roleName); //角色名
            payParams.setServerID(serverId); //区服id
            payParams.setServerNAME(serverName); //区服名
            MoWanGame.pay(context, payParams, mPayCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            debug("pay catch->" + e.getMessage());
            notifyPayFailed(TextUtils.isEmpty(e.getMessage()) ? "支付失败(pay catch)。" : "支付失败(" + e.getMessage() + ")。");
        }

    }

    /**
     * Stored so the channel exit callback can notify the game. That callback is registered only
     * after a successful init, so before then the listener is not invoked.
     */
    private OnExitListener mCpExitListener;
    @Override
    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        debug("退出");
        //忽略参数，直接调用渠道SDK退出接口。
        mCpExitListener = listener;
        // The roleInfo argument is ignored. The channel SDK runs its own exit flow and reports
        // completion through mExitGameCallback.
        MoWanGame.exitGame(activity);
    }

    //网络请求验证token
    private void tokenCheck(final String uid, final String token) {
        // Runs on a new thread because tokenVerify is a blocking network request, so the login
        // success or failure notifications come from that background thread. A null response or
        // any exception counts as a failed login.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //1、网络请求验证token接口。
                    Hashtable<String, Object> params = new Hashtable<>();
                    params.put("userID", uid);
                    params.put("token", token);
                    TokenVerifyResponse responseEntity = tokenVerify(getCurrentActivity(), uid, params);

                    if (responseEntity != null) {
                        // Only a successful response produces a union user. setCurrentUser runs
                        // before notifyLoginSuccess, so the user is already set when the game is
                        // told.
                        if (responseEntity.isSuccess()) {
                            //2、创建内部登陆数据
                            com.elbeto.sdk.union.bridge.UserInfo userInfo = createUsdkUserInfo(responseEntity);
                            //3、设置当前用户数据
                            setCurrentUser(userInfo);
                            //4、回调CP登陆成功
                            notifyLoginSuccess(userInfo);
                        } else {
                            //3、回调CP登陆失败
                            notifyLoginFailed(responseEntity.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败。");
                }
            }
        }).start();
    }

    /**
     * Holds the most recent login listener. A second login during an init that is still running
     * replaces the first, so only the latest caller is notified when init finishes.
     */
    private OnEventChainListener mOnLoginEventChainListener;
    //渠道SDK初始化同步链
    private void initChannelSDK(Activity activity, OnEventChainListener listener) {
        mOnLoginEventChainListener = listener;
        if (mSDKInitState == SDKInitState.INIT_SUCCESS) {
            if (listener != null) {
                listener.onExecute(true, "渠道SDK已初始化成功");
            }
        } else if (mSDKInitState == SDKInitState.INIT_ING) {
            debug("渠道SDK正在初始化，请稍候");
        } else {
            //1、初始化渠道SDK
            initChannelSDK(activity);
        }
    }
    /**
     * Marks init as running before calling the channel SDK, so a login arriving meanwhile waits
     * instead of starting a second init. A landscape orientation maps to screen type 1, and any
     * other value maps to 2.
     */
    private void initChannelSDK(final Activity context) {
        //1、渠道SDK初始化中
        mSDKInitState = SDKInitState.INIT_ING;
        //2、初始化渠道SDK
        MoWanConfig config = MoWanConfig.create()
                .setAppId(mAppId)
                .setClientKey(mClientKey)
                .setLogEnable(false)
                .setScreenType(getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 1 : 2)
                .build();
        MoWanGame.init(context, config, mInitCallback);
    }
    private final InitCallback mInitCallback = new InitCallback() {
        @Override
        public void onFailed(String errorMsg) {
            //1、渠道SDK初始化失败状态标记
            debug("渠道SDK初始化失败->errorMsg:" + errorMsg);
            // INIT_FAIL lets the next login start init again.
            mSDKInitState = SDKInitState.INIT_FAIL;
            //2、通知登录同步链，渠道初始化失败。
            if (mOnLoginEventChainListener != null) {
                mOnLoginEventChainListener.onExecute(false, "渠道SDK初始化失败（" + errorMsg + "）。");
            }
        }

        @Override
        public void onSuccess() {
            //1、渠道SDK初始化成功状态标记
            debug("渠道SDK初始化成功");

            //2、初始化成功，注册各种回调
            MoWanGame.registerSwitchAccountCallback(mSwitchAccountCallback);
            MoWanGame.registerExitGameCallback(mExitGameCallback);

            // The switch-account and exit callbacks are registered before the state becomes
            // INIT_SUCCESS and before the login chain continues, so they are in place before the
            // channel login runs.
            mSDKInitState = SDKInitState.INIT_SUCCESS;
            //3、通知登录同步链，渠道初始化成功。
            if (mOnLoginEventChainListener != null) {
                mOnLoginEventChainListener.onExecute(true, "渠道SDK初始化成功。");
            }
        }
    };
    //各种回调
    private final SwitchAccountCallback mSwitchAccountCallback = new SwitchAccountCallback() {
        // A channel account switch restarts the app instead of logging in again. Without a current
        // activity it only shows a message.
        @Override
        public void onSwitchAccount() {
            //切换账号，执行重启操作。
            debug("渠道SDK切换账号回调");
            if (getCurrentActivity() != null) {
                restartApp(getCurrentActivity());
            } else {
                showMsg("[渠道]切换账号成功，重启失败（currentActivity is null）。");
            }
        }
    };
    private final ExitGameCallback mExitGameCallback = new ExitGameCallback() {
        @Override
        public void onExitGame() {
            //通知CP退出完成。
            debug("渠道SDK退出游戏回调");
            // After the game is notified, every activity is finished and the process is killed, so
            // onSdkExit must complete its work synchronously.
            if (mCpExitListener != null) {
                mCpExitListener.onSdkExit();
            }
            finishAllActivity();
            killProcess();
        }
    };
    /**
     * A channel login is not yet a union login. Login succeeds only after tokenCheck verifies the
     * uid and token against the server.
     */
    private final LoginCallback mLoginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            String uid = userInfo.getUid();
            String token = userInfo.getToken();
            debug("渠道SDK登录成功->uid:" + uid);
            //验证token
            tokenCheck(uid, token);
        }

        @Override
        public void onLoginCancel() {
            // A cancelled channel login is reported to the game as a login failure.
            debug("渠道SDK登录失败");
            notifyLoginFailed("[渠道]登录失败");
        }
    };
    private final PayCallback mPayCallback = new PayCallback() {
        @Override
        public void onPaySuccess() {
            debug("渠道SDK支付成功");
            // Channel pay results are passed on as they arrive, and success carries no order data.
            notifyPaySuccess();
        }

        @Override
        public void onPayFail(String msg) {
            debug("渠道SDK支付失败->msg:" + msg);
            notifyPayFailed("[渠道]支付失败（" + msg + "）。");
        }
    };
    private void reportRoleInfo(RoleInfo roleInfo) {
        // A null roleInfo or a missing current activity ends the report without a callback. Null
        // fields are sent as empty strings.
        if (roleInfo == null) {
            // required, 请求上报角色信息的对象不能为空
            return;
        }

        Activity activity = getCurrentActivity();

        if (activity == null) {
            // required, 请求上报角色信息的上下文对象不能为null
            return;
        }

        String roleId = (roleInfo.getRoleId() != null) ? roleInfo.getRoleId() : "";
        String roleName = (roleInfo.getRoleName() != null) ? roleInfo.getRoleName() : "";
        String serverId = (roleInfo.getServerId() != null) ? roleInfo.getServerId() : "";
        String serverName = (roleInfo.getServerName() != null) ? roleInfo.getServerName() : "";
        String roleLevel = (roleInfo.getRoleLevel() != null) ? roleInfo.getRoleLevel() : "";
        long time = System.currentTimeMillis();

        // Maps the union report type to the channel data type: 1 to 2, 2 to 3, 3 to 4 and 5 to 5.
        // Every other type, including 4, keeps the default 4.
        String dataType = "4";
        switch (roleInfo.getType()) {
            case 1:
                dataType = "2";
                break;

            case 2:
                dataType = "3";
                break;
            case 3:
                dataType = "4";
                break;

            case 5:
                dataType = "5";
                break;

            default:
                break;
        }

        com.mowan.sysdk.entity.RoleInfo info = new com.mowan.sysdk.entity.RoleInfo();
        info.setDataType(dataType);
        // Money and VIP level are always sent as 0 and the user name as empty; none of them are
        // read from roleInfo.
        info.setMoneyNum("0");
        info.setRoleID(roleId);
        info.setRoleNAME(roleName);
        info.setRoleLevel(roleLevel);
        info.setServerID(serverId);
        info.setServerNAME(serverName);
        info.setVipLevel("0");
        // Both the create time and the level-up time are the current time in whole seconds. For
        // example, 1700000000123 ms becomes 1700000000.
        info.setRoleCreateTime(String.valueOf(time / 1000));
        info.setRoleLevelUpTime(String.valueOf(time / 1000));
        info.setUserNAME("");

        MoWanGame.submitRoleInfo(getCurrentActivity(), info);
    }

    /**
     * Relaunches the app's launcher activity with FLAG_ACTIVITY_CLEAR_TASK and then kills the
     * current process. If the package has no launch intent, nothing happens and the process keeps
     * running.
     */
    private void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Values from the last non-null role report, used as pay fallbacks. They start null, and each
     * non-null report overwrites them, even with null fields.
     */
    private String mCacheServerId, mCacheServerName, mCacheRoleId, mCacheRoleName;
    /**
     * Starts as UN_INIT. The channel init path writes it, and login reads it to decide whether to
     * wait, proceed or start init.
     */
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;
    public enum SDKInitState {
        UN_INIT,//未初始化
        INIT_ING,//初始化中
        INIT_SUCCESS,//SDK初始化成功。
        INIT_FAIL,//SDK初始化失败。
    }
}

/* Stand-in for the MoWan channel SDK, which no registry reached here serves. */
package com.mowan.sysdk.main;

public class MoWanConfig {

    String mAppId, mClientKey;
    private boolean mLogEnable;
    private int mScreenType;

    public static MoWanConfig create() {
        return new MoWanConfig();
    }

    public MoWanConfig setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    public MoWanConfig setClientKey(String clientKey) {
        mClientKey = clientKey;
        return this;
    }

    public MoWanConfig setLogEnable(boolean logEnable) {
        mLogEnable = logEnable;
        return this;
    }

    public MoWanConfig setScreenType(int screenType) {
        mScreenType = screenType;
        return this;
    }

    public MoWanConfig build() {
        return this;
    }

    @Override
    public String toString() {
        return "appId=" + mAppId + ", clientKey=" + mClientKey + ", logEnable=" + mLogEnable + ", screenType=" + mScreenType;
    }
}

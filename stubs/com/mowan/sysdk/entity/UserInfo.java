/* Stand-in for the MoWan channel SDK, which no registry reached here serves. */
package com.mowan.sysdk.entity;

public class UserInfo {

    private final String mUid, mToken;

    public UserInfo(String uid, String token) {
        mUid = uid;
        mToken = token;
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mToken;
    }
}

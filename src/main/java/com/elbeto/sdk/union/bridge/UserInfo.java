package com.elbeto.sdk.union.bridge;

/** The user that the union server confirmed. */
public class UserInfo {

    private final String mUserId, mToken;

    /**
     * Built from the server's data; missing fields arrive as empty strings, not null.
     */
    public UserInfo(String userId, String token) {
        mUserId = userId;
        mToken = token;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }
}

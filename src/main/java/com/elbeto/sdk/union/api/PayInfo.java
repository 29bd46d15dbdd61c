/*
 * Immutable record of one purchase the game asks a plug-in's pay method to make. The constructor
 * sets every field once and nothing here checks them, so any field may be null or empty.
 */
package com.elbeto.sdk.union.api;

/** serverPayData is the JSON the game's server made, with money and attach. */
public class PayInfo {

    private final String mServerPayData, mProductId, mProductName, mServerId, mServerName, mRoleId, mRoleName;

    public PayInfo(String serverPayData, String productId, String productName, String serverId, String serverName, String roleId, String roleName) {
        mServerPayData = serverPayData;
        mProductId = productId;
        mProductName = productName;
        mServerId = serverId;
        mServerName = serverName;
        mRoleId = roleId;
        mRoleName = roleName;
    }

    /**
     * Kept as raw text and never parsed here; the plug-in's pay has to reject an empty or
     * unparseable value.
     */
    public String getServerPayData() {
        return mServerPayData;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getServerId() {
        return mServerId;
    }

    public String getServerName() {
        return mServerName;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public String getRoleName() {
        return mRoleName;
    }
}

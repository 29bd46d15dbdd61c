/*
 * Immutable snapshot of the game's role, handed to a plug-in through onReportRoleInfo and exit.
 * The level is kept as text, and null passes through unchecked.
 */
package com.elbeto.sdk.union.api;

/** The role the game reports. */
public class RoleInfo {

    /**
     * A numeric code that each plug-in maps to its channel's own value; the tests expect MoWan to
     * send type 2 as dataType 3.
     */
    private final int mType;
    private final String mServerId, mServerName, mRoleId, mRoleName, mRoleLevel;

    public RoleInfo(int type, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        mType = type;
        mServerId = serverId;
        mServerName = serverName;
        mRoleId = roleId;
        mRoleName = roleName;
        mRoleLevel = roleLevel;
    }

    public int getType() {
        return mType;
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

    public String getRoleLevel() {
        return mRoleLevel;
    }
}

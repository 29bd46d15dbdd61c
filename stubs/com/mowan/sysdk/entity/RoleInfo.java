/* Stand-in for the MoWan channel SDK, which no registry reached here serves. */
package com.mowan.sysdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class RoleInfo {

    private final Map<String, String> mFields = new LinkedHashMap<>();

    public void setDataType(String dataType) {
        mFields.put("dataType", dataType);
    }

    public void setMoneyNum(String moneyNum) {
        mFields.put("moneyNum", moneyNum);
    }

    public void setRoleID(String roleID) {
        mFields.put("roleID", roleID);
    }

    public void setRoleNAME(String roleNAME) {
        mFields.put("roleNAME", roleNAME);
    }

    public void setRoleLevel(String roleLevel) {
        mFields.put("roleLevel", roleLevel);
    }

    public void setServerID(String serverID) {
        mFields.put("serverID", serverID);
    }

    public void setServerNAME(String serverNAME) {
        mFields.put("serverNAME", serverNAME);
    }

    public void setVipLevel(String vipLevel) {
        mFields.put("vipLevel", vipLevel);
    }

    public void setRoleCreateTime(String roleCreateTime) {
        mFields.put("roleCreateTime", roleCreateTime);
    }

    public void setRoleLevelUpTime(String roleLevelUpTime) {
        mFields.put("roleLevelUpTime", roleLevelUpTime);
    }

    public void setUserNAME(String userNAME) {
        mFields.put("userNAME", userNAME);
    }

    @Override
    public String toString() {
        return mFields.toString();
    }
}

/* Stand-in for the MoWan channel SDK, which no registry reached here serves. */
package com.mowan.sysdk.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class PayParams {

    private final Map<String, Object> mFields = new LinkedHashMap<>();

    public void setOrigPrice(BigDecimal origPrice) {
        mFields.put("origPrice", origPrice);
    }

    public void setExtension(String extension) {
        mFields.put("extension", extension);
    }

    public void setProductID(String productID) {
        mFields.put("productID", productID);
    }

    public void setProductNAME(String productNAME) {
        mFields.put("productNAME", productNAME);
    }

    public void setRoleID(String roleID) {
        mFields.put("roleID", roleID);
    }

    public void setRoleNAME(String roleNAME) {
        mFields.put("roleNAME", roleNAME);
    }

    public void setServerID(String serverID) {
        mFields.put("serverID", serverID);
    }

    public void setServerNAME(String serverNAME) {
        mFields.put("serverNAME", serverNAME);
    }

    @Override
    public String toString() {
        return mFields.toString();
    }
}

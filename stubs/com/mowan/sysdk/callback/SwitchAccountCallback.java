/* Stand-in for the MoWan channel SDK, which no registry reached here serves. */
package com.mowan.sysdk.callback;

public interface SwitchAccountCallback {

    void onSwitchAccount();
}

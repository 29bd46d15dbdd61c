package com.elbeto.sdk.union.api;

/** Told when the channel has exited the game. */
public interface OnExitListener {

    /**
     * Runs with no arguments, so a method reference such as told::exited fits.
     */
    void onSdkExit();
}

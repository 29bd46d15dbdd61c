package com.elbeto.sdk.union.game;

import com.elbeto.sdk.union.api.OnUSDKListener;
import com.elbeto.sdk.union.bridge.UserInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Keeps what the game is told, a line each. */
public class GameListener implements OnUSDKListener {

    /**
     * Unbounded and thread-safe: callbacks may add from another thread, and add never blocks.
     */
    private final BlockingQueue<String> mTold = new LinkedBlockingQueue<>();

    /** Waits for the next, as login is told from the token check's thread. */
    public String next() throws InterruptedException {
        // Null after the 10-second timeout.
        return mTold.poll(10, TimeUnit.SECONDS);
    }

    public void exited() {
        mTold.add("exit");
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        mTold.add("login " + userInfo.getUserId());
    }

    @Override
    public void onLoginFailed(String msg) {
        mTold.add("login failed " + msg);
    }

    @Override
    public void onPaySuccess() {
        mTold.add("paid");
    }

    @Override
    public void onPayFailed(String msg) {
        mTold.add("pay failed " + msg);
    }
}

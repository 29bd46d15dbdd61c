/*
 * Checks MoWanSDKPlugin against the MoWanGame channel classes and the local union server. Results
 * are read from the GameListener queue, one line per call to the game, and from what MoWanGame
 * logs under its tag. setUp runs before each test and gives it a fresh server, a signed-in
 * account, paying switched off, and a plug-in with its listener. MoWanGame keeps static state, so
 * these resets are what keep the tests independent.
 */
package com.elbeto.sdk.union.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.game.GameListener;
import com.elbeto.sdk.union.server.UnionServer;
import com.mowan.sysdk.main.MoWanGame;
import com.sun.net.httpserver.HttpServer;

import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoWanSDKPluginTest {

    /**
     * next() returns null after ten seconds without a line, so a missing result fails against the
     * expected text instead of hanging.
     */
    private final GameListener told = new GameListener();
    private Application application;
    private HttpServer unionServer;
    private MoWanSDKPlugin plugin;
    private ActivityController<Activity> game;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        unionServer = UnionServer.start(application);
        MoWanGame.signIn(new com.mowan.sysdk.entity.UserInfo("mowan-7", "token-7"));
        MoWanGame.setPaySucceeds(false);
        plugin = new MoWanSDKPlugin(application);
        plugin.setListener(told);
        // Built after the plug-in exists so its lifecycle callbacks track this activity as the
        // current one.
        game = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        // Frees the port, which the next test's server binds again from the same usdk_server_url.
        unionServer.stop(0);
    }

    private String login() throws InterruptedException {
        plugin.login(game.get());
        return told.next();
    }

    private String channelLog() {
        // Joined with newlines, so one contains check can span two consecutive entries.
        return ShadowLog.getLogsForTag("MoWanGame").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void loginWithCredentialsReadInMainProcessOnly() throws Exception {
        // In a :push process isMainProcess is false; the expected failure shows the channel then
        // initialised without an appId.
        ShadowApplication.setProcessName(application.getPackageName() + ":push");
        plugin.onApplicationCreate(application);
        assertEquals("login failed 渠道SDK初始化失败（appId is missing）。", login());

        // In the main process the meta-data credentials reach the channel's init, and the token
        // from the union server's answer is kept as the current user.
        ShadowApplication.setProcessName(application.getPackageName());
        plugin.onApplicationCreate(application);
        assertEquals("login mowan-7", login());
        assertTrue(channelLog().contains("init appId=10001, clientKey=demo-client-key, logEnable=false, screenType=1"));
        assertEquals("token-7", plugin.getCurrentUser().getToken());
    }

    @Test
    public void loginFailsOnInitFailureCancelAndRejectedToken() throws Exception {
        // Editing the package manager's copy of the meta-data changes what getSDKParams reads,
        // with no new manifest.
        Bundle metaData = shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
        metaData.putString("MoWanSDKPlugin", "{\"appId\":\"10001\",\"clientKey\":\"\"}");
        plugin.onApplicationCreate(application);
        assertEquals("login failed 渠道SDK初始化失败（clientKey is missing）。", login());

        // The next login inits the channel again.
        metaData.putString("MoWanSDKPlugin", "{\"appId\":\"10001\",\"clientKey\":\"key\"}");
        plugin.onApplicationCreate(application);
        // With no account the channel reports a cancel, which reaches the game as a channel login
        // failure.
        MoWanGame.signIn(null);
        assertEquals("login failed [渠道]登录失败", login());

        // An empty token gets past the channel, but the union server rejects it and its msg is
        // passed on unchanged.
        MoWanGame.signIn(new com.mowan.sysdk.entity.UserInfo("mowan-7", ""));
        assertEquals("login failed userID and token are required", login());
    }

    @Test
    public void payHandsChannelServerDataDefaultsAndCachedRole() throws Exception {
        plugin.onReportRoleInfo(new RoleInfo(1, "s1", "Server 1", "r1", "Hero", "10"));
        MoWanGame.setPaySucceeds(true);
        // Worked case: null productId gives 1, and empty productName gives the default name.
        // serverId s9 wins over the role's s1. Empty serverName and null role fields come from the
        // reported role. Money 6.00 becomes origPrice and attach becomes extension.
        plugin.pay(game.get(), new PayInfo("{\"money\":\"6.00\",\"attach\":\"order-1\"}", null, "", "s9", "", null, null));
        assertEquals("paid", told.next());
        assertTrue(channelLog().contains("pay {origPrice=6.00, extension=order-1, productID=1, productNAME=游戏充值, "
                + "roleID=r1, roleNAME=Hero, serverID=s9, serverNAME=Server 1}"));
    }

    @Test
    public void payFailsOnMissingOrBadServerDataAndWhenUnpaid() throws Exception {
        // An empty string counts as no server data; text that is not JSON fails with the parse
        // message; valid JSON fails only because the channel is left unpaid.
        plugin.pay(game.get(), new PayInfo("", null, null, null, null, null, null));
        assertEquals("pay failed server pay data is null", told.next());
        plugin.pay(game.get(), new PayInfo("{money", null, null, null, null, null, null));
        assertTrue(told.next().startsWith("pay failed 支付失败("));
        plugin.pay(game.get(), new PayInfo("{\"money\":\"6\"}", null, null, null, null, null, null));
        assertEquals("pay failed [渠道]支付失败（unpaid）。", told.next());
    }

    @Test
    public void roleReportMapsTypeAndNeedsACurrentActivity() {
        // Type 2 maps to dataType 3, moneyNum defaults to 0, and a null level is sent as empty.
        plugin.onReportRoleInfo(new RoleInfo(2, "s1", "Server 1", "r1", "Hero", null));
        assertTrue(channelLog().contains("submitRoleInfo {dataType=3, moneyNum=0, roleID=r1, roleNAME=Hero, roleLevel=, serverID=s1"));

        // With its only activity destroyed the plug-in has no current activity, so the type 5
        // report never reaches the channel.
        game.pause().stop().destroy();
        plugin.onReportRoleInfo(new RoleInfo(5, "s1", "Server 1", "r1", "Hero", "2"));
        assertFalse(channelLog().contains("dataType=5"));
    }

    @Test
    public void logoutRestartsTheGameOrSaysWhyNot() throws Exception {
        plugin.onApplicationCreate(application);
        login();
        plugin.logout(game.get());
        // Expected restart: a new start of the game's activity with FLAG_ACTIVITY_CLEAR_TASK, then
        // killing this process, which ShadowProcess records instead of doing.
        Intent restart = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Activity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Cleared so the second check cannot pass on the first kill.
        ShadowProcess.clearKilledProcesses();
        game.pause().stop().destroy();
        plugin.logout(game.get());
        assertEquals("[渠道]切换账号成功，重启失败（currentActivity is null）。", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitTellsGameFinishesActivitiesAndEndsProcess() throws Exception {
        plugin.onApplicationCreate(application);
        login();
        // Exit is expected to tell the listener, finish the tracked activities and end the
        // process.
        plugin.exit(game.get(), null, told::exited);
        assertEquals("exit", told.next());
        assertTrue(game.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleIsHandedToChannel() {
        plugin.onRequestPermissionsResult(game.get(), 3, new String[] {"android.permission.CAMERA"}, new int[] {0});
        plugin.onDestroy(game.get());
        // Expects the permission result to be handed on and onDestroyed to be logged as the very
        // next channel entry.
        assertTrue(channelLog().contains("onRequestPermissionsResult 3 [android.permission.CAMERA] [0]\nonDestroyed "));
    }
}

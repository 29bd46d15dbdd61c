/*
 * Walks the whole host flow once under Robolectric and prints each result instead of asserting it.
 * It starts the local union server and hands a GameListener to the plug-in. It then drives
 * application create, init, activity lifecycle, login, role report, pay, logout, exit and teardown
 * in the order a game would. The server must be up before login, because the token check posts to
 * it. Each told.next() waits up to ten seconds and prints null if nothing arrives.
 */
package com.elbeto.sdk.union.game;

import android.app.Activity;
import android.app.Application;

import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.plugin.MoWanSDKPlugin;
import com.elbeto.sdk.union.server.UnionServer;
import com.mowan.sysdk.main.MoWanGame;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/** The host's part. Not a test: prints what the game is told and the channel is handed. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        // Sends Log output, including the lines MoWanGame logs, to the console.
        ShadowLog.stream = System.out;
        Application application = RuntimeEnvironment.getApplication();
        HttpServer unionServer = UnionServer.start(application);
        GameListener told = new GameListener();
        MoWanSDKPlugin plugin = new MoWanSDKPlugin(application);
        plugin.setListener(told);
        plugin.onApplicationCreate(application);
        plugin.onUSDKInit();
        // Built after the plug-in so its lifecycle callbacks record this activity as the current
        // one.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(activity);
        plugin.onResume(activity);

        // The user signs in at the channel's login window.
        MoWanGame.signIn(new com.mowan.sysdk.entity.UserInfo("mowan-1001", "token-1001"));
        plugin.login(activity);
        System.out.println("game told: " + told.next());
        plugin.onReportRoleInfo(new RoleInfo(1, "s1", "Server 1", "r1", "Hero", "1"));
        plugin.pay(activity, new PayInfo("{\"money\":\"6.00\",\"attach\":\"order-1\"}", null, null, null, null, null, null));
        System.out.println("game told: " + told.next());
        plugin.logout(activity);
        // Logout ends in a restart, so the started intent is printed; null would mean none was
        // started.
        System.out.println("game restarted with " + Shadows.shadowOf(activity).getNextStartedActivity());
        plugin.exit(activity, null, told::exited);
        System.out.println("game told: " + told.next());
        plugin.onPause(activity);
        plugin.onStop(activity);
        plugin.onRequestPermissionsResult(activity, 1, new String[] {"android.permission.READ_PHONE_STATE"}, new int[] {0});
        plugin.onDestroy(activity);
        unionServer.stop(0);
    }
}

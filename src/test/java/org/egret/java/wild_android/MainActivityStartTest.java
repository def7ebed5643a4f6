/*
 * Checks MainActivity's start: the full-screen window, the options handed to the engine, the
 * registered plugin names, and the exact SDK call order. It also covers how each init error code
 * from the SDK is handled. Code 1 offers retry or exit, 2 shows a toast and ends the app, and 3
 * shows an update dialog and ends it.
 */
package org.egret.java.wild_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.Collections;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityStartTest extends AppTestCase {

    /**
     * The first child of the content frame, which is what the activity set as its content view.
     */
    private static Object content(MainActivity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Presses a button on the newest dialog, then idles the main looper so work posted by the
     * click runs before the test asserts.
     */
    private static void click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheEngineWithTheGameOptionsAndThePlugins() {
        MainActivity activity = start();
        EgretGameEngine engine = engine();

        assertSame(engine.game_engine_get_view(), content(activity));
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("1.0", engine.game_engine_get_option("egret.native.version"));
        assertEquals("android_app", engine.game_engine_get_option("egret.native.type"));
        assertEquals("YOUR_GAME_ID", engine.game_engine_get_option("egret.runtime.gameId"));
        assertEquals(activity.getRuntimeConfigURL(), engine.game_engine_get_option("egret.runtime.loaderUrl"));
        assertEquals("", engine.game_engine_get_option("egret.runtime.updateUrl"));
        assertEquals("4", engine.game_engine_get_option("egret.runtime.nest"));
        assertEquals(Constants.channelId, engine.game_engine_get_option("egret.runtime.spid"));
        assertEquals(Constants.appKey, engine.game_engine_get_option("egret.runtime.appkey"));
        assertEquals("3", engine.game_engine_get_option("egret_open_api_version"));
        assertTrue(engine.runtimeInterfaces.keySet().containsAll(Arrays.asList("uploadUserInfo",
                "user.login", "iap.pay", "app.exitGame", "share.share", "social.getFriends")));
        // An exact list, so initSdk must come after onCreate and before onStart, and no other
        // recorded SDK call may happen at start.
        assertEquals(Arrays.asList("onCreate", "initSdk " + Constants.gp_appid + " " + Constants.gp_appkey,
                "onStart", "onResume"), sdk.calls);
        // GPApi starts with logOpen true, so false proves the app turned the SDK log off.
        assertFalse(sdk.logOpen);
    }

    @Test
    public void initNetworkErrorOffersRetryOrExit() {
        sdk.initCode = 1;
        MainActivity activity = start();
        // With init code 1, the engine view is not yet the content.
        assertNotSame(engine().game_engine_get_view(), content(activity));

        // Reset before retrying so the second initSdk succeeds, which gives two identical initSdk
        // entries.
        sdk.initCode = 0;
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, Collections.frequency(sdk.calls, "initSdk " + Constants.gp_appid + " " + Constants.gp_appkey));
        assertSame(engine().game_engine_get_view(), content(activity));

        sdk.initCode = 1;
        // A second activity on the same GPApi, this time leaving through the negative button.
        MainActivity second = start();
        assertExits(() -> click(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(second.isFinishing());
    }

    @Test
    public void initConfigErrorToastsAndEnds() {
        sdk.initCode = 2;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Setup itself exits, because the code-2 path ends the app while the activity is still
        // being set up; get() still returns the activity afterwards.
        assertExits(controller::setup);
        assertEquals("初始化配置错误", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        assertEquals("stopped", engine().state);
    }

    @Test
    public void initUpdateNeededAsksThenEnds() {
        sdk.initCode = 3;
        MainActivity activity = start();
        assertEquals("请下载最新游戏版本！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertExits(() -> click(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }
}

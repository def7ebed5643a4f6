/*
 * Checks MainActivity's behaviour around its engine over time: the loading view's text, the
 * delayed reload that builds a fresh engine, the back key going through the SDK's exit answer, and
 * each Activity lifecycle step reaching both the engine state and the SDK's call list.
 */
package org.egret.java.wild_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GameLifecycleTest extends AppTestCase {

    @Test
    public void loadingViewShowsTheEngineProgress() {
        start();
        // The engine keeps the view it was given and adds it to its own view, which is why the
        // next line can check the parent.
        GameLoadingView loading = (GameLoadingView) engine().loadingView;
        assertSame(engine().game_engine_get_view(), loading.getParent());
        TextView label = loading.findViewById(R.id.textView1);
        // 99.9 shows as 99 and 42.5 as 42, so the label truncates rather than rounds.
        loading.onProgress(99.9f);
        assertEquals("Game Loading...99%", label.getText().toString());
        loading.onGameZipUpdateProgress(42.5f);
        assertEquals("Game Loading...42%", label.getText().toString());
        loading.onGameZipUpdateError();
        assertEquals("Game Loading Error...", label.getText().toString());
        loading.onGameZipUpdateSuccess();
        assertEquals("Game Loading Success...", label.getText().toString());
    }

    @Test
    public void reloadStopsTheEngineAndBuildsANewOneTwoSecondsLater() {
        MainActivity activity = start();
        EgretGameEngine old = engine();
        activity.reloadGame();
        assertEquals("stopped", old.state);

        // The main looper only runs tasks that fall due within the idled time. Still having the
        // old engine at 1999 ms and a new one 1 ms later pins the delay at exactly 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertSame(old, engine());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNotSame(old, engine());
        assertTrue(engine().runtimeInterfaces.containsKey("iap.pay"));
        // The same GPApi serves the whole test, so the count covers the first start plus the
        // reload.
        assertEquals(2, sdk.calls.stream().filter(c -> c.startsWith("initSdk")).count());
        assertSame(engine().game_engine_get_view(),
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void backKeyAsksTheSdkAndExitsOnlyOnOne() {
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With exitCode left at 0, the key is consumed and the activity keeps running.
        assertTrue(activity.dispatchKeyEvent(back));
        assertFalse(activity.isFinishing());

        // Makes GPApi.exit answer 1, the one code this test expects to end the app.
        sdk.exitCode = 1;
        assertExits(() -> activity.dispatchKeyEvent(back));
        assertTrue(activity.isFinishing());
        assertEquals("stopped", engine().state);
    }

    @Test
    public void lifecycleReachesTheEngineAndTheSdk() {
        // The controller is kept so the test can step through each lifecycle call in turn.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause();
        assertEquals("paused", engine().state);
        controller.resume();
        assertEquals("resumed", engine().state);
        controller.pause().stop().restart();
        controller.newIntent(new Intent());
        controller.get().onActivityResult(1, Activity.RESULT_OK, null);
        controller.destroy();
        assertEquals("stopped", engine().state);
        // containsAll ignores order and repeats, so this only proves that each callback reached
        // the SDK at least once.
        assertTrue(sdk.calls.containsAll(Arrays.asList("onCreate", "onStart", "onResume", "onPause",
                "onStop", "onRestart", "onNewIntent", "onActivityResult", "onDestroy")));
    }
}

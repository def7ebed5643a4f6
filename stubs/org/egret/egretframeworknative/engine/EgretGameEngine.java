// Stand-in for the Egret game engine, which is not rebuilt here: it keeps its options, view,
// loading view, runtime interfaces and lifecycle state, and lets tests play the game's script side.
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EgretGameEngine {

    public interface RuntimeInterface {
        void callback(String message);
    }

    /** The newest engine built. */
    public static EgretGameEngine last;

    public final HashMap<String, RuntimeInterface> runtimeInterfaces = new HashMap<String, RuntimeInterface>();
    /** What reached the script side, each as "name=message". */
    public final List<String> sent = new ArrayList<String>();
    public View loadingView;
    /** The last lifecycle call: "paused", "resumed" or "stopped". */
    public String state;
    private HashMap<String, Object> options;
    private FrameLayout view;

    public EgretGameEngine() {
        last = this;
    }

    public void game_engine_set_options(HashMap<String, Object> options) {
        this.options = options;
    }

    public Object game_engine_get_option(String key) {
        return options.get(key);
    }

    public void game_engine_init(Context context) {
        view = new FrameLayout(context);
    }

    public View game_engine_get_view() {
        return view;
    }

    public void game_engine_set_loading_view(View loadingView) {
        this.loadingView = loadingView;
        view.addView(loadingView);
    }

    public void game_engine_onPause() {
        state = "paused";
    }

    public void game_engine_onResume() {
        state = "resumed";
    }

    public void game_engine_onStop() {
        state = "stopped";
    }

    public void setRuntimeInterface(String name, RuntimeInterface listener) {
        runtimeInterfaces.put(name, listener);
    }

    public void callEgretInterface(String name, String message) {
        sent.add(name + "=" + message);
    }

    /** The script side calls the runtime interface of that name. */
    public void scriptCall(String name, String message) {
        runtimeInterfaces.get(name).callback(message);
    }
}

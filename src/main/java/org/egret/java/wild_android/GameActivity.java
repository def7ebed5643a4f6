/*
 * Hosts an Egret game engine in a full-screen activity with no title bar. onCreate builds the
 * engine in a fixed order. It first picks a startup mode, which sets loaderUrl and updateUrl, then
 * reads options from getGameOptions, initializes the engine with a GameLoadingView and calls the
 * onCreateEgretGameEngine hook. The engine view is attached only when a subclass calls
 * startEgretGameEngine. Lifecycle callbacks pass pause, resume and stop to the engine, and the
 * back key goes through exitHandler.
 */
package org.egret.java.wild_android;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

import org.egret.egretframeworknative.engine.EgretGameEngine;

public class GameActivity extends Activity {
	protected final static String TAG = GameActivity.class.toString();
	
	/**
	 * Set by setStartupMode and read by getGameOptions, so createGameEngine must call
	 * setStartupMode before it gathers options.
	 */
	private String loaderUrl;
	private String updateUrl;
	/**
	 * Replaced with a new instance by reloadGame; lifecycle methods always act on the current one.
	 */
	private EgretGameEngine mGameEngine = null;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before any content view is set, and the view is only set
		// later in startEgretGameEngine.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The engine is built here, but its view is not shown until startEgretGameEngine is
		// called.
		mGameEngine = createGameEngine();
		// Created on the main thread, so work posted by reloadGame runs on the UI thread.
		handler = new Handler();
	}

	/**
	 * 游戏引擎创建后的回调
	 */
	protected void onCreateEgretGameEngine(EgretGameEngine gameEngine) {

	}

	protected void startEgretGameEngine() {
		View gameEngineView = mGameEngine.game_engine_get_view();
		setContentView(gameEngineView);
        addEventListener();
	}

	private EgretGameEngine createGameEngine() {
		// RELEASE_WEB makes loaderUrl the address from getRuntimeConfigURL and leaves updateUrl
		// empty.
		setStartupMode(Util.StartupMode.RELEASE_WEB);

		mGameEngine = new EgretGameEngine();
		HashMap<String, Object> hashMap = getGameOptions();

		// Order is options, init, loading view, then the subclass hook, so the hook receives an
		// engine that has already been initialized.
		mGameEngine.game_engine_set_options(hashMap);
		mGameEngine.game_engine_init(this);

		mGameEngine.game_engine_set_loading_view(new GameLoadingView(this));

		onCreateEgretGameEngine(mGameEngine);
		return mGameEngine;
	}

    private void addEventListener() {
    }

    /**
	 * 配置游戏属性
	 **/
	protected HashMap<String, Object> getGameOptions() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// The engine root is an "egret" folder inside the app-private files directory.
		File gameCache = new File(getFilesDir(), "egret");
		String gamePath = gameCache.getAbsolutePath();
		String gameId = "YOUR_GAME_ID";

		PackageManager pm = this.getPackageManager();

		// If the package lookup fails, only the version key is left out; every other option is
		// still added.
		try {
			PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
			hashMap.put("egret.native.version", info.versionName);
			Log.d(TAG, "egret.native.version = " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		hashMap.put("egret.native.type", "android_app");
		hashMap.put("egret.runtime.egretRoot", gamePath);
		hashMap.put("egret.runtime.gameId", gameId);
		hashMap.put("egret.runtime.loaderUrl", loaderUrl);
		hashMap.put("egret.runtime.updateUrl", updateUrl);
		return hashMap;
	}

	private void setStartupMode(Util.StartupMode startupMode) {
		String EGRET_PUBLISH_ZIP = "game_code_161213212159.zip";
		// RELEASE_LOCAL loads the bundled zip by name, and DEBUG_LOCAL clears both URLs.
		switch (startupMode) {
			case RELEASE_LOCAL:
				loaderUrl = EGRET_PUBLISH_ZIP;
				updateUrl = "";
				break;
			case RELEASE_WEB:
				loaderUrl = getRuntimeConfigURL();
				updateUrl = "";
				break;
			case DEBUG_LOCAL:
				loaderUrl = "";
				updateUrl = "";
				break;
		}
	}

	protected String getRuntimeConfigURL() {
		return "https://egret-world-wild.norvivik.com/runtime/er";
	}

    /**
     *  停止当前游戏，2秒后重新创建游戏引擎
     */
    public void reloadGame() {
		// Stops the running engine now and builds a new one 2000 ms later on the handler's thread.
		mGameEngine.game_engine_onStop();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mGameEngine = createGameEngine();
			}
		}, 2000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGameEngine.game_engine_onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGameEngine.game_engine_onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mGameEngine.game_engine_onStop();
	}

    /**
     * Time of the last back press that showed the toast; starting at 0 means the first press
     * always shows it.
     */
    private long exitTime = 0;
    protected void exitHandler() {
        // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 is 1500
        // ms later, which is not more than 2000, so it finishes. A press at 13000 would show the
        // toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
            exitHandler();
			// Returning true consumes the back key, so the default Activity back handling never
			// runs.
			return true;

		default:
            return super.onKeyDown(keyCode, event);
		}
	}

    @Override
    public void finish() {
        super.finish();
        // 关闭当前游戏
        mGameEngine.game_engine_onStop();
        // Ends the whole process right after the engine is stopped.
        System.exit(0);
    }
}

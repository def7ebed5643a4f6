/*
 * Adds a GP SDK channel to the engine activity. It adds channel options, registers Nest plugins
 * and an uploadUserInfo runtime interface on the engine, and passes lifecycle callbacks to
 * GPApiFactory.getGPApi(). At startup, onCreate notifies the SDK before GameActivity builds the
 * engine. The engine hook then registers the plugins and starts SDK init, and only an init result
 * of 0 attaches the engine view. userInfo holds the latest uploadUserInfo payload and is read when
 * player info is built. The back key goes to the SDK exit flow.
 */
package org.egret.java.wild_android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.norvivik.nest.NestAppImpl;
import com.norvivik.nest.NestLoginImpl;
import com.norvivik.nest.NestPayImpl;
import com.norvivik.nest.NestShareImpl;
import com.norvivik.nest.NestSocialImpl;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;

import java.util.HashMap;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends GameActivity implements IGPUploadPlayerInfoObsv {

    /**
     * Last parsed uploadUserInfo payload, null until the first event; the keys read are status,
     * userName, serverId, serverName, level and vipLevel.
     */
    JSONObject userInfo;

    @Override
    protected void onCreateEgretGameEngine(EgretGameEngine gameEngine) {
        super.onCreateEgretGameEngine(gameEngine);

        // With a null engine, only a log line is written: no plugins, no SDK init, and the engine
        // view is never shown.
        if (gameEngine == null) {
            Log.e(TAG, "createQuickSDK mGameEngine is lost");
        } else {

            gameEngine.setRuntimeInterface("uploadUserInfo", new Util.RuntimeListener() {
                @Override
                public void callback(String event) {
                    try {
                        // The event is JSON text. If it parses but has no status, userInfo is
                        // already replaced before getInt throws, and nothing is sent.
                        userInfo = new JSONObject(event);
                        int status = userInfo.getInt("status");
                        // Example: {"status":0,...} calls createPlayerInfo, and {"status":2,...}
                        // calls uploadPlayerInfo; both report back through onUploadFinish on this
                        // activity.
                        if (status == 0) {
                            GPApiFactory.getGPApi().createPlayerInfo(getGPSDKPlayerInfo(), MainActivity.this);
                        } else {
                            GPApiFactory.getGPApi().uploadPlayerInfo(getGPSDKPlayerInfo(), MainActivity.this);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            initSDK(gameEngine);
        }
    }

    /**
     * Fields are filled in order, and the first missing key stops the filling: earlier fields stay
     * set, later ones stay unset, and the partly filled object is still returned.
     */
    private GPSDKPlayerInfo getGPSDKPlayerInfo() {
        GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
        try {
            // userName is used as both the player ID and the party name.
            playerInfo.mPlayerId = userInfo.getString("userName");
            playerInfo.mPartyName = userInfo.getString("userName");
            playerInfo.mServerId = userInfo.getString("serverId");
            playerInfo.mServerName = userInfo.getString("serverName");
            playerInfo.mGameLevel= userInfo.getString("level");
            playerInfo.mGameVipLevel= userInfo.getString("vipLevel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return playerInfo;
    }

    @Override
    protected HashMap<String, Object> getGameOptions() {
        // The map returned by the base class is extended in place, so the base keys and the loader
        // URLs are kept.
        HashMap<String, Object> options = super.getGameOptions();

        options.put("egret.runtime.nest",  "4"); //sdk编号
        options.put("egret.runtime.spid", Constants.channelId); //渠道ID
        options.put("egret.runtime.appkey", Constants.appKey); //游戏密钥
        options.put("egret_open_api_version", "3");

        return options;
    }

    private void initSDK(EgretGameEngine gameEngine) {
        // Only the login plugin gets the engine. The plugins are registered under the names user,
        // iap, app, share and social.
        NestLoginImpl loginImpl = new NestLoginImpl(this, gameEngine);
        NestPayImpl payImpl = new NestPayImpl(this);
        NestAppImpl appImpl = new NestAppImpl(this);
        NestShareImpl shareImpl = new NestShareImpl();

        Util.registerPlugin(gameEngine, "user", loginImpl);
        Util.registerPlugin(gameEngine, "iap", payImpl);
        Util.registerPlugin(gameEngine, "app", appImpl);
        Util.registerPlugin(gameEngine, "share", shareImpl);
        Util.registerPlugin(gameEngine, "social", new NestSocialImpl());

        // SDK logging is turned off before initSdk is called.
        GPApiFactory.getGPApi().setLogOpen(false);

        initSDKHandler(gameEngine);
    }



    private void initSDKHandler(final EgretGameEngine gameEngine) {
        GPApiFactory.getGPApi().initSdk(this, Constants.gp_appid, Constants.gp_appkey, new IGPSDKInitObsv() {
            @Override
            public void onInitFinish(GPSDKInitResult gpsdkInitResult) {
                // Code 0 attaches the engine view; 1 offers a retry or exit; 2 shows a toast and
                // finishes; 3 asks for an update and finishes. Any other code does nothing, so the
                // view stays detached.
                switch (gpsdkInitResult.mInitErrCode) {
                    // 初始化成功
                    case 0:
                        startEgretGameEngine();
                        break;
                    // 网络错误
                    case 1:
                        new AlertDialog.Builder(MainActivity.this).setTitle("系统提示").setMessage("请确保您的网路畅通，点击确定后重试")
                            .setPositiveButton("确定", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retry starts a full new init with the same engine, so the
                                    // dialog can show again on each network failure.
                                    initSDKHandler(gameEngine);
                                }
                            }).setNegativeButton("退出", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                        break;
                    // 配置错误
                    case 2:
                        Toast.makeText(MainActivity.this, "初始化配置错误", Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    // 需要更新版本
                    case 3:
                        new AlertDialog.Builder(MainActivity.this).setTitle("系统提示").setMessage("请下载最新游戏版本！")
                                .setPositiveButton("确定", new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Returns the latest payload, or null before any uploadUserInfo event.
     */
    public JSONObject getUserInfo() {
        return userInfo;
    }

    @Override
    public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
        // A result code of 0 is logged as SUCCESS; any other code as FALSE.
        Log.d(TAG, "uploadUserInfo ==> " + (gpUploadPlayerInfoResult.mResultCode == 0 ? "SUCCESS" : "FALSE"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The SDK is told about onCreate before super.onCreate, which builds the engine and,
        // through the hook, calls initSdk.
        GPApiFactory.getGPApi().onCreate(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // Each lifecycle override runs the base class first and then notifies the SDK.
        super.onPause();
        GPApiFactory.getGPApi().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GPApiFactory.getGPApi().onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GPApiFactory.getGPApi().onDestroy(this);
    }

    @Override
    public void exitHandler() {
        GPApiFactory.getGPApi().exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult gpExitResult) {
                if (gpExitResult.mResultCode == 1) {
                    MainActivity.this.finish();//这里面才是游戏真正的退出方法；
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed to the SDK after the base handling.
        GPApiFactory.getGPApi().onActivityResult(this, requestCode, resultCode, data);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GPApiFactory.getGPApi().onNewIntent(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GPApiFactory.getGPApi().onRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GPApiFactory.getGPApi().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GPApiFactory.getGPApi().onStop(this);
    }
}

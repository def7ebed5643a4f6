/*
 * Connects the runtime's login requests to the GPApi SDK. The constructor reads the game id, sp id
 * and app key from engine options. login either reports an SDK session that is already active, or
 * opens the SDK login and answers the proxy from the observer. logout ends the SDK session and
 * reloads the game instead of answering the proxy.
 */
package com.norvivik.nest;

import android.util.Log;
import android.widget.Toast;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPUserObsv;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.java.wild_android.MainActivity;
import org.egret.runtime.nest.NestProxy;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NestLoginImpl {
    private static final String TAG = "NestLoginImpl";
    private MainActivity mActivity;


    public NestLoginImpl(MainActivity activity, EgretGameEngine gameEngine) {
        mActivity = activity;

        // Field initializers run before this constructor body even though the fields are declared
        // at the end of the class, so their null defaults do not overwrite these values. Of the
        // three, only appKey is sent back later; gameId and spId are only logged.
        gameId = (String)gameEngine.game_engine_get_option("egret.runtime.gameId");
        spId = (String)gameEngine.game_engine_get_option("egret.runtime.spid");
        appKey = (String)gameEngine.game_engine_get_option("egret.runtime.appkey");

        Log.d(TAG, "init gameId:"+gameId+" spId:"+spId);
    }

    public void isSupport(final NestProxy proxy){
        JSONObject obj = new JSONObject();
        try {
            obj.put("status", "0");
            // An empty array means no login types are offered.
            obj.put("loginType", new JSONArray());
            proxy.invokeCallback(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void checkLogin(final NestProxy proxy) {
        JSONObject json = new JSONObject();
        try {
            // Always answers with the number -2 and never consults the SDK, while the other
            // replies use string results.
            json.put("result", -2);
            proxy.invokeCallback(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void login(final NestProxy  proxy) {
        Log.d(TAG, "login ==> ");
        // An existing SDK session skips the login UI and replies at once with the current account.
        if(GPApiFactory.getGPApi().isLogin())
            onLoginSucceed(proxy);
        else{
            GPApiFactory.getGPApi().login(mActivity, new IGPUserObsv(){
                @Override
                public void onFinish(GPUserResult userResult) {
                    // Only codes 0 and 1 reach the proxy; any other mErrCode leaves the login
                    // request without a reply.
                    switch (userResult.mErrCode) {
                        case 0:	//登录完成
                            onLoginSucceed(proxy);
                            break;
                        case 1:	//登录失败
                            onLoginFailed(proxy);
                            break;
                    }
                }
            });
        }
    }

    private void onLoginFailed(NestProxy proxy){

        Toast.makeText(mActivity, "登录失败！", Toast.LENGTH_LONG).show();

        JSONObject json = new JSONObject();
        try {
            json.put("result", -1);
            proxy.invokeCallback(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onLoginSucceed(NestProxy proxy) {

        JSONObject json = new JSONObject();

        String userid = GPApiFactory.getGPApi().getLoginUin();
        String username = GPApiFactory.getGPApi().getAccountName();
        Log.d(TAG, "onLoginSucceed ==> userid = " + userid + ", username = " + username);
        try {
            json.put("result", "0");
            json.put("spLogin", "1");
            // userId and uid both carry the login uin, so a uin of "123" yields userId "123" and
            // uid "123".
            json.put("userId", userid);
            json.put("appKey", appKey);
            json.put("uid", userid);
            json.put("userName", username);
            proxy.invokeCallback(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void logout(final NestProxy proxy) {
        Log.d(TAG, "logout!");
        GPApiFactory.getGPApi().logout();

        // No proxy callback is sent here; reloading the game restarts the flow from the start.
        mActivity.reloadGame();
    }

    private String gameId = null;
    private String spId = null;
    private String appKey = null;
}

/*
 * Answers the runtime proxy's app-level requests for the host activity. isSupport reports getInfo
 * as "1" and the other features as "0", attention and sendToDesktop do nothing, and exitGame
 * finishes the activity.
 */
package com.norvivik.nest;

import android.util.Log;

import org.egret.java.wild_android.MainActivity;
import org.egret.runtime.nest.NestProxy;
import org.json.JSONException;
import org.json.JSONObject;

public class NestAppImpl {
    private MainActivity mActivity = null;

    public NestAppImpl(MainActivity activity) {
        mActivity = activity;
    }

    public void isSupport(final NestProxy proxy){
        JSONObject obj = new JSONObject();
        try {
            obj.put("status", "0");
            obj.put("attention", "0");
            obj.put("sendToDesktop", "0");
            obj.put("getInfo", "1");
            proxy.invokeCallback(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void attention(final NestProxy proxy) {

    }

    public void sendToDesktop(final NestProxy proxy) {

    }

    /**
     * Nothing is sent back on the proxy, so the caller gets no reply; finishing the activity is
     * the only effect.
     */
    public void exitGame(final NestProxy proxy) {
        Log.d("nest_exitGame", "==============================================================");
        mActivity.finish();
    }
}

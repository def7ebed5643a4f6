/*
 * Reports sharing as unsupported through isSupport. The share method only writes a log line and
 * does not answer the proxy.
 */
package com.norvivik.nest;

import android.util.Log;

import org.egret.runtime.nest.NestProxy;
import org.json.JSONException;
import org.json.JSONObject;

public class NestShareImpl {
    private static final String TAG = "NestShareImpl";

    public NestShareImpl() {

    }

    public void isSupport(final NestProxy proxy){
        JSONObject obj = new JSONObject();
        try {
            obj.put("status", "0");
            obj.put("share", "0");
            proxy.invokeCallback(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * No callback is sent, so a caller waiting on the proxy gets no reply.
     */
    public void share(final NestProxy proxy){
        Log.d(TAG, "share");
    }
}

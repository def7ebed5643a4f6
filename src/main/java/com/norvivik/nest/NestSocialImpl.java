/*
 * Reports getFriends and openBBS as "0" through isSupport. Both methods do nothing and send no
 * reply.
 */
package com.norvivik.nest;

import org.egret.runtime.nest.NestProxy;
import org.json.JSONException;
import org.json.JSONObject;

public class NestSocialImpl {

    public void isSupport(final NestProxy proxy){
        JSONObject obj = new JSONObject();
        try {
            obj.put("status", "0");
            obj.put("getFriends", "0");
            obj.put("openBBS", "0");
            proxy.invokeCallback(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter is typed as Object rather than NestProxy, so no callback can be sent from
     * here.
     */
    public void getFriends(final Object proxy) {

    }

    public void openBBS(final Object proxy) {

    }
}

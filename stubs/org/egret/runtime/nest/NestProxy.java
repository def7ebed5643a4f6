// Stand-in for the Egret runtime's Nest proxy: it carries one script-side Nest call's params and
// sends the plugin's reply back to the script side through the engine.
package org.egret.runtime.nest;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONObject;

public class NestProxy {

    private final EgretGameEngine engine;
    private final String call;
    private final JSONObject params;

    public NestProxy(EgretGameEngine engine, String call, JSONObject params) {
        this.engine = engine;
        this.call = call;
        this.params = params;
    }

    public JSONObject getParams() {
        return params;
    }

    public void invokeCallback(JSONObject result) {
        engine.callEgretInterface(call, result.toString());
    }
}

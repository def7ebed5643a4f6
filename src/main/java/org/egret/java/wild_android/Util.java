/*
 * Turns any plugin object into engine runtime interfaces by reflection: registerPlugin keeps the
 * public methods whose single parameter can take a NestProxy, and registers one listener per
 * method. When the script side calls that name, the listener parses the params into a JSONObject
 * and invokes the method with a NestProxy bound to the same engine and call name. The plugin then
 * reads its params and replies through that proxy.
 */
package org.egret.java.wild_android;

import java.lang.reflect.Method;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.runtime.nest.NestProxy;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Startup modes, the runtime listener type, and the hand-over of Nest plugins to the engine.
 */
public class Util {

    public enum StartupMode {
        RELEASE_LOCAL, RELEASE_WEB, DEBUG_LOCAL
    }

    /**
     * Redeclares the parent's callback with the same signature, so it adds no method; the app's
     * listeners can use this type wherever a RuntimeInterface is wanted.
     */
    public interface RuntimeListener extends EgretGameEngine.RuntimeInterface {
        void callback(String message);
    }

    /**
     * Each public method of the plugin that takes the proxy becomes the runtime interface
     * "name.method": the script side sends the call's params as a JSON string, and the method gets
     * a NestProxy that carries them and sends its reply back under the same name.
     */
    public static void registerPlugin(final EgretGameEngine engine, String name, final Object plugin) {
        for (final Method method : plugin.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // The Object check matters because equals(Object) has one parameter and Object is
            // assignable from NestProxy; without the check, "name.equals" would be registered. A
            // parameter typed as NestProxy or any supertype of it qualifies.
            if (method.getDeclaringClass() == Object.class || types.length != 1
                    || !types[0].isAssignableFrom(NestProxy.class)) {
                continue;
            }
            // NestProxy sends its reply under this same string, so a call and its answer share one
            // name.
            final String call = name + "." + method.getName();
            engine.setRuntimeInterface(call, new RuntimeListener() {
                @Override
                public void callback(String params) {
                    try {
                        // Method.invoke wraps anything the plugin method throws in
                        // InvocationTargetException, so a failure inside the plugin surfaces as
                        // RuntimeException, then InvocationTargetException, then the original.
                        // Malformed params fail in the JSONObject constructor before the method
                        // runs.
                        method.invoke(plugin, new NestProxy(engine, call, new JSONObject(params)));
                    } catch (ReflectiveOperationException | JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
    }
}

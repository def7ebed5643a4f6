// Stand-in for the GP SDK, a sign-in and billing service that is not rebuilt here: it hands out the one API object.
package com.flamingo.sdk.access;

public class GPApiFactory {

    /** Tests may put a fresh one here. */
    public static GPApi api = new GPApi();

    public static GPApi getGPApi() {
        return api;
    }
}

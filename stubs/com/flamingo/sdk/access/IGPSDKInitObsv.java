// Stand-in for the GP SDK, a sign-in and billing service that is not rebuilt here: receives the init answer.
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}

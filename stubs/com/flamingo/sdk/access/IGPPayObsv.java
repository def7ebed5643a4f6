// Stand-in for the GP SDK, a sign-in and billing service that is not rebuilt here: receives the payment answer.
package com.flamingo.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult result);
}

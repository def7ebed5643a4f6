// Stand-in for the GP SDK, a sign-in and billing service that is not rebuilt here: receives the login answer.
package com.flamingo.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}

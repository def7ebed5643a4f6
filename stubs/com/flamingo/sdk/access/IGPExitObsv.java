// Stand-in for the GP SDK, a sign-in and billing service that is not rebuilt here: receives the exit answer.
package com.flamingo.sdk.access;

public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}

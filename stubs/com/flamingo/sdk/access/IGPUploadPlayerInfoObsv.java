// Stand-in for the GP SDK, a sign-in and billing service that is not rebuilt here: receives the player info answer.
package com.flamingo.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult result);
}

// Stand-in for the GP SDK, a sign-in and billing service that is not rebuilt here: the answer to a player info upload.
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
    public int mResultCode;
}

// Stand-in for the GP SDK, a sign-in and billing service that is not rebuilt here: the SDK's login answer.
package com.flamingo.sdk.access;

public class GPUserResult {
    public int mErrCode;
}

// Stand-in for the GP SDK, a sign-in and billing service that is not rebuilt here: the SDK's init answer.
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;
}

// Stand-in for the GP SDK, a sign-in and billing service that is not rebuilt here: the API object. It answers with the codes and
// the account that a test sets, answers a payment unpaid unless a test sets its code, and
// remembers what it was given and which lifecycle calls reached it.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GPApi {

    public int initCode = 0;
    /** The account that login signs in; with none set, login answers 1. */
    public String uin;
    public String accountName;
    /** 4, cancelled: unpaid, unless a test sets another code. */
    public int payCode = 4;
    public int exitCode = 0;
    public boolean logOpen = true;
    public GPSDKPlayerInfo playerInfo;
    public GPSDKGamePayment payment;
    /** The calls that reached the SDK, by name, in order. */
    public final List<String> calls = new ArrayList<String>();
    private boolean signedIn;

    public void setLogOpen(boolean open) {
        logOpen = open;
    }

    public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
        calls.add("initSdk " + appId + " " + appKey);
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = initCode;
        obsv.onInitFinish(result);
    }

    public boolean isLogin() {
        return signedIn;
    }

    public void login(Activity activity, IGPUserObsv obsv) {
        calls.add("login");
        signedIn = uin != null;
        GPUserResult result = new GPUserResult();
        result.mErrCode = signedIn ? 0 : 1;
        obsv.onFinish(result);
    }

    public String getLoginUin() {
        return signedIn ? uin : null;
    }

    public String getAccountName() {
        return signedIn ? accountName : null;
    }

    public void logout() {
        calls.add("logout");
        signedIn = false;
    }

    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        this.payment = payment;
        GPPayResult result = new GPPayResult();
        result.mErrCode = payCode;
        obsv.onPayFinish(result);
    }

    public void exit(IGPExitObsv obsv) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = exitCode;
        obsv.onExitFinish(result);
    }

    public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        calls.add("createPlayerInfo");
        keepPlayerInfo(info, obsv);
    }

    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        calls.add("uploadPlayerInfo");
        keepPlayerInfo(info, obsv);
    }

    private void keepPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        playerInfo = info;
        GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        result.mResultCode = 0;
        obsv.onUploadFinish(result);
    }

    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public void onStart(Activity activity) {
        calls.add("onStart");
    }

    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public void onNewIntent(Activity activity) {
        calls.add("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }
}

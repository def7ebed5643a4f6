/*
 * Turns a runtime pay request into a GPApi purchase and reports the outcome on the requesting
 * proxy. mProxy holds the single order in flight: pay sets it, and each result path answers on it
 * and clears it so the next pay can start. Order fields come from the proxy's params and player
 * fields come from the activity's user info; if any of them is missing, the order fails before the
 * SDK is called. getErrorMessage turns SDK failure codes into messages.
 */
package com.norvivik.nest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.IGPPayObsv;

import org.egret.java.wild_android.MainActivity;
import org.egret.runtime.nest.NestProxy;
import org.json.JSONException;
import org.json.JSONObject;

public class NestPayImpl {

    private MainActivity mActivity = null;
    /**
     * Non-null while an order is waiting for its SDK result; pay and all of the result handlers
     * share it.
     */
    private NestProxy mProxy = null;

    public NestPayImpl(MainActivity activity) {
        mActivity = activity;
    }

    private static String TAG = NestPayImpl.class.toString();

    public void pay(final NestProxy proxy){
        // A second order made while one is pending is rejected on its own proxy, and mProxy and
        // the pending order stay unchanged.
        if(mProxy!=null) {
            onFailedHandler(proxy,"您尚有一笔订单正在处理中...");
            return;
        }

        // Set before parsing, so a parse failure below can report through onFailed and free the
        // slot.
        mProxy = proxy;

        JSONObject param = proxy.getParams();
        JSONObject userInfo = mActivity.getUserInfo();

        Log.d(TAG, "launcher pay params:"+param.toString());

        String egretOrderId;
        String goodsName; String goodsId;
        String price;
        String userId; String userName;
        String serverId;String serverName;

        try {
            // 仅仅只需要保存egretOrderId
            egretOrderId = param.getString("egretOrderId");

            goodsName = param.getString("goodsName");
            goodsId = param.getString("goodsId");
            price = param.getString("money");
            userId = userInfo.getString("userId");
            userName = userInfo.getString("userName");
            serverId = userInfo.getString("serverId");
            serverName = userInfo.getString("serverName");

        } catch (JSONException e) {
            e.printStackTrace();
            // onFailed clears mProxy, so the next pay is accepted.
            onFailed("订单解析失败！");
            return;
        }

        GPSDKGamePayment paymentInfo = new GPSDKGamePayment();
        paymentInfo.mItemName = goodsName;
        paymentInfo.mPaymentDes = goodsName;
        // Both prices come from the "money" string; for example, "6" gives 6.0f for mItemOrigPrice
        // and mItemPrice.
        paymentInfo.mItemOrigPrice = paymentInfo.mItemPrice = Float.parseFloat(price);
        paymentInfo.mItemId = goodsId;
        // The egret order id becomes the SDK serial number and is sent back to the proxy on
        // success.
        paymentInfo.mSerialNumber = egretOrderId;
        paymentInfo.mCurrentActivity = mActivity;
        paymentInfo.mPlayerId = userId;
        paymentInfo.mPlayerNickName = userName;
        paymentInfo.mServerId = serverId;
        paymentInfo.mServerName = serverName;
        paymentInfo.mRate = 10f;
        paymentInfo.mReserved = "";
        GPApiFactory.getGPApi().buy(paymentInfo, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult payResult) {
                Log.d(TAG, "onPayFinish ==> resultCode = " + payResult.mErrCode);
                //订单成功，订单取消，订单失败，订单处理中
                if(payResult.mErrCode == 0) { //支付成功
                    onSucceed(egretOrderId);
                }else if(payResult.mErrCode == 6) {	//订单正在处理中，告诉用户
                    Toast.makeText(mActivity, "后台尝试购买中，请等待通知！", Toast.LENGTH_LONG).show();
                    // Code 6 shows the toast and also ends the order as failed, which frees mProxy
                    // for another pay.
                    onFailed("后台尝试购买中，请等待通知！");
                }else if(payResult.mErrCode == 7) { //成功
                    onSucceed(egretOrderId);
                }else if(payResult.mErrCode == 4) { //订单取消
                    onCancel();
                }else{	//其他的算失败
                    // For code 9, getErrorMessage also opens a dialog. The order fails at once,
                    // and logout and reload follow only when the user confirms.
                    onFailed(getErrorMessage(payResult.mErrCode));
                }
            }
        });
    }

    private void onFailed(String msg){
        onFailedHandler(mProxy, msg);
        mProxy = null;
    }

    /**
     * Replies with result "-2" and the message on the given proxy; callers decide whether mProxy
     * is cleared.
     */
    private void onFailedHandler(NestProxy proxy,String msg) {
        JSONObject param = new JSONObject();
        try {
            param.put("result", "-2");
            param.put("errorMessage", msg);
            proxy.invokeCallback(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onCancel() {
        JSONObject param = new JSONObject();
        try {
            param.put("result", "-1");
            param.put("errorMessage", "订单已取消");
            mProxy.invokeCallback(param);
            mProxy = null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onSucceed(String egretOrderId) {
        JSONObject param = new JSONObject();
        try {
            param.put("result", "0");
            param.put("egretOrderId", egretOrderId);
            mProxy.invokeCallback(param);
            mProxy = null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps a failure code to a fixed message. An unlisted code such as 42 yields the default text
     * ending in "errorCode = 42".
     */
    private String getErrorMessage(int errorCode) {
        String message;

        switch (errorCode) {
            case 9:
                message = "支付回调:登录态失效";
                new AlertDialog.Builder(mActivity)
                        .setTitle("系统提示")
                        .setMessage("您的登录状态已失效，请重新登录！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            // Logs out of the SDK and reloads the game. By then onFailed has
                            // already sent the failure reply.
                            public void onClick(DialogInterface dialog, int which) {
                                GPApiFactory.getGPApi().logout();
                                mActivity.reloadGame();
                            }
                        }).show();
                break;
            case 3:
                message = "支付回调:该订单已经完成";
                break;
            case -2:
                message = "支付回调:参数错误";
                break;
            case 1:
                message = "支付回调:用户被限制";
                break;
            case 5:
                message = "支付回调:服务器错误";
                break;
            case 2:
                message = "支付回调:余额不足";
                break;
            case -1:
                message = "支付回调:无登陆";
                break;
            case 8:
                message = "支付回调:后台购买超时";
                break;
            case 1000:
                message = "支付回调:其他错误";
                break;
            default:
                message = "支付回调:未知错误，errorCode = "+errorCode;
        }
        return message;
    }
}

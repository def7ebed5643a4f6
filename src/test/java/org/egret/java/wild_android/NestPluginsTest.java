/*
 * Plays the game's script side against the Nest plugins. Each test starts MainActivity, calls
 * runtime interfaces by name with JSON params, and reads the replies the plugins sent back. The
 * fields on GPApi decide what login and payment answer. Covers player info upload, login state,
 * payment codes and their messages, app exit, and the share and social support reports.
 */
package org.egret.java.wild_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;

import java.util.Collections;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NestPluginsTest extends AppTestCase {

    /**
     * The status is filled in with String.format: 0 makes the app create the player info, 3 makes
     * it upload, and 1 is used before payments.
     */
    private static final String USER = "{\"status\":%d,\"userId\":\"u1\",\"userName\":\"Ann\","
            + "\"serverId\":\"s1\",\"serverName\":\"One\",\"level\":7,\"vipLevel\":2}";
    /**
     * money is a JSON string; the payment below carries it as the float 6.
     */
    private static final String ORDER = "{\"egretOrderId\":\"o1\",\"goodsName\":\"Gem\",\"goodsId\":\"g1\",\"money\":\"6\"}";

    /**
     * Uploads user info first, because the payment takes its player fields from the kept user
     * info.
     */
    private MainActivity signedUp() {
        MainActivity activity = start();
        call("uploadUserInfo", String.format(USER, 1));
        return activity;
    }

    /**
     * GPApi.buy answers at once with payCode, so the code must be set before the call; the newest
     * iap.pay reply is returned.
     */
    private JSONObject pay(int code) throws Exception {
        sdk.payCode = code;
        call("iap.pay", ORDER);
        return reply("iap.pay");
    }

    @Test
    public void uploadUserInfoCreatesOrUploadsThePlayerAndKeepsTheUserInfo() throws Exception {
        MainActivity activity = start();
        call("uploadUserInfo", String.format(USER, 0));
        GPSDKPlayerInfo info = sdk.playerInfo;
        assertEquals("createPlayerInfo", sdk.calls.get(sdk.calls.size() - 1));
        // Both fields take userName, and the numeric level and vipLevel arrive as strings.
        assertEquals("Ann", info.mPlayerId);
        assertEquals("Ann", info.mPartyName);
        assertEquals("s1", info.mServerId);
        assertEquals("One", info.mServerName);
        assertEquals("7", info.mGameLevel);
        assertEquals("2", info.mGameVipLevel);
        assertEquals("u1", activity.getUserInfo().getString("userId"));

        call("uploadUserInfo", String.format(USER, 3));
        assertEquals("uploadPlayerInfo", sdk.calls.get(sdk.calls.size() - 1));
    }

    @Test
    public void userSupportCheckAndLogin() throws Exception {
        start();
        // status is the string "0" and loginType is an empty array.
        call("user.isSupport", "{}");
        assertEquals("0", reply("user.isSupport").getString("status"));
        assertEquals(0, reply("user.isSupport").getJSONArray("loginType").length());
        call("user.checkLogin", "{}");
        // This result is a number, while a successful login answers the string "0"; the asserts
        // follow each type.
        assertEquals(-2, reply("user.checkLogin").get("result"));

        // No uin is set, so GPApi.login answers 1, which the app reports as -1 with a toast.
        call("user.login", "{}");
        assertEquals(-1, reply("user.login").get("result"));
        assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());

        sdk.uin = "42";
        sdk.accountName = "Ann";
        call("user.login", "{}");
        JSONObject login = reply("user.login");
        assertEquals("0", login.get("result"));
        assertEquals("42", login.getString("userId"));
        assertEquals("42", login.getString("uid"));
        assertEquals("Ann", login.getString("userName"));
        assertEquals(Constants.appKey, login.getString("appKey"));

        // Clearing sent makes the reply come from this third call. The count stays at 2, the
        // failed login and the successful one, so a signed-in player is answered without another
        // SDK login.
        engine().sent.clear();
        call("user.login", "{}");
        assertEquals("42", reply("user.login").getString("userId"));
        assertEquals(2, Collections.frequency(sdk.calls, "login"));
    }

    @Test
    public void userLogoutSignsOutAndReloads() {
        sdk.uin = "42";
        start();
        call("user.login", "{}");
        call("user.logout", "{}");
        // isLogin turns false only through GPApi.logout, and the stopped engine shows a reload.
        assertFalse(sdk.isLogin());
        assertEquals("stopped", engine().state);
    }

    @Test
    public void payFillsThePaymentAndSucceedsOnZeroAndSeven() throws Exception {
        MainActivity activity = signedUp();
        JSONObject paid = pay(0);
        assertEquals("0", paid.getString("result"));
        assertEquals("o1", paid.getString("egretOrderId"));
        GPSDKGamePayment payment = sdk.payment;
        // Both price fields come from money "6". Here mPlayerId is userId "u1", whereas the player
        // info above put userName there.
        assertEquals(6f, payment.mItemPrice, 0f);
        assertEquals(6f, payment.mItemOrigPrice, 0f);
        assertEquals("Gem", payment.mItemName);
        assertEquals("Gem", payment.mPaymentDes);
        assertEquals("g1", payment.mItemId);
        assertEquals("o1", payment.mSerialNumber);
        assertEquals("u1", payment.mPlayerId);
        assertEquals("Ann", payment.mPlayerNickName);
        assertEquals("s1", payment.mServerId);
        assertEquals("One", payment.mServerName);
        assertSame(activity, payment.mCurrentActivity);

        engine().sent.clear();
        // Code 7 also counts as success.
        assertEquals("0", pay(7).getString("result"));
    }

    @Test
    public void payUnpaidIsCancelled() throws Exception {
        signedUp();
        // payCode is left at GPApi's default 4, which the app answers as -1.
        call("iap.pay", ORDER);
        assertEquals("-1", reply("iap.pay").getString("result"));
    }

    @Test
    public void payPendingAnswersTheCallerAndFreesTheSlot() throws Exception {
        signedUp();
        // Code 6 answers -2 with a message that also appears as a toast.
        assertEquals("-2", pay(6).getString("result"));
        assertEquals("后台尝试购买中，请等待通知！", reply("iap.pay").getString("errorMessage"));
        assertEquals("后台尝试购买中，请等待通知！", ShadowToast.getTextOfLatestToast());

        engine().sent.clear();
        // A later payment is still answered, so a pending answer does not hold up the next
        // payment.
        assertEquals("0", pay(0).getString("result"));
    }

    @Test
    public void payFailuresCarryTheirMessage() throws Exception {
        signedUp();
        assertEquals("-2", pay(2).getString("result"));
        assertEquals("支付回调:余额不足", reply("iap.pay").getString("errorMessage"));
        // An unknown code, such as 12, puts the number into the message.
        assertEquals("支付回调:未知错误，errorCode = 12", pay(12).getString("errorMessage"));
    }

    @Test
    public void payWithExpiredLoginLogsOutAndReloadsFromTheDialog() throws Exception {
        signedUp();
        // Code 9 opens a dialog; its positive button logs out and reloads the game.
        assertEquals("支付回调:登录态失效", pay(9).getString("errorMessage"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdk.calls.contains("logout"));
        assertEquals("stopped", engine().state);
    }

    @Test
    public void payWithAMissingFieldFailsAndFreesTheSlot() throws Exception {
        signedUp();
        // The order lacks money, so parsing fails with an error reply, and the next payment still
        // gets its normal answer.
        call("iap.pay", "{\"egretOrderId\":\"o1\",\"goodsName\":\"Gem\",\"goodsId\":\"g1\"}");
        assertEquals("订单解析失败！", reply("iap.pay").getString("errorMessage"));
        assertEquals("0", pay(0).getString("result"));
    }

    @Test
    public void appSupportAndExit() throws Exception {
        MainActivity activity = start();
        call("app.isSupport", "{}");
        JSONObject support = reply("app.isSupport");
        assertEquals("0", support.getString("status"));
        assertEquals("0", support.getString("attention"));
        assertEquals("0", support.getString("sendToDesktop"));
        // getInfo is the only capability reported as "1".
        assertEquals("1", support.getString("getInfo"));
        call("app.attention", "{}");
        call("app.sendToDesktop", "{}");
        // attention and sendToDesktop reply nothing, so only the isSupport answer is in sent.
        assertEquals(1, engine().sent.size());

        // This exit passes through the plugin's reflective invoke, so it arrives wrapped;
        // assertExits finds it by walking the causes.
        assertExits(() -> call("app.exitGame", "{}"));
        assertTrue(activity.isFinishing());
        assertEquals("stopped", engine().state);
    }

    @Test
    public void shareAndSocialReportTheirSupportAndSendNothingElse() throws Exception {
        start();
        EgretGameEngine engine = engine();
        call("share.isSupport", "{}");
        assertEquals("0", reply("share.isSupport").getString("status"));
        assertEquals("0", reply("share.isSupport").getString("share"));
        call("social.isSupport", "{}");
        assertEquals("0", reply("social.isSupport").getString("getFriends"));
        assertEquals("0", reply("social.isSupport").getString("openBBS"));
        call("share.share", "{}");
        call("social.getFriends", "{}");
        call("social.openBBS", "{}");
        // The two isSupport replies are all that was sent; share, getFriends and openBBS send
        // nothing.
        assertEquals(2, engine.sent.size());
    }
}

/*
 * Static channel ID, game key and GP SDK app ID and key, read by MainActivity when it builds
 * engine options and initializes the SDK.
 */
package org.egret.java.wild_android;

public class Constants {
    public static final String channelId = "21703"; //渠道ID

    public static final String appKey = "YOUR_APP_KEY"; //游戏密钥

    public static final String gp_appid = "YOUR_GP_APP_ID";
    public static final String gp_appkey = "YOUR_GP_APP_KEY";

}

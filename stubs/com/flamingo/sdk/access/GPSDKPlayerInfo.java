// Stand-in for the GP SDK, a sign-in and billing service that is not rebuilt here: the player info the game hands to the SDK.
package com.flamingo.sdk.access;

public class GPSDKPlayerInfo {
    public String mPlayerId;
    public String mPartyName;
    public String mServerId;
    public String mServerName;
    public String mGameLevel;
    public String mGameVipLevel;
}

package com.quavivik.account.social;

/** What a third-party or one-key login hands back: its token, carrier, app key and platform. */
public class SocialLoginInfo {
    public String accessToken;
    public String operator;
    public String bundle;
    public int platformValue;
}

/* Stand-in for the share SDK (social sharing to WeChat, QQ and Weibo): the share channels. */
package com.quavivik.share;

public enum ShareChannel {
    CHANNEL_WX_FRIEND, CHANNEL_WX_CIRCLE, CHANNEL_QQ_FRIEND, CHANNEL_QQ_ZONE, CHANNEL_SINA_WEIBO
}

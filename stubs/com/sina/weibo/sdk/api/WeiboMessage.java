// Stand-in for the old Sina Weibo share SDK (not served by any registry): a one-object message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}

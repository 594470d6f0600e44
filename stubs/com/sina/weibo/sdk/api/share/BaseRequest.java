// Stand-in for the old Sina Weibo share SDK (not served by any registry): a request to the Weibo app.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}

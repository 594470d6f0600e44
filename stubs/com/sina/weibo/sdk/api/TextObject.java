// Stand-in for the old Sina Weibo share SDK (not served by any registry): the text of a message.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}

// Stand-in for the old Sina Weibo share SDK (not served by any registry): the common part of the
// things a Weibo message carries.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}

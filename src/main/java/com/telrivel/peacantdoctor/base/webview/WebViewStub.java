/*
 * Empty class with no members, holding no state or behaviour.
 */
package com.telrivel.peacantdoctor.base.webview;

public class WebViewStub {
}

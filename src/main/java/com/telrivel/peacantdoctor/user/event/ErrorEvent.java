/*
 * Event object carrying a numeric code and a message, which CaptchaBridge posts on EventBus.
 */
package com.telrivel.peacantdoctor.user.event;

public class ErrorEvent {
    public String message = "";
    public int code = 0;

    public ErrorEvent(int code, String message) {
        this.message = message;
        this.code = code;
    }

}

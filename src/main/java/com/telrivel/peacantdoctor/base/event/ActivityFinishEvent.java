package com.telrivel.peacantdoctor.base.event;

/**
 * Asks the screen with the given name (its class's simple name) to close.
 */
public class ActivityFinishEvent {
    public String activityName;

    public ActivityFinishEvent(String activityName) {
        this.activityName = activityName;
    }
}

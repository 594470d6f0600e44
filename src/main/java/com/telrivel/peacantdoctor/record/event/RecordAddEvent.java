package com.telrivel.peacantdoctor.record.event;

import com.telrivel.peacantdoctor.record.model.RecordModel;

/**
 * Posted on the EventBus when a record is added.
 */
public class RecordAddEvent {

    public final RecordModel record;

    public RecordAddEvent(RecordModel record) {
        this.record = record;
    }
}

package com.telrivel.peacantdoctor.record.event;

import com.telrivel.peacantdoctor.record.model.RecordModel;

/**
 * Posted on the EventBus when a record is updated.
 */
public class RecordUpdateEvent {

    public final RecordModel record;

    public RecordUpdateEvent(RecordModel record) {
        this.record = record;
    }
}

package com.telrivel.peacantdoctor.record.event;

import com.telrivel.peacantdoctor.record.model.RecordModel;

/**
 * Posted on the EventBus when a record is deleted.
 */
public class RecordDeleteEvent {

    public final RecordModel record;

    public RecordDeleteEvent(RecordModel record) {
        this.record = record;
    }
}

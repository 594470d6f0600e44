package com.telrivel.peacantdoctor.record.ui;

import com.telrivel.peacantdoctor.base.net.NetworkManager;
import com.telrivel.peacantdoctor.record.model.RecordModel;
import com.telrivel.peacantdoctor.record.repository.RecordRepository;

import java.util.ArrayList;

/**
 * Loads the shop's records into the list as soon as it is created.
 */
class RecordListLoader {

    RecordListLoader(final RecordListActivity activity, NetworkManager service) {
        final ArrayList<RecordModel> records = new RecordRepository(service).list(activity.shopId);
        service.getMainHandler().postIfActive(new Runnable() {
            @Override
            public void run() {
                activity.adapter.loadPageWithNoMore(true, false, activity.listLayout, records, false);
            }
        });
    }
}

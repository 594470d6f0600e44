package com.telrivel.peacantdoctor.sms.widget;

import android.os.AsyncTask;
import android.view.View;

import com.telrivel.peacantdoctor.base.model.ContractInfo;
import com.telrivel.peacantdoctor.sms.model.ContactInfo;
import com.telrivel.peacantdoctor.utils.ContactUtils;

import java.util.ArrayList;

/**
 * Reads the device contacts off the UI thread and fills the picker of a ContractsFlowBar.
 */
class LoadContractsTask extends AsyncTask<Void, Void, ArrayList<ContactInfo>> {
    private final ContractsFlowBar flowBar;

    LoadContractsTask(ContractsFlowBar flowBar) {
        this.flowBar = flowBar;
    }

    void start() {
        flowBar.progressBar.setVisibility(View.VISIBLE);
        execute();
    }

    @Override
    protected ArrayList<ContactInfo> doInBackground(Void... voids) {
        ArrayList<ContactInfo> contacts = new ArrayList<>();
        try {
            for (ContractInfo info : ContactUtils.getContacts()) {
                contacts.add(new ContactInfo(info.name, info.phone));
            }
        } catch (RuntimeException e) {
            // without the contacts permission the list stays empty
        }
        return contacts;
    }

    @Override
    protected void onPostExecute(ArrayList<ContactInfo> contacts) {
        flowBar.progressBar.setVisibility(View.GONE);
        flowBar.adapter.setItems(contacts);
    }
}

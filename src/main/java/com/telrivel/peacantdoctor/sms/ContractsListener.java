/*
 * Callback that hands a screen the list of chosen contacts.
 */
package com.telrivel.peacantdoctor.sms;

import java.util.ArrayList;

public interface ContractsListener {
    void onContractsSelected(ArrayList selectedContacts);
}

/*
 * ListView of contacts that can report which rows the user has ticked.
 */
package com.telrivel.peacantdoctor.sms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.telrivel.peacantdoctor.sms.model.ContactInfo;

import java.util.ArrayList;

/**
 *
 * 联系人列表
 */
public class ContractsListView extends ListView {

    public ContractsListView(Context context) {
        super(context);
    }

    public ContractsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContractsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * Walks every adapter position and keeps, in list order, the ContactInfo items whose checked
     * flag is true; items of other types are skipped. With nothing ticked it returns an empty
     * list. An adapter must be set, because getAdapter() is dereferenced on each pass.
     */
    public ArrayList getCheckList(){
        ArrayList checkList = new ArrayList();
        for (int i = 0; i < getAdapter().getCount(); i++) {
            Object item = getItemAtPosition(i);
            if (item instanceof ContactInfo) {
                ContactInfo contractInfo = (ContactInfo) item;
                if(contractInfo.checked){
                    checkList.add(contractInfo);
                }
            }
        }

        return checkList;
    }
}

package com.telrivel.peacantdoctor.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.model.ContractInfo;

import java.util.ArrayList;

/**
 * The phone's address book: one entry per phone number, with the contact's name.
 */
public class ContactUtils {

    public static ArrayList<ContractInfo> getContacts() {
        ArrayList<ContractInfo> list = new ArrayList<>();
        ContentResolver resolver = PDApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                if (TextUtils.isEmpty(phone)) {
                    continue;
                }
                phone = phone.replaceAll("[^0-9]", "");
                if (phone.startsWith("86") && phone.length() == 13) {
                    phone = phone.substring(2);
                }
                ContractInfo info = new ContractInfo();
                info.name = TextUtils.isEmpty(name) ? phone : name;
                info.phone = phone;
                list.add(info);
            }
        } catch (Exception e) {
            // without the contacts permission the list stays empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}

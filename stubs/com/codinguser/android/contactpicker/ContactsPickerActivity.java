// Stand-in for the codinguser contact picker library (not served by any registry): lists the
// phone's contacts with their numbers (ContactsContract) and returns the tapped one as RESULT_OK
// with the extra "data", a HashMap from the contact's name to its phone number. Back, or a
// refused READ_CONTACTS permission, answers RESULT_CANCELED.
package com.codinguser.android.contactpicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsPickerActivity extends Activity {
    private static final int REQUEST_READ_CONTACTS = 1;
    private final List<Map<String, String>> contacts = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择联系人");
        listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> contact = contacts.get(position);
                HashMap<String, String> picked = new HashMap<>();
                picked.put(contact.get("name"), contact.get("phone"));
                Intent data = new Intent();
                data.putExtra("data", picked);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setResult(RESULT_CANCELED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        } else {
            loadContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                finish();
            }
        }
    }

    private void loadContacts() {
        contacts.clear();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String phone = cursor.getString(1);
                    if (phone == null) {
                        continue;
                    }
                    Map<String, String> row = new HashMap<>();
                    row.put("name", name == null ? phone : name);
                    row.put("phone", phone.replaceAll("[\\s-]", ""));
                    contacts.add(row);
                }
            } finally {
                cursor.close();
            }
        }
        listView.setAdapter(new SimpleAdapter(this, contacts, android.R.layout.simple_list_item_2,
                new String[]{"name", "phone"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}

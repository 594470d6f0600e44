/*
 * Screen for writing an SMS and choosing its receivers, who appear as chips in a FlowLayout and
 * are recorded in contactMap, keyed by phone. Receivers come from the contact picker result, from
 * the ContractsFlowBar callback and from a typed number that PhoneUtils accepts; each path skips
 * phones already in the map before calling addContact, then refreshes the summary line. Chips
 * leave on a tap, or on two delete presses while the number input is empty, and contactCount is
 * adjusted on each path. Sending checks for receivers and text, then posts a receiver JSON array
 * and the content through pageHelper.
 */
package com.telrivel.peacantdoctor.sms.ui;

import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.PhoneUtils;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.android.volley.VolleyError;
import android.text.TextWatcher;
import android.text.Editable;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.codinguser.android.contactpicker.ContactsPickerActivity;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.sms.ContractsListener;
import com.telrivel.peacantdoctor.sms.model.ContactInfo;
import com.telrivel.peacantdoctor.sms.request.RequestParams;
import com.telrivel.peacantdoctor.sms.widget.ContractsFlowBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONObject;

public class EditContactActivity extends BaseSlideActivity implements
        ContractsListener {

    private final Context context = this;
    /**
     * Number of chips added and not yet removed; the summary line shows this rather than
     * contactMap's size. addContact raises it and both removal paths lower it.
     */
    private int contactCount = 0;

    /**
     * Set by a first delete press on an empty input, which marks the last chip; a second press
     * removes that chip, and any text change clears the flag.
     */
    boolean deleteArmed = false;
    HashMap pendingContacts = new HashMap<>();

    /**
     * Message text from the launching intent, read in initData; stays empty when the extra is
     * absent.
     */
    private String presetText = "";



    private TextView summaryText;
    EditText messageEditText;
    EditText inputEditText;
    FlowLayout flowLayout;
    ScrollView scrollView;
    LinearLayout contactLayout;

    /**
     * Maps phone to SelectedContact, so each phone appears once; created in onCreate before any
     * listener can add to it.
     */
    private HashMap contactMap;

    /**
     * Finds the contact whose chip is the given view, keeping the last match, and drops it from
     * the map by phone; contactCount is lowered and the view removed whether or not a match was
     * found.
     */
    private void removeContactView(View view) {
        Iterator entries = contactMap.values().iterator();
        SelectedContact selected = null;
        while (entries.hasNext()) {
            SelectedContact value = (SelectedContact) entries.next();
            if (view.equals(value.getView())) {
                selected = value;
            }
        }

        if (selected != null) {
            contactMap.remove(selected.phone);
        }

        System.out.println("del element:" + view.toString());
        contactCount--;
        flowLayout.removeView(view);
    }

    /**
     * The reply goes to EditContactSendCallback, which hides the loading view that the send button
     * showed.
     */
    private void sendSms(String content) {
        RequestParams requestParams = new RequestParams();
        String receivers = buildReceiversJson();

        requestParams.addParam("receiver", receivers);
        requestParams.addParam("content", content);

        pageHelper.request(requestParams, new EditContactSendCallback(this));
    }

    /**
     * Precondition: phone is not already in contactMap, and every caller checks this, because a
     * repeated phone would replace the map entry while a second chip stays in the layout.
     */
    private void addContact(String name, String phone) {

        int count = flowLayout.getChildCount();
        System.out.println("now have element:" + count);
        ContactItemView contactItemView = new ContactItemView(this, context);
        contactItemView.nameText.setText(name);

        contactItemView.view.setOnClickListener(new ContactItemClickListener(this));

        contactMap.put(phone, new SelectedContact(this, name, phone, contactItemView.view));

        // Inserting at count - 1 keeps the flow layout's last child last: with children [A, L] the
        // new chip lands at index 1, giving [A, new, L].
        flowLayout.addView(contactItemView.view, count - 1);
        contactCount++;
    }

    /**
     * Compares chips by identity and returns the first contact whose view is v, or null when none
     * matches; any exception during the scan also yields null.
     */
    private SelectedContact findContactByView(View v) {
        SelectedContact sc = null;
        try {

            Iterator entries = contactMap.keySet().iterator();
            while (entries.hasNext()) {


                String key = (String) entries.next();
                if (((SelectedContact) contactMap.get(key)).view == v) {
                    sc = (SelectedContact) (contactMap.get(key));
                    break;
                }
            }

        } catch (Exception e) {}
        return sc;
    }

    /**
     * Must run after setContentView, since every lookup here reads the activity's current layout.
     */
    private void initContactViews() {
        scrollView= (ScrollView) findViewById(R.id.ema_contactview_scrollview);
        contactLayout = (LinearLayout)findViewById(R.id.ema_contact_layout);
        summaryText = (TextView) findViewById(R.id.ema_contact_summary);
        Button sendSmsButton = (Button) findViewById(R.id.ema_send_btn);
        inputEditText = (EditText) findViewById(R.id.ema_contact_inputEditText);


        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("发短信");

        messageEditText = (EditText) findViewById(R.id.ema_message);

        titleBar.setSubmitButtonText(R.string.submit);
        titleBar.setSubmitOnClick(new EditContactSubmitListener(this));
        ContractsFlowBar contractsFlowBar = (ContractsFlowBar) findViewById(R.id.contacts_flow_bar);
        contractsFlowBar.setContractsListener(this);

        int w = context.getResources().getDisplayMetrics().widthPixels;
        inputEditText.setWidth(w);
        // Converts 48 dp to pixels, rounding to nearest: at density 1.5, 48 × 1.5 + 0.5 = 72.5,
        // truncated to 72.
        int h=(int) (48 * context.getResources().getDisplayMetrics().density + 0.5f);

        inputEditText.setHeight(h);


        flowLayout = (FlowLayout) findViewById(R.id.ema_contact_wrapLayout);



        sendSmsButton.setOnClickListener(new SendButtonClickListener(this));

    }

    /**
     * Request code 3007 is not checked in onActivityResult, which treats any OK result as a picker
     * result.
     */
    final void pickContact() {
        Intent pickContactIntent = new Intent(this, ContactsPickerActivity.class);

        startActivityForResult(pickContactIntent, 3007);
    }

    /**
     * Joins every contact's name with a comma in map iteration order, then replaces the trailing
     * comma with the count suffix built from contactCount.
     */
    final void refreshSummary() {

        String summary = "";
        Iterator entries = contactMap.values().iterator();

        while (entries.hasNext()) {

            SelectedContact contact = (SelectedContact) entries.next();
            summary += contact.getName() + ",";

        }
        // Example: names A and B give "A,B,", trimmed to A,B followed by the suffix with 2. An
        // empty map, or a single contact with an empty name, leaves at most one character, so the
        // prompt is shown instead.
        if(summary.length()>1) {
            String newsummary = summary.substring(0, summary.length() - 1)
                    + "（共" + contactCount + "人）";

            summaryText.setText(newsummary);
        }else{
            summaryText.setText("请输入号码或选择联系人");

        }
    }

    private void onDeleteKeyPressed() {
        System.out.println("Now Press Key is Delete.");

        String contentText = inputEditText.getText().toString();
        System.out.println("Now content is:" + contentText);
        System.out.println("Now content lenght is:" + contentText.length());

        int count = this.flowLayout.getChildCount();
        // Acts only when the input is empty and the layout holds more than its last child;
        // otherwise delete just edits the text.
        if ((count > 1) && ("".equals(contentText))) {
            if (this.deleteArmed) {
                this.deleteArmed = false;
                System.out.println("Now delete the last item.");

                // Index count - 2 is the chip just before the last child: with 3 children it is
                // index 1.
                View forDeleteView = this.flowLayout.getChildAt(count - 2);

                SelectedContact sc = findContactByView(forDeleteView);
                // If the view matches no contact, nothing is removed and the flag is already
                // cleared, so the next press arms again.
                if (sc != null) {
                    contactCount--;
                    if (contactMap.size() > 0) {
                        contactMap.remove(sc.phone);
                    }
                    flowLayout.removeViewAt(count - 2);
                }

            } else {
                this.deleteArmed = true;

                // The red background marks the chip the next press will remove.
                this.flowLayout.getChildAt(count - 2).setBackgroundColor(Color.parseColor("#ff0000"));
            }
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            presetText = bundle.getString("bundle_toother", "");
        }
    }

    /**
     * One name/phone object per map entry in iteration order, commas only between entries;
     * JSONObject.quote adds quotes and escapes, and String.valueOf turns a null field into the
     * text null. One contact gives [{"name":"A","phone":"1"}]; an empty map gives [].
     */
    private String buildReceiversJson() {
        int i = 0;
        StringBuilder json = new StringBuilder();
        json.append("[");
        Iterator entries = contactMap.keySet().iterator();
        while(entries.hasNext()){
            String key=(String) entries.next();
            if (i != 0) {
                json.append(",");
            }

            json.append("{\"name\":").append(JSONObject.quote(String.valueOf(((SelectedContact) contactMap.get(key)).name)));
            json.append(",\"phone\":").append(JSONObject.quote(String.valueOf(((SelectedContact) contactMap.get(key)).phone)));

            json.append("}");
            i++;
        }
        json.append("]");

        return json.toString();
    }

    /**
     * Handles any OK result without checking requestCode: reads a name-to-phone HashMap from the
     * data extra, adds a chip for each phone not yet selected, then refreshes the summary. Any
     * exception, such as a missing intent or extra, is caught and ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> nameToPhoneMap =  (HashMap<String, String>)intent.getExtras().get("data");
                Iterator entries = nameToPhoneMap.keySet().iterator();
                while (entries.hasNext()) {
                    String name = (String) entries.next();
                    String phone = nameToPhoneMap.get(name);
                    if (!this.contactMap.containsKey(phone)) {
                        addContact(name, nameToPhoneMap.get(name));
                    }
                }
                refreshSummary();
            }

        } catch (Exception e) {

        }

    }

    /**
     * Creates contactMap and looks up the views before wiring listeners that use them; the screen
     * starts with the summary line shown and the chip area hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editmessage);
        contactMap = new HashMap();
        initContactViews();
        scrollView.setVisibility(View.GONE);
        contactLayout.setVisibility(View.VISIBLE);
        contactLayout.setOnClickListener(new ContactLayoutClickListener(this));

        inputEditText.setOnFocusChangeListener(new InputFocusChangeListener(this));

        inputEditText.addTextChangedListener(new InputTextWatcher(this));
    }

    /**
     * Delete is handled here and then still passed on to the default handling, whose result is
     * returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                onDeleteKeyPressed();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the message from the preset only while the message field is empty, so text already
     * typed survives a resume.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (TextUtils.isEmpty(messageEditText.getText().toString())) {
            initData();
            if (!TextUtils.isEmpty(presetText)) {
                messageEditText.setText(presetText);
            }
        }
    }

    @Override
    public void onContractsSelected(ArrayList contractsList) {
        // Like onActivityResult, this path skips phones that are already selected.
        for (int i = 0; i < contractsList.size(); i++) {
            // Each element must be a ContactInfo; anything else throws ClassCastException out of
            // this callback.
            ContactInfo selectedContactInfo = (ContactInfo)contractsList.get(i);
            if (!this.contactMap.containsKey(selectedContactInfo.phone)) {
                addContact(selectedContactInfo.name, selectedContactInfo.phone);
            }
        }
        refreshSummary();
    }

    /**
     * One picked contact: its name, its phone and its chip.
     */
    private static class SelectedContact {
        final String name;
        final String phone;
        final View view;

        SelectedContact(EditContactActivity activity, String name, String phone, View view) {
            this.name = name;
            this.phone = phone;
            this.view = view;
        }

        String getName() {
            return name;
        }

        View getView() {
            return view;
        }
    }

    /**
     * The chip of a picked contact: a rounded label with the contact's name.
     */
    private static class ContactItemView {
        final TextView nameText;
        final View view;

        ContactItemView(EditContactActivity activity, Context context) {
            nameText = new TextView(context);
            // Horizontal padding is 8 dp truncated to pixels and vertical padding half of it: at
            // density 1.5 that is 12 and 6.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            nameText.setPadding(padding, padding / 2, padding, padding / 2);
            nameText.setBackgroundColor(Color.parseColor("#e8f5ee"));
            nameText.setTextColor(Color.parseColor("#333333"));
            view = nameText;
        }
    }

    /**
     * A tap on a chip removes that contact.
     */
    private static class ContactItemClickListener implements View.OnClickListener {
        private final EditContactActivity activity;

        ContactItemClickListener(EditContactActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.removeContactView(v);
            activity.refreshSummary();
        }
    }

    /**
     * The send button and the title bar's "发送" both send the message to the picked contacts.
     */
    private static class SendButtonClickListener implements View.OnClickListener {
        private final EditContactActivity activity;

        SendButtonClickListener(EditContactActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Quick repeat taps are dropped; the receivers check comes before the text check, so
            // an empty screen asks for receivers first, and showLoading is given the prompt text.
            if (RequestThrottle.isRapidClick()) {
                return;
            }
            String content = activity.messageEditText.getText().toString();
            if (activity.contactMap.isEmpty()) {
                activity.showLoading("请输入号码或选择联系人");
                return;
            }
            if (TextUtils.isEmpty(content)) {
                activity.showLoading("请输入短信内容");
                return;
            }
            activity.showLoading();
            activity.sendSms(content);
        }
    }

    /**
     * Adds nothing to SendButtonClickListener; it lets the title bar submit button run the same
     * checks and request.
     */
    private static class EditContactSubmitListener extends SendButtonClickListener {
        EditContactSubmitListener(EditContactActivity activity) {
            super(activity);
        }
    }

    /**
     * A tap on the summary line opens the chips and the number input.
     */
    private static class ContactLayoutClickListener implements View.OnClickListener {
        private final EditContactActivity activity;

        ContactLayoutClickListener(EditContactActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.contactLayout.setVisibility(View.GONE);
            activity.scrollView.setVisibility(View.VISIBLE);
            activity.inputEditText.requestFocus();
            activity.showKeyBoard(activity.inputEditText);
        }
    }

    /**
     * Leaving the number input folds the chips back into the summary line.
     */
    private static class InputFocusChangeListener implements View.OnFocusChangeListener {
        private final EditContactActivity activity;

        InputFocusChangeListener(EditContactActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                activity.scrollView.setVisibility(View.GONE);
                activity.contactLayout.setVisibility(View.VISIBLE);
                activity.refreshSummary();
            }
        }
    }

    /**
     * A typed 11-digit number becomes a contact chip of its own.
     */
    private static class InputTextWatcher implements TextWatcher {
        private final EditContactActivity activity;

        InputTextWatcher(EditContactActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activity.deleteArmed = false;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // When PhoneUtils accepts the trimmed text and it is not yet selected, it becomes a
            // chip named by the number itself and the input is cleared. Clearing changes the text
            // again, so this watcher runs once more on the empty input. A number already selected
            // stays in the input.
            String phone = s.toString().trim();
            if (PhoneUtils.isPhoneNumber(phone) && !activity.contactMap.containsKey(phone)) {
                activity.addContact(phone, phone);
                s.clear();
                activity.refreshSummary();
            }
        }
    }

    /**
     * Response of the sending: on success the screen closes.
     */
    private static class EditContactSendCallback extends ApiResponse {
        private final EditContactActivity activity;

        EditContactSendCallback(EditContactActivity activity) {
            this.activity = activity;
        }

        /**
         * Hides the loading view before the base class handles the error.
         */
        @Override
        public void onError(VolleyError error) {
            activity.hideLoading();
            super.onError(error);
        }

        @Override
        public void showMessage(String message, boolean fromCache) {
            super.showMessage(message, fromCache);
            activity.hideLoading();
            // errNo, inherited from ApiResponse, counts as success when zero: the success text is
            // shown and the screen closes. Any other value leaves the screen open.
            if (errNo == 0) {
                activity.showLoading("发送成功");
                activity.finish();
            }
        }
    }
}

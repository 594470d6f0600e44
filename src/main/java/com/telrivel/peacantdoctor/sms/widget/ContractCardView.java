/*
 * Inflates one row of the contact picker, a check box with the contact's name and phone, and binds
 * a ContactInfo into it. setInfo copies the item's checked flag, name and phone into the views. It
 * also keeps the item, so getContractInfo and the card's click listener can reach it.
 */
package com.telrivel.peacantdoctor.sms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.sms.model.ContactInfo;

/**
 *
 * 选择联系人的Item
 */
public class ContractCardView extends BaseCardView {

    /**
     * Last ContactInfo bound by setInfo; it stays null until one is bound, so getContractInfo can
     * return null.
     */
    ContactInfo contractInfo;
    CheckBox checkBox;
    private TextView phoneView;
    private TextView nameView;
    private TextView remarkView;

    public ContractCardView(Context context) {
        super(context);
    }

    public ContractCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContractCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.sms_contract_card_layout, this);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        phoneView = (TextView) findViewById(R.id.txt_phone);
        nameView = (TextView) findViewById(R.id.txt_name);
        remarkView = (TextView) findViewById(R.id.txt_remark);

        // The whole card receives taps, not just the check box, and the listener is handed this
        // card.
        setOnClickListener(new ContractCardClickListener(this));
    }

    public ContactInfo getContractInfo() {
        return contractInfo;
    }

    @Override
    public void setInfo(Object info) {
        // Any other type is ignored and the previous contact stays bound. The remark is always
        // blanked, because ContactInfo supplies none.
        if(info instanceof ContactInfo){
            contractInfo = (ContactInfo) info;
            checkBox.setChecked(contractInfo.checked);
            nameView.setText(contractInfo.name);
            remarkView.setText("");
            phoneView.setText(contractInfo.phone);
        }
    }
}

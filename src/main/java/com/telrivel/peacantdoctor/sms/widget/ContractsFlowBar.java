/*
 * Full-screen contact picker panel whose layout supplies a title bar, a contact list, a progress
 * bar and send and cancel buttons. show() makes the panel visible and starts a LoadContractsTask
 * that is handed this bar. The adapter and progress bar are left as package-visible fields.
 * Confirm passes the contacts checked in the list to the registered ContractsListener and then
 * hides the panel; cancel only hides it.
 */
package com.telrivel.peacantdoctor.sms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.sms.ContractsListener;

import java.util.ArrayList;

public class ContractsFlowBar extends RelativeLayout implements View.OnClickListener {

    ContractsAdapter adapter;
    ProgressBar progressBar;

    private ContractsListView listView;
    private Button confirmButton;
    private Button cancelButton;
    private ContractsListener listener;

    public ContractsFlowBar(Context context) {
        super(context);
        initView(context);
    }

    public ContractsFlowBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContractsFlowBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sms_contracts_list_layout, this);
        listView = (ContractsListView) findViewById(R.id.list_contracts);
        BaseTitleBar baseTitleBar = (BaseTitleBar) findViewById(R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        confirmButton = (Button) findViewById(R.id.btn_send);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        baseTitleBar.setTitle(R.string.title_contracts);
        baseTitleBar.hideBackButton();
        baseTitleBar.hideSubmitButton();

        // The list starts with no rows, and this same adapter object stays attached to the list.
        adapter = new ContractsAdapter(context, new ArrayList());
        listView.setAdapter(adapter);
    }

    private void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Each call starts a new load task, so showing the panel twice runs two loads.
        LoadContractsTask loadContractsTask = new LoadContractsTask(this);
        loadContractsTask.start();
    }

    @Override
    public void onClick(View v) {
        // A repeated tap within RequestThrottle's window is dropped, so confirm cannot deliver the
        // selection twice.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (v == cancelButton) {
            hide();
        } else if (v == confirmButton) {
            // setContractsListener must have been called first, or this throws
            // NullPointerException. The selection is an empty list when nothing is checked.
            listener.onContractsSelected(listView.getCheckList());
            hide();
        }
    }

    public void setContractsListener(ContractsListener listener) {
        this.listener = listener;
    }
}

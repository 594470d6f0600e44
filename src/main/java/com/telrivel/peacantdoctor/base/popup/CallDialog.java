/*
 * Dialog that shows a message and a labelled call button for a given phone number; tapping the
 * button dismisses the dialog and starts a direct call.
 */
package com.telrivel.peacantdoctor.base.popup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.utils.PermissionHelper;
import com.telrivel.peacantdoctor.R;

public class CallDialog extends ClickDismissPopup
{
    private View closeButton;

    private TextView callButton;

    private TextView messageView;

    private String phoneNumber;
    private String callLabel;
    private String messageText;

    public CallDialog(BaseActivity activity, String phoneNumber, String callLabel, String messageText)
    {
        super(activity);
        this.phoneNumber = phoneNumber;
        this.callLabel = callLabel;
        this.messageText = messageText;
    }


    /**
     * Turns off ClickDismissPopup's own root click handling.
     */
    @Override
    protected boolean shouldDismissOnClick()
    {
        return false;
    }

    @Override
    protected int getLayoutId()
    {
        return 2131362077;
    }


    @Override
    protected boolean initViews()
    {
        closeButton = rootView.findViewById(R.id.cancel);
        // This replaces the listener set in ClickDismissPopup.onCreateView, so tapping the root
        // still always closes the dialog.
        rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        callButton = (TextView) rootView.findViewById(R.id.to_call);
        messageView = (TextView) rootView.findViewById(R.id.text);
        callButton.setText(callLabel);
        messageView.setText(messageText);
        callButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                try {
                    Uri data = Uri.parse("tel:" + phoneNumber);
                    // ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE
                    // permission. Without it, startActivity throws the SecurityException handled
                    // below, which shows a toast and opens the permission settings.
                    Intent intent = new Intent(Intent.ACTION_CALL, data);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CallDialog.this.getActivity().startActivity(intent);
                } catch (SecurityException e) {
                    ToastHelper toastHelper = ToastHelper.getInstance();
                    toastHelper.setText("请允许农医生APP电话权限");
                    toastHelper.show();
                    PermissionHelper.getInstance().openPermissionSettings(CallDialog.this.getActivity());
                }
            }
        });
        // ClickDismissPopup.onCreateView ignores this return value.
        return false;
    }


    @Override
    public void onAttached()
    {

    }
}

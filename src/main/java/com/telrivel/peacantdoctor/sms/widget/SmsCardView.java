/*
 * One row of the message list. setInfo binds an SmsMessage, shows its recipient, content and
 * detail text, and keeps the message for the actions below. When the card is built with an
 * IMsgFlowBarCallBack it also gets a long-click listener. editContact, copyText and deleteMsg act
 * on the bound message and do nothing while none is bound. Deleting first removes the card through
 * the callback, then sends the delete request, whose reply goes to DeleteMsgCallback.
 */
package com.telrivel.peacantdoctor.sms.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.sms.callback.IMsgFlowBarCallBack;
import com.telrivel.peacantdoctor.sms.model.SmsMessage;
import com.telrivel.peacantdoctor.sms.request.SmsRequest;
import com.telrivel.peacantdoctor.sms.ui.EditContactActivity;

/**
 * 消息Item
 */
public class SmsCardView extends BaseCardView implements View.OnClickListener {

    private TextView contentView;
    private TextView detailView;
    private TextView nameView;
    private SmsMessage msgModel;
    IMsgFlowBarCallBack callBack;

    public SmsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmsCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor sets the callback, so cards made through the XML constructors get no
     * long-click handling.
     */
    public SmsCardView(Context context, IMsgFlowBarCallBack iMsgFlowBarCallBack) {
        super(context);
        setIMsgFlowBarCallBack(iMsgFlowBarCallBack);
    }

    private void setIMsgFlowBarCallBack(IMsgFlowBarCallBack iMsgFlowBarCallBack) {
        callBack = iMsgFlowBarCallBack;
        if(callBack != null){
            setOnLongClickListener(new SmsCardLongClickListener(this));
        }
    }

    /**
     * 编辑联系人
     */
    public void editContact(){
        if (msgModel != null) {
            Intent intent = new Intent();
            intent.setClass(getContext(), EditContactActivity.class);
            // The recipient is the only extra, passed under the key bundle_toother.
            intent.putExtra("bundle_toother", msgModel.toOther);
            getContext().startActivity(intent);
        }
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.sms_item_layout, this);
        contentView = (TextView) findViewById(R.id.txt_content);
        detailView = (TextView) findViewById(R.id.txt_detail_inav);
        nameView = (TextView) findViewById(R.id.txt_name);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setInfo(Object info) {
        if (info instanceof SmsMessage) {
            msgModel = (SmsMessage) info;
            nameView.setText(msgModel.toOther);
            contentView.setText(msgModel.content);
            detailView.setText(msgModel.getDetail());
        }
    }

    /**
     * 复制到剪切板
     */
    public void copyText() {
        if (msgModel != null) {
            // Copies the recipient field, not the message content, and reports the outcome in a
            // short toast shown with the application context.
            if (DensityUtils.copyText(msgModel.toOther, PDApplication.getInstance())) {
                Toast.makeText(PDApplication.getInstance(), "复制成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PDApplication.getInstance(), "复制失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void deleteMsg() {
        if (msgModel != null) {
            if (callBack != null) {
                // The card is removed from the list at once, before the request is even built.
                callBack.removeCard(this);
            }
            SmsRequest request = new SmsRequest();
            request.addParam("id", msgModel.id);
            // The card's context must be a BaseActivity, otherwise this cast throws
            // ClassCastException; that activity's page helper sends the request.
            BaseActivity activity = (BaseActivity) this.getContext();
            activity.pageHelper.request(request, new DeleteMsgCallback(this));
        }
    }

    public SmsMessage getMsgModel(){
        return this.msgModel;
    }
}

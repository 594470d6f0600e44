/*
 * Renders one return request as a card and lets the seller act on it. setInfo stores the
 * ReturnDetailModel and picks one of two layouts from the host's path: an action bar with agree
 * and reject buttons, or a read-only status line with a hint. A button click either opens
 * CancelOrdersActivity to collect a refusal reason or asks for confirmation in a dialog and then
 * posts to the server. A successful reply overwrites detailModel.state, redraws the status text
 * and the action bar, and posts the updated model on the EventBus. Every method reads detailModel,
 * so setInfo must run before any click is handled.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.holder.ReturnDetailHolder;
import com.telrivel.peacantdoctor.store.order.request.CustomPathRequest;
import com.telrivel.peacantdoctor.store.expert.model.ReturnDetailModel;
import com.telrivel.peacantdoctor.store.expert.ui.CancelDetailActivity;
import com.telrivel.peacantdoctor.store.expert.ui.CancelOrdersActivity;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnDetailCardView extends BaseCardView implements View.OnClickListener {

    private TextView statusView, hintView;
    private TextView firstActionView, secondActionView;
    private TextView titleView, orderNoView, productNameView, remarkView, timeView;
    private TextView agreeButton, rejectButton, stateTextView;
    private RelativeLayout actionBarLayout;
    /**
     * Set only by setInfo; the click handlers and both update methods read it, and a successful
     * submit rewrites its state.
     */
    private ReturnDetailModel detailModel;

    public ReturnDetailCardView(Context context) {
        super(context);
    }

    public ReturnDetailCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReturnDetailCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.title);
        hintView = (TextView) findView(R.id.hint);
        statusView = (TextView) findView(R.id.status);
        firstActionView = (TextView) findView(R.id.first_action);
        secondActionView = (TextView) findView(R.id.second_action);
        orderNoView = (TextView) findView(R.id.order_no);
        productNameView = (TextView) findView(R.id.product_name);
        remarkView = (TextView) findView(R.id.remark);
        timeView = (TextView) findView(R.id.time);
        actionBarLayout = (RelativeLayout) findView(R.id.actionbar_reject_agree);
        stateTextView = (TextView) findView(R.id.text_state);
        agreeButton = (TextView) findView(R.id.button_agree);
        agreeButton.setOnClickListener(this);
        rejectButton = (TextView) findView(R.id.button_reject);
        rejectButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_return_detail_card;
    }

    @Override
    public void onClick(View v) {
        // A click that RequestThrottle reports as rapid is dropped before any dialog or activity
        // opens.
        if (RequestThrottle.isRapidClick()){
            return;
        }
        if (v == agreeButton) {
            // Agree sends act=1 and the return id to the replyreturn path, but only after the user
            // confirms.
            confirmAndSubmit("http://td.example:8088/shop/order/submit/replyreturn", "您确定要同意退货吗？", 1);
        } else if (v == rejectButton) {
            // What the reject button does depends on the state. In state 21 it is the refusal, and
            // a separate screen collects the reason; that screen gets the return id as lid, the
            // order id as id and the replyreturn path. In state 22 updateActionBar has relabelled
            // the button as the receipt confirmation. In any other state nothing happens.
            if (detailModel.state == 21) {
                Intent intent = new Intent(getBaseActivity(), CancelOrdersActivity.class);
                intent.putExtra("lid", detailModel.returnId);
                intent.putExtra("id", detailModel.orderId);
                intent.putExtra("title", "拒绝理由");
                intent.putExtra("pathurl", "http://td.example:8088/shop/order/submit/replyreturn");
                getBaseActivity().startActivity(intent);
            } else if (detailModel.state == 22) {
                // actionType 0 keeps the act parameter off this request, so only id is sent.
                confirmAndSubmit("http://td.example:8088/shop/order/submit/receivedreturn", "您确定收到货了吗？", 0);
            }
        }
    }

    /**
     * Only the dialog's confirm button triggers the request; cancel just dismisses it. Example:
     * agree passes actionType 1, which gives the params act=1 and id=returnId; receipt
     * confirmation passes 0, which gives only id.
     */
    private void confirmAndSubmit(final String pathUrl,String message, final int actionType) {
        final EmptyHintDialog dialog = new EmptyHintDialog(getBaseActivity(),message);
        dialog.show();
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ApiRequest apiRequest = new CustomPathRequest(pathUrl);
                if (actionType > 0) {
                    apiRequest.addParam("act", "" + actionType);
                }
                apiRequest.addParam("id", "" + detailModel.returnId);
                // The request runs through the host activity's pageHelper. onError, showMessage
                // and onComplete each hide the loading indicator, so it is cleared whichever of
                // them fire.
                getBaseActivity().pageHelper.request(apiRequest, new ApiResponse() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        super.onError(volleyError);
                        getBaseActivity().hideLoading();
                    }

                    @Override
                    public void showMessage(String msg, boolean fromCache) {
                        super.showMessage(msg, fromCache);
                        // On errNo 0 both view groups are redrawn from the state that parseBody
                        // stored, although only one group is visible in the current mode.
                        if (errNo == 0) {
                            updateStatusText();
                            updateActionBar();
                            ToastHelper toast = ToastHelper.getInstance();
                            toast.setText("操作成功");
                            toast.show();
                            // Subscribers get the same model instance, now carrying the new state,
                            // wrapped in a ReturnDetailHolder.
                            EventBus.getDefault().post(new ReturnDetailHolder(detailModel));
                        }

                        getBaseActivity().hideLoading();
                    }

                    @Override
                    public void parseBody(JSONObject data, boolean isCacheData) throws JSONException {
                        super.parseBody(data, isCacheData);
                        if (errNo == 0) {
                            // optInt yields 0 when the reply has no state field. No branch in
                            // either update method matches 0, so the views would keep their
                            // previous content.
                            detailModel.state = data.optInt("state");
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        getBaseActivity().hideLoading();
                    }
                });

            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void setInfo(Object object) {
        // Any object that is not a ReturnDetailModel is ignored, and the previous model and views
        // stay in place.
        if (!(object instanceof ReturnDetailModel)) {
            return;
        }
        detailModel = (ReturnDetailModel) object;
        titleView.setText(detailModel.title == null ? "" : detailModel.title);

        // The cast ties this card to CancelDetailActivity; another host throws ClassCastException.
        // The seller's returndetail path, whichever host the opener names, selects the action-bar mode.
        if ( ( ((CancelDetailActivity)getBaseActivity()).pathUrl ).endsWith("/shop/order/returndetail")){
            actionBarLayout.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            //根据状态更新UI
            updateActionBar();
        }
        else{
            actionBarLayout.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);
            updateStatusText();
        }

         // orderCode is set as it is. Title, product name and reason become an empty string when
         // null, but product itself must be non-null.
         orderNoView.setText(detailModel.orderCode);
        productNameView.setText(detailModel.product.name == null ? "" : detailModel.product.name);
        remarkView.setText(detailModel.reason == null ? "" : detailModel.reason);
        timeView.setText(TimeUtils.formatTime(detailModel.createTime));
    }

    /**
     * Drives the read-only mode. States 21, 22 and 24 hide both extra lines. State 23 shows them
     * and puts the feedback, or an empty string, in the second line. Any other state changes
     * nothing, so the views keep what they last showed.
     */
    private void updateStatusText() {
        if ((this.detailModel.state == 21)){
            this.firstActionView.setVisibility(View.GONE);
            this.secondActionView.setVisibility(View.GONE);
            this.statusView.setText("退货申请中");
        }
        else if ((this.detailModel.state == 22)){
            this.firstActionView.setVisibility(View.GONE);
            this.secondActionView.setVisibility(View.GONE);
            this.statusView.setText("退货申请已通过");
        }
        else if (this.detailModel.state == 23){
            this.firstActionView.setVisibility(View.VISIBLE);
            this.secondActionView.setVisibility(View.VISIBLE);
            this.statusView.setText("退货被拒绝，如有疑问请申请投诉建议");
            this.secondActionView.setText((this.detailModel.feedback == null) ? "" : this.detailModel.feedback);
        }
        else if ((this.detailModel.state == 24)){
            this.firstActionView.setVisibility(View.GONE);
            this.secondActionView.setVisibility(View.GONE);
            this.statusView.setText("退货完成");
        }
    }

    /**
     * Drives the action-bar mode. State 21 shows agree and reject. State 22 hides agree and
     * relabels reject as the receipt confirmation, with 10dp instead of 24dp horizontal padding.
     * States 23 and 24 hide both buttons and leave only the state label. The label set here is
     * what onClick relies on when it branches on the state.
     */
    private void updateActionBar(){

        if ((this.detailModel.state == 21)){
            this.stateTextView.setText("退货申请中");
            this.agreeButton.setVisibility(View.VISIBLE);
            this.rejectButton.setVisibility(View.VISIBLE);
            this.rejectButton.setText("拒绝");
            this.rejectButton.setPadding(DensityUtils.dpToPx(24.0F),DensityUtils.dpToPx(7.0F),DensityUtils.dpToPx(24.0F),DensityUtils.dpToPx(7.0F));
        }else if ((this.detailModel.state == 22)){
            this.stateTextView.setText("同意退货");
            this.agreeButton.setVisibility(View.GONE);
            this.rejectButton.setVisibility(View.VISIBLE);
            this.rejectButton.setText("确认收货");
            this.rejectButton.setPadding(DensityUtils.dpToPx(10.0F),DensityUtils.dpToPx(7.0F),DensityUtils.dpToPx(10.0F),DensityUtils.dpToPx(7.0F));
        }else if (this.detailModel.state == 23){
            this.agreeButton.setVisibility(View.GONE);
            this.rejectButton.setVisibility(View.GONE);
            this.stateTextView.setText("已拒绝");
        }else if ((this.detailModel.state == 24)){
            this.agreeButton.setVisibility(View.GONE);
            this.rejectButton.setVisibility(View.GONE);
            this.stateTextView.setText("退货退款已完成");
        }
    }

}

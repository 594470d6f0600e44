/*
 * Renders one order as a list card. It shows the receiver's contact, phone and address, a nested
 * list of line items, the total and freight, and a status label plus an optional action button
 * chosen by order.state. setInfo binds an OrdersModel and calls updateStatusText. Tapping the
 * card, its inner view or a line item opens a detail screen, and states 21 to 24 open the
 * return-detail screen instead. In states 1, 21 and 22 the action button opens a confirmation
 * dialog; on confirm, the order id is posted to that state's endpoint, the returned state is
 * stored in order, and the label and button are redrawn.
 */
package com.telrivel.peacantdoctor.store.agricultural.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.store.order.request.CustomPathRequest;
import com.telrivel.peacantdoctor.store.agricultural.ui.AgriculturalDetailActivity;
import com.telrivel.peacantdoctor.store.expert.model.OrdelDetailsModel;
import com.telrivel.peacantdoctor.store.expert.model.OrdersModel;
import com.telrivel.peacantdoctor.store.expert.model.ProductModel;
import com.telrivel.peacantdoctor.store.expert.ui.CancelDetailActivity;
import com.telrivel.peacantdoctor.store.expert.ui.OrdersItemAdapter;
import com.telrivel.peacantdoctor.store.expert.widget.EmptyHintDialog;
import com.telrivel.peacantdoctor.store.expert.widget.ProductSelectListener;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AgriculturaCardView extends BaseCardView implements View.OnClickListener,
        ProductSelectListener {
    private View firstDivider;
    private View secondDivider;
    private View itemView;
    private TextView receiverText;
    private TextView phoneText;
    private TextView addressText;
    private RecyclerView goodsList;
    private TextView totalText;
    private TextView freightText;
    private TextView actionButton;
    private TextView statusText;
    /**
     * Set by setInfo and read by every click path and by updateStatusText, so the card must be
     * bound before any interaction.
     */
    private OrdersModel order;

    public AgriculturaCardView(Context context) {
        super(context);
    }

    public AgriculturaCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgriculturaCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The request is sent only after the user confirms; cancel just dismisses the dialog. type
     * above 0 adds an "act" parameter, and the callers pass 1 only for accepting a return, so only
     * that action sends it.
     */
    private void showConfirmDialog(final String url, String content, final int type) {
        final EmptyHintDialog dialog = new EmptyHintDialog(getBaseActivity(), content);
        dialog.show();
        dialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                CustomPathRequest request = new CustomPathRequest(url);
                if (type > 0) {
                    request.addParam("act", type + "");
                }
                // The id comes from the order bound to the card when confirm is tapped, not when
                // the dialog was opened.
                request.addParam("id", order.id + "");

                getBaseActivity().pageHelper.request(request, new ApiResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        getBaseActivity().hideLoading();
                    }

                    @Override
                    public void showMessage(String msg, boolean cached) {
                        super.showMessage(msg, cached);
                        if (errNo == 0) {
                            // Only a successful response redraws the status using the state that
                            // parseBody stored; after an error the old state stays on screen.
                            updateStatusText();
                        }
                        getBaseActivity().hideLoading();
                    }

                    @Override
                    public void parseBody(JSONObject bodyObj, boolean isCache) throws JSONException {
                        super.parseBody(bodyObj, isCache);
                        // optInt yields 0 when "state" is missing. Case 0 in updateStatusText
                        // clears the status text and hides the button.
                        if (errNo == 0) {
                            order.state = bodyObj.optInt("state");
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getBaseActivity().showLoading();
                    }
                });
            }
        });
        dialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void updateStatusText() {
        // States 1, 21 and 22 show the action button, and every other listed state hides it. Case
        // 0 clears the status text and hides the button.
        switch (order.state) {
            case 0:
                statusText.setText("");
                actionButton.setVisibility(View.GONE);
                break;
            case 1:
                //待发货
                statusText.setText("待发货");
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("发货");
                // Each visible state sets its own padding in dp converted to pixels: 24 by 7 for
                // states 1 and 21, and 10 by 7 for state 22.
                actionButton.setPadding(DensityUtils.dpToPx(24), DensityUtils.dpToPx(7), DensityUtils.dpToPx(24), DensityUtils.dpToPx(7));
                break;
            case 2:
                statusText.setText("等待买家确认收货");
                actionButton.setVisibility(View.GONE);
                break;
            case 3:
                statusText.setText("交易完成");
                actionButton.setVisibility(View.GONE);
                break;
            case 4:
                statusText.setText("退货中");
                actionButton.setVisibility(View.GONE);
                break;
            // States outside 0 to 4 are checked in a second switch. An unlisted value such as 7
            // shows the 订单异常 text with the number and hides the button.
            default:
                switch (order.state) {
                    case 10:
                        statusText.setText("订单已关闭");
                        actionButton.setVisibility(View.GONE);
                        break;
                    case 11:
                        statusText.setText("订单已被取消");
                        actionButton.setVisibility(View.GONE);
                        break;
                    case 12:
                        statusText.setText("交易完成");
                        actionButton.setVisibility(View.GONE);
                        break;
                    case 21:
                        statusText.setText("买家申请退货");
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText("同意");
                        actionButton.setPadding(DensityUtils.dpToPx(24), DensityUtils.dpToPx(7), DensityUtils.dpToPx(24), DensityUtils.dpToPx(7));

                        break;
                    case 22:
                        statusText.setText("退货交易进行中");
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText("确认收货");
                        actionButton.setPadding(DensityUtils.dpToPx(10), DensityUtils.dpToPx(7), DensityUtils.dpToPx(10), DensityUtils.dpToPx(7));
                        break;
                    case 23:
                        statusText.setText("退货申请被拒绝");
                        actionButton.setVisibility(View.GONE);
                        break;
                    case 24:
                        statusText.setText("退货交易完成");
                        actionButton.setVisibility(View.GONE);
                        break;
                    default:
                        statusText.setText(String.format("订单异常:%s", order.state));
                        actionButton.setVisibility(View.GONE);
                        break;
                }
        }
    }

    /**
     * Return states 21 to 24 open CancelDetailActivity with the return-detail path as "pathurl",
     * and every other state opens AgriculturalDetailActivity; both get the order id as "id".
     */
    private void openDetail() {
        Intent intent;
        //退货处理
        switch (order.state) {
            case 21:
            case 22:
            case 23:
            case 24:
                //退货
                intent = new Intent(getBaseActivity(), CancelDetailActivity.class);
                intent.putExtra("id", order.id);
                intent.putExtra("pathurl", "http://api.example:8088/shop/order/returndetail");
                getBaseActivity().startActivity(intent);
                break;
            default:
                intent = new Intent(getBaseActivity(), AgriculturalDetailActivity.class);
                intent.putExtra("id", order.id);
                getBaseActivity().startActivity(intent);
                break;
        }
    }

    /**
     * A tap on a line item in the nested list opens the same detail screen as a tap on the card.
     */
    @Override
    public void onProductSelected(ProductModel product) {
        openDetail();
    }

    /**
     * statusText and actionButton are looked up on the card itself and the other fields inside
     * content_item. The content item, innerView and the action button all share this onClick.
     */
    @Override
    protected void initViews() {
        firstDivider = findView(R.id.first_divider);
        secondDivider = findView(R.id.second_divider);
        itemView = findView(R.id.content_item);
        itemView.setOnClickListener(this);
        receiverText = (TextView) itemView.findViewById(R.id.receiverText);
        phoneText = (TextView) itemView.findViewById(R.id.phoneText);
        addressText = (TextView) itemView.findViewById(R.id.addressText);
        goodsList = (RecyclerView) itemView.findViewById(R.id.goodsList);
        LinearLayoutManager goodsListManager = new LinearLayoutManager(getBaseActivity());
        goodsListManager.setOrientation(LinearLayoutManager.VERTICAL);
        goodsList.setLayoutManager(goodsListManager);
        totalText = (TextView) itemView.findViewById(R.id.totalText);
        freightText = (TextView) itemView.findViewById(R.id.freightText);
        statusText = (TextView) findView(R.id.statusText);
        actionButton = (TextView) findView(R.id.actionButton);
        actionButton.setOnClickListener(this);
        innerView.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.view_agricultural_info_item;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // The content item and innerView both open the detail screen.
        if (v == itemView || v == innerView) {//订单详情
            openDetail();

        } else if (v == actionButton) {
            String alertStr = "";
            String url = "";
            int type = 0;

            // Only states 1, 21 and 22 have an action, and these are the only states in which
            // updateStatusText shows the button. Other states do nothing here.
            switch (order.state) {
                case 1:
                    url = "http://api.example:8088/shop/order/submit/ship";
                    alertStr = "您是否确认发货？";
                    showConfirmDialog(url, alertStr, type);
                    break;
                case 21:
                    url = "http://api.example:8088/shop/order/submit/replyreturn";
                    alertStr = "您确定要同意退货吗？";
                    type = 1;
                    showConfirmDialog(url, alertStr, type);
                    break;
                case 22:
                    url = "http://api.example:8088/shop/order/submit/receivedreturn";
                    alertStr = "您确定收到货了吗？";
                    showConfirmDialog(url, alertStr, type);
                    break;
            }


        }
    }

    /**
     * The first card in the list hides both dividers, and all other cards show them.
     */
    public void setFirst(boolean first) {
        firstDivider.setVisibility(first ? View.GONE : View.VISIBLE);
        secondDivider.setVisibility(first ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setInfo(Object object) {
        if (!(object instanceof OrdersModel)) return;
        order = (OrdersModel) object;
        // order.receiver must be non-null. Only its individual fields are null-checked and shown as
        // empty.
        receiverText.setText(String.format("收件人：%s", order.receiver.contact == null ? "" : order.receiver.contact));
        phoneText.setText(String.format("电话：%s", order.receiver.tel == null ? "" : order.receiver.tel));
        addressText.setText(String.format("送货地址：%s", order.receiver.fullAddr == null ? "" : order.receiver.fullAddr));
        // A new line-item adapter is built on every bind, so items from a previously bound order
        // never carry over. This card acts as its selection listener.
        BaseRefreshAdapter<OrdelDetailsModel> goodsListAdapter = new OrdersItemAdapter(getBaseActivity(), this);
        goodsListAdapter.addAllItems(order.details);
        goodsList.setAdapter(goodsListAdapter);
        // The total line shows amount plus freight, and freight is also shown on its own in the
        // note beneath it.
        totalText.setText(String.format(Locale.CHINESE, "%s", order.amount + order.freight));
        freightText.setText(String.format(Locale.CHINESE, "  (运费%s元)", order.freight));
        updateStatusText();
    }

}

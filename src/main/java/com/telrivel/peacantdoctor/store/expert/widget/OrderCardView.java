/*
 * Binds one OrdersModel into an order-list card and turns taps on the card into navigation or
 * order actions. setInfo stores the order in the shared orders field, fills the title, reward,
 * product rows, price and count, and then calls refreshStatus. refreshStatus maps orders.state to
 * a status label and to the look of the invite and action buttons. onClick sends the action-button
 * tap to pay, cancel or confirm-receipt according to the same state. The cancel and receipt
 * requests write the returned state back into orders and call refreshStatus again, so the card
 * updates in place.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.order.request.OrderCancelRequest;
import com.telrivel.peacantdoctor.order.request.OrderReceivedRequest;
import com.telrivel.peacantdoctor.store.expert.model.OrdelDetailsModel;
import com.telrivel.peacantdoctor.store.expert.model.OrdersModel;
import com.telrivel.peacantdoctor.store.expert.model.ProductModel;
import com.telrivel.peacantdoctor.store.expert.ui.OrderDetailActivity;
import com.telrivel.peacantdoctor.store.expert.ui.OrdersItemAdapter;
import com.telrivel.peacantdoctor.store.expert.ui.PayCenterActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCardView extends BaseCardView implements View.OnClickListener, ProductSelectListener {
    /**
     * Both dividers are shown or hidden together by setFirst.
     */
    private View firstDivider;
    private View secondDivider;
    /**
     * Clickable body of the card. Most child views are looked up under it, and a tap on it opens
     * the order detail.
     */
    private View cardContent;

    /**
     * Hidden on every setInfo and never shown here.
     */
    private LinearLayout headerLayout;
    private TextView title;
    private TextView rewardText;
    /**
     * Holds one OrdersItemCardView-style row per order detail, filled by a new adapter on each
     * bind.
     */
    private RecyclerView productList;

    /**
     * 订单价格
     */
    private TextView totalPrice;

    /**
     * 运费
     */
    private TextView freightText;

    /**
     * 订单状态
     */
    private TextView statusText;

    /**
     * 订单的邀请
     */
    private TextView inviteButton;

    /**
     * 订单的操作
     */
    private TextView actionButton;

    /**
     * 订单的数量
     */
    private TextView itemCountText;

    /**
     * Order bound by setInfo. It stays null until then, and onClick ignores taps while it is null.
     * The request callbacks change its state in place.
     */
    private OrdersModel orders;

    public OrderCardView(Context context) {
        super(context);
    }

    public OrderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // findView looks inside the layout from getLayoutId. The status label and both buttons are
        // found with findView, while the content views are found under cardContent.
        firstDivider = findView(R.id.div_t);
        secondDivider = findView(R.id.div_b);
        cardContent = findView(R.id.card_content);
        cardContent.setOnClickListener(this);

        headerLayout = (LinearLayout) cardContent.findViewById(R.id.role_layout);
        title = (TextView) cardContent.findViewById(R.id.title);

        rewardText = (TextView) cardContent.findViewById(R.id.reward_text);

        productList = (RecyclerView) cardContent.findViewById(R.id.productList);
        // Product rows stack vertically.
        LinearLayoutManager llm = new LinearLayoutManager(getBaseActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        productList.setLayoutManager(llm);

        totalPrice = (TextView) cardContent.findViewById(R.id.totalPrice);
        freightText = (TextView) cardContent.findViewById(R.id.freight);

        statusText = (TextView) findView(R.id.status);

        inviteButton = (TextView) findView(R.id.invite);
        inviteButton.setOnClickListener(this);

        actionButton = (TextView) findView(R.id.action);
        actionButton.setOnClickListener(this);

        itemCountText = (TextView) cardContent.findViewById(R.id.itemCount);
        // innerView comes from BaseCardView and, like cardContent, opens the order detail in
        // onClick.
        innerView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_orders;
    }

    @Override
    public void onClick(View view) {
        // isRapidClick drops repeated taps, so one tap cannot start two activities or requests.
        if (RequestThrottle.isRapidClick() || orders == null) {
            return;
        }

        // The detail screen gets the order id under the extra key "id"; onProductSelected uses the
        // same key.
        if (view == innerView || view == cardContent) {
            Intent intent = new Intent(getBaseActivity(), OrderDetailActivity.class);
            intent.putExtra("id", orders.id);
            getBaseActivity().startActivity(intent);
            return;
        }

        if (view == actionButton) {
            // Matches refreshStatus: state 0 pays, 1 cancels, 2 confirms receipt. Every other
            // state has no action here, because its buttons are hidden.
            switch (orders.state) {
                case 0: {
                    payOrder();
                    break;
                }
                case 1: {
                    confirmCancel();
                    break;
                }
                case 2: {
                    confirmReceipt();
                    break;
                }
            }
            return;
        }

        if (view == inviteButton) {
            // The invite button is visible only in state 0. It opens the pay center for this order
            // id through startPay instead of startPayWithCount.
            PayCenterActivity.startPay(getBaseActivity(), orders.id);
            return;
        }
    }

    /**
     * Pays one order (count 1) by order number and id, for the total of amount plus freight. This
     * is the same sum shown in totalPrice.
     */
    private void payOrder() {
        PayCenterActivity.startPayWithCount(getBaseActivity(), 1, orders.orderNo, orders.id
                , orders.amount + orders.freight);
    }

    /**
     * Shared by every state past shipping and by unknown states. It hides both buttons, then gives
     * the action button the gray delete styling.
     */
    private void showDeleteAction() {
        inviteButton.setVisibility(GONE);

        actionButton.setVisibility(GONE);
        actionButton.setText("删除订单");
        actionButton.setTextColor(getResources().getColor(R.color.common_text6));
        inviteButton.setPadding(DensityUtils.dpToPx(10), DensityUtils.dpToPx(7), DensityUtils.dpToPx(10), DensityUtils.dpToPx(7));
        actionButton.setBackgroundResource(R.drawable.gray_button_normal);
    }

    /**
     * Every branch sets the visibility of both buttons, so a rebind or a state change never leaves
     * buttons from an earlier state.
     */
    private void refreshStatus() {
        switch (orders.state) {
            case 0: {
                statusText.setText("等待付款");

                inviteButton.setVisibility(VISIBLE);
                actionButton.setVisibility(VISIBLE);

                inviteButton.setText("邀请支付");
                actionButton.setText(" 去支付 ");

                actionButton.setTextColor(getResources().getColor(R.color.common_text1));
                inviteButton.setTextColor(getResources().getColor(R.color.common_text6));

                // In state 0 the pay button gets wider padding and the green background, while
                // invite stays gray.
                actionButton.setPadding(DensityUtils.dpToPx(17), DensityUtils.dpToPx(7), DensityUtils.dpToPx(17), DensityUtils.dpToPx(7));
                inviteButton.setPadding(DensityUtils.dpToPx(10), DensityUtils.dpToPx(7), DensityUtils.dpToPx(10), DensityUtils.dpToPx(7));

                actionButton.setBackgroundResource(R.drawable.green_button_normal);
                inviteButton.setBackgroundResource(R.drawable.gray_button_normal);
                break;
            }
            // States 1 and 2 show only the action button, in gray, as cancel or confirm receipt.
            case 1: {
                statusText.setText("等待发货");

                inviteButton.setVisibility(GONE);
                actionButton.setVisibility(VISIBLE);
                actionButton.setText("取消订单");
                actionButton.setTextColor(getResources().getColor(R.color.common_text6));
                inviteButton.setPadding(DensityUtils.dpToPx(10), DensityUtils.dpToPx(7), DensityUtils.dpToPx(10), DensityUtils.dpToPx(7));
                actionButton.setBackgroundResource(R.drawable.gray_button_normal);
                break;
            }
            case 2: {
                statusText.setText("卖家已发货");

                inviteButton.setVisibility(GONE);
                actionButton.setVisibility(VISIBLE);
                actionButton.setText("确认收货");
                actionButton.setTextColor(getResources().getColor(R.color.common_text6));
                inviteButton.setPadding(DensityUtils.dpToPx(10), DensityUtils.dpToPx(7), DensityUtils.dpToPx(10), DensityUtils.dpToPx(7));
                actionButton.setBackgroundResource(R.drawable.gray_button_normal);
                break;
            }
            case 11: {
                statusText.setText("订单已被取消");
                showDeleteAction();
                break;
            }
            case 10: {
                statusText.setText("订单已关闭");
                showDeleteAction();
                break;
            }
            case 3: {
                statusText.setText("已确认收货");
                showDeleteAction();
                break;
            }
            case 4: {
                statusText.setText("退货流程中");
                showDeleteAction();
                break;
            }
            case 12: {
                statusText.setText("交易完成");
                showDeleteAction();
                break;
            }
            // An unlisted state is shown with its number. For example, state 5 shows "订单异常:5",
            // with no buttons.
            default: {
                statusText.setText(String.format("订单异常:%s", orders.state));
                showDeleteAction();
                break;
            }
        }
    }

    /**
     * Shows a confirmation dialog. Only its confirm button sends OrderCancelRequest through the
     * activity's pageHelper, and the cancel button only closes the dialog.
     */
    private void confirmCancel() {
        final EmptyHintDialog cancelDialog = new EmptyHintDialog(getBaseActivity(), "您确定要取消订单吗？");
        cancelDialog.show();
        cancelDialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                ApiRequest request = new OrderCancelRequest();
                // The order id is sent as a string parameter named "id".
                request.addParam("id", orders.id + "");
                getBaseActivity().pageHelper.request(request, new ApiResponse() {
                    @Override
                    public void parseBody(JSONObject obj, boolean fromCache) throws JSONException {
                        super.parseBody(obj, fromCache);
                        if (errNo == 0) {
                            // On success, the server's "state" replaces the local one. optInt
                            // returns 0 when the key is missing, which refreshStatus shows as
                            // awaiting payment.
                            orders.state = obj.optInt("state");
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // showLoading is called from onComplete. The matching hideLoading calls
                        // sit in onError and showMessage.
                        getBaseActivity().showLoading();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        getBaseActivity().hideLoading();
                    }

                    @Override
                    public void showMessage(String msg, boolean fromCache) {
                        super.showMessage(msg, fromCache);
                        // The toast and the status refresh happen only when errNo is 0. Loading is
                        // hidden whatever errNo is.
                        if (errNo == 0) {
                            ToastHelper toast = ToastHelper.getInstance();
                            toast.setText("订单取消成功");
                            toast.show();
                            refreshStatus();
                        }
                        getBaseActivity().hideLoading();
                    }
                });
            }
        });

        cancelDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as confirmCancel, with a different prompt and success toast, but sends
     * OrderReceivedRequest.
     */
    private void confirmReceipt() {
        final EmptyHintDialog confirmDialog = new EmptyHintDialog(getBaseActivity(), "您确定要收货吗？");
        confirmDialog.show();
        confirmDialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                ApiRequest request = new OrderReceivedRequest();
                request.addParam("id", "" + orders.id);
                getBaseActivity().pageHelper.request(request, new ApiResponse() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getBaseActivity().showLoading();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        getBaseActivity().hideLoading();
                    }

                    @Override
                    public void parseBody(JSONObject obj, boolean fromCache) throws JSONException {
                        super.parseBody(obj, fromCache);
                        if (errNo == 0) {
                            // Stores the server's new state so that refreshStatus in showMessage
                            // can redraw the buttons.
                            orders.state = obj.optInt("state");
                        }
                    }

                    @Override
                    public void showMessage(String msg, boolean fromCache) {
                        super.showMessage(msg, fromCache);
                        if (errNo == 0) {
                            ToastHelper toast = ToastHelper.getInstance();
                            toast.setText("确认成功");
                            toast.show();
                            refreshStatus();
                        }
                        getBaseActivity().hideLoading();
                    }
                });
            }
        });

        confirmDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * item点击后跳转到详情
     */
    @Override
    public void onProductSelected(ProductModel product) {
        // Called by the product rows. Any product opens the same order detail as the card body,
        // whichever product was tapped.
        Intent intent = new Intent(getBaseActivity(), OrderDetailActivity.class);
        intent.putExtra("id", orders.id);
        getBaseActivity().startActivity(intent);
    }


    /**
     * Passing true hides both dividers, and false shows them.
     */
    public void setFirst(boolean isFirst) {
        firstDivider.setVisibility(isFirst ? GONE : VISIBLE);
        secondDivider.setVisibility(isFirst ? GONE : VISIBLE);
    }

    @Override
    public void setInfo(Object info) {
        // Any other model is ignored, and the card keeps its previous binding.
        if (!(info instanceof OrdersModel)) {
            return;
        }

        orders = (OrdersModel) info;
        headerLayout.setVisibility(GONE);

        title.setVisibility(VISIBLE);
        title.setText(orders.title);

        // The same orders.reward value is labelled as a subsidy for expert users and as a reward
        // for everyone else.
        if (UserManager.getInstance().getUserModel().hasExpert) {
            rewardText.setText(String.format("农医生补贴%s元", orders.reward));
        } else {
            rewardText.setText(String.format("奖励%s元", orders.reward));
        }

        // The adapter gets this card as its ProductSelectListener, so row taps come back to
        // onProductSelected.
        BaseRefreshAdapter<OrdelDetailsModel> adapter = new OrdersItemAdapter(getBaseActivity(), this);
        adapter.addAllItems(orders.details);

        productList.setAdapter(adapter);
        // The nested list is made non-focusable, so it does not take focus inside the card.
        productList.setFocusable(false);
        productList.setFocusableInTouchMode(false);

        // price & count
        totalPrice.setText(String.format(Locale.CHINESE, "%s", orders.amount + orders.freight));
        // Freight is shown again as the part already included in totalPrice.
        freightText.setText(String.format(Locale.CHINESE, "  (含运费%s元)", orders.freight));
        itemCountText.setText(String.format("共%s件商品  合计", orders.count));

        // Runs last, after orders is assigned, because it reads orders.state.
        refreshStatus();
    }
}

/*
 * Shows the checkout screen for one shop order passed in the launching Intent, then confirms it
 * with the server and hands payment off. initViews binds the layout and refreshViews fills it from
 * the order field. The pay button runs submitOrder; its response replaces order and either
 * finishes a gold-coin purchase or starts the payment countdown and opens the pay center.
 * CountdownTask ticks hours, minutes and seconds once a second, and once expired is set the screen
 * refuses payment. EventBus registration in onCreate and removal in onDestroy deliver address
 * changes and a close signal while the screen is alive.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.net.CancellableHandler;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.eshop.model.ShopOrderModel;
import com.telrivel.peacantdoctor.shop.holder.AddressHolder;
import com.telrivel.peacantdoctor.shop.holder.IdHolder;
import com.telrivel.peacantdoctor.shop.holder.ScoreHolder;
import com.telrivel.peacantdoctor.shop.holder.SpareHolder;
import com.telrivel.peacantdoctor.shop.request.ConfirmOrderRequest;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;
import com.telrivel.peacantdoctor.store.expert.ui.AddressManagerActivity;
import com.telrivel.peacantdoctor.store.expert.ui.PayCenterActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityBuyActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Remaining payment time. It is filled from the confirmed order and decremented only inside
     * the CountdownTask tick runnable.
     */
    private int hours = 0, minutes = 0, seconds = 0;
    /**
     * Set when the countdown reaches 00:00:00. From then on the pay button shows a toast instead
     * of calling submitOrder.
     */
    private boolean expired = false;
    /**
     * The order being bought. It starts from the Intent extras and is replaced by the server's
     * order after a successful confirmation.
     */
    private ShopOrderModel order;
    private BaseTitleBar titleBar;
    private AddressModel address;
    private TextView addressButton;
    private TextView countdownText;
    private View payButton,addressPanel;
    private ImageView productImage;
    private TextView productName,contactName,telText,addressText;
    private TextView productCount, priceText,deliveryLabel;
    private View countdownBar,addressLayer;
    /**
     * Read from the confirmation response and posted as an IdHolder after a gold-coin purchase.
     */
    private int scores;

    @Override
    protected void initData() {
        Bundle args = this.getIntent().getExtras();
        // Without extras, order stays null, and then refreshViews and the pay button do nothing.
        if (args != null){
            order = args.getParcelable("BUNDLE_ProductModel");
        }

        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_entity_buy);
        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.hideSubmitButton();
        countdownText = (TextView) findViewById(R.id.hour_text);
        addressButton = (TextView) findViewById(R.id.address_text);
        addressButton.setOnClickListener(this);
        addressLayer = findViewById(R.id.address_layer);

        View container = findViewById(R.id.product_container);
        productImage = (ImageView) container.findViewById(R.id.product_image);
        productName = (TextView) container.findViewById(R.id.product_message);
        productCount = (TextView) findViewById(R.id.count_text);
        priceText = (TextView) findViewById(R.id.price_text);
        payButton = findViewById(R.id.wx_btn);
        deliveryLabel = (TextView) findViewById(R.id.deliveryLabel);
        countdownBar = findViewById(R.id.count_time_container);
        payButton.setOnClickListener(this);
        addressPanel = findViewById(R.id.address_container);
        contactName = (TextView) addressPanel.findViewById(R.id.contact_name);
        telText = (TextView) addressPanel.findViewById(R.id.tel_text);
        addressText = (TextView) addressPanel.findViewById(R.id.address);

        // Runs after every view is bound, because refreshViews writes to them directly.
        refreshViews();
    }

    /**
     * Copies the order into the views; with no order nothing changes. It runs again after
     * confirmation so the server's order is shown.
     */
    private void refreshViews(){
        if(order == null)
            return;

        titleBar.setTitle(order.product.title);

        // Only kind 1 shows the address section. It takes the order's own address as the starting
        // delivery address.
        if (order.product.kind == 1/*实体*/){
            addressLayer.setVisibility(View.VISIBLE);
            this.address = order.address;
            refreshAddress();
        }else{
            addressLayer.setVisibility(View.GONE);
        }

        // Shows the first product image; an empty list falls back to the default drawable.
        if (order.product.images.size() > 0) {
            ImageLoader.loadImageDefault(productImage, order.product.images.get(0));
        } else {
            productImage.setBackgroundResource(R.drawable.shop_default_img);
        }
        productName.setText(order.product.title);
        productCount.setText(String.format("共%s件商品",this.order.amount));

        // payType 2 prices in yuan from money and 1 in gold from scores. Any other value leaves
        // the price text as it was.
        if (order.product.payType == 2){
            priceText.setText(String.format("%s元",this.order.money));
        }else if (order.product.payType == 1){
            priceText.setText(String.format("%s金币",this.order.scores));
        }
        deliveryLabel.setText(order.product.kind == 1 ? "邮寄物品":"自动充值物品");
    }

    /**
     * An order that already has an id above 0 skips confirmation and goes straight to the pay
     * center. Otherwise a ConfirmOrderRequest is sent with the address id (kind 1 only), goods id,
     * amount and pay type.
     */
    private void submitOrder() {
        if (order.orderId > 0){
            PayCenterActivity.startPayWithShop(this,2,
                    order.payTicket,order.orderId,order.money,order.amount);

            return;
        }

        ApiRequest request = new ConfirmOrderRequest();

        if (order.product.kind == 1){
            // A missing address, or one with id 0, stops the request with a prompt to fill in the
            // address.
            if (address == null || address.id == 0){
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("请填写地址");
                toast.show();
                return;
            }
            request.addParam("addrid",""+address.id);
        }

        request.addParam("goods_id",""+order.product.id);
        request.addParam("amount",""+order.amount);
        request.addParam("paytype",""+order.payType);

        // On errNo 0, parseBody stores the server's order and scores, and showMessage reads order
        // for the countdown and the next screen.
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String message, boolean isSave) {
                super.showMessage(message, isSave);

                // The countdown starts from the times carried on the order.
                if (errNo == 0 && order != null){
                    hours = order.hours;
                    minutes = order.minutes;
                    seconds = order.seconds;
                    refreshViews();
                    // Kind 2 posts a ScoreHolder with the bought amount.
                    if (order.product.kind == 2/*充值*/)
                        EventBus.getDefault().post(new ScoreHolder(order.amount));

                    // Pay type 1 completes here: it opens MineShopActivity, posts the scores,
                    // confirms with a toast and closes this screen. Pay type 2 swaps the address
                    // button for the countdown and opens the pay center with the new order id and
                    // ticket.
                    if (order.payType == 1){
                        Intent intent = new Intent(EntityBuyActivity.this,MineShopActivity.class);
                        startActivity(intent);
                        EventBus.getDefault().post(new IdHolder(scores));

                        ToastHelper toast = ToastHelper.getInstance();
                        toast.setText("购买成功");
                        toast.show();

                        finish();
                    }else if (order.payType == 2){
                        addressButton.setVisibility(View.GONE);
                        countdownText.setVisibility(View.VISIBLE);
                        // A new task is created on each successful confirmation. Keeping it in a
                        // field lets the tick runnable and onDestroy cancel it.
                        countdownTask = new CountdownTask(pageHelper.getMainHandler());
                        countdownTask.execute();

                        PayCenterActivity.startPayWithShop(EntityBuyActivity.this,
                                2,order.payTicket,order.orderId,order.money,order.amount);

                    }
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean isSave) throws JSONException {
                super.parseBody(body, isSave);

                // Only an errNo of 0 replaces order, so a failed confirmation keeps the previous
                // one.
                if (errNo == 0){
                    scores = body.optInt("scores");
                    order = new ShopOrderModel(body.optJSONObject("order"));
                }
            }
        });
    }

    private CountdownTask countdownTask;

    /**
     * Background loop that sleeps one second and then hands one tick to postToUi. It ends only
     * when the sleep is interrupted.
     */
    class CountdownTask extends BackgroundTask<Void>{

        public CountdownTask(CancellableHandler handler) {
            super(handler);
        }

        @Override
        protected Void doInBackground() {
            boolean isAlive = true;
            while (isAlive) {
                try {
                    Thread.sleep(1000//ms
                    );
                    postToUi(new Runnable() {
                        @Override
                        public void run() {
                            // A tick does nothing while seconds is 0.
                            if (seconds == 0) return;
                            // Trace from 0:02:03: the first two ticks show 00:02:02 and 00:02:01.
                            // On the third, sec reaches 0 with minutes at 2, so seconds resets to
                            // 60 and minutes drops to 1, showing 00:01:00. The next tick shows
                            // 00:01:59.
                            int sec = --seconds;
                            if (sec == 0 && minutes != 0) {
                                seconds = 60;
                                minutes--;
                            }
                            int temp = minutes;
                            // When minutes is 0 and hours remain, one hour is borrowed. temp keeps
                            // the pre-borrow minutes for display.
                            if (minutes == 0 && hours != 0) {
                                minutes = 59;
                                hours--;
                            }
                            // With all three parts at zero, the order is marked expired, the bar
                            // gets the warning background and the task is cancelled.
                            if (sec == 0 && temp == 0 && hours == 0) {
                                expired = true;
                                countdownBar.setBackgroundResource(R.drawable.payment_warn_night_btn_bg);
                                countdownTask.cancel();
                            }

                            // Each part is zero-padded to two digits; for example, 5 becomes "05".
                            String s = sec < 10 ? "0" + sec : sec + "";
                            String m = temp < 10 ? "0" + temp : temp + "";
                            String h = hours < 10 ? "0" + hours : "" + hours;
                            countdownText.setText(String.format("剩余支付时间 %s:%s:%s",h,m,s));

                        }
                    });
                } catch (InterruptedException e) {
                    isAlive = false;
                }
            }
            return null;
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks that RequestThrottle reports as rapid are ignored.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == addressButton){
            Intent intent = new Intent();
            // Opens the address manager with BUNDLE_ESADDRESS set. Address updates reach this
            // screen through the AddressHolder subscriber.
            intent.setClass(this, AddressManagerActivity.class);
            intent.putExtra("BUNDLE_ESADDRESS",true);
            startActivity(intent);
        }else if(v == payButton){
            if (order == null)
                return;

            if (expired){
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("已过了支付时间,请您重新下单");
                toast.show();
            }else{
                submitOrder();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the two @Subscribe methods receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels any countdown that was started before the activity is torn down.
        if (countdownTask != null){
            countdownTask.cancel();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onUpdateAddress(AddressHolder holder){
        this.address = holder.address;
        refreshAddress();
    }

    @Subscribe
    public void onUpdatefinish(SpareHolder holder){
        finish();
    }

    /**
     * Hides the panel when there is no address. Otherwise, a null contact, phone or address is
     * shown as empty text.
     */
    private void refreshAddress() {
        if (this.address == null){
            addressPanel.setVisibility(View.GONE);
        }else{
            addressPanel.setVisibility(View.VISIBLE);
            contactName.setText(String.format("收件人：%s",
                    this.address.contact == null ? "":this.address.contact));
            telText.setText(String.format("%s",
                    this.address.tel == null ? "":this.address.tel));
            addressText.setText(String.format("收货地址：%s",
                    this.address.fullAddr == null ? "":this.address.fullAddr));
        }
    }
}

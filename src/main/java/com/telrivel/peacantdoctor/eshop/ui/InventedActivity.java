/*
 * Drives the exchange form for a virtual shop item. initData takes whichever models the caller put
 * in the Intent: a ShopDetailModel from the item page, a ShopBeans or a SelfitemModel. bindData
 * then shapes the form from them. The count and phone rows open EditInfoActivity with request
 * codes 3 and 4, and the edited text returns with result code 102 into the matching label. The 提交
 * button sends an AddShopModel through one of three requests, chosen by model and item type. Each
 * request's callback shows a toast and closes the screen when errNo is 0.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.eshop.model.AddShopModel;
import com.telrivel.peacantdoctor.eshop.model.SelfitemModel;
import com.telrivel.peacantdoctor.eshop.model.ShopBeans;
import com.telrivel.peacantdoctor.eshop.model.ShopDetailModel;
import com.telrivel.peacantdoctor.eshop.request.AddShopRequest;
import com.telrivel.peacantdoctor.eshop.request.PhoneShopRequest;
import com.telrivel.peacantdoctor.eshop.request.SignRequest;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

/**
 * 虚拟商品界面
 */
public class InventedActivity extends BaseActivity implements View.OnClickListener
{

    //数量项
    private RelativeLayout countRow;
    /**
     * Row that holds the phone label. Tapping it opens the editor with request code 4, and it is
     * hidden for type 3 items.
     */
    private RelativeLayout phoneRow;
    //数量
    private BaseTextView countText;
    //手机号
    private BaseTextView phoneText;
    //物品名称
    private BaseTextView nameText;
    //分割线
    private View divider1;
    private View divider2;
    //提示文字
    private BaseTextView tipText;
    //商品详情
    private ShopDetailModel shopDetail;
    //以兑换
    private SelfitemModel selfItem;
    //兑换总接口
    private ShopBeans shopBeans;
    //检测item是否有值
    private boolean hasValue = false;


    @Override
    protected void initViews()
    {
        super.initViews();
        setContentView(R.layout.activity_invented);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.invented_title);
        titleBar.setBackActivity(this);
        titleBar.showSubmitButton();

        //标题栏提交键显示设置
        titleBar.setSubmitButtonText("提交");
        titleBar.setSubmitOnClick(new InventedSubmitListener(this));
        titleBar.setTitle("");

        countRow = (RelativeLayout) findViewById(R.id.counrRow);
        phoneRow = (RelativeLayout) findViewById(R.id.phoneRow);
        countText = (BaseTextView) findViewById(R.id.countText);
        phoneText = (BaseTextView) findViewById(R.id.phoneText);

        nameText = (BaseTextView) findViewById(R.id.name);
        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);

        tipText = (BaseTextView) findViewById(R.id.tip);


        countRow.setOnClickListener(this);
        phoneRow.setOnClickListener(this);

        // Only reads the models, so it relies on initData having set them.
        bindData();
    }

    private void bindData()
    {
        if (shopDetail != null)
        {
            nameText.setText(shopDetail.name);
            // Type 3 is the make-up sign card. No phone is asked for it, so the phone row and both
            // dividers are hidden.
            if (shopDetail.type == 3)
            {
                tipText.setText("兑换补签卡增加连续登录天数");
                phoneRow.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
            }
        }
        // A ShopBeans model arrives with its count already set. The count is shown with its
        // compound drawables cleared, and hasValue stops the count row from opening the editor.
        if (shopBeans != null)
        {
            nameText.setText(shopBeans.getShop_name());
            countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            countText.setText(shopBeans.getNum() + "");
            hasValue = true;
        }
        // Checked last, so if more than one model is present, this one's name and count are the
        // ones shown.
        if (selfItem != null)
        {
            nameText.setText(selfItem.name);
            countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            countText.setText(selfItem.num + "");
            hasValue = true;
        }

    }


    @Override
    protected void initData()
    {
        super.initData();
        Intent intent = getIntent();
        if (intent != null)
        {
            shopDetail = intent.getParcelableExtra("ShopDetailModel");
            selfItem = intent.getParcelableExtra("SelfitemModel");
            shopBeans = (ShopBeans) intent.getSerializableExtra("ShopBeans");
        }
    }

    public void onSubmit()
    {
        // The three checks are independent, so each model that is present sends its own request.
        if (shopDetail != null)
        {
            if (shopDetail.type == 3)
            {
                submitMakeupCard();
            }
            else
            {
                submitExchange();
            }
        }
        if (shopBeans != null)
        {
            submitShop();
        }

        if (selfItem != null)
        {
            submitShop();
        }
    }

    private void submitExchange()
    {
        AddShopModel model = new AddShopModel();
        if (shopDetail != null)
        {
            model.oid = shopDetail.oid;
        }
        // A count that is not a plain int is rejected with a toast.
        try
        {
            // Any text that is not an int throws here and shows the toast instead of sending. This
            // includes a 10-digit value above Integer.MAX_VALUE such as 9999999999, which the
            // editor's 10-character limit allows.
            model.num = Integer.parseInt(countText.getText().toString().trim());
        }
        catch (NumberFormatException e)
        {
            ToastHelper.getInstance().setText("请输入正确的数字").show();
            return;
        }
        model.phone = phoneText.getText().toString().trim();
        // The label text "未填写" counts as no phone; EditInfoActivity treats the same text as empty.
        if (model.phone.equals("未填写"))
        {
            ToastHelper.getInstance().setText("请填写手机号码").show();
            return;
        }
        AddShopRequest request = new AddShopRequest(model);
        pageHelper.request(request, new ExchangeCallback(this));
    }


    private void submitMakeupCard()
    {
        AddShopModel model = new AddShopModel();
        if (shopDetail != null)
        {
            model.oid = shopDetail.oid;
        }
        // The same rule as in submitExchange applies. No phone is sent for the makeup card.
        try
        {
            model.num = Integer.parseInt(countText.getText().toString().trim());
        }
        catch (NumberFormatException e)
        {
            ToastHelper.getInstance().setText("请输入正确的数字").show();
            return;
        }
        SignRequest request = new SignRequest(model);
        pageHelper.request(request, new SignCallback(this));
    }

    private void submitShop()
    {
        // Only the phone is read from the form. The id and count come from the model passed in, so
        // the count label is not parsed on this path.
        String phone = phoneText.getText().toString().trim();
        if(phone.equals("未填写"))
        {
            ToastHelper.getInstance().setText("请填写手机号码").show();
        }
        else
        {
            AddShopModel model = new AddShopModel();
            if (shopBeans != null)
            {
                model.oid = shopBeans.getOid();
                model.num = shopBeans.getNum();
            }
            // If both models were given, selfItem's values overwrite the ones from shopBeans.
            if (selfItem != null)
            {
                model.oid = selfItem.oid;
                model.num = selfItem.num;
            }
            model.phone = phone;
            PhoneShopRequest request = new PhoneShopRequest(model);
            pageHelper.request(request, new ShopSubmitCallback(this));
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (data != null)
        {
            Bundle bundle = data.getExtras();
            if (bundle != null)
            {
                // 102 is the code EditInfoActivity returns when its "id" extra is
                // InventedActivity; request code 3 fills the count and 4 fills the phone. A
                // cancelled edit comes back without data and changes nothing.
                if (resultCode == 102)
                {
                    switch (requestCode)
                    {
                        case 3:
                            countText.setText(bundle.getString("content"));
                            break;
                        case 4:
                            phoneText.setText(bundle.getString("content"));
                            break;
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v)
    {
        // Both rows launch the same editor, and the "id" extra makes it answer with result code
        // 102.
        Intent intent = new Intent(this, EditInfoActivity.class);
        intent.putExtra("id", "InventedActivity");
        switch (v.getId())
        {
            case R.id.counrRow:
                // The count can be edited only for a ShopDetailModel item. For the other two
                // models the tap does nothing.
                if (!hasValue)
                {
                    intent.putExtra("title", "数量");
                    intent.putExtra("hint", "请填写数量");
                    intent.putExtra("max", 10);
                    intent.putExtra("maxline", 1);
                    // The current label text becomes the editor's starting text; "未填写" there opens
                    // an empty box.
                    intent.putExtra("content", countText.getText());
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.phoneRow:
                intent.putExtra("title", "手机号");
                intent.putExtra("hint", "请填写手机号");
                // The title "手机号" makes the editor check the number with PhoneUtils, at most
                // 11 characters long.
                intent.putExtra("max", 11);
                intent.putExtra("maxline", 1);
                intent.putExtra("content", phoneText.getText());
                startActivityForResult(intent, 4);
                break;
        }

    }

    /**
     * The 提交 button.
     */
    static class InventedSubmitListener implements View.OnClickListener {
        private final InventedActivity activity;

        InventedSubmitListener(InventedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Taps that RequestThrottle reports as rapid are ignored.
            if (RequestThrottle.isRapidClick()) {
                return;
            }
            activity.onSubmit();
        }
    }

    /**
     * Closes the screen once the item is exchanged.
     */
    static class ExchangeCallback extends ApiResponse {
        private final InventedActivity activity;

        ExchangeCallback(InventedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void showMessage(String msg, boolean fromCache) {
            super.showMessage(msg, fromCache);
            // On a non-zero errNo the screen stays open, so the form can be changed and submitted
            // again.
            if (errNo == 0) {
                ToastHelper.getInstance().setText("兑换成功").show();
                activity.finish();
            }
        }
    }

    /**
     * Closes the screen once the make-up sign cards are exchanged.
     */
    static class SignCallback extends ApiResponse {
        private final InventedActivity activity;

        SignCallback(InventedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void showMessage(String msg, boolean fromCache) {
            super.showMessage(msg, fromCache);
            if (errNo == 0) {
                ToastHelper.getInstance().setText("兑换成功").show();
                activity.finish();
            }
        }
    }

    /**
     * Closes the screen once the phone number is saved.
     */
    static class ShopSubmitCallback extends ApiResponse {
        private final InventedActivity activity;

        ShopSubmitCallback(InventedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void showMessage(String msg, boolean fromCache) {
            super.showMessage(msg, fromCache);
            if (errNo == 0) {
                ToastHelper.getInstance().setText("提交成功").show();
                activity.finish();
            }
        }
    }
}

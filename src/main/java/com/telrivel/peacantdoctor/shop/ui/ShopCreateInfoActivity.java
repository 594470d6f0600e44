/*
 * Screen for applying to open a shop: it either shows the blank form or sends the user on to
 * ShopDetailActivity, depending on the audit state. initData reads sid and state from the intent
 * extras. onResume uses a non-zero state directly; otherwise it sends a ShopDetailRequest whose
 * ShopDetailCallback is given this activity. submit packs the form fields, plus any coordinates
 * received in onActivityResult, into a ShopCreateRequest handled by ShopCreateCallback. onCreate
 * sets up the views and closes the screen when login is needed.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.shop.request.ShopCreateRequest;
import com.telrivel.peacantdoctor.shop.request.ShopDetailRequest;
import com.telrivel.peacantdoctor.user.UserManager;

/**
 * 创建商家的界面
 *
 */
public class ShopCreateInfoActivity extends BaseSlideActivity {

    private BaseTitleBar titleBar;

    /**
     * Both come from the intent extras and stay 0 when the extras or the keys are missing.
     */
    private int shopId;
    private int state;

    private View resultView;
    private TextView statusText;

    private View formView;

    private EditText nameEdit;
    private EditText addressEdit;
    private Button locationButton;
    private EditText phoneEdit;
    private EditText herbicideEdit;
    private EditText pesticideEdit;
    private EditText fungicideEdit;
    private EditText fertilizerEdit;
    private EditText seedEdit;
    private EditText contactEdit;
    private EditText introEdit;
    private double latitude, longitude;

    /**
     * @param state 审核状态：0未提交；1审核中；2通过 ；3拒绝；
     */
    private void showAuditState(int state, int sid) {
        // State 0 shows the form. States 1 to 3 fill the result view, finish this screen and open
        // ShopDetailActivity with sid and state; only states 1 and 2 hide the submit button. Any
        // other value changes nothing.
        if (state == 0) {
            // 没填过表单
            formView.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);
        } else if (state == 1) {
            // 已提交等待审核
            Toast.makeText(this, "审核中", Toast.LENGTH_SHORT).show();
            statusText.setText("您的店铺申请正在审核中" + "\n\n" + "预计一天内审核完成");
            formView.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
            titleBar.hideSubmitButton();
            // finish() only marks the activity to close, so the startActivity call below still
            // runs from this context.
            this.finish();

            Intent in1 = new Intent();
            in1.setClass(this, ShopDetailActivity.class);
            in1.putExtra("sid", sid);// 用户店铺
            in1.putExtra("state", state);// 审核中
            startActivity(in1);

        } else if (state == 2) {
            // 已通过
            statusText.setText("审核通过");
            formView.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
            titleBar.hideSubmitButton();
            finish();

            Intent in = new Intent();
            in.setClass(this, ShopDetailActivity.class);
            in.putExtra("sid", sid);// 用户店铺
            in.putExtra("state", state);
            startActivity(in);

        } else if (state == 3) {
            // 被拒绝
            Toast.makeText(this, "审核被拒绝,请重新填写！", Toast.LENGTH_SHORT).show();
            statusText.setText("审核被拒绝,请重新填写！");
            formView.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
            this.finish();

            Intent in1 = new Intent();
            in1.setClass(this, ShopDetailActivity.class);
            in1.putExtra("sid", sid);// 用户店铺
            in1.putExtra("state", state);
            startActivity(in1);
        }
    }

    /**
     * Sends each field's text as typed, so an empty field is sent as an empty string.
     */
    final void submit() {
        showProgressDialog(false, 2131034140);
        ShopCreateRequest req = new ShopCreateRequest();
        req.addParam("name", nameEdit.getText().toString());
        req.addParam("address", addressEdit.getText().toString());
        req.addParam("phone", phoneEdit.getText().toString());
        req.addParam("chucaoji",
                herbicideEdit.getText().toString());
        req.addParam("shachongji",
                pesticideEdit.getText().toString());
        req.addParam("shajunji", fungicideEdit
                .getText().toString());
        req.addParam("huafei",
                fertilizerEdit.getText().toString());
        req.addParam("zhongzi", seedEdit.getText().toString());
        req.addParam("contact", contactEdit.getText().toString());
        req.addParam("intro", introEdit.getText().toString());
        // Coordinates are sent only when both are positive: 30.5 and 114.3 are included, while the
        // unset 0 or the -1 default from onActivityResult leave out lat and lon.
        if (latitude > 0 && longitude > 0) {
            req.addParam("lat", latitude + "");
            req.addParam("lon", longitude + "");
        }
        requestManager.execute(req, new ShopCreateCallback(this));
    }

    @Override
    protected void initView() {
        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("申请我的农资店");
        titleBar.setSubmitButtonText("下一步");
        titleBar.setSubmitOnClick(new ShopInfoSubmitClickListener(
                this));
        formView = findViewById(R.id.shop_form);
        resultView = findViewById(R.id.audit_result);
        // Both panels start hidden; showAuditState reveals one once the state is known.
        formView.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
        statusText = (TextView) findViewById(R.id.audit_status);
        nameEdit = (EditText) findViewById(R.id.shop_name);
        addressEdit = (EditText) findViewById(R.id.shop_address);
        locationButton = (Button) findViewById(R.id.shop_location);
        locationButton.setOnClickListener(new ShopLocationClickListener(
                this));
        phoneEdit = (EditText) findViewById(R.id.shop_phone);
        herbicideEdit = (EditText) findViewById(R.id.shop_herbicide);
        pesticideEdit = (EditText) findViewById(R.id.shop_pesticide);
        fungicideEdit = (EditText) findViewById(R.id.shop_fungicide);
        fertilizerEdit = (EditText) findViewById(R.id.shop_fertilizer);
        seedEdit = (EditText) findViewById(R.id.shop_seed);
        contactEdit = (EditText) findViewById(R.id.shop_contacts);
        introEdit = (EditText) findViewById(R.id.shop_intro);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle data = getIntent().getExtras();
        if (data != null) {
            shopId = data.getInt("sid", 0);
            state = data.getInt("state", 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this result code is read, and requestCode is not checked. The lat and lng extras
        // default to -1 and are shown to two decimals, so 30.126 and 114.454 display as
        // 北纬：30.13；东经：114.45.
        if (resultCode == 6425) {
            // A null data intent throws on the first read and is caught, leaving the previous
            // coordinates and button text in place.
            try {
                latitude = data.getDoubleExtra("lat", -1);
                longitude = data.getDoubleExtra("lng", -1);
                locationButton.setText(String.format("北纬：%.2f；东经：%.2f",
                        latitude, longitude));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903107);
        initView();
        // The login check runs after the views are set up; when login is needed, the login flow
        // starts and this screen finishes.
        if (UserManager.getInstance().needLogin()) {
            UserManager.getInstance().startLogin();
            finish();
        }

    }

    @Override
    protected void onResume() {
        // A non-zero state from the extras is shown right away and the screen finishes; only state
        // 0 leads to the lookup below.
        if (state != 0) {
            showAuditState(state, shopId);
            finish();
        } else {
            // 先获取当前用户是否建立商家
            ShopDetailRequest req = new ShopDetailRequest();
            requestManager.execute(req, new ShopDetailCallback(this));
        }
        super.onResume();
    }

}

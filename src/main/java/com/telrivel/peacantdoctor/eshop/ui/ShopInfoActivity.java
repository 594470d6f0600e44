/*
 * Shows one shop item's details and opens the matching exchange flow when the page is tapped.
 * initData reads the item id and the expected type from the Intent, and initViews finds the views
 * and calls loadShop. ShopDetailCallback stores the returned ShopDetailModel, fills in the name
 * and price, then calls bindShopInfo. bindShopInfo shows up to five buyer avatars. Depending on
 * the item's status, it either marks the item as openable or shows the item's tip instead of the
 * arrow and status. openShop then routes by type to EMailActivity, InventedActivity or a
 * ShopOrderDialog.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.eshop.model.ShopDetailModel;
import com.telrivel.peacantdoctor.eshop.request.ShopDetailRequest;
import com.telrivel.peacantdoctor.eshop.widget.ItemHeaderImageView;
import com.telrivel.peacantdoctor.eshop.widget.ShopOrderDialog;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.DensityUtils;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物品详情界面
 *
 */
public class ShopInfoActivity extends BaseActivity implements View.OnClickListener
{
    //item头像间隔
    public static final int IMAGE_SPACING = DensityUtils.dpToPx(5.0F);
    //头像宽度
    private static final int AVATAR_SIZE = DensityUtils.dpToPx(28.0F);
    //线宽
    private static final int LINE_WIDTH = DensityUtils.dpToPx(1.0F);
    //购买对话框
    private ShopOrderDialog payDialog;
    //根布局
    private RelativeLayout rootLayout;
    //头像容器
    private View avatarContainer;
    /**
     * Flow layout that wraps the avatar circles onto new lines.
     */
    private FlowLayout avatarLayout;
    //物品名称
    BaseTextView nameText;
    //物品图片框
    ItemHeaderImageView headerImage;
    //详情信息
    BaseTextView addressText;
    //详情标签
    private BaseTextView tagText;
    //箭头图标
    private ImageView arrowImage;
    //状态
    BaseTextView statusText;

    /**
     * Filled with the price by ShopDetailCallback, not by bindShopInfo.
     */
    BaseTextView priceText;

    //领取状态
    private int pendingStatus = 0;
    //商品状态
    private boolean canOpen = false;
    //商品详情
    ShopDetailModel shopDetail;
    //商品id
    private int shopId;
    //商品类型
    private int shopType;


    @Override
    protected void initViews()
    {
        super.initViews();
        setContentView(R.layout.activity_shopinfo);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.shopInfo_title);
        titleBar.setBackActivity(this);
        titleBar.setTitle("");


        rootLayout = (RelativeLayout) findViewById(R.id.item_root);
        avatarLayout = (FlowLayout) findViewById(R.id.header_layout);

        nameText = (BaseTextView) findViewById(R.id.name_text);
        headerImage = (ItemHeaderImageView) findViewById(R.id.header_image);
        addressText = (BaseTextView) findViewById(R.id.address_text);
        tagText = (BaseTextView) findViewById(R.id.tag_text);
        arrowImage = (ImageView) findViewById(R.id.arrow_image);

        statusText = (BaseTextView) findViewById(R.id.status_text);
        priceText = (BaseTextView) findViewById(R.id.priceTextView);

        avatarContainer = findViewById(R.id.avatar_container);


        rootLayout.setOnClickListener(this);

        // shopId comes from initData; a missing "id" extra requests item 0.
        loadShop(shopId);


    }

    /**
     * 读取物品详情
     */
    public void loadShop(int oid)
    {
        ShopDetailRequest request = new ShopDetailRequest(oid);
        pageHelper.request(request, new ShopDetailCallback(this));
    }

    /**
     * 载入物品详细界面
     */
    final void bindShopInfo()
    {
        // Does nothing until ShopDetailCallback has set shopDetail.
        if (shopDetail != null)
        {
            //解析商品头像
            if (shopDetail.users.size() > 0)
            {
                //先清空，防止多次显示头像
                avatarLayout.removeAllViews();
                avatarContainer.setVisibility(View.VISIBLE);
                //如果超过5个则只显示5个
                int avatarCount = shopDetail.users.size() >= 5 ? 5 : shopDetail.users.size();
                for (int i = 0; i < avatarCount; i++)
                {
                    UserModel userItem = shopDetail.users.get(i);
                    //圆形头像
                    CircleImageView avatar = new CircleImageView(this);
                    // AVATAR_SIZE is 28dp converted to pixels, worked out once when the class
                    // loads.
                    avatar.setLayoutParams(new ViewGroup.LayoutParams(AVATAR_SIZE, AVATAR_SIZE));
                    userItem.loadPortrait(avatar, true);
                    avatarLayout.addView(avatar);
                }
            }
            //没有头像则不显示
            else
            {
                // With no users, the whole avatar row is hidden.
                avatarContainer.setVisibility(View.GONE);
            }
            //商品状态
            if (shopDetail.status == 0)
            {
                // 设置背景色
                rootLayout.setBackgroundColor(getResources().getColor(R.color.backColor));
                // Only status 0 sets canOpen, which openShop requires.
                canOpen = true;
            }
            else
            {
                // For any other status, the tip from the response replaces the tag text, and the
                // arrow and status label are hidden.
                tagText.setText(shopDetail.tip);
                arrowImage.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
            }

        }
    }



    @Override
    protected void initData()
    {
        super.initData();


        Intent intent = getIntent();
        shopId = intent.getIntExtra("id", 0);
        // "mtypes" is the type the caller expects; openShop does nothing unless it equals the
        // loaded item's type.
        shopType = intent.getIntExtra("mtypes",0);

    }

    public void openShop()
    {
        // All three must hold: the detail has loaded, its status was 0, and its type matches the
        // launch type. For example, mtypes 2 with a detail of type 3 opens nothing.
        if (canOpen && shopDetail != null && shopType == shopDetail.type)
        {
            Intent intent = new Intent();

            // Types outside 1 to 5 match no case and do nothing.
            switch (shopType)
            {
                //实体
                case 1:
                    intent.setClass(this, EMailActivity.class);
                    intent.putExtra("ShopDetailModel", shopDetail);
                    startActivity(intent);
                    break;
                //虚拟商品
                case 2:
                // InventedActivity treats type 3 as the make-up sign card and hides its phone row.
                case 3:
                    intent.setClass(this, InventedActivity.class);
                    intent.putExtra("ShopDetailModel", shopDetail);
                    startActivity(intent);
                    break;
                //弹出兑换对话框
                case 4:
                case 5:
                    // A new dialog is built on each tap. It is given the item's id, price, stock,
                    // type and pay type, with null as its second argument.
                    payDialog = new ShopOrderDialog(this, null, shopDetail.oid, shopDetail.price, shopDetail.stock, shopDetail.type, shopDetail.payType);
                    payDialog.show();
                    break;
            }

        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.item_root:
                openShop();
                break;
        }
    }

    /**
     * Fills the page from the item's "detail".
     */
    static class ShopDetailCallback extends ApiResponse
    {
        private final ShopInfoActivity activity;
        private ShopDetailModel detail;

        ShopDetailCallback(ShopInfoActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void parseBody(JSONObject body, boolean fromCache) throws JSONException
        {
            super.parseBody(body, fromCache);
            // Parsing happens here, but the views are updated only in showMessage, once errNo is
            // known.
            detail = new ShopDetailModel(body.optJSONObject("detail"));
        }

        @Override
        public void showMessage(String msg, boolean fromCache)
        {
            super.showMessage(msg, fromCache);
            // A failed response leaves the previous shopDetail and the views as they were.
            if (errNo == 0 && detail != null)
            {
                activity.shopDetail = detail;
                activity.nameText.setText(detail.name);
                activity.priceText.setText(detail.price + "");
                activity.bindShopInfo();
            }
        }
    }
}

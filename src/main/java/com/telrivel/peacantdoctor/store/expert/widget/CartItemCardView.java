/*
 * Shows one cart line item and lets the user change its quantity. setInfo binds a ProductWrapModel
 * and draws shop and product details, the two check icons and the shop's editing state, then
 * writes the amount into numberInput. Quantity changes reach the model only through numberInput:
 * plus and minus rewrite its text with setNum, typing edits it directly, and the TextWatcher
 * parses it with getNum, stores it in amount, updates the ×N label and calls onQuantityChanged.
 * Taps on edit, delete, select and favorite go to ICartItemCardListener, while the product image
 * opens ProductDetailActivity with the ids given to the constructor.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.store.expert.ui.ProductDetailActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class CartItemCardView extends BaseCardView implements View.OnClickListener {
    /**
     * Each callback receives the bound model; apart from amount, the card changes no model state
     * itself and leaves selection, favorites, editing and deletion to the implementer.
     */
    public interface ICartItemCardListener {
        void onQuantityChanged(ProductWrapModel item);

        void onEditClick(ProductWrapModel item);

        void onSelectClick(ProductWrapModel item);

        void onFavoriteClick(ProductWrapModel item);

        void onDeleteClick(ProductWrapModel item);
    }

    private ICartItemCardListener listener;
    private ProductWrapModel productModel;

    /**
     * These three ids are only set by the five-argument constructor (other constructors leave them
     * 0) and are only used as extras for ProductDetailActivity.
     */
    private int questionId;
    private int messageId;
    private int userId;

    private View extraView;

    private TextView specText;
    private TextView titleText;
    private TextView priceText;
    private TextView quantityText;

    private ImageView productImage;
    private ImageView favoriteIcon;
    private ImageView selectIcon;

    private TextView editButton;
    private View doneView;

    private EditText numberInput;
    private View deleteButton;
    private View addButton;
    private View minusButton;

    private View tagView;

    public CartItemCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartItemCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CartItemCardView(Context context, ICartItemCardListener listener, int qid, int msid, int uid) {
        this(context, null, 0);
        this.listener = listener;
        this.questionId = qid;
        this.messageId = msid;
        this.userId = uid;
    }

    /**
     * Falls back to 1 whenever the text cannot be parsed (empty, non-numeric or out of int range)
     * and raises anything below 1 to 1, e.g. "" gives 1, "0" gives 1, "-3" gives 1 and "12" gives
     * 12.
     */
    private int getNum() {
        String numStr = numberInput.getText().toString();
        int num = 1;
        try {
            // 解析输入的数量
            num = Integer.parseInt(numStr);

            // 确保数量不小于1
            if (num < 1) {
                num = 1;
            }
        } catch (Throwable e) {
        }
        return num;
    }

    /**
     * Any value of 1 or less writes "1", so minus at 1 computes setNum(0) and writes "1" again;
     * there is no upper bound. Moving the cursor to the end keeps further typing appending digits.
     */
    private void setNum(int num) {
        if (num > 1) {
            numberInput.setText(String.format("%s", num)); // 正常显示数量
        } else {
            numberInput.setText("1"); // 最小值为1
        }
        // 将光标移动到文本末尾
        numberInput.setSelection(numberInput.getText().length());
    }

    @Override
    protected void initViews() {
        tagView = findView(R.id.tv_tag);
        productImage = (ImageView) findView(R.id.image);
        favoriteIcon = (ImageView) findView(R.id.image_collect); // 收藏图标
        selectIcon = (ImageView) findView(R.id.iv_check);
        specText = (TextView) findView(R.id.text_product_specification);
        titleText = (TextView) findView(R.id.title);
        priceText = (TextView) findView(R.id.text_price);
        quantityText = (TextView) findView(R.id.tv_quantity); // 数量
        editButton = (TextView) findView(R.id.tv_edit); // 编辑
        doneView = findView(R.id.tv_done); // 完成
        numberInput = (EditText) findView(R.id.tv_num); // 数量输入框
        deleteButton = findView(R.id.tv_delete); // 删除
        addButton = findView(R.id.add); // 增加数量
        addButton.setOnClickListener(this);
        minusButton = findView(R.id.minus); // 减少数量
        minusButton.setOnClickListener(this);
        extraView = findView(R.id.layout_ext); // 额外信息视图

        // Registered once here; it reads productModel when it fires, so it always acts on
        // whichever model setInfo bound last.
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // This runs for user typing, for setNum and for the setText in setInfo. The listener
            // is told only when amount differs from the parsed number. Binding a model whose amount already
            // matches therefore reports nothing, while binding an amount below 1 sets it to 1 and
            // notifies.
            @Override
            public void afterTextChanged(Editable s) {
                // 检查产品模型是否存在且数量发生变化
                if (productModel != null && productModel.amount != getNum()) {
                    // amount is updated before the listener call, so the listener sees the new value.
                    productModel.amount = getNum(); // 更新产品数量
                    quantityText.setText(String.format("×%s", productModel.amount)); // 显示更新后的数量
                    // 通过监听器通知数量变化
                    if (listener != null) {
                        listener.onQuantityChanged(productModel);
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return 2131361978;
    }

    /**
     * Add and minus get their listeners in initViews, the other controls in setInfo. Example:
     * amount 3 and a tap on plus gives setNum(4), then the watcher sets amount to 4 and notifies
     * the listener.
     */
    @Override
    public void onClick(View v) {
        // 防止快速点击
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // 检查产品模型是否存在
        if (productModel == null) {
            return;
        }
        // 编辑按钮点击
        if (editButton == v) {
            // 通过监听器通知编辑点击
            if (listener != null) {
                listener.onEditClick(productModel);
            }
        } else if (addButton == v) {
            // Plus and minus only rewrite the input text. The text watcher is the single place
            // that updates amount and notifies the listener.
            setNum(getNum() + 1); // 增加数量
        } else if (minusButton == v) {
            setNum(getNum() - 1); // 减少数量
        }
        // 删除按钮点击
        else if (deleteButton == v) {
            // 通过监听器通知删除点击
            if (listener != null) {
                listener.onDeleteClick(productModel);
            }
        }
        // 选择图标点击
        else if (selectIcon == v) {
            // 通过监听器通知选择点击
            if (listener != null) {
                listener.onSelectClick(productModel);
            }
        }
        // 收藏图标点击
        else if (favoriteIcon == v) {
            // 通过监听器通知收藏点击
            if (listener != null) {
                listener.onFavoriteClick(productModel);
            }
        }
        // 产品图片点击
        else if (productImage == v) {
            // 跳转到产品详情页
            Intent intent = new Intent(getContext(), ProductDetailActivity.class);
            // Only the product object is passed on, together with the three constructor ids.
            intent.putExtra("BUNDLE_ProductModel", productModel.product);
            intent.putExtra("BUNDLE_QID", questionId);
            intent.putExtra("BUNDLE_MSGID", messageId);
            intent.putExtra("BUNDLE_UID", userId);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void setInfo(Object info) {
        if (!(info instanceof ProductWrapModel)) {
            return;
        }
        // 获取产品信息
        productModel = (ProductWrapModel) info;
        // 设置标签可见性
        tagView.setVisibility(productModel.prev == null ? View.VISIBLE : View.GONE);
        // 设置收藏状态图标
        favoriteIcon.setImageResource(productModel.shop.selected ? 2131165399 : 2131165402);
        favoriteIcon.setOnClickListener(this);
        // 设置选择状态图标
        selectIcon.setImageResource(productModel.selected ? 2131165399 : 2131165402);
        selectIcon.setOnClickListener(this);
        // 设置规格信息
        specText.setText(productModel.shop.shopName);
        // 设置标题
        titleText.setText(productModel.product.name);
        // 设置产品图片
        ImageLoader.loadImageDefault(productImage, productModel.product.images.size() > 0 ? productModel.product.images.get(0) : "");
        // 设置产品图片点击事件
        productImage.setOnClickListener(this);
        priceText.setText(String.format("%s元", productModel.product.price));
        // 设置数量
        quantityText.setText(String.format("×%s", productModel.amount));
        // This setText fires the watcher, which is why productModel is assigned first: the watcher
        // then compares against this model rather than the previous one.
        numberInput.setText(String.format("%s", productModel.amount));
        // 设置编辑按钮文本
        editButton.setText(String.format("%s", productModel.shop.editing ? "完成" : "编辑"));
        // 设置完成按钮可见性
        doneView.setVisibility(productModel.shop.editing ? View.VISIBLE : View.GONE);
        // 设置额外信息可见性
        extraView.setVisibility(productModel.next == null ? View.VISIBLE : View.GONE);
        // 设置编辑按钮监听器
        editButton.setOnClickListener(this);
        // 设置删除按钮监听器
        deleteButton.setOnClickListener(this);
    }
}

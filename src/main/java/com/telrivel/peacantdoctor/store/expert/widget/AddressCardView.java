/*
 * Renders one saved delivery address as a list row and turns taps on it into actions. setInfo
 * binds an AddressModel, marks the row when its id equals that of the address held by
 * AddressHolder, and fills name, phone and address text. updateEditLayout then chooses between the
 * edit controls and the plain default icon from isEditMode and isdef. onClick dispatches by view:
 * delete asks for confirmation and then calls the server, edit opens AddressEditctivity, the
 * default toggle posts an AddressListHolder event, and a tap on the card reports the model to the
 * AddressSelectListener.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.AddressHolder;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.order.event.RefreshStoreIndexEvent;
import com.telrivel.peacantdoctor.order.event.AddressEditHolder;
import com.telrivel.peacantdoctor.order.event.AddressListHolder;
import com.telrivel.peacantdoctor.mall.order.event.RefreshCartEvent;
import com.telrivel.peacantdoctor.order.request.CustomUrlRequest;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;
import com.telrivel.peacantdoctor.store.expert.ui.AddressEditctivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressCardView extends BaseCardView implements View.OnClickListener {
    private View firstDivider; // 顶部分割线
    /**
     * Shown when this row's id equals the id of the address held by AddressHolder, so it follows
     * the held address rather than isdef.
     */
    private View defaultTag; // 当前选中地址标记

    private TextView contactText; // 联系人姓名
    private TextView telText; // 电话号码
    private TextView fullAddressText; // 完整地址文本
    private ImageView defaultIcon; // 默认地址图标

    private RelativeLayout editLayout; // 编辑模式布局
    private ImageView defaultToggle; // 默认状态切换按钮
    private TextView setDefaultText; // 设为默认文本
    private TextView deleteText; // 删除按钮文本
    private TextView editText; // 编辑按钮文本

    private AddressModel addressModel; // 地址数据模型
    /**
     * Only the third constructor sets this, so cards built through the attribute-set constructors
     * report no selection.
     */
    private AddressSelectListener listener; // 地址选择监听器

    public AddressCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AddressCardView(Context context, AddressSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Reads addressModel without a null check and is only called from setInfo right after it is
     * assigned. In edit mode the default icon is hidden whatever isdef is, and the toggle image
     * and label carry the default state; outside edit mode the icon alone shows it, e.g.
     * isEditMode false and isdef true gives a hidden edit layout and a visible icon.
     */
    private void updateEditLayout() {
        // 判断是否处于编辑模式
        if (addressModel.isEditMode) {
            editLayout.setVisibility(View.VISIBLE);  // 显示编辑布局
            defaultIcon.setVisibility(View.GONE);   // 隐藏默认图标
            // 设置默认切换按钮图标
            defaultToggle.setImageResource(addressModel.isdef ? 2131165399 : 2131165402);
            // 设置默认文本
            setDefaultText.setText(addressModel.isdef ? "默认地址" : "设为默认");
        } else {
            editLayout.setVisibility(View.GONE);  // 隐藏编辑布局
            // 根据isdef状态显示/隐藏默认图标
            defaultIcon.setVisibility(addressModel.isdef ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initViews() {
        firstDivider = findView(R.id.view_1695);
        defaultTag = findView(R.id.text_default_tag);
        contactText = (TextView) findView(R.id.text_name);
        telText = (TextView) findView(R.id.text_phone_number);
        fullAddressText = (TextView) findView(R.id.text_address);
        defaultIcon = (ImageView) findView(R.id.image_select);
        editLayout = (RelativeLayout) findView(R.id.layout_edit);
        defaultToggle = (ImageView) findView(R.id.image_default);
        // The two default controls, delete, edit and the whole inner view all share this onClick,
        // which tells them apart by reference.
        defaultToggle.setOnClickListener(this);
        setDefaultText = (TextView) findView(R.id.text_set_default);
        setDefaultText.setOnClickListener(this);
        deleteText = (TextView) findView(R.id.text_delete);
        deleteText.setOnClickListener(this);
        editText = (TextView) findView(R.id.text_edit);
        editText.setOnClickListener(this);
        getInnerView().setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return 2131361974;
    }

    /**
     * The throttle check runs first, so a quick second tap is dropped even when it lands on a
     * different control; the null check covers taps arriving before setInfo has bound a model.
     */
    @Override
    public void onClick(View v) {
        // 防止快速重复点击
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // 地址模型为空时直接返回
        if (addressModel == null) {
            return;
        }
        // 删除按钮点击
        if (v == deleteText) {
            // 执行删除操作
            confirmDelete();
        }
        // 编辑按钮点击
        else if (v == editText) {
            // 跳转到地址编辑界面
            Intent intent = new Intent(getBaseActivity(), AddressEditctivity.class);
            intent.putExtra("title", "修改地址"); // 设置标题
            // putExtra only accepts the model object because AddressModel is Serializable or
            // Parcelable, so the edit screen receives the model rather than just its id.
            intent.putExtra("address", addressModel); // 传递地址信息
            getBaseActivity().startActivity(intent);
        }
        // 默认状态切换按钮或文本点击
        else if (v == defaultToggle || v == setDefaultText) {
            // 发送地址变更事件
            EventBus.getDefault().post(new AddressListHolder(addressModel));
        }
        // 整个卡片区域点击
        else if (v == getInnerView()) {
            // 检查是否不在编辑模式且监听器不为空
            if (!addressModel.isEditMode && listener != null) {
                // 通知监听器地址被选中
                listener.onAddressSelected(addressModel);
            }
        }
    }

    /**
     * Nothing is sent until the confirm button is pressed; cancel only dismisses. The dialog is
     * shown before its listeners are attached.
     */
    private void confirmDelete() {
        EmptyHintDialog dialog = new EmptyHintDialog(getBaseActivity(), "您确定要删除吗？"); // 创建提示对话框
        dialog.show(); // 显示对话框
        dialog.setConfirmListener(new View.OnClickListener() { // 设置确认按钮监听器
            @Override
            public void onClick(View v) {
                dialog.dismiss();  // 关闭对话框
                // The loading indicator is hidden in onError and in the errNo == 0 branch below.
                getBaseActivity().showLoading("删除中...");  // 显示删除中提示
                ApiRequest apiRequest = new CustomUrlRequest("http://api.example:8088/customer/address/submit/del");
                // The id is appended to an empty string because the parameter is passed as text.
                apiRequest.addParam("id", addressModel.id + ""); // 添加地址ID参数
                getBaseActivity().pageHelper.request(apiRequest, new ApiResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        getBaseActivity().hideLoading();  // 隐藏加载状态
                    }

                    @Override
                    public void showMessage(String message, boolean fromCache) {
                        super.showMessage(message, fromCache);
                        // errNo is the result code inherited from ApiResponse; only zero counts as
                        // success, and only then do the toast, the events and hideLoading run.
                        if (errNo == 0) {  // 请求成功
                            ToastHelper toast = ToastHelper.getInstance(); // 获取Toast工具
                            toast.setText("删除成功");
                            toast.show();  // 显示成功提示
                            // Subscribers to AddressEditHolder receive the removed model so they
                            // can update the list.
                            EventBus.getDefault().post(new AddressEditHolder(addressModel)); // 发送地址删除事件
                            // 如果删除的是当前选中的地址，清除地址持有者
                            if (addressModel.equals(AddressHolder.getInstance().getAddress())) {
                                AddressHolder.getInstance().clear();
                                EventBus.getDefault().post(new RefreshStoreIndexEvent());
                                EventBus.getDefault().post(new RefreshCartEvent());
                            }
                            getBaseActivity().hideLoading();  // 隐藏加载状态
                        }
                    }

                    @Override
                    public void parseBody(JSONObject json, boolean fromCache) throws JSONException {
                        super.parseBody(json, fromCache);
                    }
                });
            }
        });
        dialog.setCancelListener(new View.OnClickListener() { // 设置取消按钮监听器
            @Override
            public void onClick(View v) {
                dialog.dismiss();  // 仅关闭对话框
            }
        });
    }

    // 是否显示分割线
    public void setFirst(boolean first) {
        firstDivider.setVisibility(first ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setInfo(Object info) {
        // Any other type is ignored and the previous binding stays on screen.
        if (!(info instanceof AddressModel)) {
            return;
        }
        addressModel = (AddressModel) info;
        AddressModel address = AddressHolder.getInstance().getAddress();

        // 设置当前选中地址标记可见性
        defaultTag.setVisibility(address != null && address.id == addressModel.id ? View.VISIBLE : View.GONE);
        // 设置收货人姓名
        contactText.setText(addressModel.contact == null ? "" : addressModel.contact);
        // 设置联系电话
        telText.setText(addressModel.tel == null ? "" : addressModel.tel);
        // 设置完整地址文本
        fullAddressText.setText(addressModel.fullAddr == null ? "" : addressModel.fullAddr);
        updateEditLayout();
    }
}

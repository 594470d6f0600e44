/*
 * A list card for one draw result: it shows the ticket, the ordered product's first image, the
 * title and amount, a won tag and an editable message. setInfo fills the card from a
 * LuckResultModel. It hides the title, status and hint when the result has a previous result, and
 * hides the action when it has a next one. For product type 3 it shows the input and reports each
 * edit by writing it into the model's message and calling the listener. setEnd toggles a separate
 * end marker.
 */
package com.telrivel.peacantdoctor.eshop.widget;

import android.content.Context;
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
import com.telrivel.peacantdoctor.eshop.model.LuckResultModel;

public class LuckDrawCardView extends BaseCardView {
    private View endView;
    private View statusView;
    private View actionView;
    private View hintView;
    private View tagView;
    private TextView titleText;
    private ImageView icon;
    private TextView infoText;
    private EditText countInput;
    /**
     * Only the context-and-listener constructor sets this; cards inflated from XML keep it null,
     * so their edits are never reported.
     */
    private LuckResultListener listener;
    private LuckResultModel resultModel;
    /**
     * Kept so the next setInfo can detach it before replacing the input's text.
     */
    private TextWatcher countWatcher;


    public LuckDrawCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LuckDrawCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LuckDrawCardView(Context context,LuckResultListener listener) {
        super(context);
        this.listener=listener;
    }

    @Override
    protected void initViews() {
        endView=findView(R.id.end);
        statusView=findView(R.id.sym);
        actionView=findView(R.id.action);
        titleText=(TextView)findView(2131231865);
        hintView=findView(R.id.count_hint);
        tagView=findView(R.id.tag);
        View content=findView(2131231837);
        icon=(ImageView)content.findViewById(R.id.icon);
        infoText=(TextView)content.findViewById(2131231836);
        countInput=(EditText)findView(R.id.count_input);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_luck_list_card;
    }

    public void setEnd(boolean end){
        endView.setVisibility(end?View.VISIBLE:View.GONE);
    }

    @Override
    public void setInfo(Object info) {
        // Any other type leaves the card showing its previous data.
        if(!(info instanceof LuckResultModel)){
            return;
        }
        resultModel=(LuckResultModel)info;

        titleText.setVisibility(resultModel.previousResult==null?View.VISIBLE:View.GONE);
        statusView.setVisibility(resultModel.previousResult==null?View.VISIBLE:View.GONE);
        hintView.setVisibility(resultModel.previousResult==null?View.VISIBLE:View.GONE);
        titleText.setText(resultModel.ticket);
        // Detaching the watcher first keeps the setText below from reporting the new model's own
        // message back as an edit. For product types other than 3, no watcher is attached again.
        countInput.removeTextChangedListener(countWatcher);
        countInput.setText(resultModel.message);
        tagView.setVisibility(resultModel.won?View.VISIBLE:View.GONE);
        // With no images, the drawable is cleared so a reused card does not keep the last image,
        // and a default background is shown instead.
        if(resultModel.order.product.images.size()>0){
            ImageLoader.loadImageDefault(icon,resultModel.order.product.images.get(0));
        }else{
            icon.setImageDrawable(null);
            icon.setBackgroundResource(R.drawable.icon_single_item_img_default);
        }
        // Joins the title and the amount with "*": a title "Seeds" with an amount of 2 gives
        // "Seeds*2".
        infoText.setText(resultModel.order.product.title+"*"+resultModel.order.amount);
        actionView.setVisibility(resultModel.nextResult==null?View.VISIBLE:View.GONE);

        // Only product type 3 shows the input and reports edits.
        if(resultModel.order.product.type==3){
            countInput.setVisibility(View.VISIBLE);
            countInput.addTextChangedListener(countWatcher=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // resultModel is read when the edit happens, so the report goes to the model
                    // that was set most recently.
                    if(resultModel!=null&&listener!=null&&resultModel.order.product.type==3){
                        resultModel.message=s.toString();
                        listener.onResult(resultModel);
                    }
                }
            });
        }else{
            countInput.setVisibility(View.GONE);
        }

    }
}

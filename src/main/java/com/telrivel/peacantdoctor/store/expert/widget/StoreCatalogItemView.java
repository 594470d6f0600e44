/*
 * Renders one store catalog entry whose name opens ProductListActivity. setInfo fills only the
 * extra text. The name is filled by setNameTextView, which highlights a search key and does
 * nothing until setInfo has stored a model. The qid, msgId and uid given to the four-argument
 * constructor are forwarded unchanged as intent extras.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.StoreCatalogItemModel;
import com.telrivel.peacantdoctor.store.expert.ui.ProductListActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class StoreCatalogItemView extends BaseCardView implements View.OnClickListener {
    private TextView nameView, subtitleView;
    private View bottomLineView;
    private StoreCatalogItemModel catalogModel;
    /**
     * Set only by the four-argument constructor; with the other constructors they stay 0, and 0 is
     * what gets forwarded.
     */
    private int qid, msgId, uid;

    public StoreCatalogItemView(Context context, int qid, int msgId, int uid) {
        this(context, null, 0);
        this.qid = qid;
        this.msgId = msgId;
        this.uid = uid;
    }

    public StoreCatalogItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreCatalogItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        nameView = (TextView) findView(R.id.name);
        nameView.setOnClickListener(this);
        subtitleView = (TextView) findView(R.id.subtitle);
        bottomLineView = findView(R.id.bottom_line);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_store_catalog_item;
    }

    @Override
    public void setInfo(Object object) {
        if (!(object instanceof StoreCatalogItemModel)) {
            return;
        }

        catalogModel = (StoreCatalogItemModel) object;
        subtitleView.setText(catalogModel.extra);
    }

    public void setCheckedState(boolean checked) {
        // INVISIBLE keeps the space of the hidden views, so checking an item leaves the layout
        // unchanged; hideIndicators uses GONE and collapses them.
        subtitleView.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
        bottomLineView.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
    }

    public void setNameTextView(String serchKey) {
        if (catalogModel != null) {
            // The shown name is whatever catalogModel.highlight returns for the key.
            nameView.setText(catalogModel.highlight(serchKey));
        }
    }

    @Override
    public void onClick(View view) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (view == nameView) {
            Intent intent = new Intent(getContext(), ProductListActivity.class);
            // The whole model and the three ids travel under these keys for the product list
            // screen to read.
            intent.putExtra("BUNDLE_StoreCatalogItemModel", catalogModel);
            intent.putExtra("BUNDLE_QID", qid);
            intent.putExtra("BUNDLE_MSGID", msgId);
            intent.putExtra("BUNDLE_UID", uid);
            getContext().startActivity(intent);
        }
    }

    public void hideIndicators() {
        subtitleView.setVisibility(View.GONE);
        bottomLineView.setVisibility(View.GONE);
    }
}

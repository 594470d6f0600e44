/*
 * A catalog item card that shows a product name and its category. getLayoutId supplies the layout,
 * and initViews binds the name view, the category view and a divider view. setInfo stores a
 * StoreCatalogItemModel and shows its extra field as the category. setNameTextView then shows the
 * name through the model's highlight, so it does nothing until setInfo has stored a model.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.StoreCatalogItemModel;

public class ProductItemView extends BaseCardView {

    private BaseTextView nameView;
    private BaseTextView categoryView;
    private View categoryLineView;

    private StoreCatalogItemModel itemModel;

    public ProductItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProductItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductItemView(Context context) {
        this(context, null, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cardview_store_catalog_item;
    }

    @Override
    protected void initViews() {
        nameView = (BaseTextView) findView(R.id.name);
        categoryView = (BaseTextView) findView(R.id.fenlei);
        categoryLineView = findView(R.id.fenlei_line);
    }

    /**
     * text goes through itemModel.highlight and the result is shown. Before any setInfo call this
     * is a no-op.
     */
    public void setNameTextView(String text) {
        if (this.itemModel != null) {
            nameView.setText(itemModel.highlight(text));
        }
    }

    @Override
    public void setInfo(Object o) {
        // The name is left alone here and is filled only by a later setNameTextView call.
        if (o instanceof StoreCatalogItemModel) {
            this.itemModel = (StoreCatalogItemModel)o;
            categoryView.setText(itemModel.extra);
        }
    }

}

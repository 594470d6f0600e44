/*
 * Card for one history or popular search keyword. Tapping the keyword reports its word to an
 * OnHistoryClickListener, such as UserSearchListActivity, which puts the word into its search
 * view.
 */
package com.telrivel.peacantdoctor.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.HistoryModel;

public class HistoryCardView extends BaseCardView {

    /**
     * Called with the word of the tapped entry.
     */
    public interface OnHistoryClickListener {
        void onHistoryClick(String s);
    }

    private HistoryModel history;
    private TextView typeLabel;
    private TextView keywordView;
    private OnHistoryClickListener clickListener;

    public HistoryCardView(Context context) {
        super(context);
    }

    public HistoryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        typeLabel = (TextView) findView(R.id.tv_label);
        keywordView = (TextView) findView(R.id.label_text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_history;
    }

    /**
     * The listener may be set before or after setInfo, because the click handler reads the field
     * only when tapped. While it is null, a tap does nothing.
     */
    public void setOnHistoryClickListener(OnHistoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setInfo(Object obj) {
        // Items that are not a HistoryModel are ignored, and the card keeps its previous content.
        if (!(obj instanceof HistoryModel)) {
            return;
        }
        history = (HistoryModel) obj;
        // isFirst controls whether the label is shown at all. isHistory only picks which of the
        // two label texts is used.
        typeLabel.setVisibility(history.isFirst ? VISIBLE : GONE);
        typeLabel.setText(history.isHistory ? "历史搜索" : "人气搜索");
        keywordView.setText(history.word);
        // Only the keyword text is clickable, not the whole card.
        keywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onHistoryClick(history.word);
                }
            }
        });
    }
}

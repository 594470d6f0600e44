/*
 * Shows a mixed list of questions and events for one tab, and remembers the first item of the list
 * under a preference key derived from the tab. refreshKey saves that first item's key shortly
 * after a refresh, getCacheKey reads it back, and bindCardView shows a delete button on a later
 * row whose key matches the saved one.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;
import android.text.TextUtils;

import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.net.CancellableHandler;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.model.EventModel;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.model.QuestionQuery;
import com.telrivel.peacantdoctor.question.widget.QuestionCardView;

public class QuestionListAdapter extends BaseRefreshAdapter<Object> {

    /**
     * Lazily loaded from preferences by getCacheKey and overwritten by refreshKey.
     */
    private String cachedKey;

    private QuestionQuery tabModel;

    public QuestionListAdapter(Context context, QuestionQuery tabModel) {
        super(context);
        this.tabModel = tabModel;
    }

    /**
     * Questions give "1#" plus qid and events "2#" plus id, so a question with qid 42 becomes
     * "1#42"; any other item becomes "#".
     */
    private String buildKey(Object item) {
        StringBuilder sb = new StringBuilder();
        if (item instanceof QuestionModel) {
            QuestionModel model = (QuestionModel) item;
            sb.append(1).append("#").append(model.qid);
        } else if (item instanceof EventModel) {
            EventModel model = (EventModel) item;
            sb.append(2).append("#").append(model.id);
        } else {
            sb.append("#");
        }
        return sb.toString();
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new QuestionCardView(context, tabModel);
    }

    @Override
    protected void bindCardView(int i, BaseCardView baseCardView, Object item) {
        QuestionCardView cardView = (QuestionCardView) baseCardView;
        // The delete button shows only from position 2 onward and only on the row matching the
        // saved key. The first row loses just its divider unless the tab key is "crop"; all other
        // rows lose the whole footer.
        cardView.setDeleteButtonVisible(i > 1 && buildKey(item).equals(getCacheKey()));
        if (i == 0 && !tabModel.key.equals("crop"))
            cardView.hideFooterDivider();
        else
            cardView.hideFooter();
    }

    /**
     * Runs after a 100 ms delay through the handler, and only if the handler is still active. An
     * empty list leaves the saved key untouched; otherwise the first item's key is cached and
     * stored under the tab's string form.
     */
    public void refreshKey(CancellableHandler handler) {
        handler.postDelayedIfActive(new Runnable() {
            public void run() {
                if (getItemCount() == 0)
                    return;
                Object item = getItem(0);
                cachedKey = buildKey(item);
                PreferenceStore.getInstance().putString(tabModel.toString(), cachedKey);
            }
        }, 100L);
    }

    public String getCacheKey() {
        if (TextUtils.isEmpty(cachedKey)) {
            // An empty cached value triggers a read from preferences, with "#" when nothing was
            // stored.
            cachedKey = PreferenceStore.getInstance().getString(tabModel.toString(), "#");
        }
        return cachedKey;
    }

}

/*
 * Renders a mixed search-result list in which each row is a question, user or article card, chosen
 * by the item's itemType. getView picks a layout resource id for the type and uses it as the key
 * under which the row's holder is stored on the view. A recycled view is therefore reused only
 * when it was built for the same type. Once the card is found or built, the item's flags control
 * the group header, the more link, the footer and the two divider lines.
 */
package com.telrivel.peacantdoctor.search.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.model.ArticleModel;
import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.search.widget.ArticleSearchCardView;
import com.telrivel.peacantdoctor.search.widget.QuestionSearchCardView;
import com.telrivel.peacantdoctor.search.widget.UserSearchCardView;
import com.telrivel.peacantdoctor.user.model.UserModel;

import java.util.ArrayList;

class SearchResultAdapter extends BaseArrayAdapter<SearchResultAdapter.SearchResultItem> {

    /**
     * Holds one row's data, of which only the model matching itemType is read. searchText is
     * handed to the card for its more link, and isFirstItem marks the row that starts a type
     * group. showFooter drives the card's more link (the primary action for users), and
     * showBottomLine drives its footer (the detail area for users).
     */
    public static class SearchResultItem {
        // 1 = question, 2 = user, 3 = article
        public int itemType;
        public String searchText;
        public QuestionModel question;
        public UserModel user;
        public ArticleModel article;
        public boolean isFirstItem;
        public boolean showFooter;
        public boolean showBottomLine;
    }

    /**
     * Holds only the single card built for this row; the other two fields stay null.
     */
    public static class SearchResultHolder {
        QuestionSearchCardView questionCard;
        UserSearchCardView userCard;
        ArticleSearchCardView articleCard;
    }

    private final Context context;

    public SearchResultAdapter(Context context, ArrayList<SearchResultItem> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultHolder holder;
        View result = convertView;
        SearchResultItem searchResultItem = getItem(position);
        // Only types 1, 2 and 3 are handled, and the chosen layout id also serves as the key for
        // the view tag.
        int tag = 0;
        if (searchResultItem.itemType == 1) {
            tag = R.layout.card_view_question;
        } else if (searchResultItem.itemType == 2) {
            tag = R.layout.card_view_user;
        } else if (searchResultItem.itemType == 3) {
            tag = R.layout.card_view_article;
        }
        // For example, a view built for a question has its holder under card_view_question only.
        // When that view is offered for a user row, getTag(card_view_user) returns null, so a new
        // UserSearchCardView is built instead of reusing the view.
        if (convertView == null || convertView.getTag(tag) == null) {
            holder = new SearchResultHolder();
            if (searchResultItem.itemType == 1) {
                QuestionSearchCardView questionSearchCardView = new QuestionSearchCardView(context);
                result = questionSearchCardView.getInnerView();
                holder.questionCard = questionSearchCardView;
            } else if (searchResultItem.itemType == 2) {
                UserSearchCardView userSearchCardView = new UserSearchCardView(context);
                result = userSearchCardView.getInnerView();
                holder.userCard = userSearchCardView;
            } else if (searchResultItem.itemType == 3) {
                ArticleSearchCardView cardView = new ArticleSearchCardView(context);
                result = cardView.getInnerView();
                holder.articleCard = cardView;
            }
            result.setTag(tag, holder);
        } else {
            holder = (SearchResultHolder) result.getTag(tag);
        }
        // Passing true to setFirstDividerLine hides the top divider, so the top divider shows only
        // on a group's first row away from position 0. For example, a group starting at position 4
        // passes false and shows the separator, while position 0 and every non-first row pass
        // true. setDividerLine(isFirstItem) uses the same rule to hide the lower divider on group
        // starts.
        if (searchResultItem.itemType == 1) {
            holder.questionCard.setFirstDividerLine(!searchResultItem.isFirstItem || position == 0);
            holder.questionCard.setInfo(searchResultItem.question);
            holder.questionCard.setSearchText(searchResultItem.searchText);
            holder.questionCard.setTagVisible(searchResultItem.isFirstItem);
            holder.questionCard.setMoreVisible(searchResultItem.showFooter);
            holder.questionCard.setFooterVisible(searchResultItem.showBottomLine);
            holder.questionCard.setDividerLine(searchResultItem.isFirstItem);
        } else if (searchResultItem.itemType == 2) {
            holder.userCard.setFirstDividerLine(!searchResultItem.isFirstItem || position == 0);
            holder.userCard.setInfo(searchResultItem.user);
            holder.userCard.setSearchText(searchResultItem.searchText);
            holder.userCard.setLabelVisible(searchResultItem.isFirstItem);
            holder.userCard.setPrimaryActionVisible(searchResultItem.showFooter);
            holder.userCard.setDetailVisible(searchResultItem.showBottomLine);
            holder.userCard.setDividerLine(searchResultItem.isFirstItem);
        } else if (searchResultItem.itemType == 3) {
            holder.articleCard.setFirstDividerLine(!searchResultItem.isFirstItem || position == 0);
            holder.articleCard.setInfo(searchResultItem.article);
            holder.articleCard.setSearchText(searchResultItem.searchText);
            holder.articleCard.setTagVisible(searchResultItem.isFirstItem);
            holder.articleCard.setMoreVisible(searchResultItem.showFooter);
            holder.articleCard.setFooterVisible(searchResultItem.showBottomLine);
            holder.articleCard.setDividerLine(searchResultItem.isFirstItem);
        }
        return result;
    }
}

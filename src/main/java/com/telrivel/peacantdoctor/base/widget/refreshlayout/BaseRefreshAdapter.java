/*
 * Holds the row models for a RecyclerView and builds each row from a card that the subclass
 * creates and binds. Every paging call ends in applyLoadResult. It replaces the list on refresh or
 * appends to it otherwise, records in noMore whether this was the last page, and drives the
 * RefreshController: freeze, optional scroll to top, unfreeze, onPageLoaded, end of refresh. Most
 * mutators notify a full data change and then switch between the empty view and the list layout,
 * once setEmptyViews has supplied both views. noMore is read by isLastPage and by
 * onBindViewHolder, which tells the final card whether more pages may follow.
 */
package com.telrivel.peacantdoctor.base.widget.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Keeps the row models in items, each shown by a BaseCardView. The empty view and the list layout
 * are only toggled for the empty state.
 */
public abstract class BaseRefreshAdapter<ItemModel> extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * matches is the predicate used by findItem, collectItems, replaceMatching and removeMatching.
     * onMatched is called only by replaceMatching and does nothing by default, so a subclass
     * overrides it to change matched items in place.
     */
    public static abstract class ItemMatcher<T> {
        public abstract boolean matches(int index, T item);

        public void onMatched(int index, T item) {

        }
    }

    protected final ArrayList<ItemModel> items;
    private final Context context;
    private View emptyView;
    private View listLayout;
    /**
     * Written only by applyLoadResult when it gets non-null data, and false until the first page
     * arrives.
     */
    private boolean noMore = false;

    public BaseRefreshAdapter(Context context) {
        super();
        items = new ArrayList<ItemModel>();
        this.context = context;
    }

    /**
     * A null list is ignored. Otherwise the items are appended and, with items present, the list
     * layout is shown.
     */
    public void addAllItems(ArrayList<ItemModel> newData) {
        if (newData == null) {
            return;
        }
        items.addAll(newData);
        notifyDataSetChanged();
        updateEmptyState(false);
    }

    public void addItem(ItemModel item) {
        items.add(item);
        notifyDataSetChanged();
        updateEmptyState(false);
    }

    /**
     * Scans from index 0 and returns the first match, or null when nothing matches. onMatched is
     * not called.
     */
    public ItemModel findItem(ItemMatcher<ItemModel> itemMatcher) {
        for (int i = 0; i < items.size(); i++) {
            if (itemMatcher.matches(i, items.get(i))) {
                return items.get(i);
            }
        }
        return null;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
        updateEmptyState(false);
    }

    /**
     * Matches are appended to target in list order. Whatever target already holds is kept.
     */
    public void collectItems(ArrayList<ItemModel> target, ItemMatcher<ItemModel> matcher) {
        for (int i = 0; i < items.size(); i++) {
            if (matcher.matches(i, items.get(i))) {
                target.add(items.get(i));
            }
        }
    }

    /**
     * Called from onCreateViewHolder with the Context passed to this adapter's constructor.
     */
    protected abstract BaseCardView createCardView(Context context, int viewType);

    /**
     * Called last in onBindViewHolder, after setInfo and setLastItem, with the value returned by
     * getItemData.
     */
    protected abstract void bindCardView(int position, BaseCardView card, Object data);

    public void loadPage(boolean isRefresh, int pageSize, RefreshController controller, ArrayList<ItemModel> newData) {
        loadPageWithFlag(isRefresh, pageSize, controller, newData, false);
    }

    /**
     * Lets the caller skip both ending the refresh indicator and the empty-state update. Scrolling
     * to the top on refresh stays on.
     */
    public void loadPageWithFlag(boolean isRefresh, int pageSize, RefreshController controller, ArrayList<ItemModel> newData, boolean skipAnimation) {
        loadPageWithOptions(isRefresh, pageSize, controller, newData, skipAnimation, true);
    }

    public void loadPageWithOptions(boolean isRefresh, int pageSize, RefreshController controller, ArrayList<ItemModel> newData, boolean skipAnimation, boolean resetScrollOnRefresh) {
        // The flag passed as noMore marks the last page: it is true when the page is null or
        // shorter than pageSize, for example 7 items with pageSize 10.
        applyLoadResult(isRefresh, (newData == null) || (newData.size() < pageSize), controller, newData, skipAnimation, resetScrollOnRefresh);
    }

    /**
     * The caller decides directly whether this is the last page, instead of comparing against a
     * page size.
     */
    public void loadPageWithNoMore(boolean isRefresh, boolean noMore, RefreshController controller, ArrayList<ItemModel> newData, boolean skipAnimation) {
        applyLoadResult(isRefresh, noMore, controller, newData, skipAnimation, true);
    }

    public void applyLoadResult(boolean isRefresh, boolean noMore, RefreshController controller, ArrayList<ItemModel> newData, boolean skipAnimation, boolean resetScrollOnRefresh) {
        // Null data leaves items and noMore unchanged and only ends the refresh indicator.
        if (newData == null) {
            if (!skipAnimation && isRefresh) {
                controller.setRefreshing(false);
            }
            return;
        }

        // Stored before notifyDataSetChanged so the rows bound afterwards read the new value.
        this.noMore = noMore;

        // A refresh clears and refills the list while the controller's layout is frozen,
        // optionally jumping to the top first. A later page is simply appended.
        if (isRefresh) {
            controller.freezeLayout();
            if (resetScrollOnRefresh) {
                controller.scrollToOffset(0, 0);
            }
            items.clear();
            items.addAll(newData);
            controller.unfreezeLayout();
        } else {
            items.addAll(newData);
        }

        notifyDataSetChanged();
        // In ZoomRefreshLayout this clears the pending load-more flag and passes noMore on to its
        // listener.
        controller.onPageLoaded(noMore);

        if (!skipAnimation && isRefresh) {
            controller.setRefreshing(false);
        }

        // With skipAnimation set, the empty state is left as it is.
        updateEmptyState(skipAnimation);
    }

    /**
     * Returns the model itself by default. Overriding it changes what both setInfo and
     * bindCardView receive.
     */
    protected Object getItemData(int position) {
        return getItem(position);
    }

    /**
     * Returns the adapter's own list, so changes made through it send no change notification.
     */
    public final ArrayList<ItemModel> getItems() {
        return items;
    }

    /**
     * onMatched runs for every match, not just the first, and at most one notification follows.
     * The empty state is not updated.
     */
    public void replaceMatching(ItemMatcher<ItemModel> matcher) {
        boolean matched = false;
        for (int i = 0; i < items.size(); i++) {
            if (matcher.matches(i, items.get(i))) {
                matcher.onMatched(i, items.get(i));
                matched = true;
            }
        }
        if (matched) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes every matching item.
     */
    public void removeMatching(ItemMatcher<ItemModel> matcher) {
        // Matches are gathered first and removed afterwards, so the list is not shrunk while it is
        // being indexed. removeAll then drops every element equal to a gathered one.
        ArrayList<ItemModel> removed = new ArrayList<ItemModel>();
        for (int i = 0; i < items.size(); i++) {
            if (matcher.matches(i, items.get(i))) {
                removed.add(items.get(i));
            }
        }
        removeItems(removed);
    }

    public void insertFirst(ItemModel item) {
        insertItem(0, item);
    }

    /**
     * position must lie between 0 and the current size, or ArrayList.add throws
     * IndexOutOfBoundsException.
     */
    public void insertItem(int position, ItemModel item) {
        items.add(position, item);
        notifyDataSetChanged();
        updateEmptyState(false);
    }

    /**
     * Removal goes by equals. The notification fires only if something was removed, but the empty
     * state is always refreshed.
     */
    public void removeItems(ArrayList<ItemModel> removedItems) {
        boolean removed = items.removeAll(removedItems);
        if (removed) {
            notifyDataSetChanged();
        }
        updateEmptyState(false);
    }

    /**
     * A missing item also yields 0, the same result as a match at the first row.
     */
    public int indexOfItem(ItemModel item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                return i;
            }
        }
        return 0;
    }

    public boolean isLastPage() {
        return this.noMore;
    }

    /**
     * Only the first element equal to item is removed.
     */
    public void removeItem(ItemModel item) {
        boolean removed = items.remove(item);
        if (removed) {
            notifyDataSetChanged();
        }
        updateEmptyState(false);
    }

    /**
     * Every element equal to item is replaced by this exact object, so an equal but different
     * instance gets swapped out.
     */
    public void updateItem(ItemModel item) {
        boolean updated = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                items.set(i, item);
                updated = true;
            }
        }
        if (updated) {
            notifyDataSetChanged();
        }
    }

    /**
     * Both views must be non-null, or updateEmptyState does nothing.
     */
    public void setEmptyViews(View emptyView, View listLayout) {
        this.emptyView = emptyView;
        this.listLayout = listLayout;
    }

    private void updateEmptyState(boolean skipAnimation) {

        if (emptyView == null || listLayout == null) {
            return;
        }

        if (skipAnimation) {
            return;
        }

        // Non-empty shows the list layout and hides the empty view. Empty does the reverse.
        if (items.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Out-of-range positions throw IndexOutOfBoundsException from the list.
     */
    public ItemModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Position and count are set on the card before setInfo, so the card can read them while
        // taking its data.
        BaseCardView card = holder.card;
        card.position = position;
        card.itemCount = getItemCount();

        Object data = getItemData(position);
        card.setInfo(data);
        int nextPosition = position + 1;

        // First flag: this is the final row. Second flag: final row and more pages may follow.
        // With 10 items, position 9 gets (true, true) while noMore is false and (true, false) once
        // it is true.
        card.setLastItem(nextPosition == getItemCount(), (nextPosition == getItemCount()) && !noMore);

        bindCardView(position, card, data);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder wraps a new card from the subclass.
        return new ItemViewHolder(createCardView(context, viewType));
    }
}

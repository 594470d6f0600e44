/*
 * Lets the user pick up to ten crops from a two-pane list and hands the choice back to the caller.
 * initData keeps the crops passed in the launching intent. initViews wires both panes and calls
 * loadData, which turns each passed-in crop into a removable button before fetching the catalogue.
 * The response fills the left category list and the right flat crop list, and each category's
 * offset into the flat list ties the two panes together. Scrolling the right list moves the left
 * highlight, picking a category scrolls the right list, and typing filters crops off the main
 * thread against the shared allCrops list.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.anim.ZuowuAnimationView;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.net.ResourceRequest;
import com.telrivel.peacantdoctor.question.model.CropCategory;
import com.telrivel.peacantdoctor.question.model.CropItemModel;
import com.telrivel.peacantdoctor.user.widget.CropButtonView;
import com.telrivel.peacantdoctor.user.widget.CropCatalogAdapter;
import com.telrivel.peacantdoctor.user.widget.CropItemAdapter;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertCropActivity extends BaseSlideActivity
		implements CropCatalogAdapter.ICropCatalogAdapterListener, CropItemAdapter.ICropItemAdapterListener,
		View.OnClickListener {
	/**
	 * Overlay that flies a crop from its row to its new button; while it is shown, onAddClick
	 * ignores further taps.
	 */
	private ZuowuAnimationView animationView;
	/**
	 * Holds one button view per selected crop, added and removed together with the matching entry
	 * of selectedCrops.
	 */
	private LinearLayout selectedContainer;

	private PullRefreshLayout catalogRefreshLayout;
	private PullRefreshLayout itemRefreshLayout;
	private CropCatalogAdapter catalogAdapter;
	private CropItemAdapter itemAdapter;

	private final ArrayList<CropCategory> cropGroups = new ArrayList<>();
	/**
	 * Every crop of every category in catalogue order; written in parseBody and read by the
	 * background search task, so both sides lock on it.
	 */
	private final ArrayList<CropItemModel> allCrops = new ArrayList<>();
	/**
	 * Current selection, kept to at most ten entries with no repeats by onAddClick; it is the list
	 * returned on submit and the one the crop adapter was built with.
	 */
	private final ArrayList<CropItemModel> selectedCrops = new ArrayList<>();
	/**
	 * Selection received from the caller, replayed through onAddClick when loading starts.
	 */
	private final ArrayList<CropItemModel> initialSelected = new ArrayList<>();

	private View clearButton;
	private TextView firstLetterView;
	private EditText searchInput;
	/**
	 * Set once the catalogue response has been shown; until then a search shows a waiting toast
	 * but still runs against whatever allCrops holds.
	 */
	private boolean dataLoaded = false;

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing extra yields a null list, so addAll throws and the catch leaves
			// initialSelected empty, since it was cleared first.
			try {
				ArrayList<CropItemModel> data = bundle.getParcelableArrayList("BUNDLE_CROP_SELECTDATA");
				initialSelected.clear();
				initialSelected.addAll(data);
			} catch (Throwable ignore) {
			}
		}
		super.initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.expert_crop_layout);
		BaseTitleBar titleBar = findViewById(R.id.titlebar);
		titleBar.setTitle("擅长作物");
		titleBar.setSubmitButtonText("完成");
		titleBar.setSubmitOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSelection();
			}
		});

		animationView = findViewById(R.id.anim_view);
		selectedContainer = findViewById(R.id.crop_container);

		catalogRefreshLayout = findViewById(R.id.pull_left);
		catalogRefreshLayout.setAllowDragged(false);
		catalogAdapter = new CropCatalogAdapter(this, this);
		catalogRefreshLayout.setAdapter(catalogAdapter);
		catalogRefreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
			@Override
			public void onLoadMore() {
			}

			@Override
			public void onRefresh() {
				// A pull only ends the refresh indicator; the catalogue is not reloaded from here.
				catalogRefreshLayout.setRefreshing(false);
			}

			@Override
			public void setRefreshing(boolean isRefreshing) {

			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

			}
		});

		itemRefreshLayout = findViewById(R.id.pull_right);
		itemRefreshLayout.setAllowDragged(false);
		titleBar.setGotoTop(itemRefreshLayout);
		itemAdapter = new CropItemAdapter(this, selectedCrops, this);
		itemRefreshLayout.setAdapter(itemAdapter);
		itemRefreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
			// Top position whose category letter was last written, so the indicator text changes
			// only when the top row changes.
			int selectedPosition = -1;

			@Override
			public void onLoadMore() {

			}

			@Override
			public void onRefresh() {
				itemRefreshLayout.setRefreshing(false);
			}

			@Override
			public void setRefreshing(boolean isRefreshing) {

			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				int first = itemRefreshLayout.getLayoutManager().findFirstVisibleItemPosition();
				int last = itemRefreshLayout.getLayoutManager().findLastVisibleItemPosition();
				// The crop adapter highlights the top visible row on every scroll step.
				itemAdapter.setSelectedIndex(first);
				// The floating letter indicator is used only while the search box is empty;
				// afterTextChanged hides it otherwise.
				if (searchInput.getText().length() == 0) {
					firstLetterView.setVisibility(View.VISIBLE);

					if (selectedPosition != first) {
						selectedPosition = first;

						CropItemModel model = itemAdapter.getItem(first);
						firstLetterView.setText(model.fenlei);
					}
				}
				// Chooses the catalogue entry to highlight: the first at the very top, the last
				// once the final crop row is visible, otherwise the one named by the top crop's
				// index. With three categories and the last row in view, entry 2 is highlighted
				// even if the top row belongs to category 1, so a short final category can still
				// be selected.
				if (first == 0) {
					catalogAdapter.setSelectedPosition(catalogRefreshLayout, 0);
				} else {
					if (last + 1 == itemAdapter.getItemCount()) {
						catalogAdapter.setSelectedPosition(catalogRefreshLayout, catalogAdapter.getItemCount() - 1);
					} else {
						CropItemModel model = itemAdapter.getItem(first);
						catalogAdapter.setSelectedPosition(catalogRefreshLayout, model.index);
					}
				}
			}
		});

		loadData();

		searchInput = findViewById(R.id.edt_search);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// An empty query shows the catalogue pane and letter indicator and hides the clear
				// button; a non-empty one does the reverse before filtering.
				clearButton.setVisibility(editable.length() == 0 ? View.GONE : View.VISIBLE);
				catalogRefreshLayout.setVisibility(editable.length() == 0 ? View.VISIBLE : View.GONE);
				firstLetterView.setVisibility(editable.length() == 0 ? View.VISIBLE : View.GONE);

				search(editable.toString());
			}
		});

		clearButton = findViewById(R.id.clear);
		clearButton.setOnClickListener(this);

		firstLetterView = findViewById(R.id.text_first_word_indicator);
	}

	private void loadData() {
		// Shows the loading state, replays the caller's selection, then requests the crop
		// catalogue; hideLoading runs on both the shown-response and error paths.
		showLoading();
		for (CropItemModel model : initialSelected) {
			// A null view adds the button without the fly-in animation, so its view is visible at
			// once.
			onAddClick(model, null);
		}
		ApiRequest request = new ResourceRequest();
		request.addParam("need", "plants");
		pageHelper.request(request, new ApiResponse() {
			ArrayList<CropCategory> groups = new ArrayList<>();
			ArrayList<CropItemModel> items = new ArrayList<>();
			// Running total of crops already flattened; for example, categories of 3 and 5 crops
			// receive offsets 0 and 3 and items ends with 8 entries, which onCatalogSelected later
			// uses as scroll targets.
			int itemOffset = 0;

			@Override
			public void parseBody(JSONObject data, boolean fromCache) throws JSONException {
				super.parseBody(data, fromCache);

				JSONArray array = data.optJSONArray("plants");
				// Without a plants array the shared lists keep their previous contents, while
				// showMessage still loads the empty local lists into the panes.
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						CropCategory category = new CropCategory(array.optJSONObject(i), i);
						// position of the category's first crop in the flat crop list
						category.index = itemOffset;
						groups.add(category);
						items.addAll(category.crops);
						itemOffset += category.crops.size();
					}
					cropGroups.clear();
					cropGroups.addAll(groups);
					// Locked because the background search iterates allCrops.
					synchronized (allCrops) {
						allCrops.clear();
						allCrops.addAll(items);
					}
				}
			}

			@Override
			public void showMessage(String desc, boolean fromCache) {
				super.showMessage(desc, fromCache);

				// Both panes get the locally built lists as one unbounded page; the crop adapter
				// is given the current search text before receiving all crops.
				catalogAdapter.loadPage(true, Integer.MAX_VALUE, catalogRefreshLayout, groups);
				itemAdapter.setKeyword(searchInput.getText().toString());
				itemAdapter.loadPage(true, Integer.MAX_VALUE, itemRefreshLayout, items);
				dataLoaded = true;
				hideLoading();
			}

			@Override
			public void onError(VolleyError error) {
				super.onError(error);

				hideLoading();
			}
		});
	}

	private void search(String keyword) {
		if (!dataLoaded) {
			ToastHelper helper = ToastHelper.getInstance();
			helper.setText("加载数据中，请稍后");
			helper.show();
		}

		// An empty query restores the full list synchronously.
		if (TextUtils.isEmpty(keyword)) {
			itemAdapter.setKeyword(keyword);
			itemAdapter.loadPage(true, Integer.MAX_VALUE, itemRefreshLayout, allCrops);
		} else {
			// Matching is a plain, case-sensitive substring test on the py field or the name, run
			// off the main thread under the allCrops lock.
			ArrayList<CropItemModel> matched = new ArrayList<>();
			new BackgroundTask<Integer>(pageHelper.getMainHandler()) {
				@Override
				protected Integer doInBackground() {
					synchronized (allCrops) {
						for (CropItemModel model : allCrops) {
							if (model.py.contains(keyword) || model.name.contains(keyword)) {
								matched.add(model);
							}
						}
					}
					return 0;
				}

				@Override
				protected void onResult(Integer result) {
					// Drops stale results: if the text changed while this task ran, only the newer
					// task's list is shown, so typing "a" then "ab" quickly discards the "a"
					// matches.
					if (searchInput.getText().toString().equals(keyword)) {
						itemAdapter.setKeyword(searchInput.getText().toString());
						itemAdapter.loadPage(true, Integer.MAX_VALUE, itemRefreshLayout, matched);
					}
				}
			}.execute();
		}
	}

	@Override
	public void onAddClick(final CropItemModel item, final View view) {
		if (animationView.isShown()) {
			return;
		}

		// Caps the selection at ten crops.
		if (selectedCrops.size() >= 10) {
			ToastHelper helper = ToastHelper.getInstance();
			helper.setText(String.format("最多可关注%s个作物，取消关注后可添加关注另外的作物", 10));
			helper.setLongDuration();
			helper.show();
			return;
		}

		// Relies on CropItemModel equality to reject a crop already chosen; a repeat only shows a
		// short toast.
		if (!selectedCrops.contains(item)) {
			final CropButtonView buttonView = new CropButtonView(this);
			// When animating from a list row, the new button stays invisible until the transition
			// lands on it.
			buttonView.getInnerView().setVisibility(view != null ? View.INVISIBLE : View.VISIBLE);
			buttonView.setOnClose(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing removes both the button and the crop, then redraws the rows so the
					// removal shows in the list.
					selectedContainer.removeView(buttonView.getInnerView());
					selectedCrops.remove(item);

					itemAdapter.notifyDataSetChanged();
				}
			});
			buttonView.setInfo(item);
			selectedCrops.add(item);
			selectedContainer.addView(buttonView.getInnerView());

			if (view != null) {
				// Posted so the transition starts on a later pass of the message loop, after the
				// button added above is attached and can serve as a target.
				view.post(new Runnable() {
					@Override
					public void run() {
						animationView.setVisibility(View.VISIBLE);
						animationView.startTransition(view, buttonView.getInnerView(), 500, 2.0f,
								new Runnable() {
									@Override
									public void run() {
									}
								},
								new Runnable() {
									@Override
									public void run() {
										// At the end of the transition the button is revealed and
										// the overlay hidden, which lets onAddClick accept taps
										// again, and the rows redraw.
										buttonView.getInnerView().setVisibility(View.VISIBLE);
										animationView.setVisibility(View.GONE);

										itemAdapter.notifyDataSetChanged();
									}
								});
					}
				});
			}
		} else {
			ToastHelper helper = ToastHelper.getInstance();
			helper.setText("已添加：）");
			helper.setShortDuration();
			helper.show();
		}
	}

	@Override
	public void onCatalogSelected(CropCategory category) {
		// category.index is the flat offset set in parseBody, so the right list jumps to that
		// category's first crop.
		itemRefreshLayout.scrollToOffset(category.index, 0);
	}

	@Override
	public void onClick(View view) {
		// Ignores taps that follow another too closely.
		if (RequestThrottle.isRapidClick()) {
			return;
		}

		if (view == clearButton) {
			searchInput.setText("");
		}
	}

	private void submitSelection() {
		Intent intent = getIntent();
		if (intent != null) {
			// The selection goes back under the same key it arrived with, using result code 4;
			// with no intent the screen closes without setting a result.
			intent.putParcelableArrayListExtra("BUNDLE_CROP_SELECTDATA", selectedCrops);
			setResult(4, intent);
		}
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// For the back key, a non-empty query is cleared and the event consumed instead of taking
		// the default action.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchInput.getText().length() > 0) {
			searchInput.setText("");

			hideKeyBoard(searchInput);

			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected boolean isSwipeBackEnabled() {
		return false;
	}
}

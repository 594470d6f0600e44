package com.telrivel.peacantdoctor.user.ui;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.model.ContractInfo;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.SideBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.user.api.UploadContactsRequest;
import com.telrivel.peacantdoctor.user.model.FriendModel;
import com.telrivel.peacantdoctor.utils.ContactUtils;
import com.telrivel.peacantdoctor.utils.EncryptUtils;
import com.telrivel.peacantdoctor.utils.PinyinUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the device contacts, uploads their phones, and lists them sorted by pinyin with a letter
 * sidebar and a search box.
 */
public class MyFriendActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener, View.OnClickListener {
	private PullRefreshLayout refreshLayout;
	private SideBar sideBar;
	private ContactListAdapter friendAdapter;
	ArrayList<FriendModel> friendModels = new ArrayList<>();
	ArrayList<String> sectionLetters = new ArrayList<>();

	/**
	 * Never assigned, so it is 0. The same value is used to request the permission and to
	 * recognise its result.
	 */
	private static int REQUEST_CONTACTS;
	private EditText searchEditText;
	private View clearSearchView;

	private void handlePermissionResult(int requestCode, int[] grantResults) {
		if (requestCode == REQUEST_CONTACTS) {
			// An empty result array, as from a cancelled request, counts as denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				readContacts();
			} else {
				ToastHelper toast = ToastHelper.getInstance();
				toast.setText("请您开启通讯录权限");
				toast.show();
			}
		}
	}

	private void filterFriends(String query) {
		// An empty query restores the full list. Otherwise name, initials or pinyin must contain
		// the query; String.contains is case-sensitive.
		if (TextUtils.isEmpty(query)) {
			friendAdapter.loadPage(true, Integer.MAX_VALUE, refreshLayout, friendModels);
			return;
		}
		ArrayList<FriendModel> filterModels = new ArrayList<>();
		for (FriendModel friendModel : friendModels) {
			if (friendModel.name.contains(query) ||
					friendModel.initials.contains(query) ||
					friendModel.pinyin.contains(query)) {
				filterModels.add(friendModel);
			}
		}
		friendAdapter.loadPage(true, Integer.MAX_VALUE, refreshLayout, filterModels);
	}

	private void syncFriends() {
		final int len = friendModels.size();
		// With no contacts nothing is uploaded. The list stays empty and the sidebar gets no
		// letters.
		if (len == 0) {
			hideLoading();
			return;
		}
		// Phones are comma-joined with no trailing comma, e.g. three contacts give "a,b,c".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(friendModels.get(i).phone);
			if ((i + 1) != len) {
				sb.append(",");
			}
		}
		ApiRequest request = new UploadContactsRequest();
		String encryptedPhones = EncryptUtils.encrypt(sb.toString());
		// If encryption yields an empty string, the unencrypted list is sent instead.
		if (TextUtils.isEmpty(encryptedPhones)) {
			request.addParam("phone", sb.toString());
		} else {
			request.addParam("phone", encryptedPhones);
		}
		pageHelper.request(request, new ApiResponse() {
			@Override
			public void onError(VolleyError error) {
				super.onError(error);
				hideLoading();
				ToastHelper toast = ToastHelper.getInstance();
				toast.setText("读取通讯录失败,请重新打开");
				toast.show();
				finish();
			}

			@Override
			public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
				super.parseBody(body, fromCache);
				JSONArray jsonArray = body.optJSONArray("data");
				// Server entries are applied by position and only when their count equals the
				// local list. Otherwise every model keeps its local values. The local list is
				// already sorted when it is uploaded, so positions refer to that order.
				if (jsonArray != null && jsonArray.length() == friendModels.size()) {
					for (int i = 0; i < jsonArray.length(); i++) {
						friendModels.get(i).updateFromJson(jsonArray.optJSONObject(i));
					}
				}
			}

			@Override
			public void showMessage(String message, boolean fromCache) {
				super.showMessage(message, fromCache);
				// On success the list and sidebar are filled. A server error or a network error
				// closes the screen.
				if (errNo == 0) {
					friendAdapter.loadPage(true, Integer.MAX_VALUE, refreshLayout, friendModels);
					sideBar.setStrings(sectionLetters);
				} else {
					ToastHelper toast = ToastHelper.getInstance();
					toast.setText("读取通讯录失败,请重新打开");
					toast.show();
					finish();
				}
				hideLoading();
			}
		});
	}

	private void readContacts() {
		showLoading("读取通讯录中");
		// Contacts are read and sorted off the UI thread. onResult then runs through the page
		// handler and starts the upload.
		new BackgroundTask<Integer>(pageHelper.getMainHandler()) {
			@Override
			protected Integer doInBackground() {
				final ArrayList<ContractInfo> sysContacts = ContactUtils.getContacts();
				final int len = sysContacts.size();
				for (int i = 0; i < len; i++) {
					FriendModel friendModel = new FriendModel();
					friendModel.phone = sysContacts.get(i).phone;
					friendModel.name = sysContacts.get(i).name;
					friendModel.pinyin = PinyinUtils.getInstance().getPinyin(friendModel.name);
					// The first character of the uppercased pinyin. An empty pinyin string would
					// make substring throw here.
					friendModel.sortLetter = friendModel.pinyin.toUpperCase().substring(0, 1);
					friendModel.initials = PinyinUtils.getInitials(friendModel.name);
					if (!sectionLetters.contains(friendModel.sortLetter)) {
						sectionLetters.add(friendModel.sortLetter);
					}
					friendModels.add(friendModel);
				}
				// Sorting happens before syncFriends, which fixes the order in which phones are
				// uploaded and matched back. Models sort by pinyin, letters in plain string order.
				Collections.sort(friendModels, new Comparator<FriendModel>() {
					@Override
					public int compare(FriendModel o1, FriendModel o2) {
						return o1.pinyin.compareTo(o2.pinyin);
					}
				});
				Collections.sort(sectionLetters, new Comparator<String>() {
					@Override
					public int compare(String o1, String o2) {
						return o1.compareTo(o2);
					}
				});
				return 0;
			}

			@Override
			protected void onResult(Integer result) {
				syncFriends();
			}
		}.execute();
	}

	@Override
	public void scrollToLetter(String letter) {
		// Jumps to the first item with the tapped letter; if none has it, nothing scrolls. The
		// sidebar is hidden during search, so this scans the full list.
		int count = friendAdapter.getItemCount();
		for (int i = 0; i < count; i++) {
			if (letter.equals(friendAdapter.getItem(i).sortLetter)) {
				refreshLayout.scrollToOffset(i, 0);
				break;
			}
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_my_contact);
		BaseTitleBar baseTitleBar = (BaseTitleBar) findViewById(R.id.base_titlebar);
		baseTitleBar.applyStatusBar(this);
		baseTitleBar.setTitle("通讯录好友");

		sideBar = (SideBar) findViewById(R.id.contact_sidebar);
		sideBar.setOnTouchingLetterChangedListener(this);

		refreshLayout = (PullRefreshLayout) findViewById(R.id.contact_refresh_layout);
		refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

			}

			@Override
			public void setRefreshing(boolean refreshing) {

			}

			@Override
			public void onLoadMore() {

			}

			@Override
			public void onRefresh() {
				// Pull-to-refresh only stops the indicator; nothing is reloaded.
				refreshLayout.setRefreshing(false);
			}
		});

		refreshLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				hideKeyBoard(searchEditText);
				// Returning false lets the list still receive the touch after the keyboard is
				// hidden.
				return false;
			}
		});
		baseTitleBar.setGotoTop(refreshLayout);

		friendAdapter = new ContactListAdapter(this);
		refreshLayout.setAdapter(friendAdapter);
		searchEditText = (EditText) findViewById(R.id.erp_search_edittext);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				clearSearchView.setVisibility(editable.length() == 0 ? View.GONE : View.VISIBLE);
				sideBar.setVisibility(editable.length() > 0 ? View.GONE : View.VISIBLE);
				filterFriends(editable.toString());
			}
		});
		clearSearchView = findViewById(R.id.erp_search_clear_button);
		clearSearchView.setOnClickListener(this);

		// Runs last so the adapter, sidebar and search field exist before any contacts arrive.
		checkContactsPermission();
	}

	@Override
	public void onClick(View view) {
		if (RequestThrottle.isRapidClick())
			return;
		if (view == clearSearchView) {
			searchEditText.setText("");
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		handlePermissionResult(requestCode, grantResults);
	}

	public void checkContactsPermission() {
		// If not yet granted, reading waits for onRequestPermissionsResult. Otherwise it starts at
		// once.
		if (ContextCompat.checkSelfPermission(this, permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{permission.READ_CONTACTS}, REQUEST_CONTACTS);
		} else {
			readContacts();
		}
	}
}

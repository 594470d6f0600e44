/*
 * Shows the signed-in expert's application details and review status and lets them open the edit
 * screen. loadData fetches the profile; parseBody fills userModel and replaces expertModel, then
 * showMessage writes the texts, images and status line and reveals the edit button only after a
 * successful load. Any failure, whether a non-zero error code or a network error, shows a toast
 * and closes the screen. A load runs on every onResume and on pull-to-refresh, so coming back from
 * the edit screen shows fresh data.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullScrollView;
import com.telrivel.peacantdoctor.user.api.ExpertInfoRequest;
import com.telrivel.peacantdoctor.user.model.ExpertModel;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertInfoActivity extends BaseSlideActivity {
	/**
	 * Filled in place by each parse.
	 */
	private final UserModel userModel = new UserModel();
	/**
	 * Starts as an empty model and is replaced by each parse; the edit button passes whichever
	 * instance is current.
	 */
	private ExpertModel expertModel = new ExpertModel();
	private BaseTitleBar titleBar;
	private PullScrollView scrollLayout;
	private TextView statusText;
	private TextView nameText;
	private TextView phoneText;
	private TextView regionText;
	private TextView specialtyText;
	private TextView levelText;
	private ImageView avatarImage;
	private ImageView bannerImage;
	private ImageView certImage;
	private View certLayout;

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.expert_info_layout);
		scrollLayout = (PullScrollView) findViewById(R.id.scrollView);
		scrollLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
			@Override
			public void onLoadMore() {
			}

			@Override
			public void onRefresh() {
				// Pulling down refetches the profile.
				loadData();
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

		statusText = findViewById(R.id.text_status);
		nameText = findViewById(R.id.text_name);
		phoneText = findViewById(R.id.text_phone);
		regionText = findViewById(R.id.text_region);
		specialtyText = findViewById(R.id.text_specialty);
		levelText = findViewById(R.id.text_level);

		titleBar = findViewById(R.id.titlebar);
		titleBar.applyStatusBar(this);
		titleBar.setSubmitButtonText("修改");
		// Hidden until a successful load, so editing never starts from the empty initial model.
		titleBar.hideSubmitButton();
		titleBar.setSubmitOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (RequestThrottle.isRapidClick()) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(ExpertInfoActivity.this, SubmitExpertInfoActivity.class);
				intent.putExtra("BUNDLE_EXPERT_MODEL", expertModel);
				startActivity(intent);
			}
		});

		avatarImage = findViewById(R.id.image_avatar);
		bannerImage = findViewById(R.id.image_banner);
		certImage = findViewById(R.id.image_cert);
		certLayout = findViewById(R.id.layout_cert);

		// Shows the refresh indicator at once; showMessage or onError clears it.
		scrollLayout.setRefreshing(true);
	}

	private void loadData() {
		ExpertInfoRequest request = new ExpertInfoRequest();
		pageHelper.request(request, new ApiResponse() {
			@Override
			public void parseBody(JSONObject data, boolean fromCache) throws JSONException {
				super.parseBody(data, fromCache);

				userModel.parseJson(data.optJSONObject("userinfo"));
				expertModel = new ExpertModel(data.optJSONObject("expertinfo"));
			}

			@Override
			public void showMessage(String desc, boolean fromCache) {
				super.showMessage(desc, fromCache);

				// Only an errNo of zero is treated as success; anything else ends the screen.
				if (errNo == 0) {
					nameText.setText(expertModel.name);
					phoneText.setText(expertModel.intro);
					regionText.setText(expertModel.field.text);
					specialtyText.setText(expertModel.getCropNames());
					levelText.setText(expertModel.type.text);

					ImageLoader.loadImageDefault(avatarImage, expertModel.idCardImgUrl);
					ImageLoader.loadImageDefault(bannerImage, expertModel.idCardImg2Url);
					// The certificate section appears only when a qualification image URL is
					// present.
					if (TextUtils.isEmpty(expertModel.qualificationUrl)) {
						certLayout.setVisibility(View.GONE);
					} else {
						certLayout.setVisibility(View.VISIBLE);
						ImageLoader.loadImageDefault(certImage, expertModel.qualificationUrl);
					}
					titleBar.showSubmitButton();

					// State 0 and any value other than 1 both use the pending icon with different
					// texts, while 1 uses the approved icon; the title is the same in all three
					// branches.
					if (expertModel.state == 0) {
						titleBar.setTitle("我的专家信息");
						statusText.setText("亲，别急，审核中啦！");
						statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_expert_pending, 0, 0, 0);
					} else {
						if (expertModel.state == 1) {
							titleBar.setTitle("我的专家信息");
							statusText.setText("您已通过专家申请");
							statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_expert_approved,
									0, 0, 0);
						} else {
							titleBar.setTitle("我的专家信息");
							statusText.setText("审核未通过，修改下吧！");
							statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_expert_pending, 0, 0, 0);
						}
					}
				} else {
					ToastHelper helper = ToastHelper.getInstance();
					helper.setText("加载信息失败，请稍后再试");
					helper.show();
					// A failed load leaves the screen rather than showing empty fields.
					finish();
				}

				scrollLayout.setRefreshing(false);
			}

			@Override
			public void onError(VolleyError error) {
				super.onError(error);

				ToastHelper helper = ToastHelper.getInstance();
				helper.setText("加载信息失败，请稍后再试");
				helper.show();
				scrollLayout.setRefreshing(false);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// Reloads every time the screen comes to the foreground, including the first start and the
		// return from editing.
		loadData();
		super.onResume();
	}
}

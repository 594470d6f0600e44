/*
 * Final step of editing a shop. It shows the shop's existing extra images in a nine-cell grid,
 * lets the user add or remove images, and on submit sends every pending request of the edit flow.
 * initView loads the current images through ImageListRequest and ShopImagesLoadCallback.
 * onAddClick, onActivityResult and onImageRemoved keep imagePaths in step with the grid. submit()
 * sends ShopEditInfoActivity.pendingInfo, ShopEditLogoActivity.pendingLogo and
 * ShopEditLicenceActivity.pendingLicence with plain ApiCallback instances, then the image list
 * with EditImagesSubmitCallback, so those three screens must have built their requests first in
 * this process.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.AppConstants;
import com.telrivel.peacantdoctor.base.imageloader.ImageSelectActivity;
import com.telrivel.peacantdoctor.base.net.ApiCallback;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ImageWallCallback;
import com.telrivel.peacantdoctor.base.widget.ImageWallMode;
import com.telrivel.peacantdoctor.base.widget.ImageWallView;
import com.telrivel.peacantdoctor.shop.request.ImageListRequest;
import com.telrivel.peacantdoctor.shop.request.ImageListSubmitRequest;
import com.telrivel.peacantdoctor.user.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ShopEditOtherImgActivity extends BaseSlideActivity implements
		OnClickListener, ImageWallCallback {

	/**
	 * Package-private so code in this package holding the activity can reach the wall.
	 */
	ImageWallView imageWall;

	boolean submitting = false;

	private String cameraPath = "";

	/**
	 * Final list shared with the wall through processResult and removed from by position, so its
	 * order must match the grid.
	 */
	final ArrayList imagePaths = new ArrayList();

	private int shopId;

	@Override
	protected void initView() {
		super.initView();
		if (!UserManager.getInstance().isLoggedIn()) {
			UserManager.getInstance().login();
		}

		setContentView(2130903108);

		BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.baseTitleBar);

		this.imageWall = (ImageWallView) findViewById(R.id.imageWall);
		this.imageWall.setupGrid(9);
		this.imageWall.setMode(ImageWallMode.EDIT);
		this.imageWall.setCallBack(this);

		titleBar.setTitle("上传农资店图片");
		titleBar.setSubmitButtonText("提交");
		titleBar.setSubmitOnClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}

		});

		// Started only after the grid and its callback are set up; it reads shopId at the moment
		// of the call.
		this.loadImages();
	}

	@Override
	public void onImageClick(int position, String path) {

	}

	@Override
	public void onLoadingChanged(boolean isLoading) {

	}

	@Override
	protected void readIntentExtras() {
		super.readIntentExtras();

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.shopId = bundle.getInt("sid", 0);
		}
	}

	@Override
	public void onImageLongClick(int position, String path) {
	}

	@Override
	public void onImageRemoved(int position, String path) {
		// Removes by index, so the list and the grid must list images in the same order.
		this.imagePaths.remove(position);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		imageWall.processResult(this, requestCode, resultCode, data,
				this.cameraPath, this.imagePaths);
	}

	@Override
	public void onAddClick(View v) {
		// Name is built from local time to the second, so two adds within the same second produce
		// the same file path.
		String filepath = DateFormat.format("yyyyMMdd_kkmmss",
				Calendar.getInstance(Locale.CHINA)) + ".jpg";

		new File(AppConstants.PHOTO_DIR).mkdirs();
		this.cameraPath = AppConstants.PHOTO_DIR + "/" + filepath;

		Intent it = new Intent();
		it.setClass(this, ImageSelectActivity.class);
		it.putExtra("BUNDLE_CAMERA_PATH", this.cameraPath);
		it.putExtra("BUNDLE_IMAGESELECT_ISSINGLE", false);
		// Free slots, e.g. 4 listed images leave 9 - 4 = 5 for the picker.
		it.putExtra("BUNDLE_IMAGESELECT_MAXALLOW", 9 - imagePaths.size());

		startActivityForResult(it, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.initView();
	}

	final void submit() {
		if (!this.submitting) {
			this.showLoading(false, 2131034140);

			ImageListSubmitRequest request = new ImageListSubmitRequest();
			request.addParam("sid", "" + this.shopId);
			// With no images, "pics" is omitted; otherwise paths are quoted and comma-joined, e.g.
			// ["a.jpg","b.jpg"].
			if (this.imagePaths.size() > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append("[");
				for (int i = 0; i < imagePaths.size(); i++) {
					sb.append("\"").append(imagePaths.get(i)).append("\"");
					if (i != imagePaths.size() - 1) {
						sb.append(",");
					}
				}

				sb.append("]");
				request.addParam("pics", sb.toString());
			}
			
			// Set before the four sends so a second tap cannot resend them. The requests go out
			// one after another without waiting for any response in between, and only the last one
			// gets a callback tied to this activity.
			this.submitting = true;
			
			// 基本信息
			RequestHelper.sendRequest(ShopEditInfoActivity.pendingInfo,
					new ApiCallback());
			// logo
			RequestHelper.sendRequest(ShopEditLogoActivity.pendingLogo,
					new ApiCallback());
			// license
			RequestHelper.sendRequest(ShopEditLicenceActivity.pendingLicence,
					new ApiCallback());
			// 店内图片
			RequestHelper.sendRequest(request,
					new EditImagesSubmitCallback(this));
		}

	}

	private void loadImages() {
		ImageListRequest request = new ImageListRequest();
		request.addParam("sid", "" + this.shopId);
		// Asks for up to 1000 images for this shop in one request.
		request.addParam("limit", "1000");
		
		RequestHelper.sendRequest(request, new ShopImagesLoadCallback(this));
	}

}

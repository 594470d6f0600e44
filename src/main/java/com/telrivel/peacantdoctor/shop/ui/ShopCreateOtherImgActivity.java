/*
 * Collects up to nine extra shop images in an editable grid and submits their paths for the shop
 * named by the "sid" extra. onAddClick prepares a camera file path and opens ImageSelectActivity,
 * limited to the free slots. onActivityResult passes the result, that camera path and the shared
 * imagePaths list to ImageWallView.processResult, and onImageRemoved drops the matching entry.
 * submit() joins imagePaths into a bracketed, quoted list and sends it with the shop id, and the
 * submitting flag makes repeat taps do nothing.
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
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ImageWallCallback;
import com.telrivel.peacantdoctor.base.widget.ImageWallMode;
import com.telrivel.peacantdoctor.base.widget.ImageWallView;
import com.telrivel.peacantdoctor.shop.request.ImageListSubmitRequest;
import com.telrivel.peacantdoctor.user.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ShopCreateOtherImgActivity extends BaseSlideActivity implements
		OnClickListener, ImageWallCallback {

	private ImageWallView imageWall;

	/**
	 * Set true just before the request is sent; while it is true, the check in submit() ignores
	 * further taps.
	 */
	boolean submitting = false;

	/**
	 * Camera target path created by onAddClick, then given back to processResult together with the
	 * picker result.
	 */
	private String cameraPath = "";

	/**
	 * Shared with the image wall: processResult receives it and onImageRemoved removes by
	 * position, so its order has to match the grid positions.
	 */
	private final ArrayList imagePaths = new ArrayList();

	private int shopId;

	@Override
	protected void initView() {
		super.initView();
		// Login is only started here. The layout is built right after, whatever the login outcome.
		if (!UserManager.getInstance().isLoggedIn()) {
			UserManager.getInstance().login();
		}

		setContentView(2130903108);

		BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.baseTitleBar);

		this.imageWall = (ImageWallView) findViewById(R.id.imageWall);
		// Nine cells, the same cap that onAddClick uses to work out how many more images the
		// picker may return.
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
		// Removes by index, not by path, so the list must hold entries in the same order the wall
		// shows them.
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
		// Name comes from local time to the second, e.g. yyyyMMdd_kkmmss plus ".jpg", under
		// PHOTO_DIR.
		String filepath = DateFormat.format("yyyyMMdd_kkmmss",
				Calendar.getInstance(Locale.CHINA)) + ".jpg";

		// Creates the photo directory if needed before the path is handed out. The mkdirs result
		// is not checked.
		new File(AppConstants.PHOTO_DIR).mkdirs();
		this.cameraPath = AppConstants.PHOTO_DIR + "/" + filepath;

		Intent it = new Intent();
		it.setClass(this, ImageSelectActivity.class);
		it.putExtra("BUNDLE_CAMERA_PATH", this.cameraPath);
		it.putExtra("BUNDLE_IMAGESELECT_ISSINGLE", false);
		// Free slots, e.g. with 3 images already listed the picker may return up to 9 - 3 = 6
		// more.
		it.putExtra("BUNDLE_IMAGESELECT_MAXALLOW", 9 - imagePaths.size());

		startActivityForResult(it, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.initView();
	}

	final void submit() {
		if(!submitting){
			showLoading(false, 2131034140);
		
			ImageListSubmitRequest request = new ImageListSubmitRequest();
			// Sent as a string; it is 0 when no "sid" extra was present.
			request.addParam("sid", "" + this.shopId);
			
			// With no images, the "pics" parameter is left out entirely instead of being sent as
			// "[]".
			if(imagePaths.size() > 0){
				StringBuilder sb = new StringBuilder();
				sb.append("[");
				for(int i = 0; i< imagePaths.size(); i++){
					// Each path is wrapped in double quotes and joined by commas, e.g. a.jpg and
					// b.jpg give ["a.jpg","b.jpg"]. Quotes inside a path are not escaped.
					sb.append("\"").append(imagePaths.get(i)).append("\"");
					if(i!=imagePaths.size() -1){
						sb.append(",");
					}
				}
				
				sb.append("]");
				request.addParam("pics", sb.toString());
			}
			// Set after the request is built but before it is sent.
			submitting = true;
			RequestHelper.sendRequest(request, new CreateImagesSubmitCallback(this));
		}
		
	}
}

/*
 * Lets the user pick one front-page image for a shop being created and uploads it.
 * readIntentExtras takes the shop id from the "sid" extra. initView wires a tap on the image to
 * CreateLogoImageClickListener and the title-bar submit button to submit(). onActivityResult
 * stores the picked path in logoPath and previews it. submit() resolves that path and starts an
 * upload only when it names a non-empty file, and canSubmit blocks repeat taps meanwhile.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.shop.request.LogoUploadRequest;
import com.telrivel.peacantdoctor.util.FileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class ShopCreateLogoActivity extends BaseSlideActivity implements
		OnClickListener {

	private ImageView logoView;

	/**
	 * Empty until a picker result arrives. new File("") does not exist, so the preview shows the
	 * placeholder and submit() stops at its empty-path branch.
	 */
	String logoPath = "";

	/**
	 * Guards against double submission: submit() sets it false on entry and each local failure
	 * branch sets it back to true.
	 */
	boolean canSubmit = true;

	int shopId;

	@Override
	protected void initView() {
		super.initView();

		setContentView(2130903109);

		TextView tip = (TextView)findViewById(R.id.tip);
		tip.setText("上传您的店面的首页图");
		
		BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.baseTitleBar);

		logoView = (ImageView) findViewById(R.id.logoView);
		logoView.setOnClickListener(new CreateLogoImageClickListener(this));

		titleBar.setTitle("选择店面首页图");
		titleBar.setSubmitButtonText(2131034171);
		titleBar.setSubmitOnClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}

		});

		Toast.makeText(this.getApplicationContext(), "点击相机，选择店面首页图",
				Toast.LENGTH_LONG).show();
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
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);

			// Only request code 1 with non-null data changes the path. A cancelled pick keeps the
			// previous logoPath and just redraws its preview.
			if (requestCode == 1 && data != null) {
				ArrayList<String> array = data
						.getStringArrayListExtra("BUNDLE_IMAGEARRAY");
				Iterator<String> itor = array.iterator();
				// the last selected image wins
				while (itor.hasNext()) {
					logoPath = itor.next();
				}
			}

			// Runs for every result, so an earlier pick stays shown after a cancelled second pick.
			File file = new File(logoPath);
			if (file.exists()) {
				Picasso.with(PDApplication.getInstance()).load(file)
					.b(200, 200).b()
					.b(2130837702)
					.into(logoView);
			} else {
				logoView.setImageResource(2130837649);
			}
		} catch (Exception ex) {
			// Any exception, such as a result without the image-array extra, is printed and the
			// preview is left as it was.
			ex.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.initView();
	}

	final void submit() {
		if (this.canSubmit) {
			// Cleared and the loading shown before the path is checked, so both failure branches
			// below must restore them or the screen stays blocked.
			this.canSubmit = false;

			this.showLoading(false, 2131034140);
			LogoUploadRequest logoRequest = new LogoUploadRequest();
			// The stored path goes through FileUtils.resolvePath first, and an empty result is
			// treated as no image chosen.
			String path = FileUtils.resolvePath(this.logoPath);
			if (TextUtils.isEmpty(path)) {
				this.canSubmit = true;
				this.hideLoading();
				Toast.makeText(this.getApplicationContext(), "请选择店面图片！",
						Toast.LENGTH_SHORT).show();
			} else {
				File file = new File(path);
				// A zero-length file is treated like a missing one, so an empty camera file is not
				// uploaded.
				if (file.exists() && file.length() > 0L) {
					// On this branch nothing in this method resets canSubmit or hides the loading.
					// The activity, the file and the new LogoUploadRequest are handed to
					// CreateLogoUploadCallback.
					RequestHelper.uploadFile(file,
							new CreateLogoUploadCallback(this, file, logoRequest));
				} else {
					this.canSubmit = true;
					this.hideLoading();
					Toast.makeText(this.getApplicationContext(), "请选择店面图片！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}

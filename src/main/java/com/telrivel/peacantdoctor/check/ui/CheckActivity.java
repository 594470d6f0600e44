/*
 * Hub screen for product lookups: it sets up the title bar and three click targets, one of which
 * opens the search screen in pesticide mode while the other two only show a long toast.
 */
package com.telrivel.peacantdoctor.check.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class CheckActivity extends BaseSlideActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void initViews() {
		super.initViews();
		setContentView(2131361845);
		BaseTitleBar titleBar = (BaseTitleBar) findViewById(2131232022);
		titleBar.applyStatusBar(this);
		titleBar.hideSubmitButton();
		titleBar.setTitle("查商品");
		findViewById(2131231434).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each handler first asks RequestThrottle whether the tap came too soon and
				// ignores it if so.
				if (RequestThrottle.isRapidClick()) return;
				Intent intent = new Intent();
				intent.setClass(CheckActivity.this, CheckSearchActivity.class);
				// 1: pesticide (NongYao) search
				SearchResultAdapter.searchType = 1;
				// searchType is static and read by the search screen when it builds its request,
				// so it must be set before this start.
				startActivity(intent);
			}
		});
		findViewById(2131231229).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RequestThrottle.isRapidClick()) return;
				Toast.makeText(getApplicationContext(), "功能尚未开通，敬请期待！", Toast.LENGTH_LONG).show();
			}
		});
		findViewById(2131232210).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RequestThrottle.isRapidClick()) return;
				Toast.makeText(getApplicationContext(), "功能尚未开通，敬请期待！", Toast.LENGTH_LONG).show();
			}
		});
	}
}

/*
 * A list card for one saved text snippet, held as a QuestionSummary, with edit, delete and use
 * buttons. setInfo binds the content and attaches the button listeners, and onClick routes each
 * tap. Edit opens SnippetEditActivity. Delete asks for confirmation and then sends
 * DeleteSnippetRequest, posting SecondDetailHolder on the EventBus when the response carries errNo
 * 0. Use posts FourthDetailHolder and finishes the host screen. The card's context must be a
 * BaseActivity, because initViews and deleteSnippet cast it.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.event.FourthDetailHolder;
import com.telrivel.peacantdoctor.event.SecondDetailHolder;
import com.telrivel.peacantdoctor.net.DeleteSnippetRequest;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.SimplePopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.QuestionSummary;
import com.telrivel.peacantdoctor.question.ui.SnippetEditActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class SnippetCardView extends BaseCardView implements
		View.OnClickListener {

	private TextView contentText;
	private View editButton, deleteButton, useButton;

	private QuestionSummary snippet;

	private SimplePopup actionMenu;

	public SnippetCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SnippetCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SnippetCardView(Context context) {
		super(context);
	}

	/**
	 * The confirm and cancel listeners are set anew each time, replacing the previous ones.
	 * Confirm starts the delete and closes the popup; cancel only closes it.
	 */
	private void showDeleteConfirm() {

		actionMenu.show();
		actionMenu.setConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSnippet();
				actionMenu.dismiss();
			}
		});
		actionMenu.setCancelListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				actionMenu.dismiss();
			}
		});
	}

	@Override
	protected void initViews() {
		contentText = (TextView) findView(2131231898);
		editButton = findView(R.id.edit);
		deleteButton = findView(R.id.delete);
		useButton = findView(R.id.use);
		actionMenu = new SimplePopup((BaseActivity) getContext());
	}
	
	/**
	 * A loading indicator is shown before the request and hidden on both the error path and the
	 * message path. The id is sent as text: id 42 becomes "42".
	 */
	public void deleteSnippet() {
		getBaseActivity().showLoading("删除中...");
		ApiRequest request = new DeleteSnippetRequest();
		request.addParam("id", "" + snippet.id);
		((BaseActivity) getContext()).pageHelper.request(request, new ApiResponse() {
			@Override
			public void onError(VolleyError error) {
				super.onError(error);
				getBaseActivity().hideLoading();
			}

			@Override
			public void showMessage(String text, boolean isFromCache) {
				super.showMessage(text, isFromCache);
				// The delete event carries the snippet and is posted only when errNo is 0. Other
				// results only hide the loading indicator.
				if (errNo == 0) {
					EventBus.getDefault().post(new SecondDetailHolder(snippet));
				}
				getBaseActivity().hideLoading();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return 2131362145;
	}

	@Override
	public void onClick(View v) {
		if (RequestThrottle.isRapidClick()) {
			return;
		}
		// Taps before setInfo has bound a snippet are ignored.
		if (snippet == null) {
			return;
		}
		if (v == editButton) {
			Intent intent = new Intent();
            intent.setClass(getContext(), SnippetEditActivity.class);
            intent.putExtra("BUNDLE_KEY_ID", snippet.id);
            intent.putExtra("BUNDLE_KEY_CONTENT", TimeUtils.formatText(snippet.content));
            // The edit screen receives the id, the same formatted content the card shows, and 0
            // under BUNDLE_KEY_MODEL.
            intent.putExtra("BUNDLE_KEY_MODEL", 0);
            getContext().startActivity(intent);
		} else if (v == deleteButton) {
			showDeleteConfirm();
		} else if (v == useButton) {
			// The event is posted before finish, so subscribers get the chosen snippet as the host
			// screen closes.
			EventBus.getDefault().post(new FourthDetailHolder(snippet));
			getBaseActivity().finish();
		}
		
	}

	@Override
	public void setInfo(Object model) {
		if (!(model instanceof QuestionSummary)) {
			return;
		}
		snippet = (QuestionSummary) model;
		contentText.setText(TimeUtils.formatText(snippet.content));
		// The listeners are attached here rather than in initViews, so the buttons respond only
		// once a snippet is bound.
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		useButton.setOnClickListener(this);
	}
	
	/**
	 * useButton is found in initViews, so this works only after initViews has run.
	 */
	public void setShowUseButton(boolean showUseButton){
		useButton.setVisibility(showUseButton ? VISIBLE : GONE);
	}

}

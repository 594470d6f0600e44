/*
 * A list card showing one entry of a question thread from a QuestionModel2. An entry with id 0
 * hides the whole card. Otherwise the card shows a reply or follow-up prefix, the spannable
 * content with tappable links, and the first picture's thumbnail. Tapping the content opens
 * ChatListActivity, and tapping the picture opens AlbumActivity at the first picture.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.PDSpannableStringBuilder;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.QuestionModel2;
import com.telrivel.peacantdoctor.question.ui.ChatListActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class TalkCardView extends BaseCardView {

	private TextView roleText, contentText;
	private ImageView picView;

	private QuestionModel2 talk;

	public TalkCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TalkCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		roleText = (TextView) findView(R.id.role);
		contentText = (TextView) findView(2131230983);
		picView = (ImageView) findView(R.id.pic);
	}

	@Override
	public int getLayoutId() {
		return 2131362148;
	}
	
	@Override
	public void setInfo(Object model) {
		if (!(model instanceof QuestionModel2)) {
			return;
		}
		talk = (QuestionModel2) model;
		// An id of 0 hides the card, and the views keep their earlier content.
		if (talk.id == 0) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			// isReply above 0 selects the reply prefix; 0 or below selects the follow-up prefix.
			roleText.setText(talk.isReply > 0? "回复:" : "追问:");
			PDSpannableStringBuilder content = talk.getSpannableContent();
			if (!TextUtils.isEmpty(content)) {
				// LinkMovementMethod lets clickable spans inside the content respond to taps.
				contentText.setMovementMethod(LinkMovementMethod.getInstance());
				contentText.setText(content);
				contentText.setVisibility(VISIBLE);
			} else {
				contentText.setVisibility(GONE);
			}
			// The listener reads the talk field at tap time, so it uses the most recently bound
			// model. talk.status is passed under BUNDLE_QID and talk.flag under BUNDLE_RUID. The
			// listener is set even when the content view is hidden.
			contentText.setOnClickListener(new OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	Intent intent = new Intent();
					intent.putExtra("BUNDLE_QID", talk.status);
					intent.putExtra("BUNDLE_RUID", talk.flag);
		            intent.setClass(getContext(), ChatListActivity.class);
		            getContext().startActivity(intent);
		        }
		    });
			// picUrls decides whether the picture shows, but the thumbnail comes from picThumbs,
			// so picThumbs needs at least one entry whenever picUrls is non-empty.
			if (talk.picUrls.size() == 0) {
				picView.setVisibility(GONE);
			} else {
				picView.setVisibility(VISIBLE);
				ImageLoader.loadImageDefault(picView, talk.picThumbs.get(0));
				picView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (RequestThrottle.isRapidClick()) {
							return;
						}
						Intent intent = new Intent();
			            intent.setClass(getContext(), AlbumActivity.class);
			            intent.putParcelableArrayListExtra("BUNDLE_PICS", talk.getPicModels());
			            // The album receives every picture model and opens at position 0, the
			            // picture whose thumbnail is shown.
			            intent.putExtra("BUNDLE_POSITION", 0);
			            getContext().startActivity(intent);
					}
				});
			}
		}
	}

}

/*
 * Renders one reply in a question thread: title, contact line, author label, image grid, avatar,
 * agree, disagree and interaction counts, and an adopt control. setInfo binds a ReplyModel into
 * the views that initView looked up. For each tappable view it creates a listener object that is
 * handed this card. setupAgreeAction and showAdoptLimitDialog are package-visible and can be
 * called again later. The AdoptCallback given to the constructor decides whether the adopt button
 * can appear at all.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.ImageWallView;
import com.telrivel.peacantdoctor.question.callback.AdoptCallback;
import com.telrivel.peacantdoctor.question.model.ReplyModel;

public class ReplyDetailCardView extends BaseCardView {

	@Override
	protected void initView(Context context) {
		LayoutInflater.from(context)
				.inflate(2130903212, this);
		titleText = (TextView) findViewById(R.id.title_text);
		praiseText = (TextView) findViewById(R.id.praise_text);
		contactText = (TextView) findViewById(R.id.contact);
		imageWall = (ImageWallView) findViewById(R.id.pictures);
		imageWall.setupGrid(6);
		avatarImage = (CircleImageView) findViewById(R.id.reply_user_avatar);
		adoptedView = findViewById(R.id.adopted);
		adoptButton = (Button) findViewById(R.id.adopt_button);
		agreeText = (TextView) findViewById(R.id.agree_text);
		agreeView = findViewById(R.id.agree_view);
		disagreeText = (TextView) findViewById(R.id.disagree_text);
		disagreeView = findViewById(R.id.disagree_view);
		interactText = (TextView) findViewById(R.id.reply_interact);
	}

	ReplyModel replyModel;
	private Button adoptButton;
	private View adoptedView;

	private TextView titleText;
	private TextView praiseText;
	private TextView contactText;
	private ImageWallView imageWall;
	private CircleImageView avatarImage;
	TextView disagreeText;
	private TextView agreeText;
	private TextView interactText;
	private View agreeView;
	private View disagreeView;

	/**
	 * Both colours are looked up while the instance is being built; setInfo picks one for the
	 * praise label depending on the author's praiseCount.
	 */
	private final int praisedColor = getResources().getColor(2131362023);
	private final int normalColor = getResources().getColor(2131362022);

	AdoptCallback adoptCallback;

	/**
	 * With a null adopt callback, setInfo hides the adopt button on every bind.
	 */
	public ReplyDetailCardView(Context context, AdoptCallback adopt) {
		super(context);
		setIQuestionAdopyCallBack(adopt);
	}

	private void setIQuestionAdopyCallBack(AdoptCallback adopt) {
		this.adoptCallback = adopt;
	}

	@Override
	public void setInfo(Object object) {
		if (object instanceof ReplyModel) {
			replyModel = (ReplyModel) object;
			// The adopt button shows only when the callback allows adopting and this reply is not
			// adopted yet, and the adopted marker follows replyModel.adopted; without a callback
			// only the button is hidden, and adoptedView keeps whatever visibility it had.
			if (null != adoptCallback && replyModel != null) {
				adoptButton
						.setVisibility((adoptCallback.canAdopt() && !replyModel.adopted) ? View.VISIBLE
								: View.GONE);
				adoptButton.setOnClickListener(new ReplyAdoptClickListener(this));
				adoptedView.setVisibility(replyModel.adopted ? View.VISIBLE
						: View.GONE);
			} else {
				adoptButton.setVisibility(View.GONE);
			}
			titleText.setText(replyModel.getTitleText(getContext()));
			// The contact line gets link handling only when it has text; otherwise it is hidden.
			if (TextUtils.isEmpty(replyModel.getContactText())) {
				contactText.setVisibility(View.GONE);
			} else {
				contactText.setVisibility(View.VISIBLE);
				contactText.setMovementMethod(LinkMovementMethod.getInstance());
				contactText.setText(replyModel.getContactText());
			}

			// A positive praiseCount colours the label and adds a leading icon; zero or less
			// restores the normal colour and clears the icon, so an earlier bind leaves nothing
			// behind.
			if (replyModel.user.praiseCount > 0) {
				praiseText.setTextColor(praisedColor);
				praiseText.setCompoundDrawablesWithIntrinsicBounds(
						2130837700, 0, 0, 0);
			} else {
				praiseText.setTextColor(normalColor);
				praiseText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			// The name is followed directly by the suffix, with no separator.
			String praiseString = String.format("%s%s",
					replyModel.user.getName(), replyModel.user.getSuffix());
			praiseText.setText(praiseString);

			// The same image list is passed as both arguments to setImages; a null or empty list
			// hides the grid.
			if (replyModel.images != null && replyModel.images.size() > 0) {
				imageWall.setVisibility(VISIBLE);
				imageWall.setImages(replyModel.images, replyModel.images);
			} else {
				imageWall.setVisibility(GONE);
			}
			replyModel.user.loadAvatar(avatarImage);
			contactText.setOnClickListener(new ReplyContactClickListener(this));
			// New listener objects are created on every bind, each holding this card.
			this.setOnClickListener(new ReplyCardClickListener(this));
			setupAgreeAction();
			// The count goes in front of a fixed label, so 3 shows as "3不同意"; the interaction
			// count below works the same way.
			disagreeText.setText(replyModel.disagreeCount + "不同意");
			disagreeView.setOnClickListener(new ReplyDisagreeClickListener(this));
			interactText.setText(replyModel.interactCount + "互动");
		}
	}

	/**
	 * Does nothing before a ReplyModel is bound. Once agreed, the text turns gray, agreeText gets
	 * its own listener and agreeView's listener is removed; otherwise agreeView carries the agree
	 * listener.
	 */
	final void setupAgreeAction() {
		if (replyModel != null) {
			agreeText.setText(replyModel.agreeCount + "同意");
			if (replyModel.agreed) {
				agreeText.setTextColor(Color.GRAY);
				agreeText.setOnClickListener(new ReplyAgreedClickListener(this));
				agreeView.setOnClickListener(null);
			} else {
				agreeText.setTextColor(Color.parseColor("#3e3e3e"));
				agreeView.setOnClickListener(new ReplyAgreeClickListener(this));
			}
		}
	}

	/**
	 * Does nothing when no reply is bound; otherwise it shows a SweetAlertDialog saying only one
	 * reply can be adopted, with a cancel label and an AdoptLimitDialogListener that is given both
	 * this card and the dialog.
	 */
	final void showAdoptLimitDialog() {
		if (replyModel != null) {
			SweetAlertDialog dialog = new SweetAlertDialog(getContext(),
					3);
			dialog.a("你只能采纳一个哦：）");
			dialog.b("取消");
			dialog.b(new AdoptLimitDialogListener(this, dialog));
			dialog.show();
		}
	}

}

/*
 * A popup showing a user's avatar and nickname with a sum. It reports the user's choice through
 * IChangeRewardSumListener. Touching the close button or the popup's root dismisses it. Cancel
 * only notifies the listener, while confirm passes the displayed sum on and then dismisses.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.AnchoredPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.user.model.UserModel;

public class RewardPopWindow extends AnchoredPopup implements View.OnClickListener {
	
	public interface IChangeRewardSumListener {
		void onCancel();
		void onConfirm(String sum);
	}
	
	public CircleImageView avatar;
	public TextView nicknameText;
	public ImageView closeButton;
	public TextView sumText;
	public TextView cancelButton;
	public TextView confirmButton;
	
	public UserModel user;
	
	private IChangeRewardSumListener listener;
	
	/**
	 * The listener and user stored here are read later by onClick and initViews, so both must be
	 * non-null.
	 */
	public RewardPopWindow(BaseActivity activity, IChangeRewardSumListener listener, int rewardSum, UserModel user){
		super(activity);
		this.listener = listener;
		this.user = user;
	}
	
	/**
	 * sumText exists only after initViews. A null sum is shown as the text "null", because
	 * String.valueOf(Object) returns "null" for null.
	 */
	public void setSum(String sum){
		sumText.setText(String.valueOf(sum));
	}
	
	@Override
	public void onAttached() {
		
	}

	@Override
	protected void initViews() {

		avatar = (CircleImageView) rootView.findViewById(R.id.avatar);
		nicknameText  = (TextView) rootView.findViewById(R.id.nickname);
		user.loadPortrait(avatar, false, false);
		// A null or empty name falls back to a fixed placeholder nickname.
		nicknameText.setText(!TextUtils.isEmpty(user.name) ? user.name : "暂无昵称");
		
		closeButton = (ImageView) rootView.findViewById(R.id.close_button);
		sumText = (TextView) rootView.findViewById(R.id.sum_text);
		cancelButton = (TextView) rootView.findViewById(R.id.cancel_button);
		confirmButton = (TextView) rootView.findViewById(R.id.confirm_button);
		
		// Dismisses on any touch event, starting with the down event. Returning false lets the
		// event carry on to other handling.
		closeButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
		
		// Touches that reach the root view, rather than being consumed by a child, also dismiss
		// the popup.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		}); 
		
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	
	@Override
	protected int getLayoutId() {
		return 2131362103;
	}

	/**
	 * Cancel leaves dismissing to the listener. Confirm hands over the sum text exactly as
	 * displayed and then dismisses.
	 */
	@Override
	public void onClick(View v) {
		if(v == cancelButton){
			listener.onCancel();
		}
		if(v == confirmButton){
			listener.onConfirm((String) sumText.getText()); 
			dismiss();
		}
	}

}

/*
 * A popup with a wheel of the numbers 1 to 10 and a title bar. Scrolling the wheel updates
 * selectedNum through onWheelChanged. The submit button reports the current value to the listener
 * and dismisses, while the back button dismisses without reporting anything.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.ClickDismissPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.wheel.OnWheelChangedListener;
import com.telrivel.peacantdoctor.base.widget.wheel.WheelView;
import com.telrivel.peacantdoctor.base.widget.wheel.adapter.ArrayWheelAdapter;

public class SelectNumOfRewardPopWindow extends ClickDismissPopup implements OnWheelChangedListener{
    public interface SelectNumOfRewardListener{
    	void onNumSelected(String num);
    }
    
    private SelectNumOfRewardListener listener;
    /**
     * The wheel displays these strings, and selectedNum is chosen from them by wheel index.
     */
    private String[] numbers = {"1","2","3","4","5","6","7","8","9","10"};
    
    private WheelView wheel;
    /**
     * Starts as "1", which matches setCurrentItem(0) in initViews, so confirming without scrolling
     * reports "1".
     */
    private String selectedNum = numbers[0];

    public SelectNumOfRewardPopWindow(BaseActivity activity, SelectNumOfRewardListener listener) {
        super(activity);
        this.listener = listener;
    }

	@Override
	public void onAttached() {
		
	}

    @Override
    protected boolean shouldDismissOnClick() {
    	return false;
    }
    
	@Override
	protected boolean initViews() {
		
		BaseTitleBar titleBar = (BaseTitleBar) rootView.findViewById(R.id.title_bar);
		titleBar.setTitle("");
		titleBar.setBackButtonText("取消");
		titleBar.showSubmitButton();
		titleBar.setSubmitButtonText("确定");
		// Reports whatever onWheelChanged last stored, then closes the popup.
		titleBar.setSubmitOnClick(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				listener.onNumSelected(selectedNum);
				dismiss();
			}
		});
		titleBar.setBackOnClick(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		wheel = (WheelView) rootView.findViewById(R.id.wheel_year);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), numbers));
		wheel.setCurrentItem(0);
		// Five rows of the wheel are visible at once.
		wheel.setVisibleItems(5);
        wheel.addChangedListener(this);
		return false;
	}
	
	@Override
	protected int getLayoutId() {
		return 2131362106;
	}

	@Override
	public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue is an index into numbers: for example, index 4 selects "5".
		selectedNum = numbers[newValue];
	}
}

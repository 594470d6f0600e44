/*
 * Lays out RadioButtons, each inflated from the child_layout resource, in rows that wrap when the
 * next button would not fit the width, and aligns each row to the center, the left or the right.
 * Options come from XML attributes at construction or later from addOption, and each button's tag
 * holds its position. onMeasure counts the rows and sets the height, and onLayout reads that row
 * count to size its per-row offsets; layoutPending makes a layout pass run after each measure or
 * option change. A click changes no checked state here and is only forwarded, with the button's
 * position and state, to the registered listener.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;
import java.util.List;

public class CustomRadioGroup extends ViewGroup  implements View.OnClickListener{
private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    /**
     * Number of wraps found by the last measure pass, which is the row count minus one; onLayout
     * sizes its offsets array from it.
     */
    private int rowCount;
    /**
     * rowWidth and rowIndex are scratch state for onLayout and are reset to 0 at the end of each
     * pass.
     */
    private int rowWidth;
    private int rowIndex;
    private int childLayoutId = 0;
    private int optionCount = 0;
    private ArrayList<RadioButton> radioButtons =  new ArrayList<RadioButton>();
    private int optionsArrayId=0;
    private ArrayList<String> optionLabels= new ArrayList<String>();
    //initiate with hCenter
    private int gravity = 0;
    private boolean layoutPending;
    
    private OnCheckedChangedListener checkedChangedListener;
    
    public CustomRadioGroup(Context context) {
        this(context, null, 0);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CustomRadioGroup);

        // Styleable indices: 0 option count, 1 child layout, 2 and 3 horizontal and vertical
        // spacing in pixels (defaults 15 and 5), 4 label array, 5 gravity.
        horizontalSpacing = a.getDimensionPixelSize(2, 15);
        verticalSpacing = a.getDimensionPixelSize(3, 5);
        childLayoutId = a.getResourceId(1, 0);
        optionCount = a.getInt(0, 0);
        a.getBoolean(6, true);
        optionsArrayId = a.getResourceId(4, 0);
        gravity = a.getInt(5, 0);
        
        // Without a child layout no button can be inflated, so construction fails at once.
        if (childLayoutId == 0)
        	throw new RuntimeException("The attr 'child_layout' must be specified!");
        
        if(optionsArrayId !=0){
            String[] strArray=getResources().getStringArray(optionsArrayId);
            int strArrayLength=strArray.length;
            for(int j=0;j<strArrayLength;j++){
            	optionLabels.add(strArray[j]);
            }
        }
        
        if (optionCount > 0) {
        	boolean useLabels = optionLabels != null;
	        for (int i=0; i<optionCount; ++i) {
	            RadioButton rb = inflateChild();
	            radioButtons.add(rb);
	            addView(rb);
	            // Labels are matched to buttons by position. For buttons past the end of the label
	            // array, the inflated button's own text is appended, so optionLabels keeps one
	            // entry per button.
	            if(useLabels && i < optionLabels.size()){
	            	rb.setText(optionLabels.get(i));
	            }else{
	            	optionLabels.add(rb.getText().toString());
	            }
	            
	            rb.setTag(i);
	            rb.setOnClickListener(this);
	        }
        }

        a.recycle();
    }

    private RadioButton inflateChild(){
    	View v = LayoutInflater.from(getContext()).inflate(childLayoutId, this, false);
    	// The inflated root must itself be a RadioButton; a layout that wraps the button in
    	// another view is rejected.
    	if (!(v instanceof RadioButton))
    		throw new RuntimeException("The attr child_layout's root must be a RadioButton!");
    	return (RadioButton) v;
    }
    
    /**
     * Appends one button after the existing ones and returns its position, so the first call on an
     * empty group returns 0. layoutPending makes the next layout pass place the button even if the
     * bounds stay the same.
     */
    public int addOption(String pOption){
    	RadioButton rb = inflateChild();
        rb.setText(pOption);
        rb.setTag(optionCount);
        rb.setOnClickListener(this);
    	radioButtons.add(rb);
        addView(rb);
        optionLabels.add(pOption);
        optionCount++;
        layoutPending = true;
        this.postInvalidate();
    	return optionCount-1;
    }
    
    public void clearOptions(){
    	// Does nothing when there are no buttons; otherwise removes the children and the labels,
    	// and positions start again from 0.
    	if(radioButtons.size() > 0){
    		radioButtons.clear();
    		removeAllViews();
    		optionLabels.clear();
    		optionCount = 0;
    		layoutPending = false;
    	}
    }
    
    public void addOptions(ArrayList<String> options){
    	// A null or empty list adds nothing; otherwise options are added in list order, so their
    	// positions follow that order.
    	if(options != null && options.size() > 0){
	    	for(String s : options)
	    		addOption(s);
    	}
    }
    
    /**
     * Returns the internal list itself, so changes made through it affect the group.
     */
    public ArrayList<RadioButton> getRadioButtons(){
    	return radioButtons;
    }

    @Override
    public void onClick(View v) {
		if (!RequestThrottle.isRapidClick()){
		int id;
		RadioButton rb;
		try {
			// A child whose tag is not an Integer, or which is not a RadioButton, is ignored
			// without notice.
			id = (Integer) v.getTag();
			rb = (RadioButton) v;
		} catch (Exception e) {
			return;
		}
		if (checkedChangedListener != null) {
			// Reports the button's checked state as it is when the click callback runs; no other
			// button is touched.
			checkedChangedListener.onCheckedChanged(this, id,
					rb.isChecked(), radioButtons);
		}
		}
    } 
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	// Layout is skipped unless the bounds changed or a measure pass, an option or gravity
    	// change set layoutPending.
    	if (!changed && !layoutPending)
    		return;
    	
        // The child count is re-read here, so views added directly through addView are laid out as
        // well.
        optionCount = getChildCount();
        int paddingLeft = getPaddingLeft();
        int contentWidth = getWidth() - paddingLeft - getPaddingRight();
        // One offset per row. rowCount comes from the last onMeasure, so this pass relies on a
        // measure pass having run first.
        int[] offsets = new int[rowCount+1];

        if (optionCount > 0) {
        	// The first pass groups children into rows with the same wrap test the placement pass
        	// uses and records each row's left offset. Example: content width 300 and two 100-wide
        	// buttons with spacing 15 give rowWidth 230, so centering yields (300 - 230)/2 = 35
        	// and right alignment yields 70.
        	if (gravity != 1) {	// not left
                for (int i=0; i<optionCount; ++i) {
                    View child = getChildAt(i);
                    if (child.getMeasuredWidth() + rowWidth + horizontalSpacing + paddingLeft + getPaddingRight() > getWidth()) {
                    	if (gravity == 0)	// center
                    		offsets[rowIndex] = (contentWidth - rowWidth)/2;
                    	else				// right
                    		offsets[rowIndex] = contentWidth - rowWidth;
                        rowWidth = 0;
                        rowIndex++;
                    }
                    rowWidth += child.getMeasuredWidth() + horizontalSpacing;
                    
                    // The last row never overflows, so its offset is set after its final child.
                    if (i == optionCount-1) {
                    	if (gravity == 0)	// center
                    		offsets[rowIndex] = (contentWidth - rowWidth)/2;
                    	else				// right
                    		offsets[rowIndex] = contentWidth - rowWidth;
                    }
                }
                // Reset so the placement pass works out the rows again from the start.
                rowIndex = 0;
                rowWidth = 0;
        	}
        	
            for (int i=0; i<optionCount; ++i) {
                View child = getChildAt(i);
                // Same wrap test as the first pass, so each child lands in the row whose offset
                // was computed for it.
                if (child.getMeasuredWidth() + horizontalSpacing + rowWidth + paddingLeft + getPaddingRight() > getWidth()) {
                    rowIndex++;
                    rowWidth = 0;
                }
                // With left gravity every offset stays 0, so each row starts at the left padding.
                int childLeft = paddingLeft + rowWidth + offsets[rowIndex];
                // Every row is assumed to be as tall as the current child. Example: row 2, height
                // 40, spacing 5 gives 2*40 + 3*5 = 95, plus top padding.
                int childTop = getPaddingTop() + rowIndex * child.getMeasuredHeight() + (rowIndex+1) * verticalSpacing;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                rowWidth += child.getMeasuredWidth() + horizontalSpacing;
            }
        }

        rowIndex = 0;
        rowWidth = 0;
        layoutPending = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        optionCount = getChildCount();

        // Measure the children first so the height can be computed
        int childHeight = 0;
        int rowWidth = 0;
        int childWidth = 0;
        int row = 0;

        if (optionCount > 0) {
            
            for (int index=0; index<optionCount; ++index) {
                
                View child = getChildAt(index);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);

                // A row wraps when the next button, plus twice the horizontal spacing for each
                // button already in the row, would exceed the measured width. row counts wraps, so
                // a single row leaves it at 0.
                if (child.getMeasuredWidth() + horizontalSpacing*2 + rowWidth + getPaddingLeft() + getPaddingRight() > getMeasuredWidth()) {
                    row++;
                    rowWidth = 0;
                }

                // Only the last child's height is kept, and the height formula applies it to every
                // row.
                childHeight = child.getMeasuredHeight();
                childWidth = child.getMeasuredWidth();

                rowWidth += childWidth + horizontalSpacing*2;
            }

            rowCount = row;
        }

        // Example: row 2 (three rows), child height 30 and spacing 10 give 40 * 3 + 10 = 130 plus
        // padding. With no children, childHeight and row stay 0, which gives 2 * verticalSpacing
        // plus padding.
        int height = (childHeight + verticalSpacing) * (row+1) + verticalSpacing + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(getMeasuredWidth(), height);
        // Makes the following layout pass run even when the bounds did not change.
        layoutPending = true;
    }
    
    @Override
    public void setEnabled(boolean enabled) {
    	super.setEnabled(enabled);
    	// Passes the enabled state to every option button, so they stop or resume taking clicks.
    	if (radioButtons != null && radioButtons.size() > 0) {
    		for (View item : radioButtons) {
    			item.setEnabled(enabled);
    		}
    	}
    }
    
    public void setGravity(int gravity) {
    	this.gravity = gravity;
    	// Forces a full re-layout so the rows are aligned again with the new gravity.
    	layoutPending = true;
    	requestLayout();
    }
    
    /**
     * Register a callback to be invoked when this Custom RadioGroup is checked
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
        this.checkedChangedListener = listener;
    }
    
    /**
     * Receives the group, the button's position (its tag), its checked state and the live list of
     * all buttons.
     */
    public interface OnCheckedChangedListener {
        void onCheckedChanged(CustomRadioGroup group, int position, boolean isChecked, List<RadioButton> radioButtons);
    }
}

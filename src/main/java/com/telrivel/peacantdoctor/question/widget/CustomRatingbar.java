/*
 * Shows a row of equal-width star images and keeps an integer rating between 0 and the star count.
 * Touch input, per-star clicks after setClickOnly(true), and setRating all go through updateStars.
 * updateStars fills the stars up to the chosen index, stores the clamped rating and notifies the
 * listener. Star i sits at index i of starViews, because index 0 holds a placeholder that is never
 * added to the layout.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrivel.peacantdoctor.R;

import java.util.ArrayList;
import java.util.List;

public class CustomRatingbar extends LinearLayout {
    private int starCount;
    private int starSpacing;
    private int rating;
    private Bitmap fullStarBitmap;
    private Bitmap emptyStarBitmap;
    private List<ImageView> starViews = new ArrayList<>();
    
    private OnRatingBarChangeListener ratingChangeListener;
    /**
     * Interface to be implemented by classes that want to be notified when the
     * rating has changed
     */
    public interface OnRatingBarChangeListener {
        /**
         * Notification that the rating has changed.
         *
         * @param currentRating The current rating value in the range [0, numStars]
         */
        void onRatingChanged(int currentRating);
    }

    public CustomRatingbar(Context context) {
        this(context, null);
    }

    public CustomRatingbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRatingbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without attributes starCount stays 0, and no stars are created.
        if (attrs != null) {
            // Styleable indices: 0 star count (default 5), 1 spacing, 2 full-star drawable and 3
            // empty-star drawable, both of which must be BitmapDrawables.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingbar);
            try {
                starCount = a.getInteger(0, 5);
                fullStarBitmap = ((BitmapDrawable) a.getDrawable(2)).getBitmap();
                emptyStarBitmap = ((BitmapDrawable) a.getDrawable(3)).getBitmap();
                starSpacing = (int) a.getDimension(1, 1);
            } catch (Throwable e) {
                // ignore
            }
            a.recycle();
        }
        initStars();
    }

    private void initStars() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Zero width with weight 1 splits the bar evenly among the stars, which the touch math
        // relies on when it divides the width by starCount.
        android.widget.LinearLayout.LayoutParams param = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        ImageView placeholder = new ImageView(getContext());
        starViews.add(placeholder);//保存第一个作为占位
        for (int i = 1; i <= starCount; ++i) {
            ImageView image = new ImageView(getContext());
            // The tag is the star's 1-based number, used as the rating when that star is clicked.
            image.setTag(i);
            image.setImageBitmap(emptyStarBitmap);
            // The spacing is right padding inside each star's share of the width, not a margin
            // between views.
            image.setPadding(0, 0, starSpacing, 0);
            image.setLayoutParams(param);
            starViews.add(image);
            addView(image);
        }
        
        this.setOnTouchListener(touchListener);
    }
    /**
     * A callback that notifies clients when the rating has been changed. This
     * includes changes that were initiated by the user through a touch gesture
     * or click as well as changes that were initiated programmatically.
     * 
     * @param ratingChangeListener
     *            The listener.
     */
    public void setOnRatingBarChangeListener(OnRatingBarChangeListener ratingChangeListener) {
        this.ratingChangeListener = ratingChangeListener;
    }
    
    public int getRating(){
        return rating;
    }

    private void updateStars(int starIndex) {
        for(int i = 1; i <=starCount ;i++){
            // Every star from 1 to starIndex shows full and the rest show empty; an index below 1
            // leaves all stars empty.
            starViews.get(i).setImageBitmap(i <= starIndex ? fullStarBitmap : emptyStarBitmap);
        }

        // The stored and reported rating is clamped to 0..starCount; for example, 7 with 5 stars
        // reports 5.
        if (starIndex < 0) starIndex = 0;
        else if (starIndex > starCount) starIndex = starCount;

        rating = starIndex;
        // The listener is called on every update, including programmatic setRating and repeated
        // move events with the same value.
        if(ratingChangeListener != null)
            ratingChangeListener.onRatingChanged(starIndex);
    }

    public void setRating(int rating) {
        updateStars(rating);
    }

    public void setClickOnly(boolean mode){
        if(mode){
            // Only true changes the mode; false leaves the touch listener in place. The
            // placeholder also gets the click listener but is not in the layout.
            this.setOnTouchListener(null);
            for(ImageView v : starViews)
                v.setOnClickListener(clickListener);
        }
    }
    
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float starwidth = CustomRatingbar.this.getMeasuredWidth() * 1.0f / starCount; 
            
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downStarPos = event.getX()/starwidth;
                // Example: x = 120 gives downStarPos = 2.4 and 3 stars. Any x from 200 up selects
                // all 5.
                updateStars(downStarPos >= starCount - 1? starCount: (int)(downStarPos)+1);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveStarPos = event.getX()/starwidth;
                // Moving near the left edge clears the rating. With 40-pixel stars, x = 10 gives
                // 0.25 and rating 0, while x = 50 gives 1.25 and rating 2. Positions beyond the
                // right end are clamped in updateStars.
                updateStars(moveStarPos < 0.3? 0 : (int)(moveStarPos)+1);
                break;
            default:
                break;
            }
            // Consuming every event keeps the rest of the gesture coming to this listener after
            // ACTION_DOWN.
            return true;
        }
    }; 

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateStars((Integer)v.getTag());
        }
    };
}

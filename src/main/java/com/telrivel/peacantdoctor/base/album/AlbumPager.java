/*
 * ViewPager that also zooms and pans the current AlbumImage page. Every touch event first goes
 * through a GestureDetector, which turns a confirmed single tap into the stored click listener and
 * a double tap into an animated toggle between base scale and 1.5 times it. onTouchEvent then
 * pinch-scales with two pointers or pans with one, keeping startDistance, startScale and the last
 * pointer position across events. The event then goes on to ViewPager for paging. The current page
 * comes from the adapter captured in setAdapter.
 */
package com.telrivel.peacantdoctor.base.album;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class AlbumPager extends ViewPager {
    private static final String TAG = AlbumPager.class.getSimpleName();

    /**
     * Stays at its previous value when setAdapter receives an adapter that is not a
     * ViewPagerAdapter.
     */
    private ViewPagerAdapter adapter;

    private View.OnClickListener clickListener;

    private GestureDetector gestureDetector;

    /**
     * 0 means the next two-finger move only records the finger spread.
     */
    private float startDistance;

    private float startScale;

    private float lastX;

    private float lastY;

    public AlbumPager(Context context) {
        super(context);
        initGestureDetector();
    }

    public AlbumPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    /**
     * Returns the adapter's primary page, or null before an adapter is set.
     */
    public View getSelectedView() {
        if (adapter == null)
            return null;
        return adapter.getCurrentView();
    }

    /** 手势事件 */
    private final android.view.GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (clickListener != null)
                clickListener.onClick(AlbumPager.this);
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            View selectedView = getSelectedView();
            if (selectedView instanceof AlbumImage) {
                AlbumImage imgView = (AlbumImage) selectedView;
                float scale = imgView.getScale();
                float baseScale = imgView.getBaseScale();
                // Example with baseScale 0.5: at 0.5 the image animates to 0.75; at 0.75 or more,
                // or below 0.5, it animates back to 0.5.
                if ((scale < baseScale) || (baseScale * 1.5F <= scale)) {
                    imgView.animateScaleToCenter(baseScale, 200F);
                } else
                    imgView.animateScaleToCenter(baseScale * 1.5F, 200F);
            }
            return false;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, even when the page has no image, so taps still work.
        gestureDetector.onTouchEvent(event);
        View selectedView = getSelectedView();
        if (!(selectedView instanceof AlbumImage)) {
            return super.onTouchEvent(event);
        }
        AlbumImage currentImage = (AlbumImage) selectedView;
        // A page that is still loading or failed to load only pages, with no zoom or pan.
        if (currentImage.getBitmap() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                startDistance = 0;
                startScale = currentImage.getScale();
                lastX = event.getX();
                lastY = event.getY();
            } break;
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() == 2) {
                    float dx = event.getX(0) - event.getX(1);
                    float dy = event.getY(0) - event.getY(1);
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    // The first two-finger move only sets the baseline. Example: a baseline of 200
                    // px at scale 1 and a later spread of 300 px request 1.5, which scaleAt then
                    // clamps.
                    if (startDistance == 0)
                        startDistance = distance;
                    else {
                        float s = distance / startDistance;
                        float newScale = s * startScale;

                        // dx + x(1) equals x(0), so the zoom centres on the first pointer.
                        float newX = dx + event.getX(1);
                        float newY = dy + event.getY(1);
                        currentImage.scaleAt(newScale, newX, newY);
                    }
                } else if (event.getPointerCount() == 1) {
                    // Each axis moves only while the image edge on the side being revealed stays
                    // outside the view. Example: left -100 with deltaX 30 pans to -70, but deltaX
                    // 150 would give +50, so deltaX becomes 0.
                    float x1 = event.getX();
                    float deltaX = x1 - lastX;
                    float y1 = event.getY();
                    float deltaY = y1 - lastY;
                    lastX = x1;
                    lastY = y1;
                    boolean fixTranslation = false;

                    float scale = currentImage.getScale();
                    float imgWidth = currentImage.getBitmapWidth() * scale;
                    float imgHeight = currentImage.getBitmapHeight() * scale;

                    Matrix matrix = currentImage.getImageMatrix();
                    float[] value = new float[9];
                    matrix.getValues(value);
                    // Entries 2 and 5 are the x and y translation; the width and height use only
                    // the supplement scale, since the base matrix is identity.
                    float imageLeft = value[2];
                    float imageTop = value[5];

                    float imageBottom = imageTop + imgHeight;
                    // 只在图片边缘仍超出视图时平移
                    if (deltaX > 0 && (imageLeft + deltaX) < 0) {
                        fixTranslation = true;
                    } else if(deltaX < 0 && (imageLeft + imgWidth + deltaX) > currentImage.getWidth()){
                        fixTranslation = true;
                    } else
                        deltaX = 0;

                    // Vertical pans follow the same edge rule but do not set fixTranslation, so a
                    // purely vertical drag still reaches ViewPager.
                    if (deltaY > 0 && (imageTop + deltaY) < 0) {
                    } else if(deltaY < 0 && (imageBottom + deltaY) > currentImage.getHeight()){
                    } else
                        deltaY = 0;
                    currentImage.translateBy(deltaX, deltaY);
                    // A horizontal pan inside the image consumes the event so the pager does not
                    // change page; once an edge is reached, the drag falls through and can swipe
                    // to the next page.
                    if (fixTranslation)
                        return fixTranslation;
                }
            } break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A new pinch starts from the current scale and spread.
                startDistance = 0;
                // A new pinch starts from the current scale and spread.
                startScale = currentImage.getScale();
            } break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Continue dragging from the pointer that stays down.
                int keepIndex = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keepIndex);
                lastY = event.getY(keepIndex);
            } break;
            default:break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(PagerAdapter pagerAdapter) {
        // A failed cast is swallowed, so getSelectedView then returns the page of the earlier
        // adapter, or null.
        try {
            adapter = ((ViewPagerAdapter) pagerAdapter);
        } catch (Exception e) {

        }
        super.setAdapter(pagerAdapter);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Replaces View's own click handling; only confirmed single taps from the detector call
        // this listener.
        clickListener = listener;
    }
}

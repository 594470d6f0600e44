/*
 * Shows a floating system-overlay badge tied to one push id, labelled as assigning or in session,
 * which opens the matching question screen when tapped. A lazily created singleton owns the view,
 * the window manager and the layout params. showAssigning creates the view on first use and sets
 * status 1, and showInSession reuses it and moves status to 2. remove and removeFor detach the
 * view and reset status to 0. The touch listener tells a drag from a tap: past the system touch
 * slop the badge follows the finger, otherwise the click listener opens the target through
 * PushActivity.
 */
package com.telrivel.peacantdoctor.push.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.PushActivity;
import com.telrivel.peacantdoctor.question.ui.SpQuestionChatActivity;
import com.telrivel.peacantdoctor.question.ui.SpQuestionDetailActivity;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.R;

class PushFloatWindow {
    private static PushFloatWindow instance;
    private View view;
    private TextView textView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private int pushId;
    /**
     * 1 means a tap opens question detail, 2 means a tap opens the chat; 0 is set on removal, and
     * any value other than 1 or 2 makes a tap do nothing.
     */
    private int status;
    /**
     * Read from the application context when the instance is constructed, so PDApplication must
     * exist before getInstance is first called.
     */
    private int touchSlop = ViewConfiguration.get(PDApplication.getInstance()).getScaledTouchSlop();
    /**
     * Raw coordinates have the status bar height subtracted so they line up with the overlay's y;
     * the touch offsets hold the grab point inside the view, and 0,0 means not yet captured.
     */
    private float downRawX, downRawY, touchOffsetX, touchOffsetY;

    private PushFloatWindow() {

    }

    /**
     * Becomes true once the current gesture passes the slop; onTouch returns it, so a drag
     * consumes the events and no click fires.
     */
    private boolean dragging = false;

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float rawX = event.getRawX();
            float rawY = event.getRawY() - DensityUtils.getStatusBarHeight();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    downRawX = rawX;
                    downRawY = rawY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging) {
                        dragging = exceedsTouchSlop(rawX, rawY);
                    }
                    if (dragging) {
                        // The grab point is captured on the first dragging event so the view keeps
                        // it under the finger instead of jumping its corner there; an offset of
                        // exactly 0,0 is treated as unset and captured again.
                        if (touchOffsetX == touchOffsetY && touchOffsetY == 0) {
                            touchOffsetX = event.getX();
                            touchOffsetY = event.getY();
                        }
                        moveTo(rawX, rawY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        dragging = exceedsTouchSlop(rawX, rawY);
                    }
                    if (dragging) {
                        if (touchOffsetX == touchOffsetY && touchOffsetY == 0) {
                            touchOffsetX = event.getX();
                            touchOffsetY = event.getY();
                        }
                        moveTo(rawX, rawY);
                    }
                    // Cleared at the end of every gesture so the next drag captures a fresh grab
                    // point.
                    touchOffsetX = touchOffsetY = 0f;
                    break;
            }
            // Returning false for a tap lets the view's own click handling run, which calls
            // openPushTarget.
            return dragging;
        }
    };

    private boolean exceedsTouchSlop(float rawX, float rawY) {
        // Straight-line distance from the down point; with a slop of 8 px, a move of (6, 6) gives
        // about 8.49 and starts a drag, while (5, 6) gives about 7.81 and does not.
        return Math.sqrt(Math.pow(downRawX - rawX, 2) + Math.pow(downRawY - rawY, 2)) > touchSlop;
    }

    /**
     * Wraps the target screen's intent inside a PushActivity intent under BUNDLE_PUSH_INTENT, with
     * pushId as the question id; NEW_TASK is needed because the start comes from the application
     * context.
     */
    private void openPushTarget() {
        Intent target, intent;
        switch (status) {
            case 1:
                target = new Intent(PDApplication.getInstance(), SpQuestionDetailActivity.class);
                target.putExtra("BUNDLE_QID", pushId);
                intent = new Intent(PDApplication.getInstance(), PushActivity.class);
                intent.putExtra("BUNDLE_PUSH_INTENT", target);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                PDApplication.getInstance().startActivity(intent);
                break;
            case 2:
                target = new Intent(PDApplication.getInstance(), SpQuestionChatActivity.class);
                target.putExtra("BUNDLE_QID", pushId);
                intent = new Intent(PDApplication.getInstance(), PushActivity.class);
                intent.putExtra("BUNDLE_PUSH_INTENT", target);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                PDApplication.getInstance().startActivity(intent);
                break;
        }
    }

    private void moveTo(float rawX, float rawY) {
        // With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner, so
        // subtracting the grab offset keeps the touched spot under the finger.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(view, layoutParams);
    }

    static PushFloatWindow getInstance() {
        if (instance == null) {
            instance = new PushFloatWindow();
        }
        return instance;
    }

    private void createView() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) PDApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // A TYPE_PHONE window draws over other apps and needs the overlay permission that
        // PushOverlayHelper.requestOverlayPermission asks for.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.alpha = 0.9f;
        // Not focusable, so focus and key input stay with the window below while the badge still
        // receives touches.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The first position has x equal to the screen width and y 50 dp below the top.
        layoutParams.x = DensityUtils.getScreenWidth();
        layoutParams.y = DensityUtils.dpToPx(50);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View newView = LayoutInflater.from(PDApplication.getInstance()).inflate(2131362045, null);
        textView = newView.findViewById(R.id.text);
        windowManager.addView(newView, layoutParams);
        // view is assigned only after addView returns, so if adding throws, view stays null and
        // the next showAssigning tries to create it again.
        view = newView;

        view.setOnTouchListener(touchListener);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPushTarget();
            }
        });
        textView.setText("指派中...");
    }

    /**
     * Removes the badge whatever push it shows and resets status so a later tap target cannot
     * linger; pushId is left unchanged.
     */
    void remove() {
        if (view != null) {
            windowManager.removeView(view);
            status = 0;
            view = null;
        }
    }

    /**
     * Acts only when the badge belongs to the given id, so dismissing an older push leaves a newer
     * badge in place.
     */
    void removeFor(int id) {
        if (view != null && pushId == id) {
            windowManager.removeView(view);
            status = 0;
            view = null;
        }
    }

    void showInSession(int id) {
        // Going through showAssigning first ensures the view exists and pushId is set; status and
        // label are then overridden to the in-session state.
        showAssigning(id);
        status = 2;
        if (view != null && textView != null) {
            textView.setText("会话中...");
        }
    }

    void hide(int id) {
        if (view != null && pushId == id) {
            // GONE keeps the window attached, so show can restore it without adding it again.
            view.setVisibility(View.GONE);
        }
    }

    void show(int id) {
        if (view != null && pushId == id) {
            view.setVisibility(View.VISIBLE);
        }
    }

    void showAssigning(int id) {
        // Status and pushId are set before the view is created or shown, so a tap right after
        // targets the new push; the label resets to assigning even if the badge was showing in
        // session.
        status = 1;
        pushId = id;
        if (view == null) {
            createView();
        }
        textView.setText("指派中...");
        show(id);
    }
}

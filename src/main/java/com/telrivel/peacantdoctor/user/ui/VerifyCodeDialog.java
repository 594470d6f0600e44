/*
 * Popup in which the user enters a four-character SMS code sent to the given phone and logs in
 * with it. The four boxes pass focus forward as characters are typed, and fillCode can place a
 * received code into them. Submit joins the boxes and sends them with the phone in
 * SmsCodeLoginRequest. The resend link is disabled during a 60-second countdown driven by chained
 * one-second CountdownTask runs, and a rejected code ends the countdown early through
 * skipNextCountdown. On success the user info is stored, an event is posted and the host activity
 * finishes.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.BasePopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.SmsCodeLoginRequest;
import com.telrivel.peacantdoctor.utils.EncryptUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeDialog extends BasePopup implements View.OnClickListener {

    private View overlayView;
    private View contentView;
    private View closeButton;

    private TextView phoneHint;
    private TextView resendText;
    /**
     * Filled in order by the text watchers and by fillCode; submitCode concatenates them from box
     * 1 to box 4.
     */
    private EditText codeBox1, codeBox2, codeBox3, codeBox4;
    private View submitButton;

    /**
     * Set when a code is rejected. The next updateCountdown call with seconds left consumes it,
     * stops the countdown and enables resend at once.
     */
    private boolean skipNextCountdown = false;

    private String phone;

    public VerifyCodeDialog(BaseActivity activity, String phone) {
        super(activity);
        this.phone = phone;
    }

    /**
     * Each call with sec > 0 shows the remaining time and starts one CountdownTask, whose result
     * calls back with sec - 1. Starting at 60, this gives 60 calls with time left and a final call
     * with 0 that re-enables resend about a minute later.
     */
    private void updateCountdown(int sec) {
        if (sec > 0) {
            resendText.setText(String.format("%s秒后可重新获取验证码", sec));
            resendText.setClickable(false);
            // Trace of a code rejected at 42 seconds: the flag is set, the running task's callback
            // calls with 41, this branch clears the flag and recurses with 0, and no further task
            // is started.
            if (!skipNextCountdown) {
                new CountdownTask(this, sec).execute();
            } else {
                skipNextCountdown = false;
                updateCountdown(0);
            }
        } else {
            resendText.setClickable(true);
            resendText.setText("重新获取验证码");
        }
    }

    private void submitCode() {

        ApiRequest request = new SmsCodeLoginRequest();
        // The encrypted value is not sent; the plain phone number is.
        EncryptUtils.encrypt(phone);
        request.addParam("phone", phone);

        // The code is the four boxes joined in order, and empty boxes contribute nothing, so two
        // filled boxes send a two-character code.
        request.addParam("code", codeBox1.getText().toString()
                + codeBox2.getText().toString()
                + codeBox3.getText().toString()
                + codeBox4.getText().toString());
        getManager().request(request, new ApiResponse() {

            @Override
            public void onError(VolleyError error) {
                getActivity().hideLoading();
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                getActivity().hideLoading();


                // The base showMessage runs before errNo, a field of the base response, is tested;
                // 0 is treated as success.
                super.showMessage(msg, fromCache);
                if (errNo == 0) {
                    // Success sets LoginActivity's static loginSuccess flag, posts EmptyEventOne
                    // on EventBus and closes the host activity.
                    LoginActivity.loginSuccess = true;
                    EventBus.getDefault().post(new EmptyEventOne());
                    getActivity().finish();
                } else {
                    // On rejection, the flag cuts the running countdown short so resend is offered
                    // right away. The boxes are then cleared and focus returns to the first box
                    // for a new entry.
                    skipNextCountdown = true;
                    codeBox1.setText("");
                    codeBox2.setText("");
                    codeBox3.setText("");
                    codeBox4.setText("");
                    codeBox1.requestFocus();
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                // User info is written only for errNo 0, using the whole response body as a
                // string.
                if (errNo == 0) {
                    UserManager.getInstance().writeUserInfo(body.toString());
                }
            }

            @Override
            public void onComplete() {
                // Shows the host activity's loading view before the base completion logic;
                // showMessage and onError hide it.
                getActivity().showLoading();
                super.onComplete();
            }
        });
    }


    @Override
    protected void playShowAnimation() {

    }

    @Override
    protected void playHideAnimation() {

        AlphaAnimation contentAnimation = new AlphaAnimation(1, 0);
        contentAnimation.setInterpolator(new AccelerateInterpolator());
        contentAnimation.setDuration(300);
        // Only the content fade's listener ends the hide: it clears the animating flag and sets
        // rootView GONE once the 300 ms fade completes, while the overlay fade runs alongside
        // without a listener.
        contentAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AlphaAnimation overlayAnimation = new AlphaAnimation(1, 0);
        overlayAnimation.setInterpolator(new AccelerateInterpolator());
        overlayAnimation.setDuration(300);


        overlayView.startAnimation(overlayAnimation);
        contentView.startAnimation(contentAnimation);
    }

    @Override
    protected void onCreateView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(getLayoutId(), null);

        overlayView = rootView.findViewById(R.id.overlay);
        overlayView.setOnClickListener(this);

        contentView = rootView.findViewById(R.id.content);
        contentView.setOnClickListener(this);

        closeButton = rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        phoneHint = (TextView) rootView.findViewById(R.id.tv_phone);
        phoneHint.setText("验证码已发送至 +86 " + phone);

        resendText = (TextView) rootView.findViewById(R.id.resend);
        resendText.setOnClickListener(this);
        // The listener is attached before the countdown starts because setOnClickListener makes a
        // view clickable; updateCountdown(60) then makes resend unclickable for the first minute.
        updateCountdown(60);

        submitButton = rootView.findViewById(2131231442);
        submitButton.setOnClickListener(this);

        codeBox1 = (EditText) rootView.findViewById(R.id.code_box_1);
        codeBox2 = (EditText) rootView.findViewById(R.id.code_box_2);
        codeBox3 = (EditText) rootView.findViewById(R.id.code_box_3);
        codeBox4 = (EditText) rootView.findViewById(R.id.code_box_4);


        // Focus starts in box 1. Each watcher below moves focus forward once its box holds any
        // text; box 4 has no watcher, and deleting text never moves focus back.
        codeBox1.requestFocus();
        codeBox1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    codeBox2.requestFocus();
                }
            }
        });


        codeBox2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    codeBox3.requestFocus();
                }
            }
        });

        codeBox3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    codeBox4.requestFocus();
                }
            }
        });
    }

    @Override
    public void onAttached() {

    }

    protected int getLayoutId() {
        return R.layout.widget_dialog_verifycode;
    }

    @Override
    public void onClick(View v) {
        // The three checks are independent; overlay and content taps reach here but match none of
        // them.
        if (v == closeButton) {
            dismiss();
        }
        if (v == submitButton) {
            submitCode();
        }

        if (v == resendText) {
            ((LoginNewActivity) getActivity()).requestVerifyCode();
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("已重新发送~~~");
            toast.show();
            // Restarts the 60-second countdown; resend can only be tapped once the previous
            // countdown has reached 0.
            updateCountdown(60);
        }
    }

    // The first four characters of the code are put into the four boxes.
    public void fillCode(String code) {
        String[] codes = code.split("");
        // Splitting on the empty string gives one element per character, with or without a leading
        // empty element depending on the runtime. offset aligns both cases so that i == 1 always
        // picks the first character.
        int offset = (codes.length > 0 && codes[0].isEmpty()) ? 0 : 1;
        // For "1234" with no leading element, offset is 1 and i runs from 1 to 4, reading codes[0]
        // through codes[3] into boxes 1 to 4; characters past the fourth reach no box.
        for (int i = offset; i < codes.length + offset; i++) {
            String text = codes[i - offset].trim();
            if (i == 1) {
                codeBox1.setText(text);
            }
            if (i == 2) {
                codeBox2.setText(text);
            }
            if (i == 3) {
                codeBox3.setText(text);
            }
            if (i == 4) {
                codeBox4.setText(text);
            }
        }
    }


    /**
     * Each instance is one tick of the countdown. It waits one second and then calls
     * updateCountdown with one second less, which either starts the next task or ends the chain.
     */
    private static class CountdownTask extends BackgroundTask<Integer> {

        VerifyCodeDialog dialog;
        int seconds;

        public CountdownTask(VerifyCodeDialog dialog, int sec) {
            super(dialog.getManager().getMainHandler());
            this.dialog = dialog;
            this.seconds = sec;
        }

        @Override
        protected Integer doInBackground() {
            // An interrupted sleep is swallowed, so that tick just ends early; the returned 0 is
            // ignored by onResult.
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
            return 0;
        }

        @Override
        protected void onResult(Integer result) {
            dialog.updateCountdown(seconds - 1);
        }
    }
}

/*
 * Form for adding a question's missing extra details and sending them to the server. setInfo loads
 * the stored values and hides each row that already has one. setNeedKey then shows the rows the
 * server asks for, fills area from the user's profile and makes the mode and scope options
 * tappable. Taps set plantMode or scope and redraw the icons, and submit posts every field, shown
 * or not, through the hosting BaseActivity. setInfo must run before setNeedKey and submit, because
 * both read the stored question.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.request.RequestParams;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.json.JSONArray;

public class QuestionExtraEditCardView extends BaseCardView implements View.OnClickListener {

    /**
     * rows
     */
    private View areaRow, cropRow, weatherRow, plantModeRow, scopeRow, deedRow;

    /**
     * info
     */
    private TextView areaText, cropText, weatherText, plantModeOneText, plantModeTwoText, scopeOneText, scopeTwoText, scopeThreeText, deedText;

    /**
     * 选中与非选中图标
     */
    private Drawable selectedIcon, unselectedIcon;

    /**
     * Set by setInfo. setNeedKey and submit dereference it, so calling either one first throws on
     * the null.
     */
    private QuestionModel question;

    /**
     * 栽培方式
     */
    private int plantMode;

    /**
     * 栽培范围
     */
    private int scope;


    /**
     * 提交时作为 mid 发送
     */
    public int memberId;

    public QuestionExtraEditCardView(Context context) {
        super(context);
    }

    public QuestionExtraEditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionExtraEditCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.q_extra_input_card_view, this);

        areaText = (TextView) this.findViewById(R.id.card_extra_area_value);

        cropText = (TextView) this.findViewById(R.id.card_extra_crop_value);

        weatherText = (TextView) this.findViewById(R.id.card_extra_weather_value);

        plantModeOneText = (TextView) this.findViewById(R.id.card_extra_mode_edit_1);
        plantModeTwoText = (TextView) this.findViewById(R.id.card_extra_mode_edit_2);

        scopeOneText = (TextView) this.findViewById(R.id.card_extra_scope_edit_1);
        scopeTwoText = (TextView) this.findViewById(R.id.card_extra_scope_edit_2);
        scopeThreeText = (TextView) this.findViewById(R.id.card_extra_scope_edit_3);

        deedText = (TextView) this.findViewById(R.id.card_extra_deed_value);

        areaRow = this.findViewById(R.id.card_extra_area_area);
        cropRow = this.findViewById(R.id.card_extra_crop_area);
        weatherRow = this.findViewById(R.id.card_extra_weather_area);
        plantModeRow = this.findViewById(R.id.card_extra_plant_mode_area);
        scopeRow = this.findViewById(R.id.card_extra_scope_area);
        deedRow = this.findViewById(R.id.card_extra_deeds_area);

        // 资源文件中图标, 处理之后的图标
        unselectedIcon = getResources().getDrawable(R.drawable.q_ask_nousing);
        // The selected icon is bounded by the unselected icon's size so both fill the same box;
        // setCompoundDrawables needs these bounds set in advance.
        unselectedIcon.setBounds(0, 0, unselectedIcon.getMinimumWidth(), unselectedIcon.getMinimumHeight());
        selectedIcon = getResources().getDrawable(R.drawable.q_ask_using);
        selectedIcon.setBounds(0, 0, unselectedIcon.getMinimumWidth(), unselectedIcon.getMinimumHeight());

    }

    public QuestionModel getQuestionModel() {
        return question;
    }

    /**
     * 点击栽培方式 栽培范围的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // A rapid second tap is dropped. Only views registered by setNeedKey reach this point, and
        // each tap replaces the single stored choice for its group. For example, tapping the third
        // scope option sets scope to 3 and redraws only the scope icons.
        if (RequestThrottle.isRapidClick())
            return;
        if (plantModeTwoText == v) {
            plantMode = 2;
            updatePlantMode();
        } else if (plantModeOneText == v) {
            plantMode = 1;
            updatePlantMode();
        } else if (scopeTwoText == v) {
            scope = 2;
            updateScope();
        } else if (scopeOneText == v) {
            scope = 1;
            updateScope();
        } else if (scopeThreeText == v) {
            scope = 3;
            updateScope();
        }
    }

    @Override
    public void setInfo(Object info) {
        if (info instanceof QuestionModel) {
            question = (QuestionModel) info;

            // Each value already present is written into its field, but its row is hidden, so the
            // form shows only what is still missing until setNeedKey asks for that row again. An
            // empty value leaves the row's visibility and text untouched.
            if (!TextUtils.isEmpty(question.area)) {
                this.areaRow.setVisibility(View.GONE);
                areaText.setText(question.area);
            }

            if (!TextUtils.isEmpty(question.crop)) {
                cropRow.setVisibility(View.GONE);
                cropText.setText(question.crop);
            }

            if (!TextUtils.isEmpty(question.weather)) {
                weatherRow.setVisibility(View.GONE);
                weatherText.setText(question.weather);
            }

            // A code above 0 counts as already chosen and hides the row; 0 or less leaves the row
            // as it is. The loaded code is kept, so submit resends it even if the row stays
            // hidden.
            plantMode = question.plantMode;
            if (plantMode > 0) {
                plantModeRow.setVisibility(View.GONE);
            }

            scope = question.scope;
            if (scope > 0) {
                scopeRow.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(question.deed)) {
                deedRow.setVisibility(View.GONE);
                deedText.setText(question.deed);
            }
        }
    }


    /**
     * 种植方式与种植范围选中 更新图标
     */
    private void updatePlantMode() {
        // Resets both options to unselected, then marks the one matching plantMode. A code other
        // than 1 or 2 hides the whole row.
        plantModeOneText.setCompoundDrawables(unselectedIcon, null, null, null);
        plantModeTwoText.setCompoundDrawables(unselectedIcon, null, null, null);

        switch (plantMode) {
            case 1:
                plantModeRow.setVisibility(VISIBLE);
                plantModeOneText.setCompoundDrawables(selectedIcon, null, null, null);
                break;
            case 2:
                plantModeRow.setVisibility(VISIBLE);
                plantModeTwoText.setCompoundDrawables(selectedIcon, null, null, null);
                break;
            default:
                plantModeRow.setVisibility(GONE);
                break;
        }

    }


    /**
     * 种植方式与种植范围选中 更新图标
     */
    private void updateScope() {
        // Same as updatePlantMode for the three scope options; codes outside 1 to 3 hide the row.
        scopeOneText.setCompoundDrawables(unselectedIcon, null, null, null);
        scopeTwoText.setCompoundDrawables(unselectedIcon, null, null, null);
        scopeThreeText.setCompoundDrawables(unselectedIcon, null, null, null);

        switch (scope) {
            case 1:
                scopeRow.setVisibility(VISIBLE);
                scopeOneText.setCompoundDrawables(selectedIcon, null, null, null);
                break;
            case 2:
                scopeRow.setVisibility(VISIBLE);
                scopeTwoText.setCompoundDrawables(selectedIcon, null, null, null);
                break;
            case 3:
                scopeRow.setVisibility(VISIBLE);
                scopeThreeText.setCompoundDrawables(selectedIcon, null, null, null);
                break;
            default:
                scopeRow.setVisibility(GONE);
                break;

        }
    }


    /**
     * Outside a BaseActivity nothing is sent. Otherwise each field goes as a string: ints are
     * converted with + "", so plantMode 2 becomes "2" and a mode never chosen goes as "0". Text
     * fields send whatever their TextViews hold, whether the rows are visible or not. memberId
     * goes as 0 unless it was set beforehand.
     */
    public void submit() {
        if (getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getContext();
            RequestParams p = new RequestParams();
            p.addParam("qid", question.qid + "");
            p.addParam("mid", memberId + "");
            p.addParam("area", areaText.getText().toString() + "");
            p.addParam("crop", cropText.getText().toString() + "");
            p.addParam("weather", weatherText.getText().toString() + "");
            p.addParam("plantmode", plantMode + "");
            p.addParam("scope", scope + "");
            p.addParam("deed", deedText.getText().toString() + "");
            ((BaseActivity) getContext()).pageHelper.request(p, new SubmitResultCallback(this, activity));
        }
    }


    /**
     * A null or empty array returns at once. Each recognized key shows its row, unknown keys are
     * ignored, and a repeated key only repeats the same work. For area, an empty field is filled
     * from the asker's profile area, which needs question.user to be set. The mode and scope
     * options become clickable only here, so without those keys their choice cannot be changed.
     */
    public void setNeedKey(JSONArray needKeys) {

        if (needKeys == null || needKeys.length() <= 0) {
            return;
        } else {

            for (int i = 0; i < needKeys.length(); i++) {
                String key = needKeys.optString(i);

                if ("area".equals(key)) {
                    areaRow.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(areaText.getText().toString()))
                        areaText.setText(question.user.area);
                } else if ("crop".equals(key)) {
                    cropRow.setVisibility(VISIBLE);
                } else if ("weather".equals(key)) {
                    weatherRow.setVisibility(VISIBLE);
                } else if ("plantmode".equals(key)) {
                    plantModeRow.setVisibility(VISIBLE);
                    plantModeTwoText.setOnClickListener(this);
                    plantModeOneText.setOnClickListener(this);
                } else if ("scope".equals(key)) {
                    scopeRow.setVisibility(VISIBLE);
                    scopeTwoText.setOnClickListener(this);
                    scopeOneText.setOnClickListener(this);
                    scopeThreeText.setOnClickListener(this);
                } else if ("deed".equals(key)) {
                    deedRow.setVisibility(VISIBLE);
                }

            }
        }
    }


    /**
     * Closes the edit screen once the details are saved; an error only shows its toast.
     */
    static class SubmitResultCallback extends ApiResponse {
        private final QuestionExtraEditCardView card;
        private final BaseActivity activity;

        SubmitResultCallback(QuestionExtraEditCardView card, BaseActivity activity) {
            this.card = card;
            this.activity = activity;
        }

        @Override
        public void showMessage(String result, boolean isFromCache) {
            // The base handler runs first, and errNo is checked after it. Only 0 shows the success
            // toast and closes the activity; any other value leaves the screen open.
            super.showMessage(result, isFromCache);
            if (errNo == 0) {
                ToastHelper.getInstance().setText("提交成功").show();
                activity.finish();
            }
        }
    }
}

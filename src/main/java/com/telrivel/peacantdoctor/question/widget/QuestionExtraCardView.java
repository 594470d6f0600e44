/*
 * Read-only card that lists a question's extra details: area, crop, weather, planting mode, scope
 * and deed. setInfo hides the whole card when the model reports no extra info. Otherwise each text
 * row shows only when its value is non-empty, and the mode and scope rows put a selected icon
 * beside the option matching their numeric code. initViews must run first, because it loads the
 * two icons that the update methods draw.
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
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.QuestionModel;

public class QuestionExtraCardView extends BaseCardView implements View.OnClickListener {

    /**
     * rows
     */
    private View areaRow, cropRow, weatherRow, plantModeRow, scopeRow, deedRow;

    /**
     * info
     */
    private TextView areaText, cropText, weatherText, plantModeOneText, plantModeTwoText, scopeOneText, scopeTwoText, scopeThreeText, deedText, titleText;

    /**
     * 选中与非选中图标
     */
    private Drawable selectedIcon, unselectedIcon;

    /**
     * The last model given to setInfo and returned by getQuestionModel; null until then.
     */
    private QuestionModel question;


    public QuestionExtraCardView(Context context) {
        super(context);
    }

    public QuestionExtraCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionExtraCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.q_extra_card_view, this);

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

        titleText = (TextView) this.findViewById(R.id.card_extra_title);

        // 资源文件中图标, 处理之后的图标
        unselectedIcon = getResources().getDrawable(R.drawable.q_ask_nousing);
        // Both icons get the unselected icon's minimum width and height as bounds, so swapping one
        // for the other keeps the same size. setCompoundDrawables uses the bounds as they are, so
        // they must be set here.
        unselectedIcon.setBounds(0, 0, unselectedIcon.getMinimumWidth(), unselectedIcon.getMinimumHeight());
        selectedIcon = getResources().getDrawable(R.drawable.q_ask_using);
        selectedIcon.setBounds(0, 0, unselectedIcon.getMinimumWidth(), unselectedIcon.getMinimumHeight());

    }

    public QuestionModel getQuestionModel() {
        return question;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void setInfo(Object info) {
        if (info instanceof QuestionModel) {
            question = (QuestionModel) info;
            // With no extra info the whole card is hidden, and the rows keep whatever they showed
            // before.
            if (!question.hasExtraInfo()) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                titleText.setText(question.getExtraTitle());

                // TextUtils.isEmpty treats null and "" alike, so either one hides the row.
                if (TextUtils.isEmpty(question.area)) {
                    areaRow.setVisibility(View.GONE);
                } else {
                    areaRow.setVisibility(View.VISIBLE);
                    areaText.setText(question.area);
                }

                if (TextUtils.isEmpty(question.crop)) {
                    cropRow.setVisibility(View.GONE);
                } else {
                    cropRow.setVisibility(View.VISIBLE);
                    cropText.setText(question.crop);
                }

                if (TextUtils.isEmpty(question.weather)) {
                    weatherRow.setVisibility(View.GONE);
                } else {
                    weatherRow.setVisibility(View.VISIBLE);
                    weatherText.setText(question.weather);
                }

                updatePlantMode(question.plantMode);

                updateScope(question.scope);

                if (TextUtils.isEmpty(question.deed)) {
                    deedRow.setVisibility(View.GONE);
                } else {
                    deedRow.setVisibility(View.VISIBLE);
                    deedText.setText(question.deed);
                }
            }
        }
    }

    /**
     * 更新栽培方式
     *
     * @param mode
     */
    private void updatePlantMode(int mode) {
        // Both options are reset to the unselected icon first, so a card reused for another
        // question never keeps an earlier selection. Mode 1 marks the first option and mode 2 the
        // second; any other code, such as 0, hides the row. Example: mode 2 shows the row with
        // only the second option selected.
        plantModeOneText.setCompoundDrawables(unselectedIcon, null, null, null);
        plantModeTwoText.setCompoundDrawables(unselectedIcon, null, null, null);

        switch (mode) {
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
     * 更新栽培范围
     *
     * @param scope
     */
    private void updateScope(int scope) {
        // Same pattern as updatePlantMode with three options. Scope 3 shows the row and selects
        // only the third option, while 0 or 4 hides the row.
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


}

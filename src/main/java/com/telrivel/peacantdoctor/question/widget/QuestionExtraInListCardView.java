/*
 * Compact extra-info card for list items, where planting mode and scope appear as text from the
 * model rather than as selectable icons. setInfo hides the whole card when the model has no extra
 * info, and otherwise shows each row only when its text is non-empty. Both constructors take an
 * AttributeSet, so the view is created with one, as when inflated from XML.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.QuestionModel;

public class QuestionExtraInListCardView extends BaseCardView implements View.OnClickListener {

    /**
     * rows
     */
    private View areaRow, cropRow, weatherRow, plantModeRow, scopeRow, deedRow;

    /**
     * info
     */
    private TextView areaText, cropText, weatherText, plantModeText, scopeText, deedText, titleText;


    /**
     * The last model given to setInfo and returned by getQuestionModel; null until then.
     */
    private QuestionModel question;


    public QuestionExtraInListCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionExtraInListCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.q_extra_list_card_view, this);

        areaText = (TextView) this.findViewById(R.id.card_extra_area_value);

        cropText = (TextView) this.findViewById(R.id.card_extra_crop_value);

        weatherText = (TextView) this.findViewById(R.id.card_extra_weather_value);

        plantModeText = (TextView) this.findViewById(R.id.card_extra_mode_edit);

        scopeText = (TextView) this.findViewById(R.id.card_extra_scope_edit);

        deedText = (TextView) this.findViewById(R.id.card_extra_deed_value);

        areaRow = this.findViewById(R.id.card_extra_area_area);
        cropRow = this.findViewById(R.id.card_extra_crop_area);
        weatherRow = this.findViewById(R.id.card_extra_weather_area);
        plantModeRow = this.findViewById(R.id.card_extra_plant_mode_area);
        scopeRow = this.findViewById(R.id.card_extra_scope_area);
        deedRow = this.findViewById(R.id.card_extra_deeds_area);

        titleText = (TextView) this.findViewById(R.id.card_extra_title);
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

            // With no extra info the whole card is hidden and every row update is skipped.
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

                // The mode and scope rows depend on the model's text getters. Each getter is
                // called twice, once for the empty check and once to set the text, and an empty or
                // null result hides the row.
                if (TextUtils.isEmpty(question.getPlantModeText())) {
                    plantModeRow.setVisibility(View.GONE);
                } else {
                    plantModeRow.setVisibility(View.VISIBLE);
                    plantModeText.setText(question.getPlantModeText());
                }
                if (TextUtils.isEmpty(question.getScopeText())) {
                    scopeRow.setVisibility(View.GONE);
                } else {
                    scopeRow.setVisibility(View.VISIBLE);
                    scopeText.setText(question.getScopeText());
                }

                if (TextUtils.isEmpty(question.deed)) {
                    deedRow.setVisibility(View.GONE);
                } else {
                    deedRow.setVisibility(View.VISIBLE);
                    deedText.setText(question.deed);
                }
            }
        }
    }


}

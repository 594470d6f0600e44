/*
 * Lets the user tick which of six extra details (area, crop, weather, plant mode, scope, deed) a
 * question should ask for, offering only the ones the bound QuestionModel lacks. setInfo hides
 * each row whose value is already present and makes this view the click listener of every row it
 * shows. onClick flips that row's boolean and swaps its checkbox image, and getSubmitString joins
 * the ticked keys into one comma-separated string. The row and icon fields are filled only by
 * initViews, so setInfo and onClick depend on it having run; the flags start false and setInfo
 * does not reset them.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.question.model.QuestionModel;

public class QuestionExtraNeedCardView extends BaseCardView implements
		View.OnClickListener {

	@Override
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.question_extra_need_card_view, this);
		areaIcon = (ImageView) findViewById(R.id.area_checkbox_img);
		cropIcon = (ImageView) findViewById(R.id.crop_checkbox_img);
		weatherIcon = (ImageView) findViewById(R.id.weather_checkbox_img);
		plantModeIcon = (ImageView) findViewById(R.id.plantmode_checkbox_img);
		scopeIcon = (ImageView) findViewById(R.id.scope_checkbox_img);
		deedIcon = (ImageView) findViewById(R.id.deed_checkbox_img);
		areaView = findViewById(R.id.area);
		cropView = findViewById(R.id.crop);
		weatherView = findViewById(R.id.weather);
		plantModeView = findViewById(R.id.plantmode);
		scopeView = findViewById(R.id.scope);
		deedView = findViewById(R.id.deed);
		Drawable checkNo = getResources().getDrawable(
				R.drawable.checkbox_unchecked);
		checkNo.setBounds(0, 0, checkNo.getMinimumWidth(),
				checkNo.getMinimumHeight());
		Drawable checkYes = getResources().getDrawable(
				R.drawable.checkbox_checked);
		checkYes.setBounds(0, 0, checkNo.getMinimumWidth(),
				checkNo.getMinimumHeight());

	}

	private ImageView areaIcon;
	private ImageView cropIcon;
	private ImageView weatherIcon;
	private ImageView plantModeIcon;
	private ImageView scopeIcon;
	private ImageView deedIcon;

	private View areaView;
	private View cropView;
	private View weatherView;
	private View plantModeView;
	private View scopeView;
	private View deedView;

	/**
	 * One flag per row; onClick toggles it and getSubmitString reads it.
	 */
	private boolean areaChecked;
	private boolean cropChecked;
	private boolean weatherChecked;
	private boolean plantModeChecked;
	private boolean scopeChecked;
	private boolean deedChecked;

	private QuestionModel model;

	public QuestionExtraNeedCardView(Context context) {
		super(context);
	}

	public QuestionExtraNeedCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuestionExtraNeedCardView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public QuestionModel getQuestionModel() {
		return model;
	}

	/**
	 * Appends the keys in a fixed order, each followed by a comma, then drops the final comma;
	 * with crop and deed ticked the result is "crop,deed", and with nothing ticked it is an empty
	 * string.
	 */
	public String getSubmitString() {
		String result = "";
		if (areaChecked)
			result += "area,";
		if (cropChecked)
			result += "crop,";
		if (weatherChecked)
			result += "weather,";
		if (plantModeChecked)
			result += "plantmode,";
		if (scopeChecked)
			result += "scope,";
		if (deedChecked)
			result += "deed,";
		// Trims only when at least one key was appended, so an empty result is left as it is.
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// A tap that RequestThrottle reports as a fast double click is ignored, so a quick repeat does
		// not undo the toggle.
		if (RequestThrottle.isRapidClick())
			return;

		// Rows are matched by identity against the six views from initViews; a click from any
		// other view changes nothing.
		if (v == areaView) {
			// The flag and the icon change together, so the image always matches what
			// getSubmitString will report for this row.
			areaChecked = !areaChecked;
			areaIcon.setImageResource(areaChecked ? R.drawable.checkbox_checked
					: R.drawable.checkbox_unchecked);
		} else if (v == cropView) {
			cropChecked = !cropChecked;
			cropIcon.setImageResource(cropChecked ? R.drawable.checkbox_checked
					: R.drawable.checkbox_unchecked);
		} else if (v == weatherView) {
			weatherChecked = !weatherChecked;
			weatherIcon.setImageResource(weatherChecked ? R.drawable.checkbox_checked
					: R.drawable.checkbox_unchecked);
		} else if (v == plantModeView) {
			plantModeChecked = !plantModeChecked;
			plantModeIcon.setImageResource(plantModeChecked ? R.drawable.checkbox_checked
					: R.drawable.checkbox_unchecked);
		} else if (v == scopeView) {
			scopeChecked = !scopeChecked;
			scopeIcon.setImageResource(scopeChecked ? R.drawable.checkbox_checked
					: R.drawable.checkbox_unchecked);
		} else if (v == deedView) {
			deedChecked = !deedChecked;
			deedIcon.setImageResource(deedChecked ? R.drawable.checkbox_checked
					: R.drawable.checkbox_unchecked);
		}
	}

	@Override
	public void setInfo(Object information) {
		// Input that is not a QuestionModel is ignored, leaving model and the row visibility as
		// they were.
		if (information instanceof QuestionModel) {
			model = (QuestionModel) information;
			// A row is hidden when the model already has that detail, and shown with this view as
			// its listener when the detail is empty or null.
			if (!TextUtils.isEmpty(model.area)) {
				areaView.setVisibility(View.GONE);
			} else {
				areaView.setVisibility(View.VISIBLE);
				areaView.setOnClickListener(this);
			}
			if (!TextUtils.isEmpty(model.crop)) {
				cropView.setVisibility(View.GONE);
			} else {
				cropView.setVisibility(View.VISIBLE);
				cropView.setOnClickListener(this);
			}
			if (!TextUtils.isEmpty(model.weather)) {
				weatherView.setVisibility(View.GONE);
			} else {
				weatherView.setVisibility(View.VISIBLE);
				weatherView.setOnClickListener(this);
			}
			// Plant mode and scope are numbers: 0 counts as not given and shows the row, while any
			// other value hides it.
			if (model.plantMode != 0) {
				plantModeView.setVisibility(View.GONE);
			} else {
				plantModeView.setVisibility(View.VISIBLE);
				plantModeView.setOnClickListener(this);
			}
			if (model.scope != 0) {
				scopeView.setVisibility(View.GONE);
			} else {
				scopeView.setVisibility(View.VISIBLE);
				scopeView.setOnClickListener(this);
			}
			if (!TextUtils.isEmpty(model.deed)) {
				deedView.setVisibility(View.GONE);
			} else {
				deedView.setVisibility(View.VISIBLE);
				deedView.setOnClickListener(this);
			}
		}
	}
}

/*
 * Shows one question as a card: the asker's name, the title, the status text, an image grid and an
 * embedded extra-info card. BaseCardView calls initViews to inflate the layout and look up the
 * children. setInfo then fills them from a QuestionModel and hands the same model to the extra
 * card, which decides on its own whether to show.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.ImageWallView;
import com.telrivel.peacantdoctor.question.model.QuestionModel;

public class QuestionDetailCardView extends BaseCardView implements View.OnClickListener {

    private TextView nameText;

    private TextView titleText;

    private TextView statusText;

    /**
     * 图片九宫格
     */
    private ImageWallView imageWall;

    /**
     * 其他补充信息 农区 作物等信息
     */
    private QuestionExtraCardView extraCard;

    public QuestionDetailCardView(Context context) {
        super(context);
    }

    public QuestionDetailCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionDetailCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.q_detail_card_view, this);
        titleText = (TextView) this.findViewById(R.id.card_detail_title);
        statusText = (TextView) this.findViewById(R.id.card_detail_status);
        nameText = (TextView) this.findViewById(R.id.card_detail_name);
        imageWall = (ImageWallView) this.findViewById(R.id.card_detail_image_wall);
        imageWall.setupGrid(6);

        extraCard = (QuestionExtraCardView) this.findViewById(R.id.card_detail_extra);
    }


    @Override
    public void onClick(View v) {

    }


    /**
     * Any argument that is not a QuestionModel, including null, is ignored and leaves the card as
     * it was. detail.user must be set, because its name is read without a check.
     */
    @Override
    public void setInfo(Object info) {
        if (info instanceof QuestionModel) {
            QuestionModel detail = (QuestionModel) info;

            this.extraCard.setInfo(info);

            this.nameText.setText(detail.user.name);
            this.titleText.setText(detail.getTitle());
            this.statusText.setText(detail.getStatusText(getContext()));
            // 展示问题中的九宫格图片
            if (detail.picUrls != null && detail.picUrls.size() > 0) {
                imageWall.setVisibility(VISIBLE);
                imageWall.setImages(detail.picUrls, detail.picUrls);
            } else {
                imageWall.setVisibility(GONE);
            }

        }

    }

}

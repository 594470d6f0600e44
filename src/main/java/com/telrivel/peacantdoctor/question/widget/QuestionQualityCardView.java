/*
 * Renders one entry of a mixed feed whose layout depends on QuestionQualityModel.itemType. Type 1
 * is a reply to a question with optional pictures, types 2 to 4 fill a horizontal RecyclerView
 * with events, articles or ads, type 5 shows a single article ad, and any other value hides all
 * three sections. initViews looks up the children and wires clicks to this view. setInfo sets
 * which sections are visible and binds the data, and onClick reads the bound model to start
 * activities or to send like and cancel-like requests. The like flow changes the reply model in
 * place, redraws the labels through refreshLikeText and, on success, reports the card position to
 * the IndexListener. The text expand state and the question's image index are kept on the model,
 * so rebinding the same model restores them.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.ui.ArticleActivity;
import com.telrivel.peacantdoctor.article.ui.ArticleDetailActivity;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.BaseRelativeLayout;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.ExpandTextView;
import com.telrivel.peacantdoctor.base.widget.PicModelGridView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.callback.IndexListener;
import com.telrivel.peacantdoctor.net.QuestionDislikeRequest;
import com.telrivel.peacantdoctor.net.QuestionLikeRequest;
import com.telrivel.peacantdoctor.question.model.AriclerAdModel;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.model.QuestionQualityModel;
import com.telrivel.peacantdoctor.question.ui.ADCardAdapter;
import com.telrivel.peacantdoctor.question.ui.CommentListActivity;
import com.telrivel.peacantdoctor.question.ui.EventArticleListAdapter;
import com.telrivel.peacantdoctor.question.ui.EventListAdapter;
import com.telrivel.peacantdoctor.question.ui.QuestionDetailListActivity;
import com.telrivel.peacantdoctor.share.ShareContent;
import com.telrivel.peacantdoctor.user.UserManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionQualityCardView extends BaseCardView implements View.OnClickListener, ExpandTextView.ExpandStateListener {

    /**
     * Set only by the (Context, IndexListener) constructor. like() calls it on success, so a card
     * that can receive likes must be built with that constructor.
     */
    private IndexListener listener;

    //回复区域
    private View answerSection;
    //顶部cell
    private View layoutTop;
    public TextView titleView;
    public TextView hintView;
    //底部cell
    private View layoutBottom;
    public TextView titleViewAlt;
    public TextView hintViewAlt;
    //回复者信息
    public CircleImageView avatarView;
    private TextView nameView;
    private TextView signatureView;
    //显示回复内容
    public ExpandTextView contentView;
    private TextView locationView;
    private TextView likeButton;
    private TextView disagreeButton;
    private TextView commentButton;
    private LinearLayout typeContainer;
    private BaseRelativeLayout mediaLayout;
    private CircleImageView typeIconView;
    private TextView typeTitleView;
    private TextView moreButton;
    private ImageView singleImageView;
    private View imageControls;
    private RecyclerView recyclerView;
    //回复详情
    private View detailButton;
    //精选广告
    private LinearLayout adLayout;
    private TextView adTitleView;
    private TextView adTagView;
    private TextView adBadgeView;
    private TextView adCommentCountView;
    private ImageView adImageView;
    private PicModelGridView imageGrid;
    private RelativeLayout imageLayout;
    private ImageView prevImageButton;
    private ImageView nextImageButton;


    //模型
    private QuestionQualityModel model;
    /**
     * Assigned only in the itemType 5 branch. The two ad click branches require it to be non-null.
     */
    private AriclerAdModel adModel;

    public QuestionQualityCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionQualityCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Constructor for cards created in code. It is the only one that supplies the IndexListener
     * that like() reports to.
     */
    public QuestionQualityCardView(Context context, IndexListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        // Ids are looked up in R.layout.card_array_list through findView. commentButton gets its
        // click listener in setInfo, not here.
        answerSection = findView(R.id.answer_section);
        detailButton = findView(R.id.iv_contentMore);
        detailButton.setOnClickListener(this);

        findView(2131232043);

        layoutTop = findView(R.id.answer_title_container);
        titleView = (TextView) findView(R.id.answer_title);
        hintView = (TextView) findView(R.id.answer_hint);
        layoutBottom = findView(R.id.answer_title_alt_container);
        titleViewAlt = (TextView) findView(R.id.answer_title_alt);
        hintViewAlt = (TextView) findView(R.id.answer_hint_alt);

        avatarView = (CircleImageView) findView(R.id.user_avatar);
        nameView = (TextView) findView(R.id.user_name);
        signatureView = (TextView) findView(R.id.user_signature);
        contentView = (ExpandTextView) findView(R.id.content);
        contentView.setExpandStateListener(this);
        locationView = (TextView) findView(R.id.location);

        likeButton = (TextView) findView(R.id.likeCountWithType);
        likeButton.setOnClickListener(this);
        disagreeButton = (TextView) findView(R.id.disagreeCount);
        disagreeButton.setOnClickListener(this);
        commentButton = (TextView) findView(R.id.replyCount);

        typeContainer = (LinearLayout) findView(R.id.subcard_container);

        mediaLayout = (BaseRelativeLayout) findView(R.id.media_layout);
        typeIconView = (CircleImageView) findView(R.id.avatar);
        typeTitleView = (TextView) findView(R.id.event_title);
        moreButton = (TextView) findView(R.id.more_button);
        singleImageView = (ImageView) findView(R.id.image_show);
        singleImageView.setOnClickListener(this);
        imageControls = findView(R.id.refresh_controls);
        moreButton.setOnClickListener(this);

        // The recycler scrolls horizontally. setInfo installs a new adapter on every bind of types
        // 2 to 4.
        recyclerView = (RecyclerView) findView(R.id.events_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        new ShareContent();

        // content_layout is the tappable body of the type 5 ad and opens ArticleDetailActivity.
        adLayout = (LinearLayout) findView(R.id.content_layout);
        adLayout.setOnClickListener(this);

        // The ad cell's children are found with findViewById on ad_layout, which limits the search
        // to that subtree.
        View adCell = findView(R.id.ad_layout);
        adTitleView = (TextView) adCell.findViewById(R.id.array_item_title);
        adTagView = (TextView) adCell.findViewById(R.id.array_item_tag);
        adBadgeView = (TextView) adCell.findViewById(R.id.array_item_badge);
        adCommentCountView = (TextView) adCell.findViewById(R.id.array_item_comment_count);
        adImageView = (ImageView) adCell.findViewById(R.id.account_ad_image);
        adImageView.setOnClickListener(this);


        imageGrid = (PicModelGridView) findView(R.id.image_grid);

        imageLayout = (RelativeLayout) findView(R.id.imagel_ayout);
        prevImageButton = (ImageView) findView(R.id.img_left);
        prevImageButton.setOnClickListener(this);
        nextImageButton = (ImageView) findView(R.id.img_right);
        nextImageButton.setOnClickListener(this);


    }

    @Override
    public int getLayoutId() {
        return R.layout.card_array_list;
    }

    @Override
    public void onClick(View v) {

        // moreButton is handled first and returns at once because it needs no model data. setInfo
        // makes it visible only for type 3, and leaves it INVISIBLE for types 2 and 4.
        if (v == moreButton) {
            Intent starter = new Intent(getBaseActivity(), ArticleActivity.class);
            getBaseActivity().startActivity(starter);
            return;
        }

        // Each branch that opens a screen fills starter. The like, previous and next branches
        // return or leave it null, and the single startActivity at the end runs only for a
        // non-null starter.
        Intent starter = null;

        if (v == detailButton) {
            //回复详情
            starter = new Intent();
            starter.putExtra("BUNDLE_QID", model.question.qid);
            starter.setClass(getContext(), QuestionDetailListActivity.class);

        } else if (v == likeButton) {
            // A reply written by the signed-in user is rejected with a short toast before any
            // request is sent. UserManager compares the replier id with the current user.
            if (UserManager.getInstance().isCurrentUser(model.reply.replier.userId)
                    ) {
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("不能评价自己的回答");
                toast.setShortDuration();
                toast.show();
                return;
            }
            // The hasZan flag decides whether this tap cancels an existing like or adds a new one.
            if (model.reply.hasZan) {
                //取消赞
                cancelLike();
            } else {
                //赞
                like();
            }
        } else if (v == disagreeButton) {
            // Disagree sends no request here. It opens CommentListActivity in disapproval mode
            // with the reply, question, replier and asker ids, plus whether the user has already
            // disagreed.
            starter = new Intent();
            starter.putExtra("BUNDLE_RID", model.reply.id);
            starter.putExtra("BUNDLE_QID", model.reply.questionId);
            starter.putExtra("BUNDLE_RUID", model.reply.replier.userId);
            starter.putExtra("BUNDLE_REPLYER_NAME", model.reply.replier.name);
            starter.putExtra("BUNDLE_ASKER_ID", model.question.user.userId);
            starter.putExtra("BUNDLE_TITLE", CommentListActivity.TYPE_DISAPPROVE);
            starter.putExtra("BUNDLE_BOOLEAN", model.reply.hasDisapproval);
            starter.setClass(getContext(), CommentListActivity.class);
        } else if (v == commentButton) {
            // Passes the same extras as disagree, without BUNDLE_BOOLEAN and with the comment mode
            // title.
            starter = new Intent();
            starter.putExtra("BUNDLE_RID", model.reply.id);
            starter.putExtra("BUNDLE_QID", model.reply.questionId);
            starter.putExtra("BUNDLE_RUID", model.reply.replier.userId);
            starter.putExtra("BUNDLE_REPLYER_NAME", model.reply.replier.name);
            starter.putExtra("BUNDLE_ASKER_ID", model.question.user.userId);
            starter.putExtra("BUNDLE_TITLE", CommentListActivity.TYPE_COMMENT);
            starter.setClass(getContext(), CommentListActivity.class);
        } else if (singleImageView == v && model.question != null) {
            //问题
            starter = new Intent();
            starter.setClass(getContext(), AlbumActivity.class);
            ArrayList<PicModel> pics = model.question.getPicModels();
            starter.putParcelableArrayListExtra("BUNDLE_PICS", pics);
            starter.putExtra("BUNDLE_POSITION", model.question.getImageType() == 4 ? model.question.imageIndex : 0);

        } else if (v == adLayout && adModel != null) {
            starter = new Intent(getContext(), ArticleDetailActivity.class);
            starter.putExtra("id", adModel.id);

        } else if (v == adImageView && adModel != null) {
            // The ad's pictures come from getPics and always open at position 0.
            starter = new Intent();
            starter.setClass(getContext(), AlbumActivity.class);
            ArrayList<PicModel> pics = adModel.getPics();
            starter.putParcelableArrayListExtra("BUNDLE_PICS", pics);
            starter.putExtra("BUNDLE_POSITION", 0);

        } else if (v == prevImageButton) {
            //上一张
            setRefreshImageView(true);
            return;
        } else if (v == nextImageButton) {
            //下一张
            setRefreshImageView(false);
            return;
        }


        if (starter != null) {
            getContext().startActivity(starter);
        }
    }

    @Override
    public void setInfo(Object info) {

        // The cast is unchecked, so any info that is not a QuestionQualityModel throws
        // ClassCastException.
        model = (QuestionQualityModel) info;

        // Each case sets the visibility of answerSection, typeContainer and adLayout itself,
        // because a recycled card may last have shown a different type.
        switch (model.itemType) {
            case 1: {
                //回复列表中条目
                typeContainer.setVisibility(View.GONE);
                adLayout.setVisibility(View.GONE);

                answerSection.setVisibility(View.VISIBLE);

                // The like and disagree labels are drawn from the model. The like request
                // callbacks call refreshLikeText again after changing the model.
                refreshLikeText();

                model.reply.replier.loadPortrait(avatarView, true);
                // Both branches set the same name. Only the signature differs, and it falls back
                // to getDefaultSignature when express is empty.
                if (TextUtils.isEmpty(model.reply.replier.express)) {
                    nameView.setText(model.reply.replier.name);
                    signatureView.setText(model.reply.getDefaultSignature());
                } else {
                    nameView.setText(model.reply.replier.name);
                    signatureView.setText(model.reply.replier.express);
                }

                //设置回复显示状态
                if (model.question != null) {
                    // The image type picks how the question pictures appear. 0 shows none, 1 shows
                    // one image, 2 and 3 show a grid set up with that number, 4 shows one image
                    // with previous and next controls, and other values show none. Types 1 to 4
                    // pass true to bindAnswerState, so the title sits in the upper row. 0 and
                    // other values pass false and use the lower row.
                    switch (model.question.getImageType()) {
                        case 0:
                            mediaLayout.setVisibility(View.GONE);
                            imageGrid.setVisibility(View.GONE);
                            imageControls.setVisibility(View.GONE);
                            bindAnswerState(false);
                            break;
                        case 1:
                            mediaLayout.setVisibility(View.VISIBLE);
                            imageLayout.setVisibility(View.GONE);
                            imageGrid.setVisibility(View.GONE);
                            imageControls.setVisibility(View.GONE);
                            // Type 1 requires getPicModels() to hold at least one picture.
                            ImageLoader.loadImageDefault(singleImageView, model.question.getPicModels()
                                    .get(0).srcLink);
                            bindAnswerState(true);
                            break;
                        case 2:
                            mediaLayout.setVisibility(View.GONE);
                            imageControls.setVisibility(View.GONE);
                            imageGrid.setVisibility(View.VISIBLE);
                            imageGrid.setup(2);
                            imageGrid.setItems(model.question.getPicModels());
                            bindAnswerState(true);
                            break;
                        case 3:
                            mediaLayout.setVisibility(View.GONE);
                            imageLayout.setVisibility(View.GONE);
                            imageControls.setVisibility(View.GONE);
                            imageGrid.setVisibility(View.VISIBLE);
                            imageGrid.setup(3);
                            imageGrid.setItems(model.question.getPicModels());
                            bindAnswerState(true);
                            break;

                        case 4:
                            mediaLayout.setVisibility(View.VISIBLE);
                            imageLayout.setVisibility(View.VISIBLE);
                            imageGrid.setVisibility(View.GONE);
                            imageControls.setVisibility(View.VISIBLE);
                            // imageIndex must be a valid index into getPicModels(). setRefreshImageView
                            // moves it through switchImage.
                            ImageLoader.loadImageDefault(singleImageView, model.question.getPicModels()
                                    .get(model.question.imageIndex).srcLink);
                            bindAnswerState(true);
                            break;
                        default:
                            mediaLayout.setVisibility(View.GONE);
                            imageLayout.setVisibility(View.GONE);
                            imageGrid.setVisibility(View.GONE);
                            imageControls.setVisibility(View.GONE);
                            bindAnswerState(false);
                    }
                } else {
                    // With no question, the picture containers are hidden, and bindAnswerState
                    // then hides both title rows.
                    mediaLayout.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.GONE);
                    imageGrid.setVisibility(View.GONE);

                    bindAnswerState(false);

                }

                // The reply text is trimmed and collapsed at 4 lines. model.flagSet, which
                // onExpandChanged writes back, restores the expanded or collapsed state when the
                // same model is rebound.
                contentView.setExpandableText(model.reply.content.trim(), 4, model.flagSet, detailButton);
                if (!TextUtils.isEmpty(model.reply.replier.getAddressText())) {
                    locationView.setText(model.reply.replier.getAddressText());
                } else {
                    locationView.setText("暂无位置");
                }
                // The comment listener is attached here rather than in initViews, so comment taps
                // only open the list once a reply has been bound.
                commentButton.setText(String.format("评论 %s", model.reply.commentCount));
                commentButton.setOnClickListener(this);
                break;
            }
            case 2: {

                //推荐活动
                answerSection.setVisibility(View.GONE);
                typeContainer.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.GONE);

                // The raw list from the model goes into a fresh adapter on each bind. moreButton
                // is INVISIBLE, so it keeps its space but takes no taps.
                ArrayList events = model.events;
                typeIconView.setImageResource(R.mipmap.kh_tuijian2x);
                typeTitleView.setText("活动");
                moreButton.setVisibility(View.INVISIBLE);

                EventListAdapter eventListAdapter = new EventListAdapter(getBaseActivity());
                eventListAdapter.addAllItems(events);
                recyclerView.setAdapter(eventListAdapter);
            }
            break;
            case 3: {

                //致富经
                answerSection.setVisibility(View.GONE);
                typeContainer.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.GONE);

                ArrayList articles = model.articles;
                typeIconView.setImageResource(R.mipmap.kh_zhifu2x);
                typeTitleView.setText("致富经");
                // Only the article list shows moreButton, whose tap opens ArticleActivity.
                moreButton.setVisibility(View.VISIBLE);

                EventArticleListAdapter articleListAdapter = new EventArticleListAdapter(getBaseActivity());
                articleListAdapter.addAllItems(articles);
                recyclerView.setAdapter(articleListAdapter);
            }
            break;
            case 4: {

                //广告
                answerSection.setVisibility(View.GONE);
                typeContainer.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.GONE);

                ArrayList ads = model.ads;
                // Ads reuse the same header and recycler, with ADCardAdapter supplying the items.
                typeIconView.setImageResource(R.mipmap.kh_guanggao2x);
                typeTitleView.setText("广告");
                moreButton.setVisibility(View.INVISIBLE);

                ADCardAdapter adCardAdapter = new ADCardAdapter(getBaseActivity());
                adCardAdapter.addAllItems(ads);
                recyclerView.setAdapter(adCardAdapter);
            }
            break;

            case 5: {

                //精选广告
                answerSection.setVisibility(View.GONE);
                typeContainer.setVisibility(View.GONE);

                // A null articleAd hides the whole ad block. The tag label comes from the model
                // rather than the ad, and the ad image is hidden when imageUrl is empty.
                adModel = model.articleAd;
                if (adModel != null) {
                    adLayout.setVisibility(View.VISIBLE);
                    adTitleView.setText(adModel.title);

                    if (!TextUtils.isEmpty(model.getTagLabel())) {
                        adTagView.setVisibility(View.VISIBLE);
                        adTagView.setText(model.getTagLabel());
                    } else {
                        adTagView.setVisibility(View.GONE);
                    }

                    adBadgeView.setText("致富经");
                    adCommentCountView.setText(String.format("评论 %s", adModel.commentCount));

                    if (!TextUtils.isEmpty(adModel.imageUrl)) {
                        adImageView.setVisibility(View.VISIBLE);
                        ImageLoader.loadImageDefault(adImageView, adModel.imageUrl);
                    } else {
                        adImageView.setVisibility(View.GONE);
                    }
                } else {
                    adLayout.setVisibility(View.GONE);
                }
            }
            break;

            default: {
                // Unknown item types hide every section, so the card renders empty.
                answerSection.setVisibility(View.GONE);
                typeContainer.setVisibility(View.GONE);
                adLayout.setVisibility(View.GONE);
            }
            break;
        }


    }

    /**
     * Removes the current user's like from the reply. If errNo is 0, hasZan is cleared and
     * zanCount drops by one. Otherwise hasZan is set back to true. Either way the labels are
     * redrawn.
     */
    private void cancelLike() {
        QuestionDislikeRequest request = new QuestionDislikeRequest();
        request.addParam("replyid", model.reply.id + "");
        // Uses the hosting activity's pageHelper, so getBaseActivity must return the activity that
        // holds this card.
        getBaseActivity().pageHelper.request(request, new ApiResponse() {

            @Override
            public Object getData() {
                return disagreeButton;
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);
                if (errNo == 0) {
                    model.reply.hasZan = false;
                    model.reply.zanCount--;
                } else {
                    model.reply.hasZan = true;
                }
                refreshLikeText();
            }

            @Override
            public void onSuccess() {
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("点太快了哦!");
                toast.show();
            }

        });
    }

    /**
     * Rebuilds both labels from the model. For example, zanCount 12 with hasDisapproval true gives
     * "赞 | 12" and "已反对".
     */
    private void refreshLikeText() {
        likeButton.setText(String.format("赞 | %s", model.reply.zanCount));
        disagreeButton.setText(model.reply.hasDisapproval ? "已反对" : "反对");
    }

    /**
     * Sets hasZan before the request is sent, and the failure branch sets it back. On success
     * zanCount goes up by one. A like also removes an earlier disagree and lowers disapprovalCount
     * by one, so a reply is never both liked and disagreed by the user.
     */
    private void like() {
        model.reply.hasZan = true;

        QuestionLikeRequest request = new QuestionLikeRequest();
        request.addParam("replyid", model.reply.id + "");
        ((BaseActivity) getContext()).pageHelper.request(request, new ApiResponse() {
            // Holds the server's istuijian flag, which parseBody sets to true when the value is
            // above 0. showMessage copies it to isRecommended only on success.
            boolean recommended = false;

            @Override
            public Object getData() {
                return disagreeButton;
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);
                if (errNo == 0) {
                    model.reply.isRecommended = recommended;

                    model.reply.hasZan = true;
                    model.reply.zanCount++;
                    // For example, zanCount 5, hasDisapproval true and disapprovalCount 2 become
                    // 6, false and 1.
                    if (model.reply.hasDisapproval) {
                        model.reply.hasDisapproval = false;
                        model.reply.disapprovalCount--;
                    }

                    // Reports the position field inherited from BaseCardView. listener must be
                    // non-null at this point.
                    listener.onIndexChanged(QuestionQualityCardView.this.position);
                } else {
                    model.reply.hasZan = false;
                }

                refreshLikeText();
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache)
                    throws JSONException {
                super.parseBody(body, fromCache);

                recommended = body.optInt("istuijian") > 0;
            }

            @Override
            public void onSuccess() {
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("点太快了哦!");
                toast.show();
            }

        });
    }

    /**
     * Chooses one of the two title rows. showImage true fills layoutTop, false fills layoutBottom,
     * and each row hides its hint when question.hint is empty. A null question hides both rows.
     */
    private void bindAnswerState(boolean showImage) {
        if (model.question == null) {
            layoutBottom.setVisibility(View.GONE);
            layoutTop.setVisibility(View.GONE);
            return;
        }
        if (showImage) {
            //展示有图
            layoutBottom.setVisibility(View.GONE);
            layoutTop.setVisibility(View.VISIBLE);
            titleView.setText(model.question.title);

            if (!TextUtils.isEmpty(model.question.hint)) {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(model.question.hint);
            } else {
                hintView.setVisibility(View.GONE);
            }

        } else {
            //展示无图
            layoutBottom.setVisibility(View.VISIBLE);
            layoutTop.setVisibility(View.GONE);
            titleViewAlt.setText(model.question.title);
            if (!TextUtils.isEmpty(model.question.hint)) {
                hintViewAlt.setVisibility(View.VISIBLE);
                hintViewAlt.setText(model.question.hint);
            } else {
                hintViewAlt.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onExpandChanged(boolean expandState) {
        // Stores the new expand state on the model so that setInfo can pass it back to
        // setExpandableText. A change that arrives before setInfo is dropped because model is
        // still null.
        if (model != null) {
            model.flagSet = expandState;
        }
    }

    private void setRefreshImageView(boolean prev) {
        // Returns without change when there is no question or when picUrls is null or empty.
        // Otherwise switchImage moves the image index forward or back and returns the URL, which
        // is then loaded into singleImageView.
        if (model.question == null) {
            return;
        }


        if (model.question.picUrls == null || model.question.picUrls.size() <= 0) {
            return;
        }
        String imgUrl = model.question.switchImage(prev);
        ImageLoader.loadImageDefault(singleImageView, imgUrl);

    }

}

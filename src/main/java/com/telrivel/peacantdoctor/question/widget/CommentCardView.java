/*
 * Shows one comment's avatar, name, reply text, time and first thumbnail, and routes taps on the
 * card and on the image. setInfo stores the model and binds the views; onClick then reads that
 * model to choose between the delete menu, the reply form, the login screen and the album. A
 * delete starts from the option menu and runs deleteComment, which picks the endpoint from the
 * host list's title and keeps the like and disapproval counts the server returns. On success it
 * posts EventBus events so listeners can update.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.SimplePopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.BaseRelativeLayout;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.event.CommentItemHolder;
import com.telrivel.peacantdoctor.event.FourIntHolder;
import com.telrivel.peacantdoctor.net.CustomUrlRequestA;
import com.telrivel.peacantdoctor.question.model.CommentModel;
import com.telrivel.peacantdoctor.question.ui.CommentListActivity;
import com.telrivel.peacantdoctor.question.ui.SubmitCommentActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card for one comment in a comment list. Tapping the card opens a reply, or a delete menu for the
 * user's own comment. Tapping the image opens the album. Only works when hosted by
 * CommentListActivity, because isCommentList and the delete callback cast the activity to it.
 */
public class CommentCardView extends BaseCardView implements View.OnClickListener {
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private TextView timeView;
    private BaseRelativeLayout imageLayout;
    private View imageContainer;
    private ImageView imageView;

    /**
     * Set only by setInfo and null until then; onClick returns early while it is null.
     */
    public CommentModel model;
    /**
     * zanCount, hasZan and hasDisapproval are filled by parseBody from the delete response and
     * sent on in the FourIntHolder event; they stay 0 until a delete response has been parsed.
     */
    private int zanCount;
    private int hasZan;
    private int hasDisapproval;

    // just for delete
    private TitleSubtitleCard optionMenu;

    public CommentCardView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        avatarView = (CircleImageView) findView(R.id.avatar);
        nameView = (TextView) findView(R.id.userName);
        contentView = (TextView) findView(R.id.content);
        timeView = (TextView) findView(R.id.time);
        imageLayout = (BaseRelativeLayout) findView(R.id.imgLayout);
        imageContainer = imageLayout.findViewById(R.id.btnContainer);
        imageView = (ImageView) imageLayout.findViewById(R.id.img);

        new SimplePopup((BaseActivity) getContext());
        // Menu whose action runs the delete; its click listener is attached each time
        // showDeleteMenu opens it.
        optionMenu = new TitleSubtitleCard(getBaseActivity(),"", "删除", "");

        // Only the image gets its listener here; the card's own listener is attached in setInfo,
        // once there is a model to act on.
        imageView.setOnClickListener(this);
    }

    /**
     * Sends the delete for this comment, with cid set to model.id, while a loading indicator
     * covers the page; the indicator is hidden on both the error path and the message path.
     */
    public void deleteComment(){
        getBaseActivity().showLoading("删除中...");
        ApiRequest request;
        // Comment lists and disapproval lists use different delete endpoints, and the choice
        // follows the host's title.
        if(isCommentList()) {
            request = new CustomUrlRequestA("http://www.app-host.example/question/submit/delcomment");
        }else{
            request = new CustomUrlRequestA("http://www.app-host.example/question/submit/deldisagree");
        }
        request.addParam("cid", "" + model.id);

        ((BaseActivity) getContext()).pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                getBaseActivity().hideLoading();
            }

            @Override
            public void showMessage(String showText, boolean isFromCache) {
                super.showMessage(showText, isFromCache);
                // Events go out only when errNo is 0; with any other value the loading indicator
                // is still hidden but nothing is posted.
                if(errNo == 0){
                    EventBus.getDefault().post(new CommentItemHolder(model));
                    // On a disapproval list, the host's question and reply ids are posted with the
                    // counts from the response, so listeners can refresh that reply's figures.
                    if(!isCommentList()){
                        int qid = ((CommentListActivity)getBaseActivity()).questionId;
                        int replyId = ((CommentListActivity)getBaseActivity()).replyId;
                        EventBus.getDefault().post(new FourIntHolder(qid,
                                replyId,
                                zanCount,
                                hasDisapproval,
                                hasZan));
                    }
                }
                getBaseActivity().hideLoading();
            }

            @Override
            public void parseBody(JSONObject data, boolean fromCache) throws JSONException {
                super.parseBody(data, fromCache);
                // optInt gives 0 for a missing key, so absent counts are passed on as 0.
                hasZan = data.optInt("haszan");
                hasDisapproval = data.optInt("hasdisapproval");
                zanCount = data.optInt("zancount");
            }
        });
    }

    private boolean isCommentList(){
        // True only when the host's title equals TYPE_COMMENT; any other title is treated as a
        // disapproval list.
        return ((CommentListActivity)getBaseActivity()).title
                .equals(CommentListActivity.TYPE_COMMENT);
    }

    private void showDeleteMenu(){
        optionMenu.show();
        // Setting the listener on each show replaces the previous one, so one tap runs one delete
        // and then closes the menu.
        optionMenu.setActionClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment();
                optionMenu.dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_card_view_comment;
    }

    @Override
    public void onClick(View v) {

        // Ignores taps that follow too quickly after a previous one, and any tap that comes before
        // setInfo has supplied a model.
        if (RequestThrottle.isRapidClick() || model == null)
            return;

        Intent it = null;
        if (getInnerView() == v) {
            if (UserManager.getInstance().isLoggedIn()) {
                // A tap on one's own comment offers deletion; a tap on someone else's opens the
                // reply form addressed to that user.
                if (UserManager.getInstance().isCurrentUser(model.user.userId)) {
                    showDeleteMenu();
                    return;
                } else {
                    it = new Intent(getContext(), SubmitCommentActivity.class);
                    // The comment's level goes in as the reply id and its id as the parent id; the
                    // title extra tells the form which kind of list it is replying in.
                    it.putExtra("BUNDLE_RID", model.level);
                    it.putExtra("BUNDLE_TOUID", model.user.userId);
                    it.putExtra("BUNDLE_USERNAME", model.user.name);
                    it.putExtra("BUNDLE_PID", model.id);
                    it.putExtra("BUNDLE_TITLE", isCommentList() ? CommentListActivity.TYPE_COMMENT : CommentListActivity.TYPE_DISAPPROVE);
                }
            } else {
                // A logged-out user is sent to login and no other screen is opened.
                UserManager.getInstance().openLogin();
                return;
            }
        } else if (imageView == v) {
            it = new Intent();
            it.setClass(getContext(), AlbumActivity.class);
            it.putParcelableArrayListExtra("BUNDLE_PICS", model.getPicModels());
            // The album always opens at the first picture, the same one the card shows as its
            // thumbnail.
            it.putExtra("BUNDLE_POSITION", 0);
        }

        if (it != null) {
            getContext().startActivity(it);
        }
    }

    @Override
    public void setInfo(Object obj) {

        // Objects of any other type are ignored, leaving the previous model and views in place.
        if(obj instanceof CommentModel) {
            model = (CommentModel)obj;

            model.user.loadPortrait(avatarView, true);
            nameView.setText(model.user.name);

            SpannableStringBuilder builder = model.getReplyText();
            // Empty reply text hides the view and clears it, so a reused card shows no text from
            // an earlier comment.
            if(builder.length() > 0) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(builder);
            }else{
                contentView.setVisibility(View.GONE);
                contentView.setText("");
            }
            timeView.setText(model.time);

            if (model.picThumbs.size() > 0) {
                imageLayout.setVisibility(View.VISIBLE);
                // The extra container shows only for two or more thumbnails: 1 thumb hides it and
                // 3 thumbs show it. In both cases only the first thumb is loaded.
                imageContainer.setVisibility(model.picThumbs.size() > 1 ? View.VISIBLE : View.GONE);
                ImageLoader.loadImageDefault(imageView, model.picThumbs.get(0));
            } else {
                imageLayout.setVisibility(View.GONE);
            }
            getInnerView().setOnClickListener(this);
        }
    }


    public TextView getNameTextView() {
        return nameView;
    }
}

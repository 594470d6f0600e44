/*
 * Renders one chat message as either the asker's or the replier's bubble. Each side has a text
 * block and an image block. setInfo hides both of the other side's blocks and shows its own only
 * when the message has text or thumbnails. Long-pressing message text forwards the bound model to
 * a ChatEditCallback. Tapping the image opens AlbumActivity with the message's pictures at
 * position 0. The list owner toggles the separate top spacer and sent-time label with setSentTime
 * and setTopSpace.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.ChatModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.TimeUtils;

public class ChatCardView extends BaseCardView {
    private View askerBlock;
    private CircleImageView askerImageAvatar;
    private ImageView askerImage;
    private View askerImageDivider;

    private View askerTextBlock;
    private CircleImageView askerTextAvatar;
    private TextView askerText;

    private View replierBlock;
    private CircleImageView replierImageAvatar;
    private ImageView replierImage;
    private View replierImageDivider;

    private View replierTextBlock;
    private CircleImageView replierTextAvatar;
    private TextView replierText;

    private View topSpace;
    private TextView sentTime;

    /**
     * Read by the click and long-press listeners when they fire, so they always act on the message
     * currently bound.
     */
    private ChatModel model;
    /**
     * Set only through the callback constructor; the attribute-set constructors leave it null and
     * no long-press listener is attached.
     */
    private ChatEditFlowBar.ChatEditCallback callback;

    public ChatCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wires the long-press listeners after super(context), relying on askerText and replierText
     * being found by then.
     */
    public ChatCardView(Context context, ChatEditFlowBar.ChatEditCallback callback) {
        super(context);
        setIChatFlowBarCallBack(callback);
    }

    /**
     * With a null callback the field is cleared and no listeners are attached.
     */
    private void setIChatFlowBarCallBack(final ChatEditFlowBar.ChatEditCallback callback) {
        this.callback = callback;
        if (callback != null) {
            if (callback == null) {
                return;
            }

            askerText.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Passes the model bound at press time, not the one bound when the listener
                    // was created.
                    callback.onMessageLongPress(model);
                    return true;
                }
            });
            replierText.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    callback.onMessageLongPress(model);
                    return true;
                }
            });

        }
    }

    @Override
    protected void initViews() {
        askerBlock = findView(R.id.asker_block);
        askerImageAvatar = (CircleImageView) findView(R.id.asker_pic_avatar);
        askerImage = (ImageView) findView(R.id.asker_pic);
        askerImageDivider = findView(R.id.asker_divider);
        // Opens the album at its first picture; model is assumed bound, since the image only shows
        // after setInfo.
        askerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick()) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(getContext(), AlbumActivity.class);
                intent.putParcelableArrayListExtra("BUNDLE_PICS", model.getPicModels());
                intent.putExtra("BUNDLE_POSITION", 0);

                getContext().startActivity(intent);
            }
        });

        // The asker's text bubble is separate from its image block, so a message can show text, an
        // image, both or neither.
        askerTextBlock = findView(R.id.asker_text_container);
        askerTextAvatar = (CircleImageView) findView(R.id.asker_text_avatar);
        askerText = (TextView) findView(R.id.asker_text);

        replierBlock = findView(R.id.replier_block);
        replierImageAvatar = (CircleImageView) findView(R.id.replier_pic_avatar);
        replierImage = (ImageView) findView(R.id.replier_pic);
        replierImageDivider = findView(R.id.replier_divider);
        replierImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (RequestThrottle.isRapidClick()) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(getContext(), AlbumActivity.class);
                intent.putParcelableArrayListExtra("BUNDLE_PICS", model.getPicModels());
                intent.putExtra("BUNDLE_POSITION", 0);

                getContext().startActivity(intent);
            }
        });

        replierTextBlock = findView(R.id.replier_text_container);
        replierTextAvatar = (CircleImageView) findView(R.id.replier_text_avatar);
        replierText = (TextView) findView(R.id.replier_text);

        // topSpace and sentTime are not touched by setInfo; only setTopSpace and setSentTime
        // change them.
        topSpace = findView(R.id.top_space);
        sentTime = (TextView) findView(R.id.sent_time);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_chat;
    }

    @Override
    public void setInfo(Object o) {
        // A non-ChatModel argument leaves the card showing its previous message.
        if (!(o instanceof ChatModel)) {
            return;
        }

        this.model = (ChatModel) o;
        // Both replier blocks are hidden first, so a recycled card never keeps the other side
        // visible.
        if (model.getCardType() == ChatModel.CardType.TYPE_CHAT_ASKER) {
            replierTextBlock.setVisibility(GONE);
            replierBlock.setVisibility(GONE);

            // An empty linked content hides the text bubble and skips loading its avatar.
            if (TextUtils.isEmpty(model.buildLinkedContent())) {
                askerTextBlock.setVisibility(GONE);
            } else {
                askerTextBlock.setVisibility(VISIBLE);
                askerText.setText(model.buildLinkedContent());
                // LinkMovementMethod makes the links in the built content tappable.
                askerText.setMovementMethod(LinkMovementMethod.getInstance());

                model.sender.loadPortrait(askerTextAvatar, true);
            }

            // The image block shows only the first thumbnail, with its own copy of the sender's
            // avatar.
            if (model.picThumbs.size() > 0) {
                askerBlock.setVisibility(VISIBLE);
                ImageLoader.loadImageDefault(askerImage, model.picThumbs.get(0));
                model.sender.loadPortrait(askerImageAvatar, true);
                // The divider appears only with more than one thumbnail: 3 thumbnails show it, 1
                // hides it.
                askerImageDivider.setVisibility(model.picThumbs.size() > 1 ? VISIBLE : GONE);
            } else {
                askerBlock.setVisibility(GONE);
            }
        } else if (model.getCardType() == ChatModel.CardType.TYPE_CHAT_REPLIER) {
            askerTextBlock.setVisibility(GONE);
            askerBlock.setVisibility(GONE);

            if (TextUtils.isEmpty(model.buildLinkedContent())) {
                replierTextBlock.setVisibility(GONE);
            } else {
                replierTextBlock.setVisibility(VISIBLE);
                replierText.setText(model.buildLinkedContent());
                replierText.setMovementMethod(LinkMovementMethod.getInstance());
                model.sender.loadPortrait(replierTextAvatar, true);
            }

            if (model.picThumbs.size() > 0) {
                replierBlock.setVisibility(VISIBLE);
                ImageLoader.loadImageDefault(replierImage, model.picThumbs.get(0));
                model.sender.loadPortrait(replierImageAvatar, true);
                replierImageDivider.setVisibility(model.picThumbs.size() > 1 ? VISIBLE : GONE);
            } else {
                replierBlock.setVisibility(GONE);
            }
        }
    }

    /**
     * The time shows only when requested and a model is bound, e.g. setSentTime(true) before any
     * setInfo hides it.
     */
    public void setSentTime(boolean shouldShow) {
        sentTime.setVisibility(shouldShow && model != null ? VISIBLE : GONE);
        if (shouldShow && model != null) {
            // Uses the bound model's sendTime, so it must be called again after setInfo binds a
            // new message.
            sentTime.setText(TimeUtils.formatTime(model.sendTime));
        }
    }

    public void setTopSpace(boolean shouldShow) {
        topSpace.setVisibility(shouldShow ? VISIBLE : GONE);
    }
}

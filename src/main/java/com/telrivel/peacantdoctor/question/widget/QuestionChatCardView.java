/*
 * Renders one chat message as a card, showing a left or right bubble, an image group, or a
 * centered status line depending on the message's event number and on whether its uid matches the
 * signed-in user. setInfo takes a ChatModel, stores it with the current user, loads both
 * portraits, and toggles the visibility of views looked up once in initViews. A tap on a bubble,
 * image group or status line, once past the rapid-click check, sends an event-state request for
 * the message id. The reply writes the returned state into eventCode, runs setInfo again, and on
 * errNo 0 calls one ChatActionListener method chosen by the event. Taps do nothing until setInfo
 * has stored a message.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.net.EventStateRequest;
import com.telrivel.peacantdoctor.question.model.ChatModel;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionChatCardView extends BaseCardView implements View.OnClickListener {
    /**
     * Re-read from UserManager on every setInfo call; the reply handler's sender checks compare
     * against this value.
     */
    private UserModel currentUser;

    /**
     * Views of the bubble used when the message's uid equals the current user's id. Panels A–D are
     * toggled in pairs: B and C show for plain and invitation bubbles, A and D for order bubbles.
     */
    private RelativeLayout leftCardLayout;
    private TextView leftTextView;
    private View leftPanelA;
    private View leftPanelB;
    private View leftPanelC;
    private View leftPanelD;
    private CircleImageView leftAvatar;
    private CircleImageView leftSmallAvatar;
    private RelativeLayout leftContentLayout;
    private ImageView leftIcon;

    /**
     * Mirror of the left set, used for messages whose uid differs from the current user's id.
     */
    private RelativeLayout rightCardLayout;
    private TextView rightTextView;
    private View rightPanelA;
    private View rightPanelB;
    private View rightPanelC;
    private View rightPanelD;
    private CircleImageView rightAvatar;
    private CircleImageView rightSmallAvatar;
    private RelativeLayout rightContentLayout;
    private ImageView rightIcon;

    /**
     * The image groups appear only for event 0 messages that carry thumbnails. The second images
     * show the order picture of event 6.
     */
    private ImageView leftImageView;
    private ImageView rightImageView;
    private ImageView leftSecondImage;
    private ImageView rightSecondImage;
    /**
     * Centered line used for every event other than 0, 1, 5 and 6; it is also clickable, and
     * tapping it triggers the event request.
     */
    private TextView statusTextView;

    private View leftImageGroup;
    private View rightImageGroup;

    /**
     * Last message given to setInfo. It is null until then, and onClick ignores taps while it is
     * null. The reply handler overwrites its eventCode.
     */
    private ChatModel chatModel;
    /**
     * Set only by the listener constructor. The two XML constructors leave it null, so every
     * callback below is null-checked.
     */
    private ChatActionListener chatCardListener;

    public QuestionChatCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionChatCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructor for code-built cards. It is the only one that wires the action listener.
     */
    public QuestionChatCardView(Context context, ChatActionListener cardListener) {
        super(context);
        chatCardListener = cardListener;
    }

    /**
     * Joins the three parts and styles only highlight: green, 16 dip. With prefix "您还未对服务进行感谢评价" (12
     * chars) and highlight "点击感谢" (4 chars), the span covers indices 12 to 16.
     */
    private void setColoredStatus(String prefix, String highlight, String suffix) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(String.format("%s%s%s", prefix, highlight, suffix));
        // Both spans cover the same range, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge unstyled. With an empty suffix, the range ends exactly at the end of the
        // text.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#7BC200")), prefix.length(), prefix.length() + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(16, true), prefix.length(), prefix.length() + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        statusTextView.setText(ssb);
    }

    /**
     * Posts an EventStateRequest keyed by the message id through the base activity's page helper.
     * The anonymous response keeps what parseBody reads in its own fields, and showMessage then
     * applies it to the model and the UI.
     */
    private void sendChatEventRequest() {
        ApiRequest req = new EventStateRequest();
        req.addParam("msgid", chatModel.id + "");
        getBaseActivity().pageHelper.request(req, new ApiResponse() {
            // This defaults to 0, and optInt also yields 0 when "state" is absent, so a body
            // without a state reads as state 0. The checks below treat state 0 as still
            // actionable.
            int state = 0;
            JSONObject lastEvent;

            @Override
            public void showMessage(String data, boolean isFromCache) {
                super.showMessage(data, isFromCache);
                // eventCode is written before setInfo redraws, so the card reflects the server's
                // state. The listener gets lastEvent whatever errNo is, and lastEvent may be null
                // if the body had no "lastevent" object.
                chatModel.eventCode = state;
                if (chatCardListener != null) {
                    chatCardListener.onJsonReceived(lastEvent);
                }

                // Redrawing also re-reads currentUser, and the sender checks below use that value.
                setInfo(chatModel);

                // Follow-up actions run only on a zero error number; on failure the card is still
                // redrawn.
                if (this.errNo == 0) {
                    switch (chatModel.event) {
                        case 0:
                            // For a plain message, a tap opens pictures only if at least one
                            // thumbnail exists.
                            if (chatModel.picThumbs.size() > 0) {
                                if (chatCardListener != null) {
                                    chatCardListener.onPicturesRequested(chatModel);
                                }
                            }
                            break;
                        case 1:
                            // Invitations act only for messages from another user that are still
                            // in state 0. For example, state 0 on another user's event 1 calls
                            // onAddressRequested(id), while state 1 does nothing.
                            if (chatModel.eventCode == 0 && chatModel.uid != currentUser.userId) {
                                if (chatCardListener != null) {
                                    chatCardListener.onAddressRequested(chatModel.id);
                                }
                            }
                            break;
                        case 5:
                            if (chatModel.eventCode == 0 && chatModel.uid != currentUser.userId) {
                                if (chatCardListener != null) {
                                    chatCardListener.onAddressSelected(chatModel.id, chatModel.address);
                                }
                            }
                            break;
                        case 6:
                            // Order messages call back for either sender and any state, passing
                            // eventExtra1 as the text.
                            if (chatCardListener != null) {
                                chatCardListener.onTextSubmitted(chatModel.id, chatModel.eventExtra1);
                            }
                            break;
                        case 11:
                            // An unfinished thank-you prompt from the other side asks the listener
                            // to open the evaluation.
                            if (chatModel.eventCode == 0 && chatModel.uid != currentUser.userId) {
                                if (chatCardListener != null) {
                                    chatCardListener.onEvaluateRequested();
                                }
                            }
                            break;
                    }
                }
            }

            @Override
            public void parseBody(JSONObject json, boolean fromCache) throws JSONException {
                super.parseBody(json, fromCache);
                state = json.optInt("state");
                lastEvent = json.optJSONObject("lastevent");
            }
        });
    }

    /**
     * Looks up every child once. Click listeners go on the two card layouts, the two image groups,
     * the status line and the inner view.
     */
    @Override
    protected void initViews() {
        leftCardLayout = (RelativeLayout) findView(R.id.chat_layout_contact_left);
        leftCardLayout.setOnClickListener(this);

        leftContentLayout = (RelativeLayout) findView(R.id.chat_content_layout_left);

        leftImageGroup = findView(R.id.chat_image_left_group);
        leftImageGroup.setOnClickListener(this);
        leftTextView = (TextView) findView(R.id.chat_text_left);
        leftImageView = (ImageView) findView(R.id.chat_image_left);
        leftIcon = (ImageView) findView(R.id.chat_icon_left);
        leftSecondImage = (ImageView) findView(R.id.chat_sub_image_left);

        leftPanelA = findView(R.id.chat_panel_left_a);
        leftPanelB = findView(R.id.chat_panel_left_b);
        leftPanelC = findView(R.id.chat_panel_left_c);
        leftPanelD = findView(R.id.chat_panel_left_d);

        leftAvatar = (CircleImageView) findView(R.id.chat_avatar_left);
        leftSmallAvatar = (CircleImageView) findView(R.id.chat_small_avatar_left);

        rightPanelA = findView(R.id.chat_panel_right_a);
        rightPanelB = findView(R.id.chat_panel_right_b);
        rightPanelC = findView(R.id.chat_panel_right_c);
        rightPanelD = findView(R.id.chat_panel_right_d);

        rightCardLayout = (RelativeLayout) findView(R.id.chat_layout_contact_right);
        rightCardLayout.setOnClickListener(this);

        rightContentLayout = (RelativeLayout) findView(R.id.chat_content_layout_right);

        rightTextView = (TextView) findView(R.id.chat_text_right);
        rightImageView = (ImageView) findView(R.id.chat_image_right);

        statusTextView = (TextView) findView(R.id.chat_text_status);
        statusTextView.setOnClickListener(this);

        rightImageGroup = findView(R.id.chat_image_right_group);
        rightImageGroup.setOnClickListener(this);
        rightAvatar = (CircleImageView) findView(R.id.chat_avatar_right);
        rightSmallAvatar = (CircleImageView) findView(R.id.chat_small_avatar_right);
        rightIcon = (ImageView) findView(R.id.chat_icon_right);
        rightSecondImage = (ImageView) findView(R.id.chat_sub_image_right);

        // Taps on the inner view reach onClick, but they match none of the views that send a
        // request.
        getInnerView().setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_card_question_chat;
    }

    @Override
    public void onClick(View v) {
        // The throttle check comes first, so even a tap that would send nothing counts against the
        // rapid-click window.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (chatModel != null) {
            // Only these five views send the request, and the tap's side does not change what is
            // sent.
            if (v == leftCardLayout || v == leftImageGroup ||
                    v == rightCardLayout || v == statusTextView || v == rightImageGroup) {
                sendChatEventRequest();
            }
        }
    }

    @Override
    public void setInfo(Object info) {
        // Other object types are ignored, and the previous message and layout stay as they were.
        if (!(info instanceof ChatModel)) {
            return;
        }
        chatModel = (ChatModel) info;
        currentUser = UserManager.getInstance().getUserModel();
        // Whichever of replier or asker is the current user gets the left portraits. A user who is
        // neither sees the asker on the left.
        if (currentUser.userId == chatModel.replier.userId) {
            chatModel.replier.loadPortrait(leftAvatar, true);
            chatModel.replier.loadPortrait(leftSmallAvatar, true);

            chatModel.asker.loadPortrait(rightAvatar, true);
            chatModel.asker.loadPortrait(rightSmallAvatar, true);
        } else {
            chatModel.asker.loadPortrait(leftAvatar, true);
            chatModel.asker.loadPortrait(leftSmallAvatar, true);

            chatModel.replier.loadPortrait(rightAvatar, true);
            chatModel.replier.loadPortrait(rightSmallAvatar, true);
        }

        switch (chatModel.event) {
            case 0: {
                statusTextView.setVisibility(View.GONE);
                // Event 0 is a plain message. Messages from the current user go on the left side
                // and all others on the right.
                if (chatModel.uid == currentUser.userId) {
                    rightCardLayout.setVisibility(View.GONE);
                    rightImageGroup.setVisibility(View.GONE);

                    // Only the first thumbnail is shown; the full set reaches the listener through
                    // onPicturesRequested on tap.
                    if (chatModel.picThumbs.size() > 0) {
                        leftCardLayout.setVisibility(View.GONE);
                        leftImageGroup.setVisibility(View.VISIBLE);
                        ImageLoader.loadImageDefault(leftImageView, chatModel.picThumbs.get(0));
                    } else {
                        leftCardLayout.setVisibility(View.VISIBLE);
                        // Plain text uses a 3dp top padding, while invitation bubbles use 18dp to
                        // make room for the icon.
                        leftContentLayout.setPadding(DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(3.0F), 0, 0);

                        leftPanelB.setVisibility(View.VISIBLE);
                        leftPanelC.setVisibility(View.VISIBLE);
                        leftPanelA.setVisibility(View.GONE);
                        leftPanelD.setVisibility(View.GONE);
                        leftSecondImage.setVisibility(View.GONE);
                        leftIcon.setVisibility(View.GONE);
                        leftImageGroup.setVisibility(View.GONE);

                        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        // LinkMovementMethod lets the clickable spans from buildLinkedContent
                        // react to taps; without it the links would only render.
                        leftTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        leftTextView.setText(chatModel.buildLinkedContent());
                    }
                } else {
                    leftCardLayout.setVisibility(View.GONE);
                    leftImageGroup.setVisibility(View.GONE);

                    if (chatModel.picThumbs.size() > 0) {
                        rightCardLayout.setVisibility(View.GONE);
                        rightImageGroup.setVisibility(View.VISIBLE);
                        ImageLoader.loadImageDefault(rightImageView, chatModel.picThumbs.get(0));
                    } else {
                        rightCardLayout.setVisibility(View.VISIBLE);
                        rightContentLayout.setPadding(0, DensityUtils.dpToPx(3.0F), DensityUtils.dpToPx(5.0F), 0);

                        rightPanelB.setVisibility(View.VISIBLE);
                        rightPanelC.setVisibility(View.VISIBLE);
                        rightPanelA.setVisibility(View.GONE);
                        rightPanelD.setVisibility(View.GONE);

                        rightSecondImage.setVisibility(View.GONE);
                        rightIcon.setVisibility(View.GONE);
                        rightImageGroup.setVisibility(View.GONE);

                        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        rightTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        rightTextView.setText(chatModel.buildLinkedContent());
                    }
                }
            }
            break;

            // Events 1 and 5 share one layout; only the icon and text depend on the event. For
            // event 1 the sender's bubble gets the drug icon and the other side the address icon,
            // and for event 5 this is reversed.
            case 1:
            case 5: {
                statusTextView.setVisibility(View.GONE);
                leftImageGroup.setVisibility(View.GONE);
                rightImageGroup.setVisibility(View.GONE);

                // Both sizes are reset because an earlier event 6 bind on this view leaves them at
                // 12sp.
                rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                if (chatModel.uid == currentUser.userId) {
                    leftCardLayout.setVisibility(View.VISIBLE);
                    leftContentLayout.setPadding(DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(18.0F), 0, 0);
                    leftPanelB.setVisibility(View.VISIBLE);
                    leftPanelC.setVisibility(View.VISIBLE);
                    leftPanelA.setVisibility(View.GONE);
                    leftPanelD.setVisibility(View.GONE);

                    rightCardLayout.setVisibility(View.GONE);

                    leftIcon.setVisibility(View.VISIBLE);
                    leftSecondImage.setVisibility(View.GONE);

                    leftIcon.setImageResource(chatModel.event == 1 ? R.drawable.ask_drug_icon_material_normal : R.drawable.ask_addr_icon_material_normal);
                    leftTextView.setText(chatModel.event == 1 ? "我正在向您发送解决方案邀请" : "我发送了收货信息");
                } else {
                    leftCardLayout.setVisibility(View.GONE);

                    rightCardLayout.setVisibility(View.VISIBLE);
                    rightContentLayout.setPadding(0, DensityUtils.dpToPx(18.0F), DensityUtils.dpToPx(5.0F), 0);
                    rightPanelB.setVisibility(View.VISIBLE);
                    rightPanelC.setVisibility(View.VISIBLE);
                    rightPanelA.setVisibility(View.GONE);
                    rightPanelD.setVisibility(View.GONE);
                    rightIcon.setVisibility(View.VISIBLE);
                    rightSecondImage.setVisibility(View.GONE);

                    rightIcon.setImageResource(chatModel.event == 1 ? R.drawable.ask_addr_icon_material_active : R.drawable.ask_drug_icon_material_active);
                    rightTextView.setText(chatModel.event == 1 ? "这个问题我有解决方案，请点击填写您的收货地址" : "点击开具解决方案");
                }
            }
            break;

            // Event 6 is an order notice: panels A and D replace B and C, the text shrinks to
            // 12sp, and eventExtra2 supplies the order picture, with a placeholder shown while it
            // loads.
            case 6: {
                statusTextView.setVisibility(View.GONE);

                leftImageGroup.setVisibility(View.GONE);
                rightImageGroup.setVisibility(View.GONE);

                if (chatModel.uid == currentUser.userId) {
                    rightCardLayout.setVisibility(View.GONE);

                    leftCardLayout.setVisibility(View.VISIBLE);
                    leftContentLayout.setPadding(DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(3.0F), 0, 0);
                    leftIcon.setVisibility(View.GONE);
                    leftPanelB.setVisibility(View.GONE);
                    leftPanelC.setVisibility(View.GONE);
                    leftPanelA.setVisibility(View.VISIBLE);
                    leftPanelD.setVisibility(View.VISIBLE);

                    // The right panels are reset here even though the right card stays hidden, so
                    // they are already in plain-bubble state for a later bind.
                    rightPanelB.setVisibility(View.VISIBLE);
                    rightPanelC.setVisibility(View.VISIBLE);
                    rightPanelA.setVisibility(View.GONE);
                    rightPanelD.setVisibility(View.GONE);

                    leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    leftTextView.setText("您有一个订单需要查阅，请您仔细核对所购买的商品和价格～");
                    leftSecondImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageWithPlaceholder(leftSecondImage, chatModel.eventExtra2, R.drawable.img_placeholder);
                } else {
                    leftCardLayout.setVisibility(View.GONE);

                    rightCardLayout.setVisibility(View.VISIBLE);
                    rightContentLayout.setPadding(0, DensityUtils.dpToPx(3.0F), DensityUtils.dpToPx(5.0F), 0);
                    rightPanelB.setVisibility(View.GONE);
                    rightPanelC.setVisibility(View.GONE);
                    rightPanelA.setVisibility(View.VISIBLE);
                    rightPanelD.setVisibility(View.VISIBLE);

                    rightIcon.setVisibility(View.GONE);
                    rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    rightTextView.setText("您有一个订单需要查阅，请您仔细核对所购买的商品和价格～");

                    rightSecondImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageWithPlaceholder(rightSecondImage, chatModel.eventExtra2, R.drawable.img_placeholder);
                }
            }
            break;

            // Every other event is a system line: both bubbles and both image groups hide, and
            // only the status text shows.
            default: {
                statusTextView.setVisibility(View.VISIBLE);

                leftCardLayout.setVisibility(View.GONE);
                rightCardLayout.setVisibility(View.GONE);
                rightImageGroup.setVisibility(View.GONE);
                leftImageGroup.setVisibility(View.GONE);

                switch (chatModel.event) {
                    case 7:
                        statusTextView.setText(chatModel.buildLinkedContent());
                        break;
                    case 16: {
                        if (chatModel.uid == currentUser.userId) {
                            statusTextView.setText("您因为" + chatModel.eventExtra1 + "\n选择换个专家来回答该问题");
                        } else {
                            statusTextView.setText("对方因为" + chatModel.eventExtra1 + "\n选择换个专家来回答该问题");
                        }
                        break;
                    }
                    case 15:
                        if (chatModel.uid != currentUser.userId) {
                            // eventExtra2 must hold an integer string here, since parseInt throws
                            // NumberFormatException otherwise, including on null or empty input.
                            // With extra1 "5" and extra2 "10", this shows a 5-star praise plus 10
                            // coins; with extra2 "0", only the 5-star rating with encouragement.
                            int coins = Integer.parseInt(chatModel.eventExtra2);
                            statusTextView.setText(coins > 0 ? "对方给了您" + chatModel.eventExtra1 + "星好评并感谢了" + chatModel.eventExtra2 + "金币" : "对方给了您" + chatModel.eventExtra1 + "星评价,要加油!");
                        } else {
                            statusTextView.setText("您已评价了对方的服务,可以点击右上角查看评价");
                        }
                        break;
                    case 14:
                        // Events 14 and 13 build the same text; only the "you" or "the other side"
                        // prefix depends on the sender.
                        statusTextView.setText((chatModel.uid == currentUser.userId ? "您因为" : "对方因为") + chatModel.eventExtra1 + "\n已取消了本次服务");
                        break;
                    case 13:
                        statusTextView.setText((chatModel.uid == currentUser.userId ? "您因为" : "对方因为") + chatModel.eventExtra1 + "\n已取消了本次服务");
                        break;
                    // For the other party, this shows a green "点击感谢" prompt. Tapping the status
                    // line sends the event request, and on state 0 the reply calls
                    // onEvaluateRequested.
                    case 11:
                        if (chatModel.uid != currentUser.userId) {
                            setColoredStatus("您还未对服务进行感谢评价", "点击感谢", "");
                        } else {
                            // The current user's own closing line uses eventExtra1 when it is
                            // non-empty and otherwise a default.
                            statusTextView.setText(TextUtils.isEmpty(chatModel.eventExtra1) ? "您结束了本次服务" : chatModel.eventExtra1);
                        }
                        break;
                    case 8:
                        // Events 8 and 9 show the same timeout text. A non-empty eventExtra1
                        // replaces the default for either sender.
                        statusTextView.setText(chatModel.uid == currentUser.userId ? (TextUtils.isEmpty(chatModel.eventExtra1) ? "由于您30分钟未响应本次服务已结束" : chatModel.eventExtra1) : (TextUtils.isEmpty(chatModel.eventExtra1) ? "由于对方30分钟未响应本次服务已结束" : chatModel.eventExtra1));
                        break;
                    case 9:
                        statusTextView.setText(chatModel.uid == currentUser.userId ? (TextUtils.isEmpty(chatModel.eventExtra1) ? "由于您30分钟未响应本次服务已结束" : chatModel.eventExtra1) : (TextUtils.isEmpty(chatModel.eventExtra1) ? "由于对方30分钟未响应本次服务已结束" : chatModel.eventExtra1));
                        break;

                    default:
                        // Unknown events fall back to eventExtra1, or a generic "session ended"
                        // text when it is empty.
                        statusTextView.setText(TextUtils.isEmpty(chatModel.eventExtra1) ? "结束了会话" : chatModel.eventExtra1);
                        break;
                }
            }
            break;
        }
    }
}

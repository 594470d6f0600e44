/*
 * Serializable holder for one push message, parsed from its JSON payload, with static helpers that
 * cancel system notifications. The type mt decides both where a tap leads (getJumpType) and which
 * notification id the message uses (getKey). clearArticleNotification and
 * clearShopEditNotification rebuild the ids that getKey gives for article and shop messages.
 */
package com.telrivel.peacantdoctor.push;

import android.app.NotificationManager;
import android.content.Context;

import com.telrivel.peacantdoctor.base.PDApplication;

import java.io.Serializable;

import org.json.JSONObject;

public class PushModel implements Serializable {
    /**
     * 通知ID = 类型值 << (ID + KEY_OFFSET)
     */

    private static final int KEY_OFFSET = 24;


    @Deprecated
    public static final int MSG_TYPE_ZHUIWEN = 1;//追问

    @Deprecated
    public static final int MSG_TYPE_HUIDA = 0;//回答

    public static final int MSG_TYPE_ZHIFUJING = 2;

    public static final int MSG_TYPE_ZHIFUJING_ = 3;

    public static final int MSG_TYPE_PINGLUN = 12;//评论

    public static final int MSG_TYPE_HUIDA_NEW = 13;//回答，新

    @Deprecated
    public static final int MSG_TYPE_UPDATE = 4;//版本更新

    @Deprecated
    public static final int MSG_TYPE_NONGXIAOMEI_YAOQING = 5;//农小美邀请

    @Deprecated
    public static final int MSG_TYPE_WENTI_BUCHONG = 6;//需要补充更多信息

    @Deprecated
    public static final int MSG_TYPE_PINGJIA_HUIDA = 7; //评价回答

    @Deprecated
    public static final int MSG_TYPE_CAINA = 8; //采纳

    @Deprecated
    public static final int MSG_TYPE_WENTIBUCHONG_WANCHENG = 9; //问题补充完成

    @Deprecated
    public static final int MSG_TYPE_WENTI_FEEDBACK = 10; //问题反馈

    public static final int MSG_TYPE_SHOPINFO = 11;//商城

    public static final int MSG_TYPE_MSG_BROADCAST = 99; //广播通知


    @Deprecated
    public static final int JUMP_TYPE_QUESTION_FEEDBACK = 1;//跳转问题反馈页面
    public static final int JUMP_TYPE_MSGLIST = 2;  //跳转到消息列表页面
    public static final int JUMP_TYPE_ARTICLE = 3;  //跳转到文章页面
    public static final int JUMP_TYPE_NONE = -1;
    public static final int JUMP_TYPE_SHOPEDIT = 4; //跳转到商城页面


    private static final long serialVersionUID = -8667850234627825671L;
    public String title = "";//通知标题
    public String content = "";//通知内容
    public int articleId;//知识ID
    public int sid;
    public int articleType;
    public int rid;//回帖ID
    public int qid;//问题ID
    public int ruid;
    /**
     * -1 means no type. It stays -1 when the field is absent or parsing fails before mt is read,
     * and then getJumpType returns JUMP_TYPE_NONE and getKey returns -1.
     */
    public int mt = -1;

    public PushModel() {
    }


    public static int at = 0;
    public static int it = 0;

    /**
     * title and content are read first, and absent keys give "". If "source" is absent,
     * optJSONObject returns null and the next optInt throws. The catch swallows that, and every
     * later field, including mt, keeps its default.
     */
    public PushModel(JSONObject jsonObject) {
        try {
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            JSONObject sourceJson = jsonObject.optJSONObject("source");
            qid = sourceJson.optInt("qid");
            rid = sourceJson.optInt("rid");
            ruid = sourceJson.optInt("ruid");

            articleId = sourceJson.optInt("articleId");
            articleType = sourceJson.optInt("articleType");

            mt = jsonObject.optInt("mt", -1);
            sid = sourceJson.optInt("sid");

        } catch (Exception e) {

        }
    }

    /**
     * The shift distance is ruid + 24 + questionId. For example, ruid 1 and questionId 2 give 2 <<
     * 27.
     */
    public static void clearChatNotification(int questionId, int ruid) {
        clearNotification(MSG_TYPE_ZHIFUJING << ruid + KEY_OFFSET + questionId);
    }

    public static void clearArticleNotification(int articleId) {
        clearNotification(MSG_TYPE_ZHIFUJING << articleId + KEY_OFFSET);
    }

    /**
     * Uses the application context, so it works without an activity. Cancelling an id that has no
     * shown notification has no effect.
     */
    private static void clearNotification(int key) {
        NotificationManager notificationManager =
                (NotificationManager) PDApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(key);
    }

    /**
     * Types 2 and 3 open an article, 12 and 13 open the message list, and 11 opens the shop.
     * Deprecated types, 99 and the default -1 all give JUMP_TYPE_NONE.
     */
    public int getJumpType() {
        switch (mt) {
            case MSG_TYPE_ZHIFUJING:
            case MSG_TYPE_ZHIFUJING_:
                return JUMP_TYPE_ARTICLE;
            case MSG_TYPE_PINGLUN:
            case MSG_TYPE_HUIDA_NEW:
                return JUMP_TYPE_MSGLIST;
            case MSG_TYPE_SHOPINFO:
                return JUMP_TYPE_SHOPEDIT;
            default:
                return JUMP_TYPE_NONE;
        }
    }

    /**
     * Types 2 and 3 both shift MSG_TYPE_ZHIFUJING, so they share one id per articleId. Type 13
     * with qid 1 gives 13 << 25 = 436207616. Shop messages have the single fixed id 11 << 24 =
     * 184549376.
     */
    public int getKey() {
        switch (mt) {
            case MSG_TYPE_ZHIFUJING:
            case MSG_TYPE_ZHIFUJING_:
                return MSG_TYPE_ZHIFUJING << articleId + KEY_OFFSET;
            case MSG_TYPE_PINGLUN:
                return MSG_TYPE_PINGLUN << rid + KEY_OFFSET;
            case MSG_TYPE_HUIDA_NEW:
                return MSG_TYPE_HUIDA_NEW << qid + KEY_OFFSET;
            case MSG_TYPE_SHOPINFO:
                return MSG_TYPE_SHOPINFO << KEY_OFFSET;
            default:
                return -1;
        }
    }

    /**
     * Cancels the fixed id that getKey gives for type 11, so any shop notification is removed.
     */
    public static void clearShopEditNotification() {
        clearNotification(MSG_TYPE_SHOPINFO << KEY_OFFSET);
    }
}

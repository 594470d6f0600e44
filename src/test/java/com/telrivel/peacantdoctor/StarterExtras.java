package com.telrivel.peacantdoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.ui.BaseSubmitActivity;
import com.telrivel.peacantdoctor.eshop.ui.EditInfoActivity;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.ui.CommentListActivity;
import com.telrivel.peacantdoctor.question.ui.SubmitCommentActivity;
import com.telrivel.peacantdoctor.question.ui.SubmitQuestionEditActivity;
import com.telrivel.peacantdoctor.store.expert.ui.AddressEditctivity;
import com.telrivel.peacantdoctor.store.expert.ui.CancelOrdersActivity;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;
import com.telrivel.peacantdoctor.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * The extras a screen's starters put into its intent, for the screens that need some (and the
 * arguments of BaseSubmitActivity, which its launch method hands over in static fields).
 */
final class StarterExtras {

    private StarterExtras() {
    }

    static void put(Class<? extends Activity> type, Intent intent) throws Exception {
        if (type == BaseSubmitActivity.class) {
            // SubmitExpertInfoActivity's name row
            TextView nameView = new TextView(Robolectric.buildActivity(Activity.class).create().get());
            BaseSubmitActivity.launch(nameView, "姓名", 1, 1, 11, "请填写姓名");
        } else if (type == EditInfoActivity.class) {
            // EMailActivity's phone row
            intent.putExtra("id", "EMailActivity");
            intent.putExtra("title", "手机号");
            intent.putExtra("hint", "请填写手机号");
            intent.putExtra("max", 11);
            intent.putExtra("maxline", 1);
            intent.putExtra("content", (CharSequence) "13800000000");
        } else if (type == CommentListActivity.class) {
            // QuestionDetailListActivity opening a reply's comments
            intent.putExtra("BUNDLE_RID", 2);
            intent.putExtra("BUNDLE_QID", 1);
            intent.putExtra("BUNDLE_RUID", 3);
            intent.putExtra("BUNDLE_FROM_QUESTION_DETAIL", true);
            intent.putExtra("BUNDLE_REPLYER_NAME", "专家");
            intent.putExtra("BUNDLE_ASKER_ID", 4);
            intent.putExtra("BUNDLE_TITLE", CommentListActivity.TYPE_COMMENT);
        } else if (type == SubmitCommentActivity.class) {
            // CommentListActivity's comment button
            intent.putExtra("BUNDLE_RID", 2);
            intent.putExtra("BUNDLE_QID", 1);
            intent.putExtra("BUNDLE_REPLYER_NAME", "专家");
            intent.putExtra("BUNDLE_ASKER_ID", 4);
            intent.putExtra("BUNDLE_TITLE", CommentListActivity.TYPE_COMMENT);
        } else if (type == SubmitQuestionEditActivity.class) {
            // QuestionCardView's edit action on an editable question
            intent.putExtra("BUNDLE_QUESTION_EDIT_MODEL", new QuestionModel(new JSONObject(
                    "{\"qid\":1,\"content\":\"叶子发黄\",\"editable\":1,\"user\":{\"id\":4,\"name\":\"农户\"}}")));
        } else if (type == AddressEditctivity.class) {
            // AddressManagerActivity's add button
            intent.putExtra("title", "创建新地址");
        } else if (type == CancelOrdersActivity.class) {
            // ReturnOrdersListActivity asking for the return reason
            intent.putExtra("lid", 1);
            intent.putExtra("id", 5);
            intent.putExtra("pathurl", "http://td.store.example:8088/customer/order/submit/applyreturn");
            intent.putExtra("title", "退货原因");
        } else if (type == NongysWebViewActivity.class) {
            // LoginNewActivity's terms link
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL", "http://www.app.example/h5/user/terms");
        } else if (type == WXEntryActivity.class) {
            // WeChat hands back the extras of an auth response
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = 0;
            resp.code = "code";
            resp.state = "state";
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            intent.putExtras(extras);
        }
    }
}

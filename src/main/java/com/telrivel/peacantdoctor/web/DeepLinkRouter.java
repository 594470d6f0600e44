package com.telrivel.peacantdoctor.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telrivel.peacantdoctor.article.ui.ArticleDetailActivity;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.question.ui.QuestionDetailListActivity;
import com.telrivel.peacantdoctor.shop.ui.ShopDetailActivity;
import com.telrivel.peacantdoctor.user.ui.NewUserInfoActivity;
import com.telrivel.peacantdoctor.utils.QueryParser;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkRouter {

    public static Intent resolveViewIntent(Intent intent, Context context) {
        Intent resolveIntent = null;
        // Only VIEW intents that carry a data URI are routed; anything else falls through and
        // returns null.
        if(intent != null && intent.getData() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            Uri uri = intent.getData ();
            String path = uri.getPath();
            try {
                if("/q".equals(path)) {
                    resolveIntent = new Intent();
                    // A missing or non-numeric "id" makes parseInt throw, which the catch below
                    // handles; for example "/q?id=42" yields BUNDLE_QID 42.
                    resolveIntent.putExtra("BUNDLE_QID", Integer.parseInt(uri.getQueryParameter("id")));
                    resolveIntent.setClass(context, QuestionDetailListActivity.class);
                } else if("/s".equals(path)) {
                    resolveIntent = new Intent();
                    resolveIntent.putExtra("sid", Integer.parseInt(uri.getQueryParameter("id")));
                    resolveIntent.setClass(context, ShopDetailActivity.class);
                } else if("/u".equals(path)) {
                    resolveIntent = new Intent();
                    resolveIntent.putExtra("BUNDLE_UID", Integer.parseInt(uri.getQueryParameter("id")));
                    resolveIntent.setClass(context, NewUserInfoActivity.class);
                } else if("/a".equals(path)) {
                    resolveIntent = new Intent();
                    resolveIntent.putExtra("id", Integer.parseInt(uri.getQueryParameter("id")));
                    resolveIntent.setClass(context, ArticleDetailActivity.class);
                }

            } catch (Throwable e) {
                // Parse failures are reported through a toast rather than propagated to the
                // caller.
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText("参数异常！");
                toastHelper.show();
            }
        }
        // Null when the intent is not routable or the path matches none of the four cases.
        return resolveIntent;
    }


    /**
     * Unlike resolveViewIntent, this parses the string by hand and starts the activity itself, so
     * the caller gets no intent back.
     */
    public static void handleSchemeUrl(String newUrl, Context context) {
        // The check uses contains rather than startsWith, and replace below removes every
        // occurrence of the prefix.
        if(TextUtils.isEmpty( newUrl ) || !newUrl.contains("nongys://nongys")) {
            return;
        }

        int questionIndex = newUrl.indexOf("?");
        Map<String, String[]> params = new HashMap<String, String[]>();
        String path;

        if(questionIndex > 0) {
            path = newUrl.substring(0, questionIndex).replace("nongys://nongys", "");
            try {
                QueryParser.parse(params, newUrl.substring(questionIndex + 1), "UTF-8");
            } catch (Exception e) {
                // a malformed query leaves the parameters empty
            }
        } else {
            // With no query, params stays empty, so params.get("id") below is null and indexing it
            // throws; the catch at the end turns that into a toast.
            path = newUrl.replace("nongys://nongys", "");
        }

         try {
             Intent intent;
             if("/q".equals(path)) {
                 intent = new Intent();
                 // Each parameter maps to an array of values, and only the first one is used.
                 intent.putExtra("BUNDLE_QID", Integer.parseInt(params.get("id")[0]));
                 intent.setClass(context, QuestionDetailListActivity.class);
                 context.startActivity(intent);

             } else if("/s".equals(path)) {
                 intent = new Intent();
                 intent.putExtra("sid", Integer.parseInt(params.get("id")[0]));
                 intent.setClass(context, ShopDetailActivity.class);
                 context.startActivity(intent);

             } else if("/u".equals(path)) {
                 intent = new Intent();
                 intent.putExtra("BUNDLE_UID", Integer.parseInt(params.get("id")[0]));
                 intent.setClass(context, NewUserInfoActivity.class);
                 context.startActivity(intent);

             } else if("/a".equals(path)) {
                 int articleId = Integer.parseInt(params.get("id")[0]);
                 // When the current screen is already an article page, it reloads in place instead
                 // of stacking a new activity.
                 if(context instanceof ArticleDetailActivity) {
                    ((ArticleDetailActivity) context).loadArticleById(articleId);

                 } else {
                     intent = new Intent();
                     intent.putExtra("id", articleId);
                     intent.setClass(context, ArticleDetailActivity.class);
                     context.startActivity(intent);
                 }
             }
        } catch (Throwable e) {
            // Catching Throwable also covers the null parameter array and NumberFormatException
            // from a non-numeric id.
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("参数异常！");
            toastHelper.show();
        }
    }

}

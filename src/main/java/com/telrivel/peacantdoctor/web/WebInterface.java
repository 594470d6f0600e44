/*
 * JavaScript bridge for article pages in ArticleDetailActivity. Pages call its annotated methods
 * to open a linked question, open the comment list for the article id given at construction, or
 * share the article. Share work is posted to the activity's main handler, since bridge calls
 * arrive off the UI thread. Sharing to a named channel also sends a ShareRequest with the article
 * URL.
 */
package com.telrivel.peacantdoctor.web;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.telrivel.peacantdoctor.article.ui.ArticleCmtListActivity;
import com.telrivel.peacantdoctor.article.ui.ArticleDetailActivity;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.webview.WebViewStub;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.question.ui.QuestionDetailListActivity;
import com.telrivel.peacantdoctor.share.QqShareHandler;
import com.telrivel.peacantdoctor.share.ShareContent;
import com.telrivel.peacantdoctor.share.ShareMenuPopupWindow;
import com.telrivel.peacantdoctor.share.WeiboShareHelper;
import com.telrivel.peacantdoctor.share.WxShareHandler;
import com.telrivel.peacantdoctor.user.api.ShareRequest;

/**
 * Web interface
 */

public class WebInterface extends WebViewStub {

    /**
     * Channel names the page passes to share, plus the value recomment expects; they must match
     * the page's strings exactly.
     */
    private static final String MOREEXPORT = "moreexport";// 更多
    private static final String MOREPINGLUN = "recomment";// 评论
    private static final String WEIXIN = "appmessage";// 微信好友
    private static final String QQFRIEND = "qq";// qq好友
    private static final String WEIBO = "weibo";// 微博
    private static final String QZONE = "qzone";// qq空间
    private static final String WEIXINFRIEND = "timeline";//微信朋友圈

    private ArticleDetailActivity articleDetailActivity;
    private int mID;

    public WebInterface(ArticleDetailActivity baseActivity, int articleId){
        this.articleDetailActivity=baseActivity;
        this.mID=articleId;
    }

    @JavascriptInterface
    public void linkToapp(int qId) {
        // Question ids of zero or below are ignored.
        if(qId > 0){
            Intent intent = new Intent();
            intent.setClass(articleDetailActivity, QuestionDetailListActivity.class);
            intent.putExtra("BUNDLE_QID", qId);
            articleDetailActivity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void recomment(String recomment){
        // Only the exact value "recomment" opens the comment list, for the article id fixed at
        // construction.
        if(recomment.equals(MOREPINGLUN)){
            Intent intent=new Intent();
            intent.setClass(articleDetailActivity,ArticleCmtListActivity.class);
            intent.putExtra("id",mID);
            articleDetailActivity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void share(final String channel){
        // Nothing happens if the activity is gone or finishing, or if its article has not loaded
        // yet.
        if(articleDetailActivity==null || articleDetailActivity.isFinishing()){
            return;
        }
        if (articleDetailActivity.articleModel==null){
            return;
        }
        // Bridge methods run off the UI thread, so the share UI is built on the main handler. The
        // title and image are read when the runnable runs.
        articleDetailActivity.pageHelper.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ShareContent shareContent=new ShareContent();
                String title=articleDetailActivity.articleModel.title;
                shareContent.title=title;
                shareContent.summary="我在农医生发现了一篇好文章,分享给您";
                shareContent.circleTitle=title;
                shareContent.imageUrl=articleDetailActivity.articleModel.imageUrl;
                shareContent.setUrl(articleDetailActivity.buildArticleUrl());
                WxShareHandler shareTool=new WxShareHandler(articleDetailActivity);
                QqShareHandler handler=new QqShareHandler(articleDetailActivity);
                // moreexport shows the full share menu and sends no request.
                if(channel.equals(MOREEXPORT)){
                    new ShareMenuPopupWindow(articleDetailActivity, shareContent).show();
                } else {
                    // Each channel passes its own code to its handler. An unknown channel shares
                    // nothing but still reaches the request below.
                    switch (channel){
                        case WEIXIN:
                            shareTool.share(2, shareContent, articleDetailActivity);
                            break;
                        case WEIXINFRIEND:
                            shareTool.share(3, shareContent, articleDetailActivity);
                            break;
                        case QQFRIEND:
                            handler.share(0,shareContent, articleDetailActivity);
                            break;
                        case QZONE:
                            handler.share(1,shareContent, articleDetailActivity);
                            break;
                        case WEIBO:
                            WeiboShareHelper weiboShareHelper=new WeiboShareHelper(articleDetailActivity);
                            weiboShareHelper.share(4,shareContent, articleDetailActivity);
                            break;
                    }
                    // For every channel except moreexport, a loading toast is shown and a
                    // ShareRequest with the article URL is sent. Its response goes to a plain
                    // ApiResponse.
                    ShareRequest request=new ShareRequest();
                    request.addParam("url",shareContent.getUrl());
                    ToastHelper toastHelper = ToastHelper.getInstance();
                    toastHelper.setText("加载中，请稍后～");
                    toastHelper.show();
                    articleDetailActivity.pageHelper.request(request, new ApiResponse());
                }
            }
        });
    }
}

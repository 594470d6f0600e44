/*
 * Shares a ShareContent to WeChat as a web page, either to a chat or to the circle feed, with a
 * 120 by 120 thumbnail. share chooses the image source: none, a remote http or https URL, or a
 * local file path loaded through Glide, and every path, success or failure, ends in shareToWx.
 * shareToWx checks that WeChat is installed, fills the web page message, center-crops and scales
 * the thumbnail with the launcher icon as fallback, and hands the message to WechatHelper.
 */
package com.telrivel.peacantdoctor.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.wxapi.WechatHelper;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

public class WxShareHandler extends ShareHandler {
    private final Activity activity;

    public WxShareHandler(Activity activity) {
        this.activity = activity;
    }

    private void shareToWx(final int type, Bitmap bitmap, final ShareContent content) {

        // The install check runs after any image load, so a missing client is only reported once
        // the image has loaded or failed.
        if (!WechatHelper.isWechatInstalled()) {
            //当wx没安装，点击后，给个提示；
            Toast.makeText(activity, activity.getString(R.string.wx_not_installed), Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Type 3 uses circleTitle when it is non-empty and otherwise falls back to title; the
        // description is blank for type 3 and the summary for other types.
        msg.title = type == 3 && !TextUtils.isEmpty(content.circleTitle) ? content.circleTitle : content.title;
        msg.description = type == 3 ? "" : content.summary;

        Bitmap thumbBmp;
        if (bitmap != null) {
            // Crops to a centered square. For example, 200x120 gives side=120 and a crop at x=40,
            // y=0.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            thumbBmp = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        } else {
            // With no bitmap, the launcher icon is decoded and goes through the same scaling
            // below.
            thumbBmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher_app_2);
        }

        // A loaded image is already square after the crop, so scaling keeps its proportions; the
        // launcher icon is scaled as decoded.
        Bitmap target = Bitmap.createScaledBitmap(thumbBmp, 120, 120, true);
        // createScaledBitmap may hand back the same bitmap when it already has the target size
        if (target != thumbBmp) {
            thumbBmp.recycle();
        }

        msg.setThumbImage(target);
        WechatHelper.shareToWechat(type, msg);
    }

    @Override
    public void share(final int type, final ShareContent content, BaseActivity activity) {
        // A null or empty imageUrl skips Glide and shares at once with the launcher-icon
        // thumbnail.
        if (TextUtils.isEmpty(content.imageUrl) || TextUtils.isEmpty(content.imageUrl)) {
            shareToWx(type, null, content);
        } else {
            if (content.imageUrl.contains("http://") || content.imageUrl.contains("https://")) {
                // Loading is asynchronous, so share returns before WeChat is called; the
                // application context keeps the load from being tied to an activity's lifecycle.
                com.bumptech.glide.Glide.with(PDApplication.getInstance())
                        .load(content.imageUrl)
                        .asBitmap()
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                shareToWx(type, null, content);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                                shareToWx(type, resource, content);
                            }
                        });
            } else {
                // A path that cannot be read ends in onLoadFailed, which still shares, using the
                // fallback thumbnail.
                com.bumptech.glide.Glide.with(PDApplication.getInstance())
                        .load(new File(content.imageUrl))
                        .asBitmap()
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                shareToWx(type, null, content);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                                shareToWx(type, resource, content);
                            }
                        });
            }
        }
    }
}

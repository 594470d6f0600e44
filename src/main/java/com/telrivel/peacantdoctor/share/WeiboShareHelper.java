package com.telrivel.peacantdoctor.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.KeyConstants;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.a_2;
import com.sina.weibo.sdk.api.b_2;
import com.sina.weibo.sdk.api.share.d;
import com.sina.weibo.sdk.api.share.e;
import com.sina.weibo.sdk.api.share.f;
import com.sina.weibo.sdk.api.share.j;

import sdk.share.util.common.identity.UniqueIdGenerator;

/**
 * Shares a ShareContent to Weibo via the Weibo SDK. The SDK instance is created once per helper,
 * bound to the activity passed to the constructor.
 */
public class WeiboShareHelper extends ShareHandler {
    private d weiboApi = null;
    private Activity activity = null;

    public WeiboShareHelper(Activity activity) {
        this.activity = activity;
        // 创建微博实例
        weiboApi = j.a(this.activity, KeyConstants.getWeiboAppKey());
        weiboApi.c();
    }

    /**
     * Always ends in sendMultiMessage. A missing image URL or a failed download still shares, just
     * with a null bitmap, which buildImageObject replaces with the app icon.
     */
    private void loadImageThenShare(final ShareContent content) {
        SimpleTarget<Bitmap> requestListener = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                sendMultiMessage(content, resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                sendMultiMessage(content, null);
            }
        };

        if (TextUtils.isEmpty(content.imageUrl)) {
            sendMultiMessage(content, null);
        } else {
            // Loads through the application context, so the request is not tied to any activity's
            // lifecycle.
            Glide.with(PDApplication.getInstance())
                    .load(content.imageUrl)
                    .asBitmap()
                    .into(requestListener);
        }
    }

    /**
     * The text and image objects are always attached. The webpage object is attached only when the
     * content has a non-empty URL.
     */
    private void sendMultiMessage(ShareContent content, Bitmap bitmap) {
        b_2 mediaMessage = new b_2();

        if (!TextUtils.isEmpty(content.getUrl())) {
            mediaMessage.c = buildWebpageObject(content);
        }
        mediaMessage.a = buildTextObject(content);
        mediaMessage.b_4 = buildImageObject(bitmap);

        f request = new f();
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = mediaMessage;

        weiboApi.a(request);
    }

    private TextObject buildTextObject(ShareContent content) {
        TextObject textObject = new TextObject();
        textObject.g = content.title;
        return textObject;
    }

    /**
     * The result is always a 120x120 thumbnail. A null bitmap falls back to R.mipmap.icon, scaled
     * to that size.
     */
    private ImageObject buildImageObject(Bitmap bitmap) {
        Bitmap thumb = null;
        int thumbSize = 120;

        ImageObject imageObject;
        if (bitmap == null) {
            Bitmap source = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon);
            thumb = Bitmap.createScaledBitmap(source, thumbSize, thumbSize, true);
            source.recycle();
            imageObject = new ImageObject();
        } else {
            // The side of the largest centred square. For an 800x600 image, width is 600 and the
            // crop starts at (100, 0).
            int width = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // crop the centered square before scaling
            Bitmap cropped = Bitmap.createBitmap(bitmap,
                    (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - width) / 2,
                    width, width
            );

            thumb = Bitmap.createScaledBitmap(cropped, thumbSize, thumbSize, true);
            cropped.recycle();
            imageObject = new ImageObject();
        }
        imageObject.b(thumb);
        return imageObject;
    }

    private WebpageObject buildWebpageObject(ShareContent content) {
        WebpageObject mediaObject = new WebpageObject();
        // A new id is generated on every call, so two shares of the same content get different
        // ids.
        mediaObject.c = UniqueIdGenerator.generate();
        mediaObject.d = "分享链接";
        mediaObject.e = content.title;
        // The full-size app icon is decoded each time and is not scaled here.
        mediaObject.a(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon));
        mediaObject.a = content.getUrl();
        mediaObject.g = "分享链接";

        return mediaObject;
    }

    private void sendWebpageOnly(ShareContent content) {
        a_2 message = new a_2();
        message.a = buildWebpageObject(content);

        e request = new e();
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = message;

        weiboApi.a(request);
    }


    @Override
    public void share(int platform, ShareContent content, BaseActivity activity) {
        // When weiboApi.b() returns false, nothing is sent and only the share_no_weibo toast is
        // shown, using the constructor's activity.
        if (weiboApi.b()) {
            final int ver = weiboApi.a();

            // At or above 10351, the text, image and optional webpage message is sent. Below it,
            // only the webpage object goes out, with no image download.
            if (ver >= 10351)
            {
                loadImageThenShare(content);
            } else {
                sendWebpageOnly(content);
            }
        } else {
            Toast.makeText(this.activity, R.string.share_no_weibo, Toast.LENGTH_SHORT).show();
        }
    }
}

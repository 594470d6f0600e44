/*
 * Shares a ShareContent to Weibo through the Weibo share SDK, picking the message format from the
 * API level the installed Weibo app reports. share() is the entry point. At level 10351 or above
 * it goes through loadImageThenShare, which fetches content.imageUrl with Glide and then calls
 * sendMultiMessage with the bitmap or null. Below that level, sendWebpageOnly sends a lone webpage
 * object. Both paths send through the weiboApi built in the constructor, and the builders read
 * resources through the constructor's activity.
 */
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
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import sdk.share.util.common.identity.UniqueIdGenerator;

public class WeiboShareHelper extends ShareHandler {
    /**
     * Created and registered once per helper; every request from this instance goes through it.
     */
    private IWeiboShareAPI weiboApi = null;
    private Activity activity = null;

    public WeiboShareHelper(Activity activity) {
        this.activity = activity;
        // 创建微博实例
        weiboApi = WeiboShareSDK.createWeiboAPI(this.activity, KeyConstants.getWeiboAppKey());
        // Registration happens right after creation, so the API is registered with the app key
        // before share() can send anything.
        weiboApi.registerApp();
    }

    /**
     * When an image URL is present the send is asynchronous: the Glide callback, not this method,
     * calls sendMultiMessage. A failed load still shares, with a null bitmap that buildImageObject
     * replaces with the app icon.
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
            // Loading through the application context keeps the request independent of the
            // activity's lifecycle.
            Glide.with(PDApplication.getInstance())
                    .load(content.imageUrl)
                    .asBitmap()
                    .into(requestListener);
        }
    }

    /**
     * The text and image objects are always attached. The webpage object is attached only when
     * content.getUrl() is non-empty, so a share without a URL carries just the title and the
     * thumbnail.
     */
    private void sendMultiMessage(ShareContent content, Bitmap bitmap) {
        WeiboMultiMessage mediaMessage = new WeiboMultiMessage();

        if (!TextUtils.isEmpty(content.getUrl())) {
            mediaMessage.mediaObject = buildWebpageObject(content);
        }
        mediaMessage.textObject = buildTextObject(content);
        mediaMessage.imageObject = buildImageObject(bitmap);

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds, as a string, tags the request as its transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = mediaMessage;

        weiboApi.sendRequest(request);
    }

    private TextObject buildTextObject(ShareContent content) {
        TextObject textObject = new TextObject();
        textObject.text = content.title;
        return textObject;
    }

    /**
     * Always yields a 120×120 thumbnail. With no bitmap, the app icon is scaled down. Otherwise
     * the centered square is cut first so that scaling keeps the aspect ratio: an 800×600 image
     * gives width 600, offset (100, 0), and a 600×600 crop scaled to 120×120. Intermediate bitmaps
     * are recycled once scaled.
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
        imageObject.setImageObject(thumb);
        return imageObject;
    }

    /**
     * The description carries content.title, the same text buildTextObject uses. The thumbnail is
     * the full-size app icon, not scaled, and identify gets a fresh value from UniqueIdGenerator
     * on each call.
     */
    private WebpageObject buildWebpageObject(ShareContent content) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = UniqueIdGenerator.generate();
        mediaObject.title = "分享链接";
        mediaObject.description = content.title;
        mediaObject.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon));
        mediaObject.actionUrl = content.getUrl();
        mediaObject.defaultText = "分享链接";

        return mediaObject;
    }

    /**
     * Path for supported Weibo versions below the threshold in share(): a single-message request
     * holding only the webpage object, so no text or image is sent.
     */
    private void sendWebpageOnly(ShareContent content) {
        WeiboMessage message = new WeiboMessage();
        message.mediaObject = buildWebpageObject(content);

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = message;

        weiboApi.sendRequest(request);
    }


    @Override
    public void share(int platform, ShareContent content, BaseActivity activity) {
        // When weiboApi.isWeiboAppSupportAPI() returns false, nothing is sent and only the share_no_weibo toast is
        // shown, using the constructor's activity.
        if (weiboApi.isWeiboAppSupportAPI()) {
            final int ver = weiboApi.getWeiboAppSupportAPI();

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

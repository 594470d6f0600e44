/*
 * Pager adapter that creates an AlbumImage per source string and loads it with Glide as a bitmap.
 * A source containing "http" loads as a URL and any other source as a local file; an empty string
 * shows a fixed failure drawable with no load. Each page's SimpleTarget shows a spinning
 * placeholder during loading and an icon on failure, and on success switches to matrix mode and
 * hands the bitmap to AlbumImage, which fits it. Current-page tracking comes from
 * ViewPagerAdapter.
 */
package com.telrivel.peacantdoctor.base.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;

import java.io.File;
import java.util.List;

class GlideImageAdapter extends ViewPagerAdapter {

    public GlideImageAdapter(Context context, List<String> urls) {
        super(context, urls);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls == null?0:urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AlbumImage image = new AlbumImage(context);

        container.addView(image);
        // Stored on the page so AlbumImage keeps the target that Glide delivers to.
        image.target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                image.clearAnimation();
                image.setScaleType(ImageView.ScaleType.MATRIX);
                // Triggers AlbumImage's fit-to-view scale.
                image.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                image.clearAnimation();
                // Icons use CENTER rather than the matrix, so they show unscaled in the middle.
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageResource(R.drawable.icon_face_loading_fail);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageResource(R.drawable.icon_face_loading);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.product_loading);
                animation.setInterpolator(new LinearInterpolator());
                image.startAnimation(animation);
            }
        };

        // A position past the list end gets a blank page.
        if(urls != null && position<urls.size()) {
            String url = urls.get(position);
            if(TextUtils.isEmpty(url))
                image.setImageResource(R.drawable.bg_face_fail);
            else {
                DrawableTypeRequest<?> request;
                // Any source containing "http" anywhere, including https, takes the URL path.
                if(url.contains("http")) {
                    // Uses the application context, so the request follows the application's
                    // lifecycle rather than this page's.
                    request = Glide.with(PDApplication.getInstance()).load(url);
                }
                else {
                    request = Glide.with(PDApplication.getInstance()).load(new File(url));
                }
                request.asBitmap().into(image.target);
            }
        }

        return image;
    }
}

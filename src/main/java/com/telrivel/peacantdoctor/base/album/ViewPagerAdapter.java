/*
 * Base pager adapter over a list of source strings that creates one empty AlbumImage per position
 * and remembers the primary page. The list is kept by reference, so getCount follows later changes
 * to it. AlbumPager reads getCurrentView to find the page to zoom, pan or save.
 */
package com.telrivel.peacantdoctor.base.album;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class ViewPagerAdapter extends PagerAdapter {

    final Context context;

    final List<String> urls;

    /**
     * Null until ViewPager first calls setPrimaryItem.
     */
    private View currentView;

    ViewPagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }


    public View getCurrentView() {
        return currentView;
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
        AlbumImage image = new AlbumImage(context);

        container.addView(image);
        return image;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View) object;
        super.setPrimaryItem(container, position, object);
    }

}

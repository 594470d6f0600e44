/*
 * Full-screen picture viewer that takes a list of picture models from the intent extras, shows
 * them as swipeable, zoomable pages, and either saves the current picture or, in edit mode,
 * deletes it. initData builds imageUrls from pics, and initViews then hands that list to a
 * GlideImageAdapter on the AlbumPager. The submit button leads to save or delete, and a single tap
 * on the pager closes the screen. imageUrls holds only the pics entries that have a link or a
 * path, so picIndex maps page indices back to positions in pics. finish returns the deleted
 * pictures and the caller's tag as the result.
 */
package com.telrivel.peacantdoctor.base.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.TranslateTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.FileUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseSlideActivity {

    /**
     * Models from the caller; entries with neither srcLink nor srcPath stay in this list but get
     * no page.
     */
    private ArrayList<PicModel> pics;

    private TranslateTitleBar titleBar4;

    private AlbumPager pager;

    /**
     * Page sources in page order, one per pic, taking srcLink if non-empty and otherwise srcPath;
     * null when no pics were passed, which gives the adapter a count of 0.
     */
    private List<String> imageUrls;

    private GlideImageAdapter adapter;

    private int position = 0;

    private boolean isEdit = false;//编辑状态

    /**
     * Passed through untouched and returned to the caller in finish.
     */
    private String imageSelectTag;

    /**
     * Collects each model removed in deleteCurrent; finish returns it under BUNDLE_ALBUM_DELETE.
     */
    private ArrayList<PicModel> deletedPics = new ArrayList<>();//删除的图片

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // Any exception while reading the extras is swallowed, so fields keep whatever was set
            // before the failure.
            try {
                pics = bundle.getParcelableArrayList("BUNDLE_PICS");
                isEdit = bundle.getBoolean("BUNDLE_ISEDIT");
                imageSelectTag = bundle.getString("BUNDLE_IMAGESELECT_TAG");
                position = bundle.getInt("BUNDLE_POSITION", 0);
                if(pics != null) {
                    imageUrls = new ArrayList<>();
                    for(PicModel item : pics) {
                        // Example: pics [link A, path-only B, empty C] gives imageUrls [A, B], and
                        // C has no page.
                        if(!TextUtils.isEmpty(item.srcLink))
                            imageUrls.add(item.srcLink);
                        else if(!TextUtils.isEmpty(item.srcPath))
                            imageUrls.add(item.srcPath);
                    }
                }
            }
            catch (Exception e){}
        }


    }

    /**
     * Reads imageUrls, isEdit and position, so it relies on initData having filled them first.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_album);

        titleBar4 = (TranslateTitleBar)findViewById(R.id.title_bar4);
        titleBar4.getBackGroundView().setBackgroundColor(Color.parseColor("#33000000"));
        titleBar4.applyStatusBarWithHeight(this, true);

        // Edit mode labels the button 删除 (delete) and other modes label it 保存 (save); the click
        // handler branches on the same flag.
        titleBar4.setSubmitButtonText(isEdit?"删除":"保存");
        titleBar4.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too fast after the last one are dropped.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                if(isEdit) {
                    deleteCurrent();
                }
                else {
                    saveImage();
                }
            }
        });

        pager = (AlbumPager) findViewById(R.id.viewpager);

        pager.setPageMargin(DensityUtils.dpToPx(16.0F));
        adapter = new GlideImageAdapter(this, imageUrls);
        pager.setAdapter(adapter);
        // AlbumPager stores this listener and calls it only on a confirmed single tap.
        pager.setOnClickListener(pageClickListener);
        pager.setCurrentItem(position);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // When only viewing, the indicator is hidden for zero or one picture; edit mode always
        // keeps it visible.
        if(isEdit == false && imageUrls != null && imageUrls.size()<=1) {
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as lowercase hex, or an empty string for null input or
     * when the digest or charset is unavailable; used to derive a stable file name from a link.
     */
    private static String md5(String content) {
        if(content == null)
            return "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(content.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            byte[] digest = md5.digest();
            for (byte b : digest) {
                // 加256再去掉首位，保证每个字节都是两位十六进制
                String hex = Integer.toHexString((b & 0xFF) + 256);
                // Example: byte 0x0A gives 10+256=266, which is "10a", and dropping the first
                // character leaves "0a".
                hex = hex.substring(1);
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            return "";
        } catch (UnsupportedEncodingException ex) {
            return "";
        }
    }

    /**
     * Saves only the bitmap already decoded in the current page, and only for pictures that have a
     * srcLink, so path-only pictures are skipped; saving the same link twice uses the same md5
     * file name.
     */
    private void saveImage() {
        if(pager == null)
            return;
        if(pics == null || pics.size() <=0 || pics.get(0) == null)
            return;
        final int idx = pager.getCurrentItem();
        // Maps the page to its pics position, because pics may contain entries that have no page.
        final String srcLink = pics.get(picIndex(idx)).srcLink;

        AlbumImage item = (AlbumImage)pager.getSelectedView();
        if(item == null || TextUtils.isEmpty(srcLink))
            return;
        final Bitmap bitmap = item.getBitmap();
        if(bitmap == null)
            return;
        // The file write runs off the main thread and onResult is delivered through the main
        // handler; the returned 0 is not inspected.
        BackgroundTask task = new BackgroundTask<Integer>(pageHelper.getMainHandler()) {
            @Override
            protected Integer doInBackground() {
                FileUtils.saveBitmap(PDApplication.getInstance(), md5(srcLink)+".jpeg", bitmap);
                return 0;
            }
            @Override
            protected void onResult(Integer result) {
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText(String.format("已下载"));
                toastHelper.show();
            }
        };
        task.execute();
    }

    /**
     * Finds the pics position of the pageIdx-th entry that has a link or a path. Example: pics [A,
     * empty, B] and page 1: count reaches 1 at i=2, so it returns 2. If no entry matches, pageIdx
     * is returned unchanged.
     */
    private int picIndex(int pageIdx) {
        int count = -1;
        for (int i = 0; i < pics.size(); i++) {
            PicModel item = pics.get(i);
            if (!TextUtils.isEmpty(item.srcLink) || !TextUtils.isEmpty(item.srcPath)) {
                count++;
                if (count == pageIdx)
                    return i;
            }
        }
        return pageIdx;
    }

    /**
     * Removes the current page by shortening imageUrls and installing a fresh adapter, so every
     * page is rebuilt from the new list.
     */
    private void deleteCurrent() {
        if(pager == null)
            return;
        if(pics == null && imageUrls != null)
            return;
        final int idx = pager.getCurrentItem();

        imageUrls.remove(idx);
        adapter = new GlideImageAdapter(this, imageUrls);
        pager.setAdapter(adapter);
        // Moves to the previous page; example: deleting page 2 of 3 shows page 1, and deleting
        // page 0 stays at 0.
        int newIdx = idx-1;
        if(newIdx < 0)
            newIdx = 0;
        // Called after imageUrls shrank but before pics does, so pics still holds the entry and
        // the mapping stays aligned; the model is recorded in deletedPics before it is removed.
        int picIdx = picIndex(idx);
        deletedPics.add(pics.get(picIdx));
        pics.remove(picIdx);

        // Deleting the last picture closes the screen, which returns the deleted list to the
        // caller.
        if(imageUrls.size()<=0) {
            finish();
        }
        else {
            pager.setCurrentItem(newIdx);
        }
    }

    @Override
    public void finish() {
        Intent intent = getIntent();
        intent.putExtra("BUNDLE_IMAGESELECT_TAG", imageSelectTag);
        intent.putParcelableArrayListExtra("BUNDLE_ALBUM_DELETE", deletedPics);
        setResult(6, intent);
        super.finish();
    }

    /**
     * AlbumPager passes itself as the view, so a confirmed single tap on a page closes the viewer.
     */
    private final View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (RequestThrottle.isRapidClick()) {
                return;
            }
            boolean isFinish = false;
            if(view == pager) {
                isFinish = true;
            }
            if(isFinish) {
                finish();
            }
        }
    };

}

/*
 * Grid of image thumbnails that can be edited and filled by uploads. setupGrid or setImages
 * installs an ImageWallAdapter, which draws thumbnails through loadThumbnail and, in EDIT mode, an
 * add cell; taps, long taps and removals are reported to an ImageWallCallback. processResult reads
 * a picker or camera result on a worker thread, then on the UI thread hands each path to
 * uploadImage, which compresses it and uploads it through a BaseActivity. pendingUploads counts
 * running uploads: the loading overlay shows when one starts, and it hides once the count drops
 * back to zero, when the callback also hears onUploadStateChanged(false). With autoFit, the column
 * count and width follow the image count.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.utils.FileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ImageWallView extends GridView {

    /**
     * Replaced by setupGrid and setImages. addImagePath, setCallBack and setMode use it, so one of
     * those two methods must run first.
     */
    private ImageWallAdapter adapter;
    /**
     * Uploads started but not yet finished; raised in uploadImage and lowered in finishUpload.
     */
    private int pendingUploads = 0;
    /**
     * Most images shown before EDIT mode drops the add cell. It is set by setupGrid and is
     * separate from the grid's own column count.
     */
    int columns = 6;
    /**
     * From the autoFit attribute; when true, setImages picks the columns and width from the image
     * count.
     */
    private boolean autoFit = false;
    // Unbounded AT_MOST height so the grid shows all rows
    private final int fullHeightSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
    /**
     * Cell widths for one, two and three columns, read from XML and 0 if unset.
     */
    private float singleSpacing;
    private float doubleSpacing;
    private float tripleSpacing;
    /**
     * Gap between cells, used in both directions. It is 1 px when the attribute is unset.
     */
    private float horizontalSpacing;

    public ImageWallView(Context context) {
        this(context, null, 0);
    }

    public ImageWallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageWallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Only read when inflated from XML. Walls built in code keep the Java defaults, so
            // there horizontalSpacing is 0 rather than 1.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageWallView);
            try {
                autoFit = ta.getBoolean(R.styleable.ImageWallView_imageWallView_autoFit, false);
                singleSpacing = ta.getDimension(R.styleable.ImageWallView_imageWallView_oneSpacing, 0);
                doubleSpacing = ta.getDimension(R.styleable.ImageWallView_imageWallView_twoSpacing, 0);
                tripleSpacing = ta.getDimension(R.styleable.ImageWallView_imageWallView_threeSpacing, 0);
                horizontalSpacing = ta.getDimension(R.styleable.ImageWallView_imageWallView_horizontalSpacing, 1.0f);
            } catch (Throwable e) {
            } finally {
                // Recycled in finally, so a failed read still releases the array.
                ta.recycle();
            }
        }
    }

    final void uploadImage(Context context, String uri, ArrayList uris, boolean fromCamera) {
        // Uploads need a BaseActivity's loading overlay, so any other host only logs and returns.
        if (!(context instanceof BaseActivity)) {
            Log.e("Tag", "ImageWallView not in BaseActivity");
            return;
        }

        BaseActivity activity = (BaseActivity) context;
        // The compressed copy is what gets uploaded. An empty path skips this image without
        // touching the counter.
        String compressPath = FileUtils.getCompressedPath(uri, fromCamera);

        if (!TextUtils.isEmpty(compressPath)) {
            File file = new File(compressPath);
            // A missing or empty file is skipped as well, so pendingUploads counts only uploads
            // that actually start.
            if (file.exists() && file.length() > 0) {
                showUploading(activity);
                // Raised before the upload starts, so the matching finishUpload from
                // UploadCallback balances it.
                pendingUploads++;
                ((BaseActivity) getContext()).pageHelper.uploadFile(file, new UploadCallback(this, fromCamera, file, uris, activity, uri));
            }
        }
    }

    private void showUploading(BaseActivity activity) {
        activity.showLoading(" 上传中 ");
    }

    private void loadThumbnail(ImageWallView wall, ImageView imageView, ArrayList uris, ImageViewHolder holder, ImageWallCallback callback, int position) {
        // Positions past the list, such as the add cell, load nothing.
        if (position < uris.size()) {
            String uri = (String) uris.get(position);
            // An empty entry shows the default image without any request.
            if (TextUtils.isEmpty(uri)) {
                imageView.setImageResource(R.drawable.img_default);
                return;
            }
            if (uri.contains("file://")) {
                File file = new File(uri.replace("file://", ""));
                // 200x200 and center-cropped, with the default image shown while loading; this
                // path has no error callback.
                Picasso.with(PDApplication.getInstance()).load(file).resize(200, 200).centerCrop().placeholder(R.drawable.img_default).into(imageView);
                return;
            }
            // Anything else goes to Picasso as a URL string, and ThumbnailLoadCallback puts the
            // default image back on failure.
            Picasso.with(PDApplication.getInstance()).load(uri).resize(200, 200).centerCrop().placeholder(R.drawable.img_default).into(imageView, new ThumbnailLoadCallback(this, callback, position, uri, imageView));
        }
    }

    /**
     * Called by setImages before the new adapter is built. It needs layout params already set, so
     * the view must sit in a layout.
     */
    private void updateColumns(ArrayList uris) {
        if (autoFit) {
            setNumColumns(columnsForCount(uris.size()));
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Width is the gaps between columns plus the cells. e.g. 4 images give 2 columns; with
            // a 10 px gap and a doubleSpacing of 100 px, that is 1*10 + 2*100 = 210 px.
            layoutParams.width = (int) ((columnsForCount(uris.size()) - 1) * horizontalSpacing + columnsForCount(uris.size()) * spacingFor(uris.size()));
            setLayoutParams(layoutParams);
        } else {
            // Without autoFit the grid is three columns wide.
            setNumColumns(3);
        }
    }

    /**
     * Maps image count to columns: 0 to 0, 1 to 1, 2 and 4 to 2 (4 as a 2x2 square), and every
     * other count, including 3, 5 and anything above 5, to 3.
     */
    public static int columnsForCount(int count) {
        int columns;
        switch (count) {
            case 0:
                columns = 0;
                break;
            case 1:
                columns = 1;
                break;
            case 2:
            case 4:
                columns = 2;
                break;
            default:
                columns = 3;
        }
        return columns;
    }

    private void finishUpload(BaseActivity activity) {
        pendingUploads--;
        // The overlay hides only when no upload is left running.
        if (pendingUploads <= 0) {
            activity.hideLoading();
        }
    }

    final float spacingFor(int count) {
        float spacing = 0;
        // Without autoFit every count gives 0. With it, a count of 0 gives 0 columns and falls to
        // the default, tripleSpacing.
        if (autoFit) {
            switch (columnsForCount(count)) {
                case 1:
                    spacing = singleSpacing;
                    break;
                case 2:
                    spacing = doubleSpacing;
                    break;
                default:
                    spacing = tripleSpacing;
            }
        }
        return spacing;
    }

    public void setupGrid(int columnCount) {
        // horizontalSpacing is truncated to whole pixels and used for both gaps.
        setVerticalSpacing((int) horizontalSpacing);
        setHorizontalSpacing((int) horizontalSpacing);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER);
        // Stored as the add-cell limit only; the grid's own column count comes from setImages or
        // setMode.
        columns = columnCount;
        // A fresh adapter, so any callback or mode set before is dropped.
        adapter = new ImageWallAdapter(getContext(), new ArrayList(), this);
        setAdapter(adapter);
    }

    public void processResult(Context context, int requestCode, int resultCode, Intent data, String cameraPath, ArrayList uploadedImgUris) {
        try {
            // Parsing runs off the UI thread; requestCode is not used.
            new Thread(new ProcessResultRunnable(this, resultCode, data, context, uploadedImgUris, cameraPath)).start();
        } catch (Exception e) {
        }
    }

    public void addImagePath(String path) {
        // Appends to the adapter's list, which after setImages is the caller's own list.
        adapter.addImage(path);
    }

    /**
     * Replaces the adapter with one that holds uris itself, not a copy. The new adapter has no
     * callback and is in NORMAL mode, so setCallBack and setMode must be called again afterwards.
     * syncMap supplies the values reported on image taps.
     */
    public void setImages(ArrayList uris, ArrayList syncMap) {
        updateColumns(uris);
        adapter = new ImageWallAdapter(getContext(), new ArrayList(), this);
        adapter.setImages(uris, syncMap);
        setAdapter(adapter);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, fullHeightSpec);
    }

    public void setCallBack(ImageWallCallback callBack) {
        adapter.setCallBack(callBack);
    }

    public void setMode(ImageWallMode mode) {
        // EDIT shows three columns, overriding any autoFit count.
        if (mode == ImageWallMode.EDIT) {
            setNumColumns(3);
        }
        adapter.setMode(mode);
    }

    /**
     * Attached as the tag of each image cell.
     */
    static class ImageViewHolder {
        ImageView image;
    }

    /**
     * The thumbnails, and in EDIT mode an add cell after them while fewer than columns images
     * are shown. A tap on an image reports it; in EDIT mode a long tap removes it.
     */
    class ImageWallAdapter extends BaseAdapter {
        private final Context context;
        private ArrayList uris;
        private ArrayList links;
        private ImageWallCallback callback;
        private ImageWallMode mode = ImageWallMode.NORMAL;

        ImageWallAdapter(Context context, ArrayList uris, ImageWallView wall) {
            this.context = context;
            this.uris = uris;
        }

        void addImage(String path) {
            uris.add(path);
            notifyDataSetChanged();
        }

        void setImages(ArrayList uris, ArrayList links) {
            // Keeps the given lists themselves, so the removals in getView change the caller's
            // list.
            this.uris = uris;
            this.links = links;
            notifyDataSetChanged();
        }

        void setCallBack(ImageWallCallback callback) {
            this.callback = callback;
        }

        void setMode(ImageWallMode mode) {
            this.mode = mode;
            notifyDataSetChanged();
        }

        private boolean showsAddCell() {
            // e.g. with columns 6, EDIT mode and 5 images there are 6 cells; at 6 images the add
            // cell goes away.
            return mode == ImageWallMode.EDIT && uris.size() < columns;
        }

        @Override
        public int getCount() {
            return uris.size() + (showsAddCell() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position < uris.size() ? uris.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two kinds, so recycled views come back as the matching kind: type 0 for images, type
            // 1 for the add cell.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < uris.size() ? 0 : 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Square cells sized to the measured column width. Before the first layout that width
            // is 0, and cells wrap their content instead.
            int side = getColumnWidth() > 0 ? getColumnWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (position >= uris.size()) {
                // Recycled add cells are reused; the listener is set again on each bind.
                TextView addView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                addView.setLayoutParams(new LayoutParams(side, side));
                addView.setGravity(Gravity.CENTER);
                addView.setText("+");
                addView.setTextSize(30);
                addView.setBackgroundColor(0xFFEEEEEE);
                addView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onAddClick(v);
                        }
                    }
                });
                return addView;
            }
            ImageViewHolder holder;
            ImageView imageView;
            // Reuses the recycled view and its holder; new views get a holder tag.
            if (convertView instanceof ImageView) {
                imageView = (ImageView) convertView;
                holder = (ImageViewHolder) imageView.getTag();
            } else {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder = new ImageViewHolder();
                holder.image = imageView;
                imageView.setTag(holder);
            }
            imageView.setLayoutParams(new LayoutParams(side, side));
            // Requests the thumbnail on every bind, since a recycled view may still show another
            // image.
            loadThumbnail(ImageWallView.this, imageView, uris, holder, callback, position);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed when the cell is bound; the size check covers a list that
                    // has shrunk since then.
                    if (callback != null && position < uris.size()) {
                        // Prefers the entry at the same position in links. e.g. with 3 images and
                        // 2 links, position 2 reports its own uri.
                        Object link = links != null && position < links.size() ? links.get(position) : uris.get(position);
                        callback.onImageClick(position, String.valueOf(link));
                    }
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (position >= uris.size()) {
                        return false;
                    }
                    String uri = String.valueOf(uris.get(position));
                    if (mode == ImageWallMode.EDIT) {
                        // Removes from the shared list. notifyDataSetChanged then rebinds the
                        // cells, so later taps get current positions.
                        uris.remove(position);
                        notifyDataSetChanged();
                        if (callback != null) {
                            callback.onImageRemoved(position, uri);
                        }
                    } else if (callback != null) {
                        callback.onImageLongClick(position, uri);
                    }
                    // Returning true consumes the long tap, so no click follows.
                    return true;
                }
            });
            return imageView;
        }
    }

    /**
     * A remote thumbnail that fails to load shows the default image.
     */
    static class ThumbnailLoadCallback implements com.squareup.picasso.Callback {
        private final ImageView imageView;

        ThumbnailLoadCallback(ImageWallView wall, ImageWallCallback callback, int position, String uri, ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
            imageView.setImageResource(R.drawable.img_default);
        }
    }

    /**
     * One upload of a picked picture: on success the picture joins the caller's list and the
     * wall; either way the upload is counted off.
     */
    class UploadCallback extends com.telrivel.peacantdoctor.base.net.UploadCallback {
        private final ArrayList uris;
        private final BaseActivity activity;
        private final String uri;

        UploadCallback(ImageWallView wall, boolean fromCamera, File file, ArrayList uris, BaseActivity activity, String uri) {
            this.uris = uris;
            this.activity = activity;
            this.uri = uri;
        }

        @Override
        public void onSuccess(String key) {
            // Stores the original picked path, not the compressed copy, both in the caller's list
            // and in the wall's adapter.
            uris.add(uri);
            addImagePath(uri);
            done();
        }

        @Override
        public void onFailure(String key) {
            super.onFailure(key);
            done();
        }

        /**
         * Counts this upload off first, then tells the callback once none remain.
         */
        private void done() {
            finishUpload(activity);
            // Reads the callback from the adapter in place when the upload completes, which may
            // not be the one there when it started.
            if (pendingUploads <= 0 && adapter.callback != null) {
                adapter.callback.onUploadStateChanged(false);
            }
        }
    }

    /**
     * Reads an image picker result: result 1 carries the picked list (uploaded as compressed
     * copies), result 2 means the camera wrote cameraPath. The uploads start on the UI thread.
     */
    class ProcessResultRunnable implements Runnable {
        private final int resultCode;
        private final Intent data;
        private final Context context;
        private final ArrayList uris;
        private final String cameraPath;

        ProcessResultRunnable(ImageWallView wall, int resultCode, Intent data, Context context, ArrayList uris, String cameraPath) {
            this.resultCode = resultCode;
            this.data = data;
            this.context = context;
            this.uris = uris;
            this.cameraPath = cameraPath;
        }

        @Override
        public void run() {
            final ArrayList<String> paths = new ArrayList<String>();
            // Result 2 marks a camera shot, and FileUtils.getCompressedPath is told about it.
            final boolean fromCamera = resultCode == 2;
            if (resultCode == 1 && data != null) {
                // Key under which the picker returns its list. A missing list leaves nothing to
                // upload.
                ArrayList<String> picked = data.getStringArrayListExtra("BUNDLE_IMAGEARRAY");
                if (picked != null) {
                    paths.addAll(picked);
                }
            } else if (fromCamera && !TextUtils.isEmpty(cameraPath)) {
                paths.add(cameraPath);
            }
            // With no paths, no state callback is sent at all.
            if (paths.isEmpty()) {
                return;
            }
            // View.post moves the uploads to the UI thread, where the activity's overlay and the
            // adapter are touched.
            post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null && adapter.callback != null) {
                        // Announces that uploads are starting before any is attempted.
                        adapter.callback.onUploadStateChanged(true);
                    }
                    for (String path : paths) {
                        uploadImage(context, path, uris, fromCamera);
                    }
                    // If no upload actually started, e.g. three picked paths that all fail to
                    // compress, the count is still 0 and the true above is closed at once.
                    // Otherwise UploadCallback sends the false.
                    if (pendingUploads <= 0 && adapter != null && adapter.callback != null) {
                        adapter.callback.onUploadStateChanged(false);
                    }
                }
            });
        }
    }
}

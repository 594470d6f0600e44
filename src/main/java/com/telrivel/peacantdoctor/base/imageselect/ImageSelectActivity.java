/*
 * Image picker screen. It scans MediaStore for JPEG and PNG files on a background task, groups
 * them by parent directory behind a leading all-images folder, and shows them in a grid. A popup
 * switches the grid to one folder. Submitting returns the selected paths with result code 1, and a
 * photo written to cameraPath returns result code 2. The PushOverlayHelper window for qid is shown
 * while the screen is paused and hidden while it is resumed.
 */
package com.telrivel.peacantdoctor.base.imageselect;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.TranslateTitleBar;
import com.telrivel.peacantdoctor.push.ui.PushOverlayHelper;
import com.telrivel.peacantdoctor.utils.DensityUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class ImageSelectActivity extends BaseSlideActivity implements IImageListener {
    private ImageGridAdapter adapter;
    private final ArrayList<String> allImages = new ArrayList<>();
    /**
     * Handed to every grid adapter and checked in onActivityResult. It becomes null when the
     * launching intent has extras but no camera path.
     */
    private String cameraPath = "";
    private RelativeLayout containerLayout;
    /**
     * Either the same list object as allImages or a list of bare file names inside currentDir.
     */
    private ArrayList<String> currentImages;
    /**
     * Prefix that ModifiedTimeComparator puts before entries, so it must match the list being
     * sorted.
     */
    private File currentDir;
    private final ArrayList<ImageFolder> folders = new ArrayList<>();
    private TextView folderNameView;
    private FolderPopupWindow folderPopup;
    private GridView gridView;
    /**
     * Selection limit taken from the intent. A value of 1 or less means single selection.
     */
    private int maxCount;
    private int qid;
    private String tag;
    private TranslateTitleBar titleBar;

    /**
     * Runs once the background scan has returned. The folder popup exists only from this point.
     */
    public void onScanFinished() {
        refreshGrid();
        createFolderPopup();
    }

    private void refreshGrid() {
        try {
            // currentImages is aliased to allImages, so the sort reorders allImages in place.
            // currentDir is still null here, so the comparator reads the full paths directly.
            this.currentImages = this.allImages;
            Collections.sort(this.currentImages, new ModifiedTimeComparator());
            // A null directory tells the adapter that entries are already full paths.
            ImageGridAdapter imageGridAdapter = new ImageGridAdapter(this, this.currentImages, R.layout.layout_image_card, null, this, this.cameraPath);
            this.adapter = imageGridAdapter;
            this.gridView.setAdapter(imageGridAdapter);
            this.adapter.getSelectedImages().clear();
            updateTitle(0);
        } catch (Throwable th) {
        }
    }

    @Override
    public void onFolderSelected(ImageFolder folder) {
        ImageGridAdapter imageGridAdapter;
        // The all-images folder reuses allImages without sorting again, since refreshGrid already
        // sorted it newest first.
        if (folder.isAll) {
            imageGridAdapter = new ImageGridAdapter(this, this.allImages, R.layout.layout_image_card, null, this, this.cameraPath);
        } else {
            this.currentDir = new File(folder.getDirPath());
            this.currentImages = new ArrayList<>();
            // list returns bare file names, so the directory path is passed to the adapter and
            // used by the comparator to resolve them.
            Collections.addAll(this.currentImages, this.currentDir.list(new ImageFileFilter()));
            Collections.sort(this.currentImages, new ModifiedTimeComparator());
            imageGridAdapter = new ImageGridAdapter(this, this.currentImages, R.layout.layout_image_card, this.currentDir.getAbsolutePath(), this, this.cameraPath);
        }
        this.adapter = imageGridAdapter;
        this.gridView.setAdapter(this.adapter);
        this.folderNameView.setText(folder.getName());
        this.folderPopup.dismiss();
    }

    @Override
    public boolean onImageSelected(int position, String imagePath, ArrayList<String> selectedImages) {
        boolean result;
        if (this.maxCount > 1) {
            boolean allowed = false;
            if (selectedImages.size() < this.maxCount) {
                result = true;
            } else {
                result = false;
            }
            if (result) {
                allowed = result;
            } else {
                Toast.makeText(getApplicationContext(), String.format("最多只能添加%s张图片", new Object[]{Integer.valueOf(this.maxCount)}), Toast.LENGTH_SHORT).show();
            }
            return allowed;
        } else if (this.adapter == null) {
            return false;
        } else {
            // Single selection: drop the previous choice
            this.adapter.getSelectedImages().clear();
            this.adapter.notifyDataSetChanged();
            return true;
        }
    }

    @Override
    public void onSelectionChanged(int position, String imagePath, ArrayList<String> selectedImages) {
        updateTitle(selectedImages.size());
    }

    private void updateTitle(int selected) {
        if (this.titleBar != null) {
            // Shows selected over maximum, for example 3/9张.
            this.titleBar.setTitle(String.format("%s/%s张", new Object[]{Integer.valueOf(selected), Integer.valueOf(this.maxCount)}));
        }
    }

    /**
     * Runs on the background thread. The query sorts by date_modified, and the all-images folder
     * is added to folders before any directory folder. Each distinct parent directory becomes one
     * folder whose cover is the first image met in it.
     */
    public void queryImages() {
        HashSet<String> dirPathSet = new HashSet<>();
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        if (contentUri == null) {
            return;
        }
        Cursor cursor = contentResolver.query(contentUri, null, "mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png"}, "date_modified");
        this.allImages.clear();
        ImageFolder allFolder = new ImageFolder();
        allFolder.isAll = true;
        this.folders.add(allFolder);
        String firstImg = null;
        try {
        while (cursor != null && cursor.moveToNext()) {
            // _data holds the file's absolute path.
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            File file = new File(path);
            // Skip missing files and images of 10 KB or less
            if (file.exists() && file.length() > 10240) {
                this.allImages.add(path);
                if (firstImg == null) {
                    firstImg = path;
                }
                File parentFile = new File(path).getParentFile();
                if (parentFile != null) {
                    String dirPath = parentFile.getAbsolutePath();
                    if (!dirPathSet.contains(dirPath)) {
                        dirPathSet.add(dirPath);
                        ImageFolder folder = new ImageFolder();
                        folder.setDirPath(dirPath);
                        folder.setFirstImagePath(path);
                        // The count comes from listing the directory with the extension filter,
                        // not from the query, so it includes small files and counts only lowercase
                        // extensions.
                        String[] names = parentFile.list(new ImageFileFilter());
                        folder.setCount(names == null ? 0 : names.length);
                        this.folders.add(folder);
                    }
                }
            }
        }
        } finally {
        if (cursor != null) {
            cursor.close();
        }
        }
        // The all-images folder gets a cover and count only when at least one image passed the
        // filters.
        if (this.allImages.size() > 0) {
            allFolder.setFirstImagePath(this.allImages.get(0));
            allFolder.setCount(this.allImages.size());
        }
    }

    private void createFolderPopup() {
        double height = DensityUtils.getScreenHeight();
        // The height is half the screen: 1920 px gives 960.
        this.folderPopup = new FolderPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.5d), this.folders, LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_imageselect_popup, null));
        // Registers this activity so that a tap on a folder reaches onFolderSelected.
        this.folderPopup.setImageListener(this);
    }

    private void setupFolderClick() {
        this.folderNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the scan ends do nothing, because the popup is created only in
                // onScanFinished.
                if (ImageSelectActivity.this.folderPopup != null) {
                    ImageSelectActivity.this.folderPopup.setAnimationStyle(R.style.anim_popup_dir);
                    ImageSelectActivity.this.folderPopup.showAsDropDown(ImageSelectActivity.this.containerLayout, 0, 0);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Extras are read before super.initData. Without a bundle, maxCount stays 0 (single mode)
        // and tag stays null, so submit does nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.qid = bundle.getInt("BUNDLE_QID", 0);
            this.cameraPath = bundle.getString("BUNDLE_CAMERA_PATH");
            this.maxCount = bundle.getInt("BUNDLE_IMAGESELECT_MAXALLOW", 1);
            this.tag = bundle.getString("BUNDLE_IMAGESELECT_TAG", "default");
        }
        super.initData();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_imageselect);
        this.titleBar = (TranslateTitleBar) findViewById(R.id.titlebar);
        this.titleBar.applyStatusBarWithHeight(this, true);
        this.titleBar.hideSubmitButton();
        this.gridView = (GridView) findViewById(R.id.gridView);
        this.folderNameView = (TextView) findViewById(R.id.tv_folderName);
        ((TextView) findViewById(R.id.submit_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = ImageSelectActivity.this.getIntent();
                // The launching intent is reused as the result. Submit acts only with a non-empty
                // tag and a grid adapter present; an empty selection is still returned.
                if (intent != null && !TextUtils.isEmpty(ImageSelectActivity.this.tag) && ImageSelectActivity.this.adapter != null && ImageSelectActivity.this.adapter.getSelectedImages() != null) {
                    intent.putExtra("BUNDLE_IMAGESELECT_TAG", ImageSelectActivity.this.tag);
                    intent.putStringArrayListExtra("BUNDLE_IMAGEARRAY", ImageSelectActivity.this.adapter.getSelectedImages());
                    ImageSelectActivity.this.setResult(1, intent);
                    ImageSelectActivity.this.finish();
                }
            }
        });
        this.containerLayout = (RelativeLayout) findViewById(R.id.id_bottom_ly);
        scanImagesAsync();
        setupFolderClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request code or result code, a non-empty file at cameraPath ends the picker
        // with result code 2 and only the tag, with no image list.
        if (!TextUtils.isEmpty(this.cameraPath)) {
            File file = new File(this.cameraPath);
            if (file.exists() && file.length() > 0) {
                Intent resultIntent = getIntent();
                if (resultIntent != null) {
                    resultIntent.putExtra("BUNDLE_IMAGESELECT_TAG", this.tag);
                    setResult(2, resultIntent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PushOverlayHelper.getInstance().showWindow(this.qid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushOverlayHelper.getInstance().hideWindow(this.qid);
    }

    private void scanImagesAsync() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED. Without external storage no scan
        // runs and the grid stays empty.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        new BackgroundTask<Integer>(pageHelper.getMainHandler()) {
            @Override
            protected Integer doInBackground() {
                // Errors are swallowed so that onResult still runs, which hides the loading
                // indicator and builds the grid from whatever was collected.
                try {
                    ImageSelectActivity.this.queryImages();
                    return 0;
                } catch (Throwable ignore) {
                    return 0;
                }
            }

            @Override
            protected void onResult(Integer result) {
                ImageSelectActivity.this.onScanFinished();
                ImageSelectActivity.this.hideLoading();
            }
        }.execute();
    }

    /**
     * Sorts newest first: a later lastModified returns -1 and moves ahead. A missing file reads as
     * 0 and sinks to the end.
     */
    private class ModifiedTimeComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            try {
                // With no current directory, entries are used as full paths; otherwise they are
                // resolved inside currentDir.
                String prefix = ImageSelectActivity.this.currentDir == null ? "" : ImageSelectActivity.this.currentDir.getAbsolutePath() + File.separatorChar;
                long t1 = new File(prefix + o1).lastModified();
                long t2 = new File(prefix + o2).lastModified();
                return t1 < t2 ? 1 : (t1 > t2 ? -1 : 0);
            } catch (Throwable e) {
                return 0;
            }
        }
    }

    private class ImageFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String filename) {
            // The match is case-sensitive, so a name such as IMG.JPG is rejected.
            return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
        }
    }
}

/*
 * Screen for choosing images from external storage in a grid, either across all scanned images or
 * within one folder. onCreate reads the screen height, binds the views, then starts a background
 * scan behind a progress dialog. The scan's results live in allImages and folderList, which
 * showAllImages and showFolderPopup turn into the grid adapter and the folder popup. Both the
 * popup and the adapter are given this activity as their IImageListener: onFolderChanged rebuilds
 * the adapter for the chosen folder, canAddImage caps the selection at maxCount, and
 * onImageListChanged updates the counter. A camera shot that leaves a non-empty file at cameraPath
 * ends the screen with a result.
 */
package com.telrivel.peacantdoctor.base.imageloader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ImageSelectActivity extends BaseSlideActivity implements IImageListener {

    /**
     * Upper limit on selected images. It is 6 when the extra is missing, but stays 0 when the
     * activity gets no extras at all, and then canAddImage refuses every image.
     */
    private int maxCount;
    ProgressDialog loadingDialog;
    File currentDir;
    /**
     * The list the grid shows: the same object as allImages after showAllImages, or one folder's
     * file names after onFolderChanged.
     */
    private List imageList;
    private GridView gridView;
    ImageGridAdapter imageAdapter;
    RelativeLayout bottomBar;
    private TextView confirmButton;
    private TextView countText;
    private int screenHeight;
    FolderPopupWindow folderPopup;
    private boolean singleMode = false;
    int selectCount = 0;
    /**
     * Where a camera shot is expected. getString can make it null, which the TextUtils.isEmpty
     * check in onActivityResult covers.
     */
    private String cameraPath = "";
    final List allImages = new ArrayList();
    HashSet selectedPaths = new HashSet();
    final List folderList = new ArrayList();
    final Handler handler = new ImageLoadHandler(this);

    final void showAllImages() {
        try {
            // No copy is made, so the sort below also reorders allImages.
            this.imageList = allImages;
            Collections.sort(imageList, new ImagePathComparator(this));
            // Passes no directory here, while onFolderChanged passes one because File.list yields
            // bare file names.
            this.imageAdapter = new ImageGridAdapter(this, imageList, R.layout.item_choose_pic, null, this, singleMode, cameraPath);
            this.gridView.setAdapter(imageAdapter);
            // Starts with nothing selected, matching the 0 shown in the counter.
            this.imageAdapter.getSelectedImages().clear();
            this.countText.setText(String.format("%s/%s张", 0, maxCount));
        } catch (Throwable ignored) {
        }
    }

    final void showFolderPopup() {
        // Full width and 70% of the screen height, e.g. 1344 px on a 1920 px screen. This must run
        // before onFolderChanged, which dismisses the popup.
        folderPopup = new FolderPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.7D * screenHeight), folderList, LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_folder, null));
        folderPopup.setOnDismissListener(new FolderPopupDismissListener(this));
        folderPopup.setImageListener(this);
    }

    private void loadImagesFromStorage() {
        // "mounted" is the state string for usable external storage. Without it, neither the
        // dialog nor the scan is started.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
        } else {
            loadingDialog = ProgressDialog.show(this, null, "正在加载...");
            // Scanning runs on a new thread, not the UI thread; the dialog is kept in
            // loadingDialog.
            new Thread(new ImageScanRunnable(this)).start();
        }
    }

    private void bindConfirmClick() {
        // This button also shows the current folder's name, which onFolderChanged sets.
        confirmButton.setOnClickListener(new FolderClickListener(this));
    }

    @Override
    protected void initViews() {
        gridView = (GridView) findViewById(R.id.imageSelect_gridView);
        confirmButton = (TextView) findViewById(R.id.imageSelect_btnPicker);
        countText = (TextView) findViewById(R.id.imageSelect_TxtCount);
        // Needs singleMode already read from the extras, since the counter is hidden in single
        // mode.
        countText.setVisibility(singleMode ? View.GONE : View.VISIBLE);
        bottomBar = (RelativeLayout) findViewById(R.id.pic_bottom);
    }

    @Override
    public void onImageListChanged(int paramInt, String paramString, ArrayList imageListCL) {
        // e.g. 2 images chosen with a maximum of 6 shows "2/6" followed by the count word.
        countText.setText(String.format("%s/%s张", imageListCL.size(), this.maxCount));
        if (singleMode) {
            // The counter is hidden in single mode, but performClick still runs the
            // CountTextClickListener set in onCreate, so a single pick acts at once.
            countText.performClick();
        }
    }

    @Override
    public void onFolderChanged(ImageFolder imageFolder) {
        // The all-images entry reuses allImages and passes no directory.
        if (imageFolder.isAll) {
            imageAdapter = new ImageGridAdapter(this, allImages, R.layout.item_choose_pic, null, this, singleMode, cameraPath);
        } else {
            currentDir = new File(imageFolder.getDir());
            // File.list returns null when the path is not a readable directory; the next line
            // treats that as an empty folder.
            String[] names = currentDir.list(new ImageFileFilter(this));
            // Arrays.asList gives a fixed-size list backed by the array, which still allows
            // sorting.
            imageList = Arrays.asList(names != null ? names : new String[0]);
            Collections.sort(imageList, new ImagePathComparator(this));
            imageAdapter = new ImageGridAdapter(this, imageList, R.layout.item_choose_pic, currentDir.getAbsolutePath(), this, singleMode, cameraPath);
        }
        gridView.setAdapter(imageAdapter);
        confirmButton.setText(imageFolder.getName());
        // Throws if showFolderPopup has not run, since folderPopup is then still null.
        folderPopup.dismiss();
    }

    @Override
    protected void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.cameraPath = bundle.getString("BUNDLE_CAMERA_PATH");
            // Defaults apply per key: a bundle without the max key gives 6, and one without the
            // single flag gives multi-select.
            this.maxCount = bundle.getInt("BUNDLE_IMAGESELECT_MAXALLOW", 6);
            this.singleMode = bundle.getBoolean("BUNDLE_IMAGESELECT_ISSINGLE", false);
        }
        super.readExtras();
    }

    @Override
    public boolean canAddImage(int paramInt, String paramString, ArrayList paramArrayList) {
        // e.g. with maxCount 6 and 6 already chosen, 6 < 6 fails, so a toast shows and the add is
        // refused.
        boolean canAdd = (paramArrayList.size() < maxCount);
        if (!canAdd) {
            Toast.makeText(getApplicationContext(), String.format("最多只能添加%s张图片", maxCount), Toast.LENGTH_SHORT).show();
        }
        return canAdd;
    }

    @Override
    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        // Runs for any request or result code. Only a non-empty file at cameraPath counts as a
        // taken photo, so a cancelled shot that leaves an empty file, or none, keeps the screen
        // open.
        if (!TextUtils.isEmpty(this.cameraPath)) {
            File file = new File(this.cameraPath);
            if (file.exists() && file.length() > 0L) {
                setResult(4097);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_pic);
        setSlideBackEnabled(true);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        // Stored before any popup is built, since showFolderPopup sizes the popup from it.
        screenHeight = localDisplayMetrics.heightPixels;
        // Views are bound before the scan and the click listeners, which use them.
        initViews();
        loadImagesFromStorage();
        bindConfirmClick();
        countText.setOnClickListener(new CountTextClickListener(this));
    }
}

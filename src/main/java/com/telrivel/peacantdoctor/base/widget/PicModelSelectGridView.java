/*
 * Shows chosen pictures as 72 dp thumbnails followed by an add button, which is dropped once the
 * list reaches maxSize. The add button starts ImageSelectActivity with request 1, and a thumbnail
 * starts AlbumActivity in edit mode with request 4. The host BaseActivity must forward results to
 * onActivityResult, which keeps only results carrying this instance's tag. The chosen paths are
 * uploaded one at a time through ThumbnailUploadTask and UploadProgressListener, which call
 * addModel on success. uploadingCount blocks every tap until the batch ends. getString and
 * getArrayString export the uploaded ids.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.StoragePaths;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.imageselect.ImageSelectActivity;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.utils.DensityUtils;

import org.apmem.tools.layouts.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PicModelSelectGridView extends FlowLayout {
  /**
   * Raised by the batch size when a batch starts, and lowered once per path in onUploadFinished,
   * whether the upload succeeded or failed.
   */
  public int uploadingCount = 0;
  /**
   * Set on each add-button tap, and used as the single path when the picker returns result code 2.
   */
  public String cameraPath = "";

  /**
   * Static, so every instance in the process gets a distinct number for its tag.
   */
  private static long instanceCounter = 0;
  private ArrayList<PicModel> data = new ArrayList<PicModel>();
  private View addButton;

  /**
   * e.g. "PicModelSelectGridView:0" for the first instance; it travels in the intents and comes
   * back in results.
   */
  public String tag;
  /**
   * Once data reaches this size, the add button is left off, and it also caps how many more
   * pictures the picker may return.
   */
  private int maxSize = 6;
  /**
   * Side of each thumbnail and of the add button.
   */
  private final int itemWidth = DensityUtils.dpToPx(72);
  private final int itemHeight = itemWidth;

  public PicModelSelectGridView(Context context) {
    this(context, null);
  }

  public PicModelSelectGridView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PicModelSelectGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The add button is the first child here, and every later add or remove moves it back to the
    // end.
    addAddButton();
    tag = String.format("%s:%s", PicModelSelectGridView.class.getSimpleName(), instanceCounter++);
  }

  /**
   * When the counter reaches zero, the loading dialog is hidden and onUploadComplete fires once
   * for the batch.
   */
  private void onUploadFinished() {
    BaseActivity activity = (BaseActivity) getContext();
    uploadingCount -= 1;

    if (uploadingCount <= 0) {
      // 上传完毕
      activity.hideLoading();
      listener.onUploadComplete();
    }
  }

  void showProgress(int progress) {
    BaseActivity activity = (BaseActivity) getContext();
    activity.showLoading("正在上传", progress);
  }

  /**
   * A missing or empty file reports failure straight away without starting a task, and the
   * callback then moves on to the next path.
   */
  private void prepareAndUpload(
      final String path, final int currentIndex, final int totalCount, UploadResultCallback cb) {
    final PicModel model = new PicModel();
    if (!(getContext() instanceof BaseActivity)) return;
    File srcfile = new File(path);
    if (srcfile.exists() && srcfile.length() > 0) {
      new ThumbnailUploadTask(
              this, ((BaseActivity) getContext()).pageHelper.getMainHandler(), model, path, cb, currentIndex, totalCount)
          .execute();
    } else {
      cb.onResult(false);
    }
  }

  /**
   * Uploads the head of the list, and its callback removes it and recurses, so uploads run one
   * after another. The index is totalCount minus remaining, e.g. 3 paths give indexes 0, 1 and 2.
   */
  private void uploadPaths(final ArrayList<String> paths, final int totalCount) {
    if (paths == null || paths.size() == 0) {
      return;
    }
    final String path = paths.get(0);

    prepareAndUpload(
        path,
        totalCount - paths.size(),
        totalCount,
        new UploadResultCallback() {
          @Override
          public void onResult(boolean success) {
            // This shrinks the caller's list itself, which is how the recursion moves forward.
            paths.remove(path);
            // The next upload starts before this one is counted as finished.
            uploadPaths(paths, totalCount);
            onUploadFinished();
            // A failure only shows a toast; the remaining paths still upload.
            if (!success) {
              ToastHelper toast = ToastHelper.getInstance();
              toast.setText("图片上传失败！");
              toast.show();
            }
          }
        });
  }

  private View createAddButton() {
    ImageView image = new ImageView(getContext());
    image.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
    image.setScaleType(ImageView.ScaleType.FIT_XY);
    image.setBackgroundResource(2131165448);
    image.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            // Taps are refused while any upload is pending, so batches never overlap.
            if (uploadingCount > 0) {
              ToastHelper toast = ToastHelper.getInstance();
              toast.setText("上传中,请稍后");
              toast.show();
            } else {
              listener.onCameraOpen();
              // kk gives hours from 1 to 24, and the file is placed in the external storage dir.
              CharSequence fileName =
                  DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
              cameraPath = StoragePaths.getExternalDir() + "/" + fileName;
              Intent intent = new Intent();
              intent.setClass(getContext(), ImageSelectActivity.class);
              intent.putExtra("BUNDLE_CAMERA_PATH", cameraPath);
              intent.putExtra("BUNDLE_IMAGESELECT_TAG", tag);
              // Tells the picker how many more it may return, e.g. maxSize 6 with 2 shown allows
              // 4.
              intent.putExtra("BUNDLE_IMAGESELECT_MAXALLOW", maxSize - getData().size());
              ((BaseActivity) getContext()).startActivityForResult(intent, 1);
            }
          }
        });
    return image;
  }

  private ImageView createImageView(final PicModel model) {
    ImageView image = new ImageView(getContext());
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemHeight);
    image.setLayoutParams(params);
    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // The model is tagged on its view so that removeModel can find the view by equals.
    image.setTag(R.id.picselectgridview, model);
    image.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (uploadingCount > 0) {
              ToastHelper toast = ToastHelper.getInstance();
              toast.setText("上传中,请稍后");
              toast.show();
            } else {
              // The index is looked up at tap time, so it stays right after earlier removals.
              listener.onPicClicked(data.indexOf(model), model);
              Intent intent = new Intent();
              intent.setClass(getContext(), AlbumActivity.class);
              intent.putExtra("BUNDLE_IMAGESELECT_TAG", tag);
              intent.putParcelableArrayListExtra("BUNDLE_PICS", getData());
              intent.putExtra("BUNDLE_ISEDIT", true);
              intent.putExtra("BUNDLE_POSITION", data.indexOf(model));
              ((BaseActivity) getContext()).startActivityForResult(intent, 4);
            }
          }
        });
    return image;
  }

  private void addAddButton() {
    addButton = createAddButton();
    addView(addButton);
  }

  /**
   * Starts as a set of no-op methods, so callers can invoke it without null checks until
   * setImageSelectInterface replaces it.
   */
  PicSelectListener listener =
      new PicSelectListener() {
        @Override
        public void onCameraOpen() {}

        @Override
        public void onUploadComplete() {}

        @Override
        public void onPicClicked(int position, PicModel model) {}

        @Override
        public void onPicAdded(PicModel model) {}

        @Override
        public void onPicDeleted() {}
      };

  public interface PicSelectListener {
    void onCameraOpen();

    void onUploadComplete();

    void onPicClicked(int position, PicModel model);

    void onPicAdded(PicModel model);

    void onPicDeleted();
  }

  /**
   * Results from other instances, or without a tag, are ignored, and any exception is swallowed.
   * For request 1, result 1 uploads the returned path list, and result 2 uploads cameraPath after
   * a 500 ms delay posted through postDelayedIfActive.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    try {
      if (data == null || !tag.equals(data.getStringExtra("BUNDLE_IMAGESELECT_TAG"))) {
        return;
      }
      if (requestCode == 1) {
        ArrayList<String> paths = new ArrayList<String>();
        if (resultCode == 1) {
          ArrayList<String> pathList = data.getStringArrayListExtra("BUNDLE_IMAGEARRAY");
          if (pathList != null) {
            paths.addAll(pathList);
          }
          // The counter is raised before any upload starts, so taps are blocked at once.
          uploadingCount += paths.size();
          uploadPaths(paths, paths.size());
        } else if (resultCode == 2) {
          showProgress(0);
          final ArrayList<String> finalPaths = paths;
          finalPaths.add(cameraPath);
          uploadingCount += finalPaths.size();
          ((BaseActivity) getContext())
              .pageHelper
              .getMainHandler()
              .postDelayedIfActive(
                  new Runnable() {
                    @Override
                    public void run() {
                      uploadPaths(finalPaths, finalPaths.size());
                    }
                  },
                  500);
        }
      } else if (requestCode == 4) {
        // Result 6 from the album carries the models the user deleted.
        if (resultCode == 6) {
          ArrayList<PicModel> deletelist =
              data.getParcelableArrayListExtra("BUNDLE_ALBUM_DELETE");
          for (PicModel model : deletelist) {
            removeModel(model);
          }
          listener.onPicDeleted();
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Removes the model from data and every child view whose tag equals it. It then puts the add
   * button back at the end only while there is room.
   */
  public void removeModel(PicModel model) {
    data.remove(model);
    for (int i = 0; i < this.getChildCount(); ++i) {
      View v = this.getChildAt(i);
      Object taggedModel = v.getTag(R.id.picselectgridview);
      if (taggedModel != null && model.equals(taggedModel)) {
        this.removeView(v);
      }
    }
    // Removing first keeps a single add button, always in last place.
    this.removeView(addButton);
    if (data.size() < maxSize) this.addView(addButton);
  }

  /**
   * The server response becomes the model's id. The local thumbPath is preferred over thumbLink,
   * and a fixed background is used when both are empty.
   */
  public void addModel(String response, PicModel model) {
    model.id = response;
    data.add(model);
    ImageView image = createImageView(model);
    this.addView(image);
    if (!TextUtils.isEmpty(model.thumbPath)) {
      ImageLoader.loadImage(image, model.thumbPath);
    } else if (!TextUtils.isEmpty(model.thumbLink)) {
      ImageLoader.loadImageDefault(image, model.thumbLink);
    } else {
      image.setBackgroundResource(2131165573);
    }

    this.removeView(addButton);
    if (data.size() < maxSize) this.addView(addButton);
  }

  public void setImages(ArrayList<PicModel> res) {
    // The pictures shown before are taken off first, so a second call shows the new list alone.
    for (PicModel shown : new ArrayList<PicModel>(data)) removeModel(shown);
    data.addAll(res);
    for (PicModel model : data) {
      ImageView image = createImageView(model);
      this.addView(image);
      if (!TextUtils.isEmpty(model.thumbPath)) {
        ImageLoader.loadImage(image, model.thumbPath);
      } else if (!TextUtils.isEmpty(model.thumbLink)) {
        ImageLoader.loadImageDefault(image, model.thumbLink);
      } else {
        image.setBackgroundResource(2131165573);
      }
      // Moving the button after each image keeps it last while the thumbnails are added.
      this.removeView(addButton);
      if (data.size() < maxSize) this.addView(addButton);
    }
  }

  interface UploadResultCallback {
    void onResult(boolean success);
  }

  /**
   * Quotes each id, e.g. ids a and b give ["a","b"], and an empty list gives [].
   */
  public String getArrayString() {
    if (data.size() == 0) return "[]";
    StringBuilder builder = new StringBuilder("[");
    for (int i = 0, size = data.size(); i < size; ++i) {
      builder.append("\"");
      builder.append(data.get(i).id);
      builder.append("\"");
      if (i + 1 < size) builder.append(",");
    }
    builder.append("]");
    return builder.toString();
  }

  /**
   * Returns the live list, so changes by the caller show up here.
   */
  public ArrayList<PicModel> getData() {
    return data;
  }

  /**
   * Joins ids with commas, e.g. "a,b", or gives "" when empty.
   */
  public String getString() {
    if (data.size() == 0) return "";
    StringBuilder builder = new StringBuilder();
    for (int i = 0, size = data.size(); i < size; ++i) {
      builder.append(data.get(i).id);
      if (i + 1 < size) builder.append(",");
    }
    return builder.toString();
  }

  public void setImageSelectInterface(PicSelectListener listener) {
    this.listener = listener;
  }

  public void setMaxSize(int maxSize) {
    // The add button is not rechecked until the next add or remove.
    this.maxSize = maxSize;
  }
}

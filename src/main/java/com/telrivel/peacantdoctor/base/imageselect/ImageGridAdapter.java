package com.telrivel.peacantdoctor.base.imageselect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The image grid of ImageSelectActivity. With a camera path the first cell takes a photo into it;
 * the other cells are images, given as full paths (dirPath null) or as names inside dirPath.
 * Tapping an image checks or unchecks it, as the listener allows.
 */
class ImageGridAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<String> images;
    private final String dirPath;
    private final IImageListener listener;
    private final String cameraPath;
    private final ArrayList<String> selectedImages = new ArrayList<String>();

    ImageGridAdapter(Activity activity, List<String> images, int layoutId, String dirPath, IImageListener listener, String cameraPath) {
        this.activity = activity;
        this.images = images;
        this.dirPath = dirPath;
        this.listener = listener;
        this.cameraPath = cameraPath;
    }

    public ArrayList<String> getSelectedImages() {
        return selectedImages;
    }

    private boolean hasCamera() {
        return !TextUtils.isEmpty(cameraPath);
    }

    @Override
    public int getCount() {
        return images.size() + (hasCamera() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        int index = hasCamera() ? position - 1 : position;
        if (index < 0) {
            return null;
        }
        String name = images.get(index);
        return dirPath == null ? name : dirPath + File.separator + name;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageCardView card;
        if (convertView == null) {
            card = new ImageCardView(activity);
            convertView = card.getInnerView();
            convertView.setTag(card);
        } else {
            card = (ImageCardView) convertView.getTag();
        }
        final String path = (String) getItem(position);
        if (path == null) {
            card.setSingleMode(true);
            card.setSingleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });
            return convertView;
        }
        card.setSingleMode(false);
        card.setInfo(path);
        card.setCheckedState(selectedImages.contains(path));
        card.setMultiClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImages.contains(path)) {
                    selectedImages.remove(path);
                } else if (listener.onImageSelected(position, path, selectedImages)) {
                    selectedImages.add(path);
                } else {
                    return;
                }
                notifyDataSetChanged();
                listener.onSelectionChanged(position, path, selectedImages);
            }
        });
        return convertView;
    }

    private void openCamera() {
        File file = new File(cameraPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 1);
    }
}

package com.telrivel.peacantdoctor.base.widget;

import android.view.View;

/**
 * What an ImageWallView reports to its screen.
 */
public interface ImageWallCallback {
    void onImageClick(int index, String uri);

    void onImageLongClick(int index, String uri);

    void onImageRemoved(int index, String uri);

    void onAddClick(View v);

    /**
     * True when uploads of picked pictures start, false when the last one has ended.
     */
    void onUploadStateChanged(boolean active);
}

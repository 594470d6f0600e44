/*
 * Callbacks that ImageSelectActivity implements for folder choice, permission to select an image
 * (the boolean answer), and selection changes.
 */
package com.telrivel.peacantdoctor.base.imageselect;

import java.util.ArrayList;

interface IImageListener {
    void onFolderSelected(ImageFolder folder);

    boolean onImageSelected(int position, String imagePath, ArrayList<String> selectedImages);

    void onSelectionChanged(int position, String imagePath, ArrayList<String> selectedImages);
}

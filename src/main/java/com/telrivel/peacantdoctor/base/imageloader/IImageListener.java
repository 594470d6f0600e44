/*
 * Picker callbacks: whether one more image may be added, and notice of folder and selection
 * changes.
 */
package com.telrivel.peacantdoctor.base.imageloader;

import java.util.ArrayList;

interface IImageListener {

    boolean canAddImage(int paramInt, String paramString, ArrayList paramArrayList);

    void onFolderChanged(ImageFolder paramFolder);

    void onImageListChanged(int paramInt, String paramString, ArrayList paramArrayList);
}

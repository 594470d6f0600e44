/*
 * Carries a CropItemModel list; the constructor keeps the passed reference itself rather than
 * copying it.
 */
package com.telrivel.peacantdoctor.event;

import com.telrivel.peacantdoctor.question.model.CropItemModel;

import java.util.ArrayList;

public class CropItemListHolder {
    public ArrayList<CropItemModel> cropItems;

    public CropItemListHolder(ArrayList<CropItemModel> cropItems) {
        this.cropItems = cropItems;
    }
}

/*
 * Pairs crop items and question tags in two public lists; both start null until assigned.
 */
package com.telrivel.peacantdoctor.event;

import com.telrivel.peacantdoctor.question.model.CropItemModel;
import com.telrivel.peacantdoctor.question.model.QuestionTagModel;

import java.util.ArrayList;

public class CropAndTagHolder {
    public ArrayList<CropItemModel> cropItems;
    public ArrayList<QuestionTagModel> tags;
}

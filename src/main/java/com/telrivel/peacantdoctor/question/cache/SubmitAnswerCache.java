/*
 * Holds an answer draft as text plus attached pictures; isEmpty reports true only when content is
 * null or empty and the picture list has no entries.
 */
package com.telrivel.peacantdoctor.question.cache;

import android.text.TextUtils;

import com.telrivel.peacantdoctor.base.model.PicModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SubmitAnswerCache implements Serializable {
    public String content = "";
    public ArrayList<PicModel> picModels = new ArrayList<>();

    public boolean isEmpty() {

        if (!TextUtils.isEmpty(content)) {
            return false;
        }

        if (picModels.size() > 0) {
            return false;
        }


        return true;
    }
}

package com.telrivel.peacantdoctor.question.model;

import com.telrivel.peacantdoctor.base.model.PicModel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * An article shown as an ad in the quality list: id, title, comment count and one image.
 */
public class AriclerAdModel {
    public int id;
    public String title = "";
    public int commentCount;
    public String imageUrl = "";
    public String imageThumb = "";

    public AriclerAdModel() {
    }

    public AriclerAdModel(JSONObject json) {
        if (json != null) {
            id = json.optInt("id");
            title = json.optString("title", "");
            commentCount = json.optInt("cmtcount");
            imageUrl = json.optString("picUrl", "");
            imageThumb = json.optString("picThumb", imageUrl);
        }
    }

    /**
     * The image as a one-item list for the album, or an empty list when there is none.
     */
    public ArrayList<PicModel> getPics() {
        ArrayList<PicModel> arr = new ArrayList<PicModel>();
        if (imageUrl != null && imageUrl.length() > 0) {
            PicModel item = new PicModel();
            item.srcLink = imageUrl;
            item.thumbLink = imageThumb;
            arr.add(item);
        }
        return arr;
    }
}

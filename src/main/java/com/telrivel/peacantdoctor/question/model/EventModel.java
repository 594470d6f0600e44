package com.telrivel.peacantdoctor.question.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telrivel.peacantdoctor.base.model.PicModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An event (campaign) shown in the question list, the event dialog and the "me" page. Its picture
 * urls are one list that images, imageUrls and shareImages also name.
 */
public class EventModel implements Parcelable {
    public int id;
    public String title = "";
    public String content = "";
    public String url = "";
    public ArrayList<String> picUrls = new ArrayList<String>();
    public ArrayList<String> picThumbs = new ArrayList<String>();
    public ArrayList<String> images = picUrls;
    public ArrayList<String> imageUrls = picUrls;
    public ArrayList<String> shareImages = picUrls;

    public EventModel() {
    }

    public EventModel(JSONObject json) {
        parseJson(json);
    }

    /**
     * Any exception ends parsing silently; a null object leaves every field untouched.
     */
    public void parseJson(JSONObject json) {
        try {
            id = json.optInt("id");
            title = json.optString("title", "");
            content = json.optString("content", "");
            url = json.optString("url", "");
            JSONArray urls = json.optJSONArray("picUrls");
            if (urls != null) {
                picUrls.clear();
                for (int i = 0; i < urls.length(); i++) {
                    picUrls.add(urls.getString(i));
                }
            }
            JSONArray thumbs = json.optJSONArray("picThumbs");
            if (thumbs != null) {
                picThumbs.clear();
                for (int i = 0; i < thumbs.length(); i++) {
                    picThumbs.add(thumbs.getString(i));
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean isValid() {
        return id != 0;
    }

    public boolean hasDetail() {
        return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(content);
    }

    /**
     * One PicModel per picture url, with the thumb at the same position when there is one.
     */
    public ArrayList<PicModel> getPicModels() {
        ArrayList<PicModel> arr = new ArrayList<PicModel>();
        for (int i = 0; i < picUrls.size(); i++) {
            PicModel item = new PicModel();
            item.srcLink = picUrls.get(i);
            item.thumbLink = i < picThumbs.size() ? picThumbs.get(i) : item.srcLink;
            arr.add(item);
        }
        return arr;
    }

    protected EventModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        url = in.readString();
        picUrls = in.createStringArrayList();
        picThumbs = in.createStringArrayList();
        images = picUrls;
        imageUrls = picUrls;
        shareImages = picUrls;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeStringList(picUrls);
        dest.writeStringList(picThumbs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventModel> CREATOR = new Creator<EventModel>() {
        @Override
        public EventModel createFromParcel(Parcel source) {
            return new EventModel(source);
        }

        @Override
        public EventModel[] newArray(int size) {
            return new EventModel[size];
        }
    };
}

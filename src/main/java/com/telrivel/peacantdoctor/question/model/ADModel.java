/*
 * Models an advertisement item that is built from a JSON object or rebuilt from a Parcel and
 * passed between Android components as a Parcelable. parse fills the scalar fields, the publisher
 * and the two picture lists. writeToParcel and the Parcel constructor must handle fields in the
 * same order: lists first, the publisher last.
 */
package com.telrivel.peacantdoctor.question.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.user.model.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADModel implements Parcelable {
    public int id;
    public ArrayList<String> picUrls = new ArrayList<>();
    public ArrayList<String> picThumbs = new ArrayList<>();
    private ArrayList<LinkWordModel> links = new ArrayList<>();
    public String title = "";
    public String description = "";
    public String url = "";
    public UserModel publisher = new UserModel();

    public ADModel() {

    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field has to go at the same
     * position in both.
     */
    protected ADModel(Parcel in) {
        picUrls = in.createStringArrayList();
        picThumbs = in.createStringArrayList();
        links = in.createTypedArrayList(LinkWordModel.CREATOR);
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        url = in.readString();
        publisher = in.readParcelable(UserModel.class.getClassLoader());
    }

    public static final Creator<ADModel> CREATOR = new Creator<ADModel>() {
        @Override
        public ADModel createFromParcel(Parcel in) {
            return new ADModel(in);
        }

        @Override
        public ADModel[] newArray(int size) {
            return new ADModel[size];
        }
    };

    public ADModel(JSONObject jItem) {
        parse(jItem);
    }

    /**
     * Appends to picUrls and picThumbs without clearing them, so a second call on the same object
     * adds the new entries after the old ones.
     */
    public void parse(JSONObject jItem) {
        try {
            id = jItem.optInt("id");
            title = jItem.optString("title", "");
            description = jItem.optString("description", "");
            url = jItem.optString("url", "");
            publisher.parseJson(jItem.optJSONObject("publisher"));

            JSONArray urls = jItem.optJSONArray("picUrls");
            if (urls != null) {
                for (int i = 0; i < urls.length(); i++) {
                    String srcLink = urls.getString(i);
                    picUrls.add(srcLink);
                }
            }

            JSONArray thumbs = jItem.optJSONArray("picThumbs");
            if (thumbs != null) {
                for (int i = 0; i < thumbs.length(); i++) {
                    String thumbLink = thumbs.getString(i);
                    picThumbs.add(thumbLink);
                }
            }

        } catch (Exception e) {
            // If any read throws, id is set to 0 to mark the item, while fields and list entries
            // read before the failure are kept.
            id = 0;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(picUrls);
        dest.writeStringList(picThumbs);
        dest.writeTypedList(links);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeParcelable(publisher, 0);
    }
}

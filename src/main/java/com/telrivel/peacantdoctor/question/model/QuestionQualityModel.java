/*
 * Parses one feed item from JSON into a typed holder and carries it between Android components as
 * a Parcelable. The JSON constructor reads item_type and tagtype, then fills only the fields that
 * type uses: reply and question for 1, the events, articles or ads list for 2, 3 or 4, and
 * articleAd for 5. Any other type leaves them all empty. getTagLabel turns tagType into a short
 * display label. writeToParcel and the Parcel constructor must handle fields in the same order,
 * and CREATOR lets Android rebuild instances from a parcel.
 */
package com.telrivel.peacantdoctor.question.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.article.model.ArticleModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionQualityModel implements Parcelable {
    public int itemType;
    public ReplyModel reply;
    public QuestionModel question;
    public AriclerAdModel articleAd;
    /**
     * The list fields start empty rather than null, so callers can iterate them whatever the
     * itemType.
     */
    public ArrayList<EventModel> events = new ArrayList<>();
    public ArrayList<ADModel> ads = new ArrayList<>();
    public ArrayList<ArticleModel> articles = new ArrayList<>();

    /**
     * Not set from JSON; it stays false unless a caller changes it, and it is carried through the
     * parcel.
     */
    public boolean flagSet = false;

    public int tagType;

    public QuestionQualityModel(JSONObject obj) {
        this.fillFromJson(obj);
    }

    public QuestionQualityModel() {
        super();
    }

    /**
     * Every exception is swallowed, so a bad item keeps whatever was filled before the failure; if
     * a list element throws, the elements added before it remain.
     */
    private void fillFromJson(JSONObject obj) {
        try {
            this.itemType = obj.optInt("item_type");
            this.tagType = obj.optInt("tagtype");

            if (this.itemType == 1) {
                this.reply = new ReplyModel(obj.optJSONObject("reply"));
                this.question = new QuestionModel(obj.optJSONObject("question"));
            } else if (this.itemType == 2) {
                JSONArray arry = obj.optJSONArray("list");

                // If "list" is absent, optJSONArray gives null and length() throws, which the
                // catch below absorbs, leaving the list empty.
                for (int i = 0; i < arry.length(); i++) {
                    EventModel event = new EventModel(arry.optJSONObject(i));
                    this.events.add(event);
                }
            } else if (this.itemType == 3) {
                JSONArray arry = obj.optJSONArray("list");

                for (int i = 0; i < arry.length(); i++) {
                    ArticleModel article = new ArticleModel(arry.optJSONObject(i));
                    this.articles.add(article);
                }
            } else if (this.itemType == 4) {
                JSONArray arry = obj.optJSONArray("list");

                for (int i = 0; i < arry.length(); i++) {
                    ADModel ad = new ADModel(arry.optJSONObject(i));
                    this.ads.add(ad);
                }
            } else if (this.itemType == 5) {
                JSONObject article = obj.optJSONObject("article");

                // Type 5 builds articleAd only when "article" is present; otherwise articleAd
                // stays null.
                if (article != null) {
                    this.articleAd = new AriclerAdModel(article);
                }
            }
        } catch (Throwable t) {

        }
    }

    /**
     * Tag types 1, 3 and 2 map to fixed labels; 0 and any unknown value give an empty string, so
     * the result is never null.
     */
    public String getTagLabel() {
        if (this.tagType == 0)
            return "";
        else if (this.tagType == 1)
            return "置顶";
        else if (this.tagType == 3)
            return "热";
        else if (this.tagType == 2)
            return "广告";

        return "";
    }

    /**
     * Reads in exactly the order writeToParcel writes: itemType, reply, question, the three lists,
     * flagSet, then tagType; changing one side alone misreads every later field.
     */
    protected QuestionQualityModel(Parcel in) {
        this.itemType = in.readInt();
        this.reply = in.readParcelable(ReplyModel.class.getClassLoader());
        this.question = in.readParcelable(QuestionModel.class.getClassLoader());
        this.events = in.createTypedArrayList(EventModel.CREATOR);
        this.ads = in.createTypedArrayList(ADModel.CREATOR);
        this.articles = in.createTypedArrayList(ArticleModel.CREATOR);
        this.flagSet = in.readByte() != 0;
        this.tagType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeParcelable(this.reply, flags);
        dest.writeParcelable(this.question, flags);
        dest.writeTypedList(this.events);
        dest.writeTypedList(this.ads);
        dest.writeTypedList(this.articles);
        // The flag is stored as byte 1 or 0 and read back as true when non-zero.
        dest.writeByte(this.flagSet ? (byte) 1 : (byte) 0);
        dest.writeInt(this.tagType);
    }

    public static final Parcelable.Creator<QuestionQualityModel> CREATOR = new Parcelable.Creator<QuestionQualityModel>() {
        public QuestionQualityModel createFromParcel(Parcel source) {
            return new QuestionQualityModel(source);
        }

        public QuestionQualityModel[] newArray(int size) {
            return new QuestionQualityModel[size];
        }
    };
}

/*
 * Holds one entry of the main question feed, built either from a JSON object or from a Parcel.
 * parseJson reads "item_type" and fills only the fields that type uses: reply and question for
 * type 1, eventList for type 2, articleList for type 3. Any other value leaves all of them at
 * their defaults. writeToParcel and the Parcel constructor must keep the same field order, because
 * values are read back in exactly the sequence they were written.
 */
package com.telrivel.peacantdoctor.question.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.article.model.ArticleModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainQuestionModel implements Parcelable {
    public int itemType;
    public ReplyModel reply;
    public QuestionModel question;
    /**
     * Both lists start empty, so an item that is not a list type still writes two empty lists to
     * the Parcel.
     */
    public ArrayList eventList = new ArrayList();
    public ArrayList articleList = new ArrayList();
    /**
     * parseJson never sets flag; it only changes through the Parcel constructor or direct
     * assignment.
     */
    public boolean flag = false;

    /**
     * These are mutable statics, not constants; itemType is compared against their current values.
     */
    public static int TYPE_REPLY_QUESTION = 1;
    public static int TYPE_EVENT = 2;
    public static int TYPE_ARTICLE = 3;

    public MainQuestionModel() {
    }

    public MainQuestionModel(JSONObject object){
        parseJson(object);
    }

    private void parseJson(JSONObject jsonObj){
        // Any exception is caught and printed, and the model keeps whatever was filled before it.
        // For example, a missing "list" gives a null array from optJSONArray, so array.length()
        // throws. Elements added before a failure stay in the list.
        try{
            // optInt returns 0 when "item_type" is missing or not a number, and 0 matches none of
            // the three types.
            itemType = jsonObj.optInt("item_type");
            if (itemType == TYPE_REPLY_QUESTION){
                reply = new ReplyModel(jsonObj.optJSONObject("reply"));
                question = new QuestionModel(jsonObj.optJSONObject("question"));
            }else if(itemType == TYPE_EVENT){
                JSONArray array = jsonObj.optJSONArray("list");
                for(int i=0; i<array.length(); i++){
                    EventModel model = new EventModel(array.optJSONObject(i));
                    eventList.add(model);
                }
            }else if(itemType == TYPE_ARTICLE){
                JSONArray array = jsonObj.optJSONArray("list");
                for(int i=0; i<array.length(); i++){
                    ArticleModel model = new ArticleModel(array.optJSONObject(i));
                    articleList.add(model);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is identity only, so two models parsed from identical JSON are not equal.
        return this == o;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeParcelable(this.reply, flags);
        dest.writeParcelable(this.question, flags);
        dest.writeTypedList(this.eventList);
        dest.writeTypedList(this.articleList);
        // flag is stored as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.flag ? (byte) 1 : (byte) 0);
    }

    protected MainQuestionModel(Parcel in) {
        this.itemType = in.readInt();
        this.reply = in.readParcelable(ReplyModel.class.getClassLoader());
        this.question = in.readParcelable(QuestionModel.class.getClassLoader());
        // The lists are rebuilt through the element types' CREATORs, so each list must hold only
        // its own model type when written.
        this.eventList = in.createTypedArrayList(EventModel.CREATOR);
        this.articleList = in.createTypedArrayList(ArticleModel.CREATOR);
        this.flag = in.readByte() != 0;
    }

    public static final Parcelable.Creator CREATOR = new MainQuestionModelCreator();
}

/*
 * Models a comment, possibly a reply to another user, parsed from JSON or restored from a Parcel.
 * parse precomputes replyText, a styled builder in which the whole text gets one color; for
 * replies, the @ after the fixed prefix and the target name get another, and getReplyText hands
 * the builder out. Comments compare and hash by id alone, so collections treat two objects with
 * the same id as one comment.
 */
package com.telrivel.peacantdoctor.question.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.widget.PDSpannableStringBuilder;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentModel implements Parcelable {
    public int id;
    public int level;
    public ArrayList<String> picUrls = new ArrayList<>();
    public ArrayList<String> picThumbs = new ArrayList<>();
    public String time;
    public UserModel user = new UserModel();
    public UserModel toUser = new UserModel();
    private String content;
    private PDSpannableStringBuilder replyText;

    /**
     * Both spans are created once when the class loads, from color resources of the running
     * application instance. The same span objects are then attached to every comment's replyText.
     */
    private static ForegroundColorSpan contentColorSpan = new ForegroundColorSpan(PDApplication.getInstance().getResources().getColor(2131034188));
    private static ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(PDApplication.getInstance().getResources().getColor(2131034190));

    public CommentModel() {

    }

    /**
     * Reads in the order writeToParcel writes; both must change together.
     */
    protected CommentModel(Parcel in) {
        id = in.readInt();
        level = in.readInt();
        picUrls = in.createStringArrayList();
        picThumbs = in.createStringArrayList();
        time = in.readString();
        user = in.readParcelable(UserModel.class.getClassLoader());
        toUser = in.readParcelable(UserModel.class.getClassLoader());
        content = in.readString();
        replyText = in.readParcelable(PDSpannableStringBuilder.class.getClassLoader());
    }

    public static final Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel in) {
            return new CommentModel(in);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };

    public CommentModel(JSONObject jItem) {
        parse(jItem);
    }

    /**
     * Returns an empty builder when parse never set replyText, as after the no-argument
     * constructor or a parse that threw first. Otherwise it returns the stored builder itself, so
     * changes made by the caller persist.
     */
    public SpannableStringBuilder getReplyText(){
        if (replyText == null) {
            return new SpannableStringBuilder();
        }
        return replyText;
    }


    public void parse(JSONObject jItem) {
        try {
            id = jItem.optInt("id");
            content = jItem.optString("content", "");

            // time is kept as the formatted string, not the raw ctime value.
            time = TimeUtils.formatTime(jItem.optLong("ctime"));
            JSONArray urls = jItem.optJSONArray("picUrls");
            if (urls != null) {
                for (int i = 0; i < urls.length(); i++) {
                    String picLink = urls.getString(i);
                    picUrls.add(picLink);
                }
            }
            JSONArray thumbs = jItem.optJSONArray("picThumbs");
            if (thumbs != null) {
                for (int i = 0; i < thumbs.length(); i++) {
                    String picThumb = thumbs.getString(i);
                    picThumbs.add(picThumb);
                }
            }

            user.parseJson(jItem.optJSONObject("uinfo"));
            toUser.parseJson(jItem.optJSONObject("toUser"));

            // For a reply the text is the two-character prefix, @, the name, then the content.
            // With name "Li" the @ sits at 2 and the name covers 3 and 4, so the name span runs
            // from 2 to 3 + 2 = 5 and covers both.
            if (!TextUtils.isEmpty(toUser.name)) {
                String replyStr = String.format("回复@%s%s", toUser.name, content);
                replyText = new PDSpannableStringBuilder(replyStr);
                replyText.setSpan(contentColorSpan, 0, replyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                replyText.setSpan(nameColorSpan, 2, 3 + toUser.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                replyText = new PDSpannableStringBuilder(content);
                replyText.setSpan(contentColorSpan, 0, replyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Uses picThumbs for the count and as both id and thumbnail; picUrls needs at least as many
     * entries, or get throws IndexOutOfBoundsException.
     */
    public ArrayList<PicModel> getPicModels() {
        ArrayList<PicModel> picModels = new ArrayList<>();

        for (int i = 0; i < picThumbs.size(); i++) {
            PicModel picModel = new PicModel();
            picModel.id = picThumbs.get(i);
            picModel.thumbLink = picThumbs.get(i);
            picModel.srcLink = picUrls.get(i);

            picModels.add(picModel);
        }

        return picModels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(level);
        dest.writeStringList(picUrls);
        dest.writeStringList(picThumbs);
        dest.writeString(time);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(toUser, flags);
        dest.writeString(content);
        dest.writeParcelable(replyText, flags);
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only to another CommentModel with the same id; hashCode returns that id, so equal
        // objects hash alike.
        if (obj instanceof CommentModel && ((CommentModel) obj).id == id) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }
}

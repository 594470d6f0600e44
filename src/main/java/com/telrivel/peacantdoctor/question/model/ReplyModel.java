package com.telrivel.peacantdoctor.question.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.widget.PDSpannableStringBuilder;
import com.telrivel.peacantdoctor.question.widget.WikiLinkSpan;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyModel implements Parcelable {
    public ArrayList<String> pics = new ArrayList<String>();
    public ArrayList<String> picUrls = new ArrayList<String>();
    public ArrayList<String> picThumbs = new ArrayList<String>();
    private ArrayList<LinkWordModel> linkWords = new ArrayList<LinkWordModel>();
    public PDSpannableStringBuilder spannableContent;
    public UserModel replier = new UserModel();
    public int id;
    public int questionId;
    public long replyTime;
    public String content = "";
    public int modifyCount;
    public int zanCount;
    public int disapprovalCount;
    public boolean isRecommended;
    public boolean isOfficial;
    public long updateTime;
    public boolean isGood;
    public int rewarded;
    public ArrayList<RewardModel> rewardUsers = new ArrayList<RewardModel>();
    public boolean hasZan;
    public boolean hasDisapproval;
    public int commentCount;
    public UserModel owner = new UserModel();
    public int isFollow;
    public int isGoodCount;
    public boolean isFav;
    public boolean isSupported;
    // The state of the question this reply belongs to, set by the detail screen.
    public int questionStatus;

    /**
     * Not filled from JSON and not parcelled, so it starts as false on both paths.
     */
    public boolean selected;

    public ReplyModel() {

    }

    public ReplyModel(JSONObject jsonObject){
        parseJson(jsonObject);
    }

    // Links only the first occurrence of each link word in the content.
    private void buildSpans(){
        spannableContent = new PDSpannableStringBuilder(content);
        if (linkWords.size() > 0) {
            for (int i=0;i<linkWords.size();i++) {
                LinkWordModel linkWord = linkWords.get(i);
                int start = 0;
                // An empty word matches at 0 and gets a zero-width span; the break then ends the
                // loop, so it cannot spin.
                while (content.indexOf(linkWord.word, start) >= 0) {
                    int index = content.indexOf(linkWord.word, start);
                    start = index + linkWord.word.length();
                    if (index >= 0) {
                        spannableContent.setSpan(new WikiLinkSpan(linkWord.url), index, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                }
            }
        }
    }



    public PDSpannableStringBuilder getSpannableContent(){
        return spannableContent;
    }



    /**
     * Keys are read in order inside one try, and the first exception ends parsing silently. Being
     * public, it can be called again on an existing instance; each list is then cleared only when
     * its JSON key is present, and a missing key keeps the old entries.
     */
    public void parseJson(JSONObject jsonObject) {
        try {
            id = jsonObject.optInt("id");
            questionId = jsonObject.optInt("qid");
            replyTime = jsonObject.optLong("replytime");
            content = jsonObject.optString("content", "");
            replier = new UserModel(jsonObject.optJSONObject("replier"));
            zanCount = jsonObject.optInt("zancount");
            disapprovalCount = jsonObject.optInt("disapproval");
            updateTime = jsonObject.optLong("updatetime");
            modifyCount = jsonObject.optInt("modifycount");
            commentCount = jsonObject.optInt("cmtcount");
            // Integer flags become booleans by testing greater than zero, so negative values read
            // as false.
            isRecommended = jsonObject.optInt("istuijian") > 0;
            isOfficial = jsonObject.optBoolean("isofficial");
            // is_good is read twice: here as a flag, and below as the raw number in isGoodCount.
            isGood = jsonObject.optInt("is_good") > 0;
            hasZan = jsonObject.optInt("haszan") > 0;
            isFav = jsonObject.optBoolean("is_fav");
            isSupported = jsonObject.optInt("issupport") > 0;
            hasDisapproval = jsonObject.optInt("hasdisapproval") > 0;
            isFollow = jsonObject.optInt("isfollow");
            isGoodCount = jsonObject.optInt("is_good");
            rewarded = jsonObject.optInt("rewarded");

            JSONArray picsArr = jsonObject.optJSONArray("pics");
            if (picsArr != null) {
                pics.clear();
                for (int i=0;i<picsArr.length();i++) {
                    pics.add(picsArr.getString(i));
                }
            }

            JSONArray picUrlsArr = jsonObject.optJSONArray("picUrls");
            if (picUrlsArr != null) {
                picUrls.clear();
                for (int i=0;i<picUrlsArr.length();i++) {
                    picUrls.add(picUrlsArr.getString(i));
                }
            }

            JSONArray picThumbsArr = jsonObject.optJSONArray("picThumbs");
            if (picThumbsArr != null) {
                picThumbs.clear();
                for (int i=0;i<picThumbsArr.length();i++) {
                    picThumbs.add(picThumbsArr.getString(i));
                }
            }

            JSONArray linkWordsArr = jsonObject.optJSONArray("links");
            if (linkWordsArr != null){
                linkWords.clear();
                for (int i=0;i<linkWordsArr.length();i++) {
                    LinkWordModel lwm = new LinkWordModel(linkWordsArr.optJSONObject(i));
                    linkWords.add(lwm);
                }
            }

            // buildSpans runs once content and links are filled. Because it runs before
            // rewardUsers is read, a failure while building spans also leaves rewardUsers
            // unparsed.
            buildSpans();

            JSONArray rewardUsersArr = jsonObject.optJSONArray("rewardusers");
            if (rewardUsersArr != null) {
                rewardUsers.clear();
                for (int i=0;i< rewardUsersArr.length();i++) {
                    RewardModel rm = new RewardModel(rewardUsersArr.optJSONObject(i));
                    rewardUsers.add(rm);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Pairs the three picture lists by position. picThumbs and picUrls need at least as many
     * entries as pics, or get throws IndexOutOfBoundsException.
     */
    public ArrayList<PicModel> getPicModels() {
        ArrayList<PicModel> arr = new ArrayList<PicModel>();
        for (int i=0;i<pics.size();i++) {
            PicModel item = new PicModel();
            item.id = pics.get(i);
            item.thumbLink = picThumbs.get(i);
            item.srcLink = picUrls.get(i);
            arr.add(item);
        }
        return arr;
    }

    public CharSequence getContentText() {
        // Falls back to the plain content when no spans were built, e.g. after unparcelling or
        // when parsing failed before buildSpans.
        return spannableContent != null ? spannableContent : content;
    }

    // Shown when the replier has no job of their own.
    public String getDefaultRole() {
        return "农友";
    }

    // Shown when the replier has no signature.
    public String getDefaultSignature() {
        return "暂无签名";
    }

    public String getReplyTimeText() {
        return TimeUtils.formatTime(replyTime);
    }

    public String getEditedText(){
        // Puts the edit time, formatted by TimeUtils, into a fixed template using the default
        // locale.
        return String.format("于 %s 重新编辑", TimeUtils.formatTime(updateTime));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field to rebuild instances from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<ReplyModel> CREATOR = new Creator<ReplyModel>() {
        @Override
        public ReplyModel createFromParcel(Parcel source) {
            return new ReplyModel(source);
        }

        @Override
        public ReplyModel[] newArray(int size) {
            return new ReplyModel[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them: nine ints, two longs, six
     * booleans as bytes, content, three string lists, two typed lists, then the replier. An error
     * stops reading silently and leaves the remaining fields at their initial values.
     */
    protected ReplyModel(Parcel in) {
        try {
            id = in.readInt();
            questionId = in.readInt();
            modifyCount = in.readInt();
            zanCount = in.readInt();
            disapprovalCount = in.readInt();
            commentCount = in.readInt();
            isGoodCount = in.readInt();
            rewarded = in.readInt();
            isFollow = in.readInt();
            replyTime = in.readLong();
            updateTime = in.readLong();
            isRecommended = in.readByte() != 0;
            isOfficial = in.readByte() != 0;
            isGood = in.readByte() != 0;
            hasZan = in.readByte() != 0;
            hasDisapproval = in.readByte() != 0;
            isFav = in.readByte() != 0;
            content = in.readString();
            pics = in.createStringArrayList();
            picUrls = in.createStringArrayList();
            picThumbs = in.createStringArrayList();
            linkWords = in.createTypedArrayList(LinkWordModel.CREATOR);
            rewardUsers = in.createTypedArrayList(RewardModel.CREATOR);
            replier = in.readParcelable(UserModel.class.getClassLoader());
        } catch (Exception e) {
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(questionId);
        dest.writeInt(modifyCount);
        dest.writeInt(zanCount);
        dest.writeInt(disapprovalCount);
        dest.writeInt(commentCount);
        dest.writeInt(isGoodCount);
        dest.writeInt(rewarded);
        dest.writeInt(isFollow);
        dest.writeLong(replyTime);
        dest.writeLong(updateTime);
        dest.writeByte((byte) (isRecommended ? 1 : 0));
        dest.writeByte((byte) (isOfficial ? 1 : 0));
        dest.writeByte((byte) (isGood ? 1 : 0));
        dest.writeByte((byte) (hasZan ? 1 : 0));
        dest.writeByte((byte) (hasDisapproval ? 1 : 0));
        dest.writeByte((byte) (isFav ? 1 : 0));
        dest.writeString(content);
        dest.writeStringList(pics);
        dest.writeStringList(picUrls);
        dest.writeStringList(picThumbs);
        dest.writeTypedList(linkWords);
        dest.writeTypedList(rewardUsers);
        dest.writeParcelable(replier, flags);
    }

    @Override
    public boolean equals(Object o) {
        // Replies with the same id are equal whatever their other fields hold; hashCode returns
        // that id so the two stay consistent.
        return o instanceof ReplyModel && ((ReplyModel)o).id == this.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}

package com.telrivel.peacantdoctor.question.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.question.widget.WikiLinkSpan;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A question with its asker, counters, pictures, crops, tags and the optional extra details (area,
 * crop, weather, plant mode, scope, deed). It can be built from JSON or passed through a Parcel.
 * Equality and hash use only qid.
 */
public class QuestionModel implements Parcelable {
    public int qid;
    // The same id as qid, under the name the trends cards read.
    public int questionId;
    public int status;
    public boolean evaluated;
    public String title = "";
    public int titleType;
    public String editedTitle = "";
    public String content = "";
    public String extra = "";
    public String subject = "";
    public String summary = "";
    public String hint = "";
    public String desc = "";
    public String address = "";
    public String district = "";
    public double lat;
    public double lng;
    public long sendTime;
    public String time = "";
    public String replyContent = "";
    public UserModel user = new UserModel();
    public ReplyModel myReply;
    public boolean canAnswer = true;
    public boolean editable;
    public boolean favorited;
    public boolean showExtra;
    public boolean showFeedback;
    public boolean hasDetail;
    public boolean hasTags;
    public boolean invitationChecked;
    public int questionStatus;
    public int answerCount;
    public int replyCount;
    public int followCount;
    public int followStatus;
    public int praiseCount;

    // Extra details; plantMode is 1 or 2 and scope 1 to 3, 0 means not given.
    public String area = "";
    public String crop = "";
    public String weather = "";
    public String deed = "";
    public int plantMode;
    public int scope;

    public ArrayList<String> pics = new ArrayList<String>();
    public ArrayList<String> picUrls = new ArrayList<String>();
    public ArrayList<String> picThumbs = new ArrayList<String>();
    public ArrayList<CropItemModel> crops = new ArrayList<CropItemModel>();
    public ArrayList<QuestionTagModel> tags = new ArrayList<QuestionTagModel>();
    private ArrayList<LinkWordModel> linkWords = new ArrayList<LinkWordModel>();
    // Position of the picture shown one at a time (image type 4).
    public int imageIndex;

    public QuestionModel() {
    }

    public QuestionModel(JSONObject jsonObject) {
        parse(jsonObject);
    }

    /**
     * Any exception ends parsing silently; a null object leaves every field untouched.
     */
    public void parse(JSONObject json) {
        try {
            qid = json.optInt("qid", json.optInt("id"));
            questionId = qid;
            status = json.optInt("status");
            evaluated = json.optInt("evaluated") > 0;
            title = json.optString("title", "");
            titleType = json.optInt("titletype");
            editedTitle = json.optString("edittitle", "");
            content = json.optString("content", "");
            extra = json.optString("extra", "");
            subject = json.optString("subject", "");
            summary = json.optString("summary", "");
            hint = json.optString("hint", "");
            desc = json.optString("desc", "");
            address = json.optString("address", "");
            district = json.optString("district", "");
            lat = json.optDouble("lat", 0);
            lng = json.optDouble("lon", 0);
            sendTime = json.optLong("sendtime");
            time = TimeUtils.formatTime(sendTime);
            replyContent = json.optString("replycontent", "");
            user = new UserModel(json.optJSONObject("user"));
            JSONObject myReplyObj = json.optJSONObject("myreply");
            if (myReplyObj != null) {
                myReply = new ReplyModel(myReplyObj);
            }
            canAnswer = json.optInt("canreply", 1) > 0;
            editable = json.optInt("editable") > 0;
            favorited = json.optInt("isfav") > 0;
            showExtra = json.optInt("showextra") > 0;
            showFeedback = json.optInt("showfeedback") > 0;
            questionStatus = json.optInt("qstatus", status);
            answerCount = json.optInt("replycount");
            replyCount = answerCount;
            followCount = json.optInt("followcount");
            followStatus = json.optInt("isfollow");
            praiseCount = json.optInt("zancount");

            area = json.optString("area", "");
            crop = json.optString("crop", "");
            weather = json.optString("weather", "");
            deed = json.optString("deed", "");
            plantMode = json.optInt("plantmode");
            scope = json.optInt("scope");

            readStrings(json.optJSONArray("pics"), pics);
            readStrings(json.optJSONArray("picUrls"), picUrls);
            readStrings(json.optJSONArray("picThumbs"), picThumbs);

            JSONArray cropsArr = json.optJSONArray("plants");
            if (cropsArr != null) {
                crops.clear();
                for (int i = 0; i < cropsArr.length(); i++) {
                    crops.add(new CropItemModel(cropsArr.optJSONObject(i)));
                }
            }

            JSONArray tagsArr = json.optJSONArray("qtags");
            if (tagsArr != null) {
                tags.clear();
                for (int i = 0; i < tagsArr.length(); i++) {
                    tags.add(new QuestionTagModel(tagsArr.optJSONObject(i)));
                }
            }
            hasDetail = !TextUtils.isEmpty(content) || pics.size() > 0;
            hasTags = crops.size() > 0 || tags.size() > 0;

            JSONArray linkWordsArr = json.optJSONArray("links");
            if (linkWordsArr != null) {
                linkWords.clear();
                for (int i = 0; i < linkWordsArr.length(); i++) {
                    linkWords.add(new LinkWordModel(linkWordsArr.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
        }
    }

    private static void readStrings(JSONArray arr, ArrayList<String> target) throws Exception {
        if (arr != null) {
            target.clear();
            for (int i = 0; i < arr.length(); i++) {
                target.add(arr.getString(i));
            }
        }
    }

    /**
     * Pairs the three picture lists by position; a missing thumb or url reads as "".
     */
    public ArrayList<PicModel> getPicModels() {
        ArrayList<PicModel> arr = new ArrayList<PicModel>();
        for (int i = 0; i < pics.size(); i++) {
            PicModel item = new PicModel();
            item.id = pics.get(i);
            item.thumbLink = i < picThumbs.size() ? picThumbs.get(i) : "";
            item.srcLink = i < picUrls.size() ? picUrls.get(i) : "";
            arr.add(item);
        }
        return arr;
    }

    public ArrayList<PicModel> picList() {
        return getPicModels();
    }

    /**
     * 0 no picture, 1 one picture, 2 a two-column grid (2 or 4 pictures), 3 a three-column grid (3,
     * 5 to 9 pictures), 4 one picture at a time (more than 9).
     */
    public int getImageType() {
        int n = pics.size();
        if (n <= 1) {
            return n;
        }
        if (n == 2 || n == 4) {
            return 2;
        }
        return n <= 9 ? 3 : 4;
    }

    /**
     * Moves imageIndex to the previous or next picture, wrapping around, and returns its url.
     */
    public String switchImage(boolean prev) {
        int n = picUrls.size();
        if (n == 0) {
            return "";
        }
        imageIndex = (imageIndex + (prev ? n - 1 : 1)) % n;
        return picUrls.get(imageIndex);
    }

    public String getTitle() {
        return title;
    }

    public String getEditedTitle() {
        return TextUtils.isEmpty(editedTitle) ? title : editedTitle;
    }

    /**
     * The content with the first occurrence of each link word made a link.
     */
    public CharSequence getContentText() {
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        for (int i = 0; i < linkWords.size(); i++) {
            LinkWordModel linkWord = linkWords.get(i);
            int index = TextUtils.isEmpty(linkWord.word) ? -1 : content.indexOf(linkWord.word);
            if (index >= 0) {
                sb.setSpan(new WikiLinkSpan(linkWord.url), index, index + linkWord.word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }

    /**
     * The tag texts joined by spaces, crops first.
     */
    public String getTagsText() {
        StringBuilder sb = new StringBuilder();
        for (CropItemModel c : crops) {
            if (!TextUtils.isEmpty(c.name)) {
                sb.append(sb.length() > 0 ? " " : "").append(c.name);
            }
        }
        for (QuestionTagModel t : tags) {
            if (!TextUtils.isEmpty(t.text)) {
                sb.append(sb.length() > 0 ? " " : "").append(t.text);
            }
        }
        return sb.toString();
    }

    public boolean hasExtraInfo() {
        return !TextUtils.isEmpty(area) || !TextUtils.isEmpty(crop) || !TextUtils.isEmpty(weather)
                || !TextUtils.isEmpty(deed) || plantMode > 0 || scope > 0;
    }

    public String getExtraTitle() {
        return "补充信息";
    }

    public String getPlantModeText() {
        switch (plantMode) {
            case 1:
                return "露地";
            case 2:
                return "大棚";
            default:
                return "";
        }
    }

    public String getScopeText() {
        switch (scope) {
            case 1:
                return "个别";
            case 2:
                return "部分";
            case 3:
                return "大面积";
            default:
                return "";
        }
    }

    public String getStatusText(Context context) {
        return answerCount > 0 ? answerCount + "个回答" : "等待回答";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so change both together.
     */
    protected QuestionModel(Parcel in) {
        qid = in.readInt();
        questionId = in.readInt();
        status = in.readInt();
        titleType = in.readInt();
        questionStatus = in.readInt();
        answerCount = in.readInt();
        replyCount = in.readInt();
        followCount = in.readInt();
        followStatus = in.readInt();
        praiseCount = in.readInt();
        plantMode = in.readInt();
        scope = in.readInt();
        imageIndex = in.readInt();
        lat = in.readDouble();
        lng = in.readDouble();
        sendTime = in.readLong();
        boolean[] flags = new boolean[10];
        in.readBooleanArray(flags);
        evaluated = flags[0];
        canAnswer = flags[1];
        editable = flags[2];
        favorited = flags[3];
        showExtra = flags[4];
        showFeedback = flags[5];
        hasDetail = flags[6];
        hasTags = flags[7];
        invitationChecked = flags[8];
        title = in.readString();
        editedTitle = in.readString();
        content = in.readString();
        extra = in.readString();
        subject = in.readString();
        summary = in.readString();
        hint = in.readString();
        desc = in.readString();
        address = in.readString();
        district = in.readString();
        time = in.readString();
        replyContent = in.readString();
        area = in.readString();
        crop = in.readString();
        weather = in.readString();
        deed = in.readString();
        pics = in.createStringArrayList();
        picUrls = in.createStringArrayList();
        picThumbs = in.createStringArrayList();
        crops = in.createTypedArrayList(CropItemModel.CREATOR);
        tags = in.createTypedArrayList(QuestionTagModel.CREATOR);
        linkWords = in.createTypedArrayList(LinkWordModel.CREATOR);
        user = in.readParcelable(UserModel.class.getClassLoader());
        myReply = in.readParcelable(ReplyModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(qid);
        dest.writeInt(questionId);
        dest.writeInt(status);
        dest.writeInt(titleType);
        dest.writeInt(questionStatus);
        dest.writeInt(answerCount);
        dest.writeInt(replyCount);
        dest.writeInt(followCount);
        dest.writeInt(followStatus);
        dest.writeInt(praiseCount);
        dest.writeInt(plantMode);
        dest.writeInt(scope);
        dest.writeInt(imageIndex);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeLong(sendTime);
        dest.writeBooleanArray(new boolean[]{evaluated, canAnswer, editable, favorited, showExtra,
                showFeedback, hasDetail, hasTags, invitationChecked, false});
        dest.writeString(title);
        dest.writeString(editedTitle);
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(subject);
        dest.writeString(summary);
        dest.writeString(hint);
        dest.writeString(desc);
        dest.writeString(address);
        dest.writeString(district);
        dest.writeString(time);
        dest.writeString(replyContent);
        dest.writeString(area);
        dest.writeString(crop);
        dest.writeString(weather);
        dest.writeString(deed);
        dest.writeStringList(pics);
        dest.writeStringList(picUrls);
        dest.writeStringList(picThumbs);
        dest.writeTypedList(crops);
        dest.writeTypedList(tags);
        dest.writeTypedList(linkWords);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(myReply, flags);
    }

    public static final Creator<QuestionModel> CREATOR = new Creator<QuestionModel>() {
        @Override
        public QuestionModel createFromParcel(Parcel source) {
            return new QuestionModel(source);
        }

        @Override
        public QuestionModel[] newArray(int size) {
            return new QuestionModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof QuestionModel && ((QuestionModel) o).qid == this.qid;
    }

    @Override
    public int hashCode() {
        return qid;
    }
}

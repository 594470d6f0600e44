/*
 * Holds one quan post, parsed from JSON or restored from a Parcel: text, address, time, reply and
 * like counts, liking users, author and picture lists. getPics pairs three parallel picture lists
 * by index to build PicModel entries. The Parcel constructor reads the four lists first and then
 * the scalar fields, matching writeToParcel's order exactly, so both must change together.
 */
package com.telrivel.peacantdoctor.quan.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuanModel implements Parcelable {

    public int id;
    public String content = "";
    public UserModel author = new UserModel();
    /**
     * parseJson never sets this; it only keeps its default or a value carried through a Parcel.
     */
    public String defaultImageUrl = "http://static.example/av_default_circle.png";
    /**
     * Filled from the same "picUrls" key as picUrls, so after parsing both hold the same strings;
     * getPics takes its count and ids from this list.
     */
    private ArrayList<String> picUrlList = new ArrayList<String>();
    private String addr = "";
    /**
     * Also never set by parseJson; only the default or a parcelled value.
     */
    public int status = 0;
    public long createTime;
    public int replyCount;
    public int zanCount;
    public boolean zaned;
    public ArrayList<String> picUrls = new ArrayList<>();
    public ArrayList<String> picThumbs = new ArrayList<>();
    public ArrayList<UserModel> zanUsers = new ArrayList<>();

    public QuanModel() {

    }

    protected QuanModel(Parcel in) {
        picUrls = in.createStringArrayList();
        picThumbs = in.createStringArrayList();
        zanUsers = in.createTypedArrayList(UserModel.CREATOR);
        picUrlList = in.createStringArrayList();
        id = in.readInt();
        content = in.readString();
        createTime = in.readLong();
        zaned = in.readByte() != 0;
        replyCount = in.readInt();
        zanCount = in.readInt();
        author = in.readParcelable(UserModel.class.getClassLoader());
        defaultImageUrl = in.readString();
        status = in.readInt();
        addr = in.readString();
    }


    public QuanModel(JSONObject json) {
        parseJson(json);
    }


    private void parseJson(JSONObject json) {
        try {

            // Absent keys give 0, 0L or false from the opt getters.
            this.id = json.optInt("id");
            this.content = json.optString("content", "");
            this.addr = json.optString("addr", "");
            this.createTime = json.optLong("ctime");
            this.replyCount = json.optInt("rcount");
            this.zanCount = json.optInt("zcount");
            this.zaned = json.optBoolean("zaned");

            JSONArray rawUrlsJson = json.optJSONArray("picUrls");
            if (rawUrlsJson != null) {
                // Each list is cleared only when its array is present, so a missing key keeps
                // earlier contents; in the JSON constructor they start empty.
                this.picUrlList.clear();
                for (int i = 0; i < rawUrlsJson.length(); i++) {
                    // getString can throw, which jumps to the catch and leaves the remaining
                    // fields (thumbs, author, likers) unparsed.
                    picUrlList.add(rawUrlsJson.getString(i));
                }
            }

            JSONArray picUrlsJson = json.optJSONArray("picUrls");
            if (picUrlsJson != null) {
                this.picUrls.clear();
                for (int i = 0; i < picUrlsJson.length(); i++) {
                    picUrls.add(picUrlsJson.getString(i));
                }
            }

            JSONArray picThumbsJson = json.optJSONArray("picThumbs");
            if (picThumbsJson != null) {
                this.picThumbs.clear();
                for (int i = 0; i < picThumbsJson.length(); i++) {
                    picThumbs.add(picThumbsJson.getString(i));
                }
            }

            JSONObject authorJson = json.optJSONObject("authorInfo");
            if (authorJson != null) {
                this.author = new UserModel(authorJson);
            }

            JSONArray zuJson = json.optJSONArray("zanList");
            if (zuJson != null) {
                // Likers are replaced in array order, one UserModel per entry.
                zanUsers.clear();
                for (int i = 0; i < zuJson.length(); i++) {
                    zanUsers.add(new UserModel(zuJson.optJSONObject(i)));
                }
            }
        } catch (Exception e) {

        }

    }

    public String getAddr() {
        // Null, empty or whitespace-only addresses all come back as ""; for example "  " trims to
        // length 0 and yields "".
        if (TextUtils.isEmpty(addr) || addr.trim().length() == 0) {
            return "";
        }
        return addr;
    }

    /**
     * Index i pairs picUrlList[i] as id with picThumbs[i] and picUrls[i], so picThumbs and picUrls
     * need at least as many entries as picUrlList. With picUrls [a, b] and picThumbs [ta, tb], the
     * result is (a, ta, a) and (b, tb, b) as id, thumb and source.
     */
    public ArrayList<PicModel> getPics() {
        ArrayList<PicModel> pics = new ArrayList<PicModel>();
        for (int i = 0; i < picUrlList.size(); i++) {
            PicModel pic = new PicModel();
            pic.id = picUrlList.get(i);
            pic.thumbLink = picThumbs.get(i);
            pic.srcLink = picUrls.get(i);
            pics.add(pic);
        }
        return pics;
    }

    public String getTimeText() {
        return TimeUtils.formatTime(createTime);
    }

    public static final Creator<QuanModel> CREATOR = new Creator<QuanModel>() {
        @Override
        public QuanModel createFromParcel(Parcel in) {
            return new QuanModel(in);
        }

        @Override
        public QuanModel[] newArray(int size) {
            return new QuanModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor: the four lists first, then the scalar
        // fields.
        dest.writeStringList(picUrls);
        dest.writeStringList(picThumbs);
        dest.writeTypedList(zanUsers);
        dest.writeStringList(picUrlList);
        dest.writeInt(id);
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeByte((byte) (zaned ? 1 : 0));
        dest.writeInt(replyCount);
        dest.writeInt(zanCount);
        dest.writeParcelable(author, 0);
        dest.writeString(defaultImageUrl);
        dest.writeInt(status);
        dest.writeString(addr);
    }
}

/*
 * Holds a user's profile, counters, roles and location as parsed from a JSON object, passes it
 * between Android components as a Parcelable, and can bind the user's avatar to an ImageView.
 * parseJson fills every field from fixed keys and hands the "urole" sub-object to the nested
 * UserTypeModel. The small accessors turn raw codes such as followed, sex and tdRole into booleans
 * or display text. Avatar loading picks the thumbnail or the full URL, each falling back to a
 * fixed default address, and can open the user info screen on tap. The Parcel constructor and
 * writeToParcel must list the fields in the same order.
 */
package com.telrivel.peacantdoctor.user.model;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.question.model.CropCategory;
import com.telrivel.peacantdoctor.question.model.CropItemModel;
import com.telrivel.peacantdoctor.user.ui.NewUserInfoActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class UserModel implements Parcelable {
    /**
     * Both crop lists are wrapped as synchronized lists, and parseJson clears and refills them in
     * place rather than replacing them.
     */
    public List<CropItemModel> followedCrops = Collections.synchronizedList(new ArrayList<CropItemModel>());
    public List<CropItemModel> favoriteCrops = Collections.synchronizedList(new ArrayList<CropItemModel>());
    public int userId = 0;
    public int userType = 0;
    /**
     * Private, and only exposed through isTdRoleOne and isTdRoleTwo.
     */
    private int tdRole;
    public int expertType = 0;//专家类型
    public boolean hasExpert = false;
    public boolean isAdmin = false;
    public String name = "";
    public String phone = "";
    public String area = "";
    public String portrait = "";
    public String portraitUrl = "";
    public String portraitThumb = "";
    public String myCode = "";
    public String verifyCode = "";
    public int score = 0;
    public int regScore = 0;
    public int exp = 0;
    public int fansCount = 0;
    public int approval = 0;
    public int questionCount = 0;
    public int adopted;//采纳数
    public int adoptedNum;
    public int sex;
    public String character;
    public String haunt;
    public String express;
    public String intro;
    public int followCount;
    public int inviteCount;
    public int hotReplyCount;
    public int replyCount = 0;
    public int level;
    public int isNewer = 0;
    /**
     * Created up front so parseJson can fill it from "urole" without a null check.
     */
    public UserTypeModel role = new UserTypeModel();
    public boolean isFans;
    /**
     * Set to -1 here and as the parse fallback, so a user with no "src" key keeps -1 rather than
     * 0.
     */
    public int src = -1;
    public int mzanCount, mpv, rel;
    /**
     * Any positive value counts as followed; setFollowed stores 1 and clearFollowed stores 0.
     */
    public int followed = 0;
    public int quanCount;
    public int loginDays;
    public String uStyleUrl;
    public int uaid;
    public int uStyle;
    public double longitude;
    public double latitude;
    public String city;
    public String district;
    public double reviewRate;
    public String province;
    public boolean isInputer;
    public boolean spUser;
    public boolean spExpert;

    public UserModel() {

    }

    /**
     * Reads fields strictly in writeToParcel's order, so adding, removing or reordering a field on
     * only one side shifts every later read. Booleans come back from single bytes, where any
     * non-zero byte is true.
     */
    protected UserModel(Parcel in) {
        followedCrops = in.createTypedArrayList(CropItemModel.CREATOR);
        favoriteCrops = in.createTypedArrayList(CropItemModel.CREATOR);
        userId = in.readInt();
        name = in.readString();
        portrait = in.readString();
        portraitUrl = in.readString();
        portraitThumb = in.readString();
        userType = in.readInt();
        expertType = in.readInt();
        myCode = in.readString();
        verifyCode = in.readString();
        score = in.readInt();
        regScore = in.readInt();
        exp = in.readInt();
        fansCount = in.readInt();
        approval = in.readInt();
        questionCount = in.readInt();
        replyCount = in.readInt();
        adopted = in.readInt();
        adoptedNum = in.readInt();
        sex = in.readInt();
        character = in.readString();
        haunt = in.readString();
        express = in.readString();
        intro = in.readString();
        followCount = in.readInt();
        inviteCount = in.readInt();
        hotReplyCount = in.readInt();
        loginDays = in.readInt();
        hasExpert = in.readByte() != 0;
        isAdmin = in.readByte() != 0;
        phone = in.readString();
        area = in.readString();
        level = in.readInt();
        isNewer = in.readInt();
        role = in.readParcelable(UserTypeModel.class.getClassLoader());
        src = in.readInt();
        followed = in.readInt();
        isFans = in.readByte() != 0;
        rel = in.readInt();
        quanCount = in.readInt();
        mzanCount = in.readInt();
        mpv = in.readInt();
        tdRole = in.readInt();
        spExpert = in.readByte() != 0;
        spUser = in.readByte() != 0;
        isInputer = in.readByte() != 0;
        province = in.readString();
        city = in.readString();
        district = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        reviewRate = in.readDouble();
        uStyle = in.readInt();
        uaid = in.readInt();
        uStyleUrl = in.readString();
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    /**
     * Used for thumbnail loads: an empty or null portraitThumb falls back to the fixed default
     * avatar address.
     */
    private String getPortraitUrlOrDefault() {
        if (TextUtils.isEmpty(portraitThumb)) {
            return "http://static.example/av_default_circle.png";
        } else {
            return portraitThumb;
        }
    }

    public UserModel(JSONObject json) {
        parseJson(json);
    }

    /**
     * All assignments sit in one try, so the first exception stops the parse and every field after
     * it keeps its previous value. Returning this lets callers chain on an existing instance.
     */
    public UserModel parseJson(JSONObject json) {
        try {
            userId = json.optInt("id");
            isAdmin = json.optBoolean("isAdmin");
            name = json.optString("name", "");
            phone = json.optString("phone", "");

            portrait = json.optString("portrait", "");
            // The default address is only the fallback for a missing key. A key present with an
            // empty value is stored as empty and is later replaced by the getters.
            portraitUrl = json.optString("portraitUrl",
                    "http://static.example/av_default_circle.png");
            portraitThumb = json.optString("portraitThumb",
                    "http://static.example/av_default_circle.png");
            myCode = json.optString("mycode", "");
            verifyCode = json.optString("vcode", "");
            expertType = json.optInt("experttype");
            userType = json.optInt("utype");
            score = json.optInt("score");
            regScore = json.optInt("regscore");
            level = json.optInt("level");
            fansCount = json.optInt("fanscount");
            approval = json.optInt("approval");
            replyCount = json.optInt("rcount");
            questionCount = json.optInt("qcount");
            followed = json.optInt("followed");//0代表未关注   >0代表真实关注
            quanCount = json.optInt("quanzicount");
            mzanCount = json.optInt("mzancount");
            adopted = json.optInt("adopted");
            adoptedNum = json.optInt("adoptednum");
            mpv = json.optInt("mpv");
            isFans = json.optBoolean("isFans");
            area = json.optString("area", "");
            isNewer = json.optInt("isnewer");
            hasExpert = json.optBoolean("hasExpert");
            src = json.optInt("src", -1);//默认为-1
            // exp is read as a string and then parsed, so a numeric 12 or a string "12" both give
            // 12. A value like "1.5" throws NumberFormatException, which is swallowed and leaves
            // the crop lists, the role and every field below at their earlier values.
            exp = Integer.parseInt(json.optString("exp", "0"));

            // Clearing before addAll makes a repeat parse replace the lists instead of appending
            // to them.
            followedCrops.clear();
            followedCrops.addAll(CropCategory.parseCrops(json.optJSONArray("gzzuowu")));

            favoriteCrops.clear();
            favoriteCrops.addAll(CropCategory.parseCrops(json.optJSONArray("sczuowu")));

            // role.parseJson catches its own errors, so a missing "urole" leaves role unchanged
            // and the parse here continues.
            role.parseJson(json.optJSONObject("urole"));
            spExpert = json.optBoolean("spexpert");
            spUser = json.optBoolean("spuser");

            sex = json.optInt("sex", 0);
            character = json.optString("character");
            haunt = json.optString("haunt", "");
            express = json.optString("express", "");
            intro = json.optString("intro", "");
            followCount = json.optInt("followcount", 0);
            inviteCount = json.optInt("inviteucount", 0);
            hotReplyCount = json.optInt("hotrcount", 0);
            loginDays = json.optInt("loginDays", 0);
            rel = json.optInt("rel");
            tdRole = json.optInt("tdrole");

            isInputer = json.optBoolean("isinputer");
            province = json.optString("province", "");
            city = json.optString("city", "");
            district = json.optString("district", "");
            // Without a fallback, a missing latitude or longitude becomes NaN, whereas review_rate
            // falls back to 0.
            latitude = json.optDouble("latitude");
            longitude = json.optDouble("longitude");
            reviewRate = json.optDouble("review_rate", 0);

            uaid = json.optInt("uaid", 0);
            uStyle = json.optInt("ustyle", 0);
            uStyleUrl = json.optString("ustyleurl", "");
        } catch (Exception ex) {
        }
        return this;
    }

    public boolean isTdRoleOne() {
        return tdRole == 1;
    }

    public boolean isTdRoleTwo() {
        return tdRole == 2;
    }

    /**
     * True for any positive userType; 0, the value when "utype" is missing, counts as no type.
     */
    public boolean hasUserType() {
        return userType > 0;
    }

    public boolean isFollowed() {
        return followed > 0;
    }

    public void setFollowed() {
        followed = 1;
    }

    public void clearFollowed() {
        followed = 0;
    }

    /**
     * Maps 1 and 2 to their own labels; 0, negatives and any other code fall to the default label.
     */
    public String getSexText() {
        switch (sex) {
            case 1:
                return "男";
            case 2:
                return "女";
            default:
                return "保密";
        }
    }

    /**
     * Only province is checked: when it is empty a fixed placeholder is returned. Otherwise
     * province, city and district are joined with no separators, so A, B and C give "ABC".
     */
    public String getAddressText() {
        if (TextUtils.isEmpty(province)) {
            return "未填写";
        }
        return String.format("%s%s%s", province, city, district);
    }

    /**
     * Full-size URL for non-thumbnail loads, falling back to the default address when portraitUrl
     * is empty or null.
     */
    public String getPortraitUrl() {
        if (TextUtils.isEmpty(portraitUrl)) {
            return "http://static.example/av_default_circle.png";
        } else {
            return portraitUrl;
        }
    }

    /**
     * Shorthand that always makes the avatar clickable.
     */
    public void loadPortrait(final ImageView portraitView, boolean isThumb) {
        loadPortrait(portraitView, isThumb, true);
    }

    /**
     * Starts the image load with a placeholder drawable. Only when clickable is true does it
     * replace the view's click listener; when false, any listener already on the view is left as
     * it is.
     */
    public void loadPortrait(final ImageView portraitView,
                             boolean isThumb, boolean clickable) {
        ImageLoader.loadImageWithPlaceholder(portraitView,
                isThumb ? getPortraitUrlOrDefault() : getPortraitUrl(), R.drawable.com_act_icon_default_avatar);

        if (clickable) {
            portraitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early, opening nothing, when RequestThrottle.isRapidClick reports
                    // true.
                    if (RequestThrottle.isRapidClick()) {
                        return;
                    }

                    // The user info screen receives this model's userId, read at tap time, under
                    // the "BUNDLE_UID" extra and is started from the view's own context.
                    Intent intent = new Intent();
                    intent.setClass(portraitView.getContext(), NewUserInfoActivity.class);
                    intent.putExtra("BUNDLE_UID", userId);
                    portraitView.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror the Parcel constructor field for field. role is written with writeParcelable,
     * and booleans are written as 1 or 0 bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(followedCrops);
        dest.writeTypedList(favoriteCrops);
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(portrait);
        dest.writeString(portraitUrl);
        dest.writeString(portraitThumb);
        dest.writeInt(userType);
        dest.writeInt(expertType);
        dest.writeString(myCode);
        dest.writeString(verifyCode);
        dest.writeInt(score);
        dest.writeInt(regScore);
        dest.writeInt(exp);
        dest.writeInt(fansCount);
        dest.writeInt(approval);
        dest.writeInt(questionCount);
        dest.writeInt(replyCount);
        dest.writeInt(adopted);
        dest.writeInt(adoptedNum);
        dest.writeInt(sex);
        dest.writeString(character);
        dest.writeString(haunt);
        dest.writeString(express);
        dest.writeString(intro);
        dest.writeInt(followCount);
        dest.writeInt(inviteCount);
        dest.writeInt(hotReplyCount);
        dest.writeInt(loginDays);
        dest.writeByte(hasExpert ? (byte) 1 : (byte) 0);
        dest.writeByte(isAdmin ? (byte) 1 : (byte) 0);
        dest.writeString(phone);
        dest.writeString(area);
        dest.writeInt(level);
        dest.writeInt(isNewer);
        dest.writeParcelable(role, flags);
        dest.writeInt(src);
        dest.writeInt(followed);
        dest.writeByte(isFans ? (byte) 1 : (byte) 0);
        dest.writeInt(rel);
        dest.writeInt(quanCount);
        dest.writeInt(mzanCount);
        dest.writeInt(mpv);
        dest.writeInt(tdRole);
        dest.writeByte(spExpert ? (byte) 1 : (byte) 0);
        dest.writeByte(spUser ? (byte) 1 : (byte) 0);
        dest.writeByte(isInputer ? (byte) 1 : (byte) 0);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(reviewRate);
        dest.writeInt(uStyle);
        dest.writeInt(uaid);
        dest.writeString(uStyleUrl);
    }
}

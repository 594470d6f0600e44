package com.telrivel.peacantdoctor.user.model;

import android.text.TextUtils;

import com.telrivel.peacantdoctor.question.model.ExpertItem;

import java.util.ArrayList;

/**
 * The signed-in user's profile as the fill-in form edits it: name, avatar, the crops picked (as
 * ExpertItem) and the user type.
 */
public class UserInfo {
    public String name = "";
    public String phone = "";
    public String portrait = "";
    public String portraitUrl = "";
    public int newUser;
    public final ArrayList<ExpertItem> crops = new ArrayList<>();
    public UserType userType = new UserType();

    public UserInfo() {
    }

    public UserInfo(UserModel model) {
        name = model.name;
        phone = model.phone;
        portrait = model.portrait;
        portraitUrl = model.getPortraitUrl();
        newUser = model.isNewer;
        if (model.role != null) {
            userType.id = model.role.code;
            userType.name = model.role.text;
        }
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return portraitUrl;
    }

    /**
     * The crop names joined with commas, "" when none is picked.
     */
    public String getCropsText() {
        StringBuilder builder = new StringBuilder();
        for (ExpertItem item : crops) {
            if (item == null || TextUtils.isEmpty(item.name)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(item.name);
        }
        return builder.toString();
    }
}

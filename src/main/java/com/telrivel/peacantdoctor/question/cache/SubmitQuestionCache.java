/*
 * Holds a question draft as public fields that callers fill and read directly, with no logic of
 * its own. Java serialization of it needs every list element type to be Serializable, as
 * CropItemModel and InvitationFriendModel are.
 */
package com.telrivel.peacantdoctor.question.cache;

import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.question.model.CropItemModel;
import com.telrivel.peacantdoctor.question.model.InvitationFriendModel;
import com.telrivel.peacantdoctor.question.model.QuestionTagModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SubmitQuestionCache implements Serializable {
    public String content = "";
    public boolean showLoc = true;
    public double lat;
    public double lng;
    public String extra = "";
    public String crops = "";
    public String district = "";

    public ArrayList<PicModel> picModels = new ArrayList<>();
    public ArrayList<CropItemModel> cropItemModels = new ArrayList<>();
    public ArrayList<QuestionTagModel> questionTagModels = new ArrayList<>();
    public ArrayList<InvitationFriendModel> invitationFriendModels = new ArrayList<>();
}

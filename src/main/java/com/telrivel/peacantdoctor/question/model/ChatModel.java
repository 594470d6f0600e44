/*
 * Models one chat message in a room between an asker and a replier, parsed from JSON together with
 * the two participants the caller supplies. Parsing picks which participant sent the message and
 * the matching card type, and it collects picture ids, picture links and link words.
 * buildLinkedContent then turns the text into a styled sequence with a link span on each link
 * word, and getPicModels joins the three picture lists by index.
 */
package com.telrivel.peacantdoctor.question.model;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.question.widget.WikiLinkSpan;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;
import com.telrivel.peacantdoctor.user.model.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatModel {
    public int id;
    public int uid;
    public long sendTime;
    public int roomId;
    public int event;
    public int eventCode;
    public String eventExtra1;
    public String eventExtra2;
    public boolean enabled;
    public final ArrayList<String> pics = new ArrayList<>();
    public final ArrayList<String> picUrls = new ArrayList<>();
    public final ArrayList<String> picThumbs = new ArrayList<>();
    private final ArrayList<LinkWordModel> links = new ArrayList<>();
    private CardType cardType;

    public String content = "";
    public UserModel sender = new UserModel();
    public UserModel asker = new UserModel();
    public UserModel replier = new UserModel();
    public AddressModel address = new AddressModel();

    public ChatModel() {

    }

    public enum CardType {
        TYPE_CHAT_ASKER,
        TYPE_CHAT_REPLIER
    }

    /**
     * The asker and replier objects are stored by reference, so this message shares them with the
     * caller and with other messages built from the same objects.
     */
    public ChatModel(JSONObject jItem, int loginUid, UserModel asker, UserModel replier) {
        parse(jItem, loginUid, asker, replier);
    }

    private void parse(JSONObject jItem, int loginUid, UserModel asker, UserModel replier) {
        try {
            this.asker = asker;
            this.replier = replier;

            id = jItem.optInt("id", 0);
            content = jItem.optString("content", "");
            uid = jItem.optInt("uid");
            sendTime = jItem.optLong("sendtime");
            roomId = jItem.optInt("rid");

            event = jItem.optInt("event");
            eventCode = jItem.optInt("eventcode");
            jItem.optString("intro");
            eventExtra1 = jItem.optString("eventextra1");
            eventExtra2 = jItem.optString("eventextra2");


            address.parse(jItem.optJSONObject("address"));

            // Sender choice, e.g. with asker id 5 and replier id 9: uid 5 gives the asker card and
            // uid 9 the replier card. Uid 0 gives the replier card with sender left as a fresh
            // UserModel, and uid 7 leaves cardType null.
            if (uid > 0) {
                if (uid == asker.userId) {
                    this.sender = asker;
                    cardType = CardType.TYPE_CHAT_ASKER;
                } else if (uid == replier.userId) {
                    this.sender = replier;
                    cardType = CardType.TYPE_CHAT_REPLIER;
                }
            } else {
                cardType = CardType.TYPE_CHAT_REPLIER;
            }

            // pics holds picture ids; getPicModels pairs entry i here with entry i of picThumbs
            // and picUrls.
            JSONArray jPics = jItem.optJSONArray("pics");
            if (jPics != null) {
                for (int i = 0; i < jPics.length(); i++) {
                    String pic = jPics.getString(i);
                    pics.add(pic);
                }
            }

            JSONArray urls = jItem.optJSONArray("picUrls");
            if (urls != null) {
                picUrls.clear();
                for (int i = 0; i < urls.length(); i++) {
                    String srcLink = urls.getString(i);
                    picUrls.add(srcLink);
                }
            }

            JSONArray thumbs = jItem.optJSONArray("picThumbs");
            if (thumbs != null) {
                picThumbs.clear();
                for (int i = 0; i < thumbs.length(); i++) {
                    String thumbLink = thumbs.getString(i);
                    picThumbs.add(thumbLink);
                }
            }

            // Each entry becomes a LinkWordModel; missing keys give empty strings, and
            // buildLinkedContent later skips empty words.
            JSONArray jArray = jItem.optJSONArray("links");
            if (jArray != null) {
                links.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jLink = jArray.optJSONObject(i);
                    LinkWordModel linkWordModel = new LinkWordModel(jLink);
                    links.add(linkWordModel);
                }
            }
        } catch (Exception e) {

        }

    }

    public CardType getCardType() {
        return cardType;
    }

    /**
     * Returns a copy of content with a link span, carrying the link's url, over every
     * non-overlapping occurrence of each link word. Words from different links may produce
     * overlapping spans. Example: content "aaaa" with word "aa" gets spans 0 to 2 and 2 to 4.
     */
    public CharSequence buildLinkedContent() {
        SpannableStringBuilder s = new SpannableStringBuilder(content);
        if (links.size() > 0) {
            for (int i = 0; i < links.size(); i++) {
                int startIndex = 0;
                LinkWordModel model = links.get(i);
                // an empty word would match at the same index forever
                if (TextUtils.isEmpty(model.word)) {
                    continue;
                }
                while (content.indexOf(model.word, startIndex) >= 0) {
                    int start = content.indexOf(model.word, startIndex);
                    int end = start + model.word.length();
                    if (start >= 0) {
                        WikiLinkSpan span = new WikiLinkSpan(model.url);
                        s.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Resuming the search at end keeps matches of one word from overlapping, and
                    // because the word is nonempty the loop always advances.
                    startIndex = end;
                }
            }
        }

        return s;
    }

    /**
     * Builds one PicModel per entry of pics, taking the thumbnail and source link at the same
     * index. picThumbs and picUrls need at least as many entries as pics, or get throws
     * IndexOutOfBoundsException.
     */
    public ArrayList<PicModel> getPicModels() {
        ArrayList<PicModel> picModels = new ArrayList<>();

        for (int i = 0; i < pics.size(); i++) {
            PicModel picModel = new PicModel();
            picModel.id = pics.get(i);
            picModel.thumbLink = picThumbs.get(i);
            picModel.srcLink = picUrls.get(i);

            picModels.add(picModel);
        }

        return picModels;
    }

}

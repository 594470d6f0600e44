package com.telrivel.peacantdoctor.question.model;

import android.text.Spanned;

import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.widget.PDSpannableStringBuilder;
import com.telrivel.peacantdoctor.question.widget.WikiLinkSpan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionModel2 {
    private final ArrayList<LinkWordModel> linkWords = new ArrayList<LinkWordModel>();
    private PDSpannableStringBuilder spannableContent;
    public int id;
    public int status;
    public int isReply;
    public int flag;
    public final ArrayList<String> pics = new ArrayList<String>();
    public final ArrayList<String> picUrls = new ArrayList<String>();
    public final ArrayList<String> picThumbs = new ArrayList<String>();
    private String content = "";

    public QuestionModel2() {

    }

    public QuestionModel2(JSONObject jsonObject) {
        parseJson(jsonObject);
    }

    /**
     * Any exception stops parsing at that point and is swallowed. Fields after the failing key
     * keep their defaults, and spannableContent stays null when buildSpans is not reached.
     */
    private void parseJson(JSONObject jsonObject) {
        try {
            id = jsonObject.optInt("id");
            jsonObject.optLong("sendtime");
            content = jsonObject.optString("content", "");

            isReply = jsonObject.optInt("isreply");

            JSONArray picsArr = jsonObject.optJSONArray("pics");
            if (picsArr != null) {
                for (int i=0;i<picsArr.length();i++) {
                    pics.add(picsArr.getString(i));
                }
            }

            JSONArray picUrlsArr = jsonObject.optJSONArray("picUrls");
            if (picUrlsArr != null) {
                // Existing entries are replaced only when the key is present; a missing array
                // leaves the list as it was.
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

            buildSpans();
        } catch (Exception e) {
        }
    }

    // Links every occurrence of each link word in the content.
    private void buildSpans(){
        spannableContent = new PDSpannableStringBuilder(content);
        if (linkWords.size() > 0) {
            for (int i=0;i<linkWords.size();i++) {
                LinkWordModel linkWord = linkWords.get(i);
                int start = 0;
                // The length check stops an empty word from matching at the same start forever,
                // since start would never advance. Each match moves start past itself, e.g. word
                // "ab" in "abxab" spans 0–2, then 3–5, then the loop ends.
                while (linkWord.word.length() > 0 && content.indexOf(linkWord.word, start) >= 0) {
                    int index = content.indexOf(linkWord.word, start);
                    start = index + linkWord.word.length();
                    if (index >= 0) {
                        spannableContent.setSpan(new WikiLinkSpan(linkWord.url), index, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    public PDSpannableStringBuilder getSpannableContent(){
        return spannableContent;
    }

    /**
     * Walks pics by position and takes the thumbnail and full link at the same index. picThumbs
     * and picUrls need at least as many entries as pics, or get throws IndexOutOfBoundsException.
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
}

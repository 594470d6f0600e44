package com.telrivel.peacantdoctor.user.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An area an expert is good at, {"k", "v"} like the other option models. Two items with the same
 * id and name are the same area.
 */
public class ExpertQuyuItem implements Serializable {
    public int id = -1;
    public String name = "";

    public ExpertQuyuItem() {
    }

    public ExpertQuyuItem(JSONObject json) {
        try {
            id = json.optInt("k", -1);
            name = json.optString("v", "");
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ExpertQuyuItem)) {
            return false;
        }
        ExpertQuyuItem other = (ExpertQuyuItem) obj;
        return other.id == id && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return id * 31 + (name == null ? 0 : name.hashCode());
    }
}

package com.telrivel.peacantdoctor.base.model;

/**
 * One tab of a BaseTabItemView: its title and the model behind it.
 */
public class TabInfo {

    public String title;
    public BaseTabItemModel model;

    public TabInfo() {
    }

    public TabInfo(String title, BaseTabItemModel model) {
        this.title = title;
        this.model = model;
    }
}

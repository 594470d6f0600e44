package com.telrivel.peacantdoctor.eshop.model;

/**
 * The first row of the mall list: it holds the header.
 */
public class HeaderItem {
    private HeaderModel headerModel;

    public HeaderItem(HeaderModel headerModel) {
        this.headerModel = headerModel;
    }

    public HeaderModel getHeaderModel() {
        return headerModel;
    }

    public void setHeaderModel(HeaderModel headerModel) {
        this.headerModel = headerModel;
    }
}

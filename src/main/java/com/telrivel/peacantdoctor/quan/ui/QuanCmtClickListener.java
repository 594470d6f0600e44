/*
 * Callback that QuanDetailAdapter hands to each comment card so a clicked comment reaches its
 * host.
 */
package com.telrivel.peacantdoctor.quan.ui;

import com.telrivel.peacantdoctor.quan.model.QuanCmtModel;

public interface QuanCmtClickListener {

    public void onCmtClick(QuanCmtModel cmt);

}

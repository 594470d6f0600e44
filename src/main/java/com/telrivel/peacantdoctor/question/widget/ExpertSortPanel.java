/*
 * A TipDialog subclass that adds nothing; it passes the activity and the prompt text straight to
 * the TipDialog constructor.
 */
package com.telrivel.peacantdoctor.question.widget;

import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.store.expert.widget.TipDialog;

public class ExpertSortPanel extends TipDialog {

    public ExpertSortPanel(BaseActivity activity, String prompt) {
        super(activity, prompt);
    }
}

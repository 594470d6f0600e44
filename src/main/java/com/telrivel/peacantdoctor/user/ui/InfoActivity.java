package com.telrivel.peacantdoctor.user.ui;

import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.DensityUtils;

/**
 * 新版本说明
 */

public class InfoActivity extends BaseActivity {
    /**
     * Shows the version name from DensityUtils and the notes text kept by UserManager.
     */
    private TextView versionText, notesText;

    @Override
    protected void initViews() {
        super.initViews();
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_info);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.base_titlebar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("新版本说明");
        titleBar.hideSubmitButton();

        versionText = (TextView) findViewById(R.id.version_text);
        notesText = (TextView) findViewById(R.id.version_notes_text);
        versionText.setText("关于" + DensityUtils.getVersionName(this) + "版本");
        notesText.setText(UserManager.getInstance().getAppContent());
    }
}

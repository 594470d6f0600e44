/*
 * Edit screen that shows only a title bar with back and 保存 buttons and an empty title. Both
 * buttons leave the screen: back through setBackActivity, and 保存 through EditSubmitListener, which
 * calls finish without writing anything.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;

@SuppressWarnings("unused")
public class ShopEditActivity extends BaseActivity {

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_shop_edit);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setBackActivity(this);
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("保存");
        // The listener keeps the activity so that its click can call finish.
        titleBar.setSubmitOnClick(new EditSubmitListener(this));
        titleBar.setTitle("");


    }

    /**
     * The 保存 button: the screen has nothing to save, so it closes.
     */
    static class EditSubmitListener implements View.OnClickListener {
        private final ShopEditActivity activity;

        EditSubmitListener(ShopEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}

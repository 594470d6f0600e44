/*
 * Bottom sheet of share targets for one ShareContent. initViews wires a cancel button, plus five
 * platform buttons that share one listener; that listener maps the tapped button to a type code,
 * shows a loading toast, dispatches through ShareDispatcher and sends a ShareRequest carrying the
 * URL. The content is held by reference, so changes the owner makes after construction are used at
 * tap time.
 */
package com.telrivel.peacantdoctor.share;

import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.ClickDismissPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.user.api.ShareRequest;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class ShareMenuPopupWindow extends ClickDismissPopup {
    private ShareDispatcher dispatcher;

    private View cancelView;

    private ShareContent shareContent;

    public ShareMenuPopupWindow(BaseActivity activity, ShareContent shareContent) {
        super(activity);
        this.shareContent = shareContent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_share_bottom_popup_window;
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

    @Override
    protected boolean initViews() {
        cancelView = rootView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        dispatcher = new ShareDispatcher();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated rapid taps are dropped before anything is shared or dismissed.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }

                // -1 stands for an unmatched id: sharing is skipped, but the popup still
                // dismisses.
                int type = -1;
                switch (v.getId()) {
                    case R.id.wx:
                        type = 2;
                        break;
                    case R.id.weixincircle:
                        type = 3;
                        break;
                    case R.id.sina_weibo:
                        type = 4;
                        break;
                    case R.id.qq:
                        type = 0;
                        break;
                    case R.id.qzone:
                        type = 1;
                        break;
                    default:
                        break;
                }

                if (type >= 0) {
                    ApiRequest req = new ShareRequest();
                    // The URL read here already carries the tracking parameters added by
                    // ShareContent.setUrl.
                    req.addParam("url", shareContent.getUrl());
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("加载中，请稍后～");
                    toast.show();
                    // The platform share is dispatched before the ShareRequest is queued, and the
                    // request's result is not checked here.
                    dispatcher.share(type, shareContent, getActivity());
                    getActivity().pageHelper.request(req, new ApiResponse());
                }

                // Runs after every tap that got past the throttle, whether or not a type matched.
                dismiss();
            }
        };

        rootView.findViewById(R.id.sina_weibo).setOnClickListener(clickListener);
        rootView.findViewById(R.id.qq).setOnClickListener(clickListener);
        rootView.findViewById(R.id.qzone).setOnClickListener(clickListener);
        rootView.findViewById(R.id.wx).setOnClickListener(clickListener);
        rootView.findViewById(R.id.weixincircle).setOnClickListener(clickListener);

        return false;
    }
}

package com.telrivel.peacantdoctor.user.ui;

import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.UploadCallback;

import java.io.File;

/**
 * Upload of the avatar picked on the profile form: the uploaded address becomes the portrait of
 * the waiting request, which is then sent.
 */
class AvatarUploadCallback extends UploadCallback {
    private final SubmitUserInfoActivity activity;
    private final File file;
    private final ApiRequest request;

    AvatarUploadCallback(SubmitUserInfoActivity activity, File file, ApiRequest request) {
        this.activity = activity;
        this.file = file;
        this.request = request;
    }

    @Override
    public void onFailure(String key) {
        activity.hideLoading();
        super.onFailure(key);
    }

    @Override
    public void onSuccess(String url) {
        super.onSuccess(url);
        request.addParam("portrait", url);
        activity.pageHelper.request(request, new SubmitUserInfoCallback(activity));
    }
}

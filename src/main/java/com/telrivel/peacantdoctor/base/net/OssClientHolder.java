/*
 * Lazily builds one Alibaba Cloud OSS client from plain access-key credentials supplied by
 * KeyConstants and the application context. getOssClient is synchronized, so concurrent first
 * calls cannot create two clients, and later calls return the same instance; getBucketName returns
 * a fixed bucket name.
 */
package com.telrivel.peacantdoctor.base.net;

import com.telrivel.peacantdoctor.base.KeyConstants;
import com.telrivel.peacantdoctor.base.PDApplication;

public class OssClientHolder {

    static String getBucketName() {
        return "nongstatic";
    }

    private static com.alibaba.sdk.android.oss.OSS ossClient;

    static synchronized com.alibaba.sdk.android.oss.OSS getOssClient() {
        if (ossClient == null) {
            String endPoint = "oss-cn-beijing.aliyuncs.com";
            com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider credentialProvider = new com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider(
                    KeyConstants.getOssAccessKey(), KeyConstants.getOssSecretKey());
            ossClient = new com.alibaba.sdk.android.oss.OSSClient(PDApplication.getAppContext(), endPoint, credentialProvider);
        }
        return ossClient;
    }
}

/*
 * Receives progress, success and failure events for one upload. Each report method wraps the
 * matching public callback in a Runnable passed to dispatch with the handler, so subclasses
 * override only the on methods. Unlike ApiResponse, these runnables do not catch exceptions thrown
 * by the overrides.
 */
package com.telrivel.peacantdoctor.base.net;

import com.telrivel.peacantdoctor.base.widget.ToastHelper;

/**
 * 上传结果处理回调，简单的只处理失败时的 toast 警告，如果子类想要处理结果，可以继承并重写部分方法。
 */
@SuppressWarnings("WeakerAccess")
public class UploadCallback extends DispatchBase
{
    protected UploadCallback()
    {
    }


    public void onProgress(long bytesWritten, long totalSize, String key, int percent)
    {

    }


    void reportProgress(final long bytesWritten, final long totalSize, final String key, final int percent,
                        CancellableHandler handler)
    {
        dispatch(handler, new Runnable() {
            @Override
            public void run()
            {
                onProgress(bytesWritten, totalSize, key, percent);
            }
        });
    }


    /**
     * Default failure handling shows a short toast; an override that does not call super shows
     * none.
     */
    public void onFailure(String key)
    {
        ToastHelper toastHelper = ToastHelper.getInstance();
        toastHelper.setShortDuration();
        toastHelper.setText("上传失败");
        toastHelper.show();
    }


    void reportFailure(final String key, CancellableHandler handler)
    {
        dispatch(handler, new Runnable() {
            @Override
            public void run()
            {
                onFailure(key);
            }
        });
    }


    public void onSuccess(String key)
    {
    }


    void reportSuccess(final String key, CancellableHandler handler)
    {
        dispatch(handler, new Runnable() {
            @Override
            public void run()
            {
                onSuccess(key);
            }
        });
    }
}

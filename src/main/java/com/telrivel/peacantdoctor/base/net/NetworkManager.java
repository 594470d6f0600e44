/*
 * Runs HTTP calls through a Volley queue and file transfers through direct connections or an OSS
 * client, and delivers callbacks through one main-thread CancellableHandler. pendingRequests maps
 * a key to the caller's callback. The key is the request URL with its query, a URL plus a
 * timestamp, or an OSS request string. The task objects built here receive that map and
 * pendingKeys, which holds data objects already in flight. request skips a call whose key is
 * already pending and can serve cached data before going to the network. After release cancels the
 * handler, every request and transfer method returns at once.
 */
package com.telrivel.peacantdoctor.base.net;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.EncryptUtils;

import de.greenrobot.common.io.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkManager {

    /**
     * Serves both as Volley's HTTP stack and as the connection factory for downloadFile.
     */
    private OkHttpStack httpStack;
    private RequestQueue requestQueue;
    /**
     * Package-visible so OssDownloadListener and OssDownloadWorker can dispatch through it.
     * release cancels it.
     */
    CancellableHandler mainHandler;
    /**
     * Concurrent map because download workers and OSS callbacks read and remove entries off the
     * main thread while request adds them.
     */
    private ConcurrentHashMap<String, DispatchBase> pendingRequests;
    /**
     * Data objects seen by request. A later request carrying an equal object is answered with
     * reportSuccess and is not sent.
     */
    private ArrayList<Object> pendingKeys;

    public NetworkManager() {
        httpStack = new OkHttpStack();
        requestQueue = Volley.newRequestQueue(PDApplication.getAppContext(), httpStack);
        mainHandler = new CancellableHandler(Looper.getMainLooper());
        pendingRequests = new ConcurrentHashMap<>();
        pendingKeys = new ArrayList<>();
    }

    /**
     * Builds a Volley StringRequest to the base URL and queues it. Header values are computed
     * here, when the request is queued.
     */
    private void executeRequest(ApiRequest apiRequest, CachedRequestTask task) {
        final Map<String, String> params = apiRequest.getParams();
        final Map<String, String> headers = apiRequest.buildHeaders();
        Request<String> request = new StringRequest(apiRequest.getMethod(), apiRequest.getBaseUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Delivered on the main thread by Volley's default delivery, after
                // parseNetworkResponse has already passed the text to task.onData. The cache-first
                // path in request passes true with the cached string instead of false.
                task.onResult(response, false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                task.onError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on a Volley worker thread, so task.onData sees the text before onResponse
                // and off the main thread. Any throwable, including one from decryption, becomes a
                // ParseError that reaches onErrorResponse.
                try {
                    String jsonString = new String(response.data, "UTF-8");
                    if (apiRequest.getEncodeType() == 1) {
                        jsonString = EncryptUtils.decrypt(jsonString);
                    }
                    // If the X-NONGID header is present, it replaces the stored session id, and an
                    // empty value clears it to "". Without the header the stored id is left
                    // unchanged.
                    if (response.headers.containsKey("X-NONGID")) {
                        String nongid = response.headers.get("X-NONGID");
                        if (!TextUtils.isEmpty(nongid)) {
                            UserManager.getInstance().setNongySid(nongid);
                        } else {
                            UserManager.getInstance().setNongySid("");
                        }
                    }
                    task.onData(jsonString, apiRequest.isCacheResponse(), false);
                    return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Throwable e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Type 0 and any unknown type fall through to Volley's standard form encoding of
                // getParams.
                switch (apiRequest.getEncodeType()) {
                    default:
                    case 0:
                        return super.getBody();
                    case 1:
                        // Form-encode the params, then send them encrypted as plain text
                        Map<String, String> params = getParams();
                        if (params != null && params.size() > 0) {
                            StringBuilder result = new StringBuilder();
                            try {
                                Set<Map.Entry<String, String>> entries = params.entrySet();
                                for (Map.Entry<String, String> entry : entries) {
                                    result.append(URLEncoder.encode(entry.getKey(), getParamsEncoding()));
                                    result.append('=');
                                    result.append(URLEncoder.encode(entry.getValue(), getParamsEncoding()));
                                    // Every pair ends with '&', so {a: 1} becomes "a=1&" before
                                    // encryption.
                                    result.append('&');
                                }
                                String encrypted = EncryptUtils.encrypt(result.toString());
                                // If encryption yields nothing, the request carries no body.
                                if (TextUtils.isEmpty(encrypted)) {
                                    return null;
                                }
                                return encrypted.getBytes(getParamsEncoding());
                            } catch (UnsupportedEncodingException uee) {
                                throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), uee);
                            }
                        } else {
                            return null;
                        }
                }
            }

            @Override
            public String getBodyContentType() {
                switch (apiRequest.getEncodeType()) {
                    default:
                    case 0:
                        return super.getBodyContentType();
                    case 1:
                        return "text/plain; charset=" + getParamsEncoding();
                }
            }
        };
        // 15000 ms initial timeout, with the retry count taken from the request and Volley's
        // default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(15000,
                apiRequest.getRetryCount(),
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley's own response cache is off, and caching goes through the task's readCache and
        // onData.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    public CancellableHandler getMainHandler() {
        return mainHandler;
    }

    /**
     * Only removes the URL key, so a later request with the same URL is sent again. The Volley
     * request already queued is left running.
     */
    public void cancelRequest(ApiRequest apiRequest) {
        if (mainHandler.isCancelled()) {
            return;
        }
        if (apiRequest != null) {
            pendingRequests.remove(apiRequest.buildUrl());
        }
    }

    public void request(final ApiRequest apiRequest, final ApiResponse apiResponse) {
        if (mainHandler.isCancelled()) {
            return;
        }
        // The full URL with its query is the duplicate key, so two calls that differ in any
        // parameter are both sent.
        final String key = apiRequest.buildUrl();
        if (!pendingRequests.containsKey(key)) {
            // A non-null getData is a second duplicate token, compared by equals through
            // ArrayList.contains. The first caller records it, and later callers get reportSuccess
            // only.
            if (apiResponse.getData() != null) {
                if (pendingKeys.contains(apiResponse.getData())) {
                    apiResponse.reportSuccess(mainHandler);
                    return;
                } else {
                    pendingKeys.add(apiResponse.getData());
                }
            }
            apiResponse.reportComplete(mainHandler);
            // The task receives the key and both shared collections so it can report to
            // apiResponse and find its entry later.
            final CachedRequestTask task = new CachedRequestTask(key, mainHandler, pendingRequests, pendingKeys, apiResponse);
            if (!apiRequest.isCacheFirst()) {
                executeRequest(apiRequest, task);
            } else {
                // Deliver the cached data first, then request it from the network
                new BackgroundTask<String>(mainHandler) {
                    @Override
                    protected String doInBackground() {
                        // Runs off the main thread. Non-empty cached text goes to onData with
                        // false and true, the reverse of the network path's third argument.
                        String s = task.readCache();
                        if (!TextUtils.isEmpty(s)) {
                            task.onData(s, false, true);
                        }
                        return s;
                    }

                    @Override
                    protected void onResult(String s) {
                        // Back on the handler's thread. The cached string, which may be empty or
                        // null, is delivered with true, and only then is the network call queued,
                        // so cached data comes before fresh data.
                        super.onResult(s);
                        task.onResult(s, true);
                        executeRequest(apiRequest, task);
                    }
                }.execute();
            }
        } else {
            // A call with this key is already in flight, so nothing is sent and the caller gets
            // reportSuccess only.
            apiResponse.reportSuccess(mainHandler);
        }
    }

    public void uploadFile(File file, final UploadCallback task) {
        if (mainHandler.isCancelled()) {
            return;
        }
        try {
            String name = file.getName();
            // For "photo.jpg" this gives ".jpg". A name without '.' makes lastIndexOf return -1,
            // substring throws, and the catch below reports failure.
            String extension = name.substring(name.lastIndexOf("."));
            // The key is the content's MD5 plus the extension, so identical files upload to the
            // same object key.
            final String objectKey = FileUtils.getMd5(file) + extension;
            com.alibaba.sdk.android.oss.model.PutObjectRequest request = new com.alibaba.sdk.android.oss.model.PutObjectRequest(OssClientHolder.getBucketName(), objectKey, file.getAbsolutePath());
            // Progress, failure and success all reach the caller through this task, each tagged
            // with objectKey.
            final UploadProgressTask progress = new UploadProgressTask(request.toString(),
                    mainHandler, pendingRequests, pendingKeys, task);
            request.setProgressCallback(new OSSProgressCallback<com.alibaba.sdk.android.oss.model.PutObjectRequest>() {
                @Override
                public void onProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest uploadRequest, long currentSize, long totalSize) {
                    progress.dispatchProgress(objectKey, currentSize, totalSize);
                }
            });
            OssClientHolder.getOssClient().asyncPutObject(request,
                    new OSSCompletedCallback<com.alibaba.sdk.android.oss.model.PutObjectRequest, com.alibaba.sdk.android.oss.model.PutObjectResult>() {
                @Override
                public void onFailure(com.alibaba.sdk.android.oss.model.PutObjectRequest uploadRequest, ClientException clientException, ServiceException serviceException) {
                    progress.dispatchFailure(objectKey);
                }

                @Override
                public void onSuccess(com.alibaba.sdk.android.oss.model.PutObjectRequest uploadRequest, com.alibaba.sdk.android.oss.model.PutObjectResult result) {
                    progress.dispatchSuccess(objectKey);
                }
            });
        } catch (Exception e) {
            // Any exception while preparing, such as a missing extension or a failed MD5 read,
            // reports failure with an empty key and shows a toast.
            task.reportFailure("", mainHandler);
            System.gc();
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("读取上传文件失败");
            toast.show();
        }
    }

    public void downloadFile(final String url, final File file, final ProgressCallback task) {
        if (mainHandler.isCancelled()) {
            return;
        }
        // The timestamp suffix makes every download key unique, so repeated downloads of one URL
        // never collide in pendingRequests.
        final String key = url + System.currentTimeMillis();
        final ProgressTask progressTask = new ProgressTask(key, mainHandler, pendingRequests, pendingKeys, task);
        new BackgroundTask<Void>(mainHandler) {
            @Override
            protected Void doInBackground() {
                HttpURLConnection connection = null;
                BufferedInputStream bis = null;
                boolean isFailure = false;
                RandomAccessFile output = null;
                boolean isFinish = false;
                long totalSize = 0;
                try {
                    connection = httpStack.createConnection(new URL(url));
                    connection.setAllowUserInteraction(true);
                    // getContentLength returns -1 when the server gives no length.
                    totalSize = connection.getContentLength();
                    byte[] buffer = new byte[1024];
                    bis = new BufferedInputStream(connection.getInputStream());
                    // "rwd" writes content updates synchronously to storage, and setLength(0)
                    // drops whatever the file held before.
                    output = new RandomAccessFile(file, "rwd");
                    output.setLength(0);
                    output.seek(0);

                    long progress = 0;
                    int bytesRead;
                    while ((bytesRead = bis.read(buffer, 0, buffer.length)) != -1) {
                        output.write(buffer, 0, bytesRead);
                        progress += bytesRead;
                        // Only the last chunk's value matters. It is true only if the bytes read
                        // equal the declared length exactly. An unknown (-1) or zero length
                        // counts as finished once the stream ends.
                        isFinish = (progress == totalSize);
                        // Posts one not-done progress call per read of up to 1024 bytes. The done
                        // call comes only from the finally block.
                        progressTask.notifyProgress(progress, totalSize, false, mainHandler);
                    }
                    // Example: 5000 bytes read with length -1 ends with a done progress of 5000 of
                    // 5000.
                    if (totalSize <= 0) {
                        totalSize = progress;
                        isFinish = true;
                    }
                } catch (Exception e) {
                    isFailure = true;
                    e.printStackTrace();
                } finally {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            isFailure = true;
                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            isFailure = true;
                        }
                    }
                    // On an exception or a close error, the callback gets onComplete and its key
                    // is removed. A stream that ends short of its declared length gets no final
                    // call.
                    if (isFailure) {
                        progressTask.notifyComplete(mainHandler);
                    } else {
                        if (isFinish) {
                            progressTask.notifyProgress(totalSize, totalSize, true, mainHandler);
                        }
                    }
                }
                return null;
            }
        }.execute();

    }

    /**
     * Cancels the handler first, so entry points and IfActive posts stop. It then drops both
     * collections, cancels every Volley request, stops the queue and removes runnables already
     * posted. The manager cannot be used afterwards.
     */
    public void release() {
        mainHandler.cancel();
        if (pendingRequests != null) {
            pendingRequests.clear();
            pendingRequests = null;
        }
        if (pendingKeys != null) {
            pendingKeys.clear();
            pendingKeys = null;
        }
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        requestQueue.stop();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Keyed by request.toString(). When the OSS call succeeds, OssDownloadListener starts a
     * background copy of the object into file.
     */
    public void downloadOssObject(String objectKey, File file, ProgressCallback task) {
        if (mainHandler.isCancelled()) {
            return;
        }
        com.alibaba.sdk.android.oss.model.GetObjectRequest request = new com.alibaba.sdk.android.oss.model.GetObjectRequest(OssClientHolder.getBucketName(), objectKey);
        ProgressTask progressTask = new ProgressTask(request.toString(), mainHandler, pendingRequests, pendingKeys, task);
        OssClientHolder.getOssClient().asyncGetObject(request, new OssDownloadListener(this, file, progressTask));
    }
}

/*
 * Singleton that sends HTTP requests through OkHttpProxy: asynchronous GET and POST, a blocking
 * GET, multipart file upload and file download. Text responses are parsed into a JSONObject for a
 * NetCallback. Each request can show a loading dialog while it runs. Request methods post show and
 * dismiss messages, keyed by the URL, to a handler on the main looper. That handler creates or
 * removes an SDKProgressDialog in a static map, using the Activity most recently passed to a show
 * request. Requests are tagged with their URL, which is how cancelRequest finds them.
 */
package com.lanrato.riversdk.core.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.view.SDKProgressDialog;
import com.lanrato.riversdk.net.okhttp.plus.OkHttpProxy;
import com.lanrato.riversdk.net.okhttp.plus.callback.OkCallback;
import com.lanrato.riversdk.net.okhttp.plus.listener.DownloadListener;
import com.lanrato.riversdk.net.okhttp.plus.listener.UploadListener;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;
import com.lanrato.riversdk.net.okhttp.plus.parser.OkTextParser;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

public class DoRequestUtil {

    public static final String TAG = "DoRequestUtil";
    /**
     * Values for Message.what that NetWorkHandler switches on. The message's obj carries the URL
     * used as the dialog key.
     */
    public static final int SHOW_PROGRESS = 10000;
    public static final int DISMISS_PROGRESS = 10001;
    /**
     * Maps a request URL to the dialog shown for it. It is read and written only inside
     * showProgress and dismissProgress, which run from NetWorkHandler on the main thread.
     */
    private static Map<String, SDKProgressDialog> mProgressDialogMap = new LinkedHashMap<>();
    /**
     * Set by sendShowProgressMessage each time an Activity context asks for a dialog, so the last
     * caller's Activity is the one a new dialog is built on.
     */
    private Activity mActivity;
    /**
     * Bound to the main looper, so dialogs are created and dismissed on the UI thread whatever
     * thread sends the message, including network callback threads.
     */
    private NetWorkHandler mHandler = new NetWorkHandler(Looper.getMainLooper());

    /**
     * volatile makes a fully constructed instance visible to threads that pass the unlocked null
     * check in getInstance.
     */
    private static volatile DoRequestUtil instance;

    private DoRequestUtil() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static DoRequestUtil getInstance() {
        if (instance == null) {
            synchronized (DoRequestUtil.class) {
                if (instance == null) {
                    instance = new DoRequestUtil();
                }
            }
        }
        return instance;
    }

    private class NetWorkHandler extends Handler {

        public NetWorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null obj becomes an empty tag, which dismissProgress ignores. The senders never
            // post an empty tag.
            String tag = msg.obj == null ? "" : msg.obj.toString();
            switch (msg.what) {
                case SHOW_PROGRESS:
                    DoRequestUtil.this.showProgress(tag);
                    break;
                case DISMISS_PROGRESS:
                    DoRequestUtil.this.dismissProgress(tag);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * At most one dialog per URL. A second request to the same URL while a dialog is up adds none,
     * and whichever request finishes first dismisses the shared dialog.
     */
    private void showProgress(String tag) {
        if (CommonUtils.isValidActivity(mActivity) && !mProgressDialogMap.containsKey(tag)) {
            SDKProgressDialog progressDialog = new SDKProgressDialog(mActivity);
            progressDialog.showDialog();
            mProgressDialogMap.put(tag, progressDialog);
        }
    }

    /**
     * The entry is removed before dismissing, so a repeated dismiss for the same URL finds
     * nothing. Upload and download can send two: one when progress reaches the total and one on
     * success.
     */
    private void dismissProgress(String tag) {
        if (StringVerifyUtil.isNotEmpty(tag) && mProgressDialogMap.containsKey(tag)) {
            SDKProgressDialog progressDialog = mProgressDialogMap.remove(tag);
            CommonUtils.dismissWithCheck(progressDialog);
        }
    }

    /**
     * 异步GET请求
     */
    public synchronized void doGetRequest(final Context context, final String url, final Map<String, String> params,
                                          final NetCallback<JSONObject> callback) {
        // Same request with no loading dialog.
        doGetRequest(context, url, params, false, callback);
    }

    /**
     * 异步GET请求
     */
    public synchronized void doGetRequest(final Context context, final String url, final Map<String, String> params,
                                          final boolean isShowProgress, final NetCallback<JSONObject> callback) {

        // synchronized covers only setting up and enqueuing; the callbacks run later outside the
        // lock. An empty URL returns without calling the callback at all.
        LogHelper.i(TAG, "doGetRequest url = " + url);
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "doGetRequest the url is empty");
            return;
        }
        // 显示加载等待
        if (isShowProgress) {
            sendShowProgressMessage(context, url);
        }
        // The dismiss message is posted first on both success and failure, so the dialog closes
        // before the caller's callback runs.
        OkCallback<String> okCallback = new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int code, String result) {
                if (isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                LogHelper.i(TAG, "doGetRequest[url=" + url + "] onSuccess code=" + code
                        + " result=" + (result == null ? "null" : result));
                if (callback != null) {
                    try {
                        // The try also wraps callbackSuccess. A body that is not a JSON object, or
                        // an exception thrown by the caller's own success handler, both end in
                        // callbackError with that exception's message.
                        callback.callbackSuccess(new JSONObject(result));
                    } catch (Exception e) {
                        LogHelper.e(TAG, "doGetRequest[url=" + url + "] onSuccess parse error=" + e.toString());
                        callback.callbackError(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                LogHelper.w(TAG, "doGetRequest[url=" + url + "] onFailure:" + e.toString());
                requestFailureCallback(context, e, callback);
            }
        };

        OkHttpProxy proxy = new OkHttpProxy();
        proxy.get()
                .url(url)
                .tag(url)
                .setParams(params)
                .enqueue(okCallback);
    }

    /**
     * 同步GET请求
     */
    public synchronized Response doGetRequestSync(String url, Map<String, String> params) {
        // Blocks the calling thread. The Response is returned without reading its body; null means
        // either an empty URL or an IOException.
        LogHelper.i(TAG, "doGetRequestSync url = " + url);
        Response response = null;
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "doGetRequestSync the url is empty");
            return response;
        }
        try {
            OkHttpProxy proxy = new OkHttpProxy();
            response = proxy.get()
                    .url(url)
                    .tag(url)
                    .setParams(params)
                    .execute();
        } catch (IOException e) {
            // The IOException is only printed, so callers see the same null as for an empty URL.
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 异步POST请求
     */
    public synchronized void doPostRequest(final Context context, final String url,
                                           final Map<String, String> params, final NetCallback<JSONObject> callback) {
        // Same request with no loading dialog.
        doPostRequest(context, url, params, false, callback);
    }

    /**
     * 异步POST请求
     */
    public synchronized void doPostRequest(final Context context, final String url, final Map<String, String> params,
                                           final boolean isShowProgress, final NetCallback<JSONObject> callback) {

        LogHelper.i(TAG, "doPostRequest url = " + url);
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "doPostRequest the url is empty");
            return;
        }
        // 显示加载等待
        if (isShowProgress) {
            sendShowProgressMessage(context, url);
        }

        // Same handling as the GET callback: dismiss first, then parse the body into a JSONObject
        // or report the parse error.
        OkCallback<String> okCallback = new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int code, String result) {
                if (isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                LogHelper.i(TAG, "doPostRequest[url=" + url + "] onSuccess code=" + code
                        + " result=" + (result == null ? "null" : result));
                if (callback != null) {
                    try {
                        callback.callbackSuccess(new JSONObject(result));
                    } catch (Exception e) {
                        LogHelper.e(TAG, "doPostRequest onSuccess parse error=" + e.toString());
                        callback.callbackError(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                LogHelper.w(TAG, "doPostRequest[url=" + url + "] onFailure:" + e.toString());
                requestFailureCallback(context, e, callback);
            }
        };

        OkHttpProxy proxy = new OkHttpProxy();
        proxy.post()
                .url(url)
                .tag(url)
                .setParams(params)
                .enqueue(okCallback);
    }

    /**
     * 异步POST方式上传文件
     */
    public synchronized void uploadFile(final Context context, final String url, final String fileParamsKey,
                                        final String filePath, Map<String, String> params, final boolean isShowProgress,
                                        final NetCallback<JSONObject> callback) {
        LogHelper.i(TAG, "uploadFile url = " + url + " fileParamsKey = " + fileParamsKey + " filePath = " + filePath);
        File file = new File(filePath);
        // A missing file is reported straight to the callback, before any dialog is shown or
        // request sent.
        if (!file.exists()) {
            callback.callbackError("file is not exist!");
            return;
        }
        // 显示加载等待
        if (isShowProgress) {
            sendShowProgressMessage(context, url);
        }

        // Pairs the multipart form field name with the file to send under it.
        Pair<String, File> pair = new Pair<String, File>(fileParamsKey, file);
        UploadListener<String> listener = new UploadListener<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int code, String result) {
                if (isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                LogHelper.i(TAG, "uploadFile[url=" + url + "] onSuccess code=" + code
                        + " result=" + (result == null ? "null" : result));
                if (callback != null) {
                    try {
                        callback.callbackSuccess(new JSONObject(result));
                    } catch (Exception e) {
                        LogHelper.e(TAG, "uploadFile[url=" + url + "] onSuccess parse error=" + e.toString());
                        callback.callbackError(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                LogHelper.w(TAG, "uploadFile[url=" + url + "] onFailure:" + e.toString());
                // Unlike GET and POST, a timeout here passes the raw exception message, with no
                // localized text.
                if (callback != null) {
                    callback.callbackError(e.getMessage());
                }
            }

            @Override
            public void onUIProgress(Progress progress) {
                // The dialog closes once every byte is sent, before the server answers; the later
                // dismiss from onSuccess then finds no entry. A report of 0 of 0 bytes also
                // matches and closes it early.
                if (progress != null && progress.getCurrentBytes() == progress.getTotalBytes() && isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }

                // 这里回调上传进度(该回调在主线程,可以直接更新ui)
                if (progress != null && progress.getTotalBytes() != 0) {
                    // Multiplying by 100L before dividing keeps long precision: 512 of 2048 bytes
                    // gives 51200 / 2048 = 25.
                    long progressValue = progress.getCurrentBytes() * 100L / progress.getTotalBytes();
                    LogHelper.w(TAG, "uploadFile[url=" + url + "] onUIProgress progress:" + progressValue + "%");
                }
            }
        };
        OkHttpProxy okHttpProxy = new OkHttpProxy();
        okHttpProxy.upload()
                .url(url)
                .tag(url)
                .file(pair)
                .setParams(params)
                .start(listener);
    }

    /**
     * 下载文件
     */
    public synchronized void downloadFile(final Context context, final String url, final String fileName,
                                          final String filePath, final boolean isShowProgress,
                                          final NetCallback<File> callback) {
        LogHelper.i(TAG, "downloadFile url = " + url + " fileName = " + fileName + " filePath = " + filePath);
        // filePath is the target directory and is created with any missing parents; fileName is
        // the name DownloadListener saves under.
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // 显示加载等待
        if (isShowProgress) {
            sendShowProgressMessage(context, url);
        }

        OkHttpProxy okHttpProxy = new OkHttpProxy();
        okHttpProxy.download(url, new DownloadListener(filePath, fileName) {

            @Override
            public void onSuccess(File file) {
                if (isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                LogHelper.i(TAG, "downFile[url=" + url + "] onSuccess");
                callback.callbackSuccess(file);
            }

            @Override
            public void onFailure(Exception e) {
                if (isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                LogHelper.w(TAG, "downloadFile[url=" + url + "] onFailure:" + e.toString());
                if (callback != null) {
                    callback.callbackError(e.getMessage());
                }
            }

            @Override
            public void onUIProgress(Progress progress) {
                // Same early dismissal as upload: the dialog closes when the byte count reaches
                // the total, and onSuccess's dismiss finds nothing.
                if (progress != null && progress.getCurrentBytes() == progress.getTotalBytes() && isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }

                // 这里回调下载进度(该回调在主线程,可以直接更新ui)
                if (progress != null && progress.getTotalBytes() != 0) {
                    // Same percentage arithmetic as upload, in whole percent.
                    long progressValue = progress.getCurrentBytes() * 100L / progress.getTotalBytes();
                    LogHelper.w(TAG, "downloadFile[url=" + url + "] onUIProgress progress:" + progressValue + "%");
                }
            }
        });
    }

    /**
     * Shared by GET and POST failures. A SocketTimeoutException with a non-null context gets the
     * localized string resource looked up by name; otherwise the exception's own message is
     * passed, which may be null.
     */
    private void requestFailureCallback(final Context context, final Throwable e, final NetCallback<JSONObject> callback) {
        if (callback != null) {
            String msg = e.getMessage();
            if (context != null && e instanceof SocketTimeoutException) {
                msg = context.getString(ResourceUtils.getStringId(context, "r1_sdk_request_timeout"));
            }
            callback.callbackError(msg);
        }
    }

    private void sendShowProgressMessage(Context context, String tag) {
        // Only an Activity can host the dialog. Other contexts get no dialog and leave mActivity
        // unchanged.
        if (context instanceof Activity) {
            // Overwrites the shared field. The handler builds the dialog later on whatever
            // Activity is stored when it runs.
            mActivity = (Activity) context;
            if (CommonUtils.isValidActivity(mActivity) && mHandler != null && StringVerifyUtil.isNotEmpty(tag)) {
                Message msg = Message.obtain();
                msg.obj = tag;
                msg.what = SHOW_PROGRESS;
                mHandler.sendMessage(msg);
            }
        }
    }

    private void sendDismissProgressMessage(Context context, String tag) {
        // No Activity is needed to dismiss, so this is sent even for non-Activity contexts; the
        // handler ignores a URL with no dialog.
        if (mHandler != null && StringVerifyUtil.isNotEmpty(tag)) {
            Message msg = Message.obtain();
            msg.obj = tag;
            msg.what = DISMISS_PROGRESS;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Cancels requests tagged with this URL. GET, POST, sync GET and upload set tag(url); an empty
     * URL is ignored.
     */
    public void cancelRequest(String url) {
        if (StringVerifyUtil.isEmpty(url)) {
            return;
        }
        OkHttpProxy okHttpProxy = new OkHttpProxy();
        okHttpProxy.cancel(url);
    }
}

/*
 * Reports the app's install or activation to the SDK's own server, trying at most three times.
 * onCreate takes the report URL out of the request bundle, marks whether this is a first run and
 * submits a task to the SDK executor. The task makes sure the Google advertising id is cached,
 * then posts a message to a handler on the main looper, which sends the POST. A response with
 * result 1 stores the success flag; any other result or an error resubmits the same task with the
 * next attempt number. The report is sent on every onCreate; the stored flag only decides the
 * first-run value.
 */
package com.lanrato.riversdk.core.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.executors.SDKExecutorService;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;

import org.json.JSONObject;

/**
 * 自有渠道上报安装激活
 */

public class SDKTrackerManager {

    public static final String TAG = "SDKTrackerManager";

    public static final int REPORT_INSTALL_INFO = 10000;

    private static String installUrl;
    /**
     * Built on the first start and reused by every later start, so its context and bundle stay
     * those of the first onCreate; only the attempt number changes.
     */
    private static TackerTask mTask;
    private static Context mContext;
    private static TackerHandler mHandler = new TackerHandler(Looper.getMainLooper());

    public static void onCreate(Activity activity, Bundle requestBundle) {
        mContext = activity.getApplicationContext();
        // The URL is kept apart and removed from the bundle, so the bundle later turned into the
        // request entity no longer carries it; this edits the caller's bundle in place.
        installUrl = requestBundle.getString("url");
        requestBundle.remove("url");
        boolean installReported = ApplicationPrefUtils.getBoolean(mContext, ADPlugin.FIRST_RUN_FLAG, false);
        /**
         * installReported == false表示没上报成功过，应该上报
         */
        if (!installReported) {
            UserInformation.getInstance().setFirstRunFlag(1);
        } else {
            UserInformation.getInstance().setFirstRunFlag(0);
        }
        startGMTracker(mContext, requestBundle, 1);
    }

    /**
     * Attempts are counted from 1. A failure on attempt 3 calls this with 4, which submits
     * nothing, so a report is tried at most three times.
     */
    private static void startGMTracker(Context context, Bundle requestBundle, int requestCount) {
        if (mTask == null) {
            mTask = new TackerTask(context, requestBundle);
        }
        if (requestCount <= 3) {
            mTask.setRequestCount(requestCount);
            SDKExecutorService.getInstance().submit(mTask);
        }
    }

    private static class TackerTask implements Runnable {

        private Bundle requestBundle;
        private Context context;
        private int requestCount;

        public TackerTask(Context context, Bundle requestBundle) {
            this.context = context;
            this.requestBundle = requestBundle;
        }

        public void setRequestCount(int requestCount) {
            this.requestCount = requestCount;
        }

        @Override
        public void run() {
            String gpid = SDKInformation.getInstance().getGpid();
            // Fetched only when none is cached, on the executor thread, and stored so that retries
            // reuse it.
            if (StringVerifyUtil.isEmpty(gpid)) {
                gpid = CommonUtils.getGoogleAdvertisingId(context);
                SDKInformation.getInstance().setGpid(context, gpid);
            }

            Message message = Message.obtain();
            message.what = REPORT_INSTALL_INFO;
            message.arg1 = requestCount;
            message.obj = requestBundle;
            mHandler.sendMessage(message);
        }
    }

    private static class TackerHandler extends Handler {
        public TackerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REPORT_INSTALL_INFO:
                    int count = msg.arg1;
                    Bundle requestBundle = (Bundle) msg.obj;
                    report(mContext, requestBundle, count);
                    break;
            }
        }
    }

    private static void report(final Context context, final Bundle requestBundle, final int requestCount) {
        RequestEntity requestEntity = new RequestEntity(requestBundle);
        DoRequestUtil.getInstance().doPostRequest(context, installUrl, requestEntity, false, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                // optInt gives 0 when "result" is missing or not a number, so such a reply counts
                // as a failure and triggers a retry.
                int retValue = response.optInt("result");
                if (retValue == 1) {
                    ApplicationPrefUtils.setBoolean(context, ADPlugin.FIRST_RUN_FLAG, true);
                } else {
                    startGMTracker(context, requestBundle, requestCount + 1);
                }
            }

            @Override
            public void callbackError(String error) {
                startGMTracker(context, requestBundle, requestCount + 1);
            }
        });
    }
}

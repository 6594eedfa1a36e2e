/*
 * Wraps Firebase for the SDK behind a lazily created singleton: init sets up the default
 * FirebaseApp, and the other methods then fetch the instance ID token or subscribe and unsubscribe
 * message topics. Each of those calls is asynchronous and answers through a FirebaseCallback.
 * Success passes the token or a localized status string to onSuccess, and failure passes FAILED
 * with a localized or exception message to onFailed. Localized strings come from string resources
 * looked up by name through ResourceUtils and read with the given Context.
 */
package com.lanrato.riversdk.functions.firebase;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseWrapper {

    private final static String TAG = FirebaseWrapper.class.getSimpleName();

    /**
     * Status codes exposed to callers; every failure reported in this class uses FAILED, boxed as
     * Integer and unboxed when passed to the int errorCode.
     */
    public static final Integer SUCCESS = 1;
    public static final Integer CANCEL = -1;
    public static final Integer FAILED = 0;

    /**
     * volatile lets the unsynchronized first check in getInstance see only a fully constructed
     * wrapper; the second check inside the lock keeps two racing threads from each creating one.
     */
    private static volatile FirebaseWrapper instance;

    public static FirebaseWrapper getInstance() {
        if (instance == null) {
            synchronized (FirebaseWrapper.class) {
                if (instance == null) {
                    instance = new FirebaseWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * Gets the outcome of one asynchronous call from this class: onSuccess with the String result,
     * or onFailed with FAILED and a message.
     */
    public interface FirebaseCallback<T> {
        void onSuccess(T data);

        void onFailed(int errorCode, String message);
    }

    private FirebaseWrapper() {
    }

    /**
     * Has to run before the other methods, since they use the default FirebaseInstanceId and
     * FirebaseMessaging instances that depend on the default app.
     */
    public void init(Context context) {
        FirebaseApp.initializeApp(context);
    }

    /**
     * get Firebase Instance Id token asynchronously, delivered through the callback
     */
    public void getInstanceId(Context context, FirebaseCallback<String> callback) {
        // The listener is registered without an executor, so Play services Tasks runs it on the
        // main thread once the token request completes.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // A failed task reports only the localized r1_firebase_get_token_failed
                        // text; the task's own exception is not passed on.
                        if (!task.isSuccessful()) {
                            String error_msg = context.getString(
                                    ResourceUtils.getStringId(context, "r1_firebase_get_token_failed"));
                            callback.onFailed(FAILED, error_msg);
                            return;
                        }
                        // Get new Instance ID token
                        String instance_id = task.getResult().getToken();
                        callback.onSuccess(instance_id);
                    }
                });
    }

    public void subscribeToTopic(Context context, String topic, final FirebaseCallback<String> callback) {
        try {

            // The try only covers exceptions thrown while starting the subscription; a task that
            // fails later reaches the listener's else branch instead.
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The success text is loaded first and replaced by the failure text
                            // only when the task did not succeed.
                            String msg = context.getString(ResourceUtils.getStringId(context, "r1_firebase_subscribe_topic_success"));
                            if (task.isSuccessful()) {
                                callback.onSuccess(msg);
                            } else {
                                msg = context.getString(ResourceUtils.getStringId(context, "r1_firebase_subscribe_topic_failed"));
                                callback.onFailed(FAILED, msg);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Synchronous errors are reported with FAILED and the exception's own message rather
            // than a resource string.
            callback.onFailed(FAILED, e.getMessage().toString());
        }
    }

    /**
     * Same flow as subscribeToTopic, using the unsubscribe resource strings.
     */
    public void unsubscribeFromTopic(Context context, String topic, final FirebaseCallback<String> callback) {
        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = context.getString(ResourceUtils.getStringId(context, "r1_firebase_unsubscribe_topic_success"));
                            if (task.isSuccessful()) {
                                callback.onSuccess(msg);
                            } else {
                                msg = context.getString(ResourceUtils.getStringId(context, "r1_firebase_unsubscribe_topic_failed"));
                                callback.onFailed(FAILED, msg);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(FAILED, e.getMessage().toString());
        }
    }
}

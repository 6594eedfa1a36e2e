/*
 * A lazily created singleton that holds pending order-recovery tasks and drives the dialogs around
 * them. init loads saved purchase records in the background as in-game tasks, and
 * showReInGameResupplyDialog offers to run them all. showPurchaseResupplyDialog replaces the queue
 * with a single purchase task, saves it, and asks for confirmation. Each outcome of that purchase
 * task goes to the OnContactServiceAction held in mAction, or finishes the activity when none is
 * set. A failure opens a second dialog offering to contact service or retry later.
 */
package com.lanrato.riversdk.core.resupply.manager;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.executors.SDKExecutorService;
import com.lanrato.riversdk.core.resupply.callback.OnContactServiceAction;
import com.lanrato.riversdk.core.resupply.callback.ResupplyCallback;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;
import com.lanrato.riversdk.core.resupply.model.ResupplyTask;
import com.lanrato.riversdk.core.resupply.util.PurchaseFileUtils;
import com.lanrato.riversdk.core.resupply.view.ResupplyDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * 描述：补单任务管理类，用来管理任务的添加以及任务执行的
 */
public class ResupplyManager {

    public static final String TAG = "ResupplyManager";

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile ResupplyManager instance;

    //缓存待执行任务的队列指针
    private QueueManager mQueueManager;
    //补单界面点击回调
    private OnContactServiceAction<JSONObject> mAction;

    private ResupplyManager() {
        mQueueManager = new QueueManager();
    }

    public static ResupplyManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the first check from creating two instances.
        if (instance == null) {
            synchronized (ResupplyManager.class) {
                if (instance == null) {
                    instance = new ResupplyManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取缓存的所有任务对象，并添加到队列中
     */
    public synchronized void init(final Context context) {
        // Returns at once; tasks appear in the queue later, on the executor thread. Each call
        // appends every stored record again, so calling init twice queues each record twice.
        SDKExecutorService.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<ResupplyPurchaseInfo> purchaseInfo = PurchaseFileUtils.getAllPurchaseInfo(context);
                if (purchaseInfo != null && purchaseInfo.size() > 0) {
                    for (ResupplyPurchaseInfo info : purchaseInfo) {
                        ResupplyTask task = new ResupplyTask(ResupplyTask.REINGAME, info);
                        mQueueManager.add(task);
                    }
                }
            }
        });
    }

    /**
     * 插入待执行的购买任务，并设置到队列的头部
     */
    private synchronized void insertResupplyInfo(Context context, ResupplyPurchaseInfo purchaseInfo) {
        // With a null purchaseInfo nothing is queued or written.
        if (purchaseInfo != null && mQueueManager != null) {
            ResupplyTask task = new ResupplyTask(ResupplyTask.PURCHASE, purchaseInfo);
            // Inserting at 0 makes this task the first one popped when the queue is drained.
            mQueueManager.insert(task, 0);
            // The record is saved through PurchaseFileUtils, the same helper init reads records
            // from.
            writePurchaseInfoInFile(context.getApplicationContext(), purchaseInfo);
        }
    }

    /**
     * 将购买信息缓存到文件中
     */
    public void writePurchaseInfoInFile(final Context context, final ResupplyPurchaseInfo resupplyPurchaseInfo) {
        SDKExecutorService.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                PurchaseFileUtils.saveDataInFile(context.getApplicationContext(), resupplyPurchaseInfo);
            }
        });
    }

    /**
     * 游戏内补单提示
     */
    public void showReInGameResupplyDialog(final Activity activity) {
        if (CommonUtils.isValidActivity(activity)) {
            // The dialog is built on the UI thread. Exceptions are only printed, and nothing is
            // reported to any callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showReInGameDialog(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void showReInGameDialog(final Activity activity) {
        // No dialog appears when the queue is empty, for example before init's background load has
        // finished.
        if (mQueueManager != null && mQueueManager.getQueueSize() > 0) {
            if (CommonUtils.isValidActivity(activity)) {
                LogHelper.e(TAG, "show dialog");
                ResupplyDialog resupplyDialog = new ResupplyDialog(activity);
                resupplyDialog.setCanceled(false);
                resupplyDialog.setContent(ResourceUtils.getStringId(activity, "r1_sdk_ingame_resupply_tips"));
                resupplyDialog.setClickListener(ResourceUtils.getStringId(activity, "r1_sdk_confirm"), -1, new OnBtnClickListener() {
                    @Override
                    public void onConfirm() {
                        doReInGameResupply(activity);
                    }

                    // Cancelling does nothing, so the tasks stay queued for a later prompt.
                    @Override
                    public void onCancel() {
                    }
                });
                resupplyDialog.show();
            }
        }
    }

    private void doReInGameResupply(final Activity activity) {
        if (mQueueManager != null) {
            // The size is re-read on every pass, so any task that execute adds back to the queue
            // is popped in the same loop.
            while (mQueueManager.getQueueSize() > 0) {
                LogHelper.i(TAG, "doReInGameResupply queue size = " + mQueueManager.getQueueSize());
                ResupplyTask task = mQueueManager.pop();
                // No callback is passed, so in-game outcomes never reach mAction.
                task.execute(activity, mQueueManager);
            }
        }
    }

    /**
     * 游戏内购买补单
     */
    public void showPurchaseResupplyDialog(final Activity activity, final ResupplyPurchaseInfo purchaseInfo, OnContactServiceAction<JSONObject> action) {
        // mAction is replaced even when the activity is invalid and no dialog is shown. A later
        // call also changes the action used by the callbacks of dialogs that are already open.
        mAction = action;
        if (CommonUtils.isValidActivity(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showPurchaseDialog(activity, purchaseInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mAction != null) {
                            // A failure while building the dialog is reported with the exception
                            // message; PurchaseView substitutes its network-error text if that
                            // message is empty.
                            mAction.onResupplyFailure(e.getMessage());
                        }
                    }
                }
            });
        }
    }

    private void showPurchaseDialog(final Activity activity, ResupplyPurchaseInfo purchaseInfo) {
        // Clearing drops any in-game tasks loaded by init. For example, a queue of 2 in-game tasks
        // becomes a queue holding only this purchase task, with size 1.
        mQueueManager.clear();
        insertResupplyInfo(activity, purchaseInfo);
        if (CommonUtils.isValidActivity(activity)) {
            ResupplyDialog resupplyDialog = new ResupplyDialog(activity);
            resupplyDialog.setCanceled(false);
            resupplyDialog.setContent(ResourceUtils.getStringId(activity, "r1_sdk_purchase_resupply_tips"));
            resupplyDialog.setClickListener(ResourceUtils.getStringId(activity, "r1_sdk_confirm"), -1, new OnBtnClickListener() {
                @Override
                public void onConfirm() {
                    doPurchaseResupply(activity);
                }

                @Override
                public void onCancel() {
                    if (mAction != null) {
                        // PurchaseView turns this cancel into a failure with status 10001.
                        mAction.onResupplyCancel();
                    }
                }
            });
            resupplyDialog.show();
        }
    }

    private void doPurchaseResupply(final Activity activity) {
        if (mQueueManager != null) {
            while (mQueueManager.getQueueSize() > 0) {
                LogHelper.i(TAG, "doPurchaseResupply queue size = " + mQueueManager.getQueueSize());
                ResupplyTask task = mQueueManager.pop();
                // Each purchase task reports through this callback, which decides between mAction
                // and simply finishing the activity.
                task.execute(activity, mQueueManager, new ResupplyCallback<JSONObject>() {
                    @Override
                    public void onResupplySuccess(JSONObject result) {
                        if (mAction != null) {
                            mAction.onResupplySuccess(result);
                        } else {
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }

                    @Override
                    public void onResupplyFailure(String errorMsg) {
                        // A failure is not passed on directly; the remind dialog lets the player
                        // choose between contacting service and retrying later.
                        showRemindDialog(activity, errorMsg);
                    }

                    @Override
                    public void onResupplyCancel() {
                        if (mAction != null) {
                            mAction.onResupplyCancel();
                        } else {
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }
                });
            }
        }
    }

    public void showRemindDialog(final Activity activity, final String errorMsg) {
        if (CommonUtils.isValidActivity(activity)) {
            // Posted to the main thread so the dialog is built there, whichever thread reported
            // the failure.
            SDKExecutorService.getInstance().executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showRemind(activity, errorMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mAction != null) {
                            // If the dialog cannot be shown, the original error message is
                            // reported as a failure instead.
                            mAction.onResupplyFailure(errorMsg);
                        }
                    }
                }
            });
        }

    }

    private void showRemind(final Activity activity, final String errorMsg) {
        if (CommonUtils.isValidActivity(activity)) {
            ResupplyDialog resupplyDialog = new ResupplyDialog(activity);
            resupplyDialog.setCanceled(false);
            resupplyDialog.setContent(ResourceUtils.getStringId(activity, "r1_sdk_contact_service_tips"));
            // The confirm button means contact service and the cancel button means retry later;
            // both end the flow through mAction.
            resupplyDialog.setClickListener(ResourceUtils.getStringId(activity, "r1_sdk_contact_service"), ResourceUtils.getStringId(activity, "r1_sdk_retry_later"), new OnBtnClickListener() {
                @Override
                public void onConfirm() {
                    if (mAction != null) {
                        // PurchaseView.onContactService reports a failure with no message and
                        // finishes the activity.
                        mAction.onContactService();
                    } else {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }

                @Override
                public void onCancel() {
                    if (mAction != null) {
                        // Retrying later reports the original error as a failure, and PurchaseView
                        // then finishes the activity.
                        mAction.onResupplyFailure(errorMsg);
                    } else {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            });
            resupplyDialog.show();
        }
    }
}

/*
 * Runs the purchase actions in order by index. Each proceed builds a fresh chain pointing one past
 * the action it starts, so an action that calls proceed on the chain it received starts the action
 * after itself. The activity, action list, purchase info, presenter and callback are the same
 * references in every chain. Before each step the chain checks the presenter's cancel flag.
 */
package com.lanrato.riversdk.core.purchase.actions;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.presenter.BasePurchasePresenter;

import java.util.List;

public class PurchaseActionChain implements NameAction.Chain {

    public static final String TAG = "PurchaseActionChain";

    public BasePurchasePresenter.PurchaseCallback purchaseCallback;
    public PurchaseInfo purchaseInfo;
    public BasePurchasePresenter purchasePresenter;

    public Activity activity;

    public List<NameAction> actions;
    /**
     * Index of the action that proceed(param) will run; for the chain given to an action, it is
     * that action's own index plus one.
     */
    public final int index;

    public PurchaseActionChain(Activity activity, List<NameAction> actions, int index,
                               PurchaseInfo purchaseInfo, BasePurchasePresenter purchasePresenter, BasePurchasePresenter.PurchaseCallback purchaseCallback
    ) {
        this.activity = activity;
        this.actions = actions;
        this.index = index;

        this.purchaseInfo = purchaseInfo;
        this.purchasePresenter = purchasePresenter;
        this.purchaseCallback = purchaseCallback;
    }

    public void proceed(Object param) {
        this.proceed(param, index);
    }

    public void proceed(Object param, int index) {
        // Example: with three actions, proceed(p, 0) runs actions[0] with a chain whose index is
        // 1, and when that action calls proceed(r), actions[1] runs with r. An index of -1 or 3
        // falls through to the exception.
        if (index < actions.size() && index >= 0) {
            NameAction action = actions.get(index);
            LogHelper.d(TAG, "proceed index = " + index + " currentAction is " + action.name);

            // start===================== 判断是否取消本次购买流程 ==========================================
            if (purchasePresenter.isCancel()) {
                LogHelper.d(TAG, "user cancel! currentAction is " + action.name);
                if (null != purchaseCallback) {
                    purchaseCallback.onFailure(-1, activity.getApplicationContext().getString(ResourceUtils.getStringId(activity, "r1_user_cancel")));
                }
                return;
            }
            // end===================== 判断是否取消本次购买流程 ==========================================

            PurchaseActionChain next = new PurchaseActionChain(activity, actions, index + 1, purchaseInfo, purchasePresenter, purchaseCallback);
            action.run(next, param);
        } else {
            throw new RuntimeException("proceed error index = " + index);
        }
    }

    /**
     * Returns the index of the first action with that name, or -1 for an empty name or no match.
     */
    public int nameOfActionIndex(String actionName) {
        if (!StringVerifyUtil.isEmpty(actionName)) {
            for (int i = 0; i < actions.size(); i++) {
                if (actionName.equals(actions.get(i).name)) {
                    return i;
                }
            }
        }
        return -1;
    }

}

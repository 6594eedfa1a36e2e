/*
 * Checks that Google Play billing supports subscriptions before the chain continues. If it does
 * not, it reports code 10000 through gpReport with the localized reason and fails the purchase
 * with code 10003, without proceeding. Otherwise it passes its input on unchanged to the next
 * action.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.functions.googleplay.billing.BillingApi;

public class SubsInitAction extends NameAction<Object> {

    public static final String TAG = "SubsInitAction";

    public SubsInitAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, Object extra) {

        PurchaseActionChain realChain = (PurchaseActionChain) chain;
        // subscriptions not supported: report and fail
        if (!BillingApi.getInstance().isSubscriptionsSupported()){
            String errorReason = realChain.activity.getString(ResourceUtils.getStringId(realChain.activity,"r1_gp_subscriptions_are_not_available"));
            realChain.purchasePresenter.gpReport(realChain.activity.getApplicationContext(), 10000,
                    errorReason, realChain.purchaseInfo);
            realChain.purchaseCallback.onFailure(10003,errorReason);
            return;
        }

        realChain.proceed(extra);
    }
}

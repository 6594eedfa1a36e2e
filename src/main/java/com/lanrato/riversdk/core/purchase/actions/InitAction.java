/*
 * Checks the Google API key, then initializes BillingApi with it and passes the Integer result of
 * initialization to the next action. An initialization failure is reported with code 10000 and
 * ends the purchase with the billing status code.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.functions.callback.FunctionCallback;
import com.lanrato.riversdk.functions.googleplay.billing.BillingApi;

public class InitAction extends NameAction<Object> {

    public static final String TAG = "InitAction";

    public InitAction(String name) {
        super(name);
    }

    @Override
    public void run(final Chain chain, final Object googleApiKey) {
        final PurchaseActionChain realChain = (PurchaseActionChain)chain;
        // The key arrives as Object, so its toString() value is what is checked and used. A null
        // or empty key fails with 10003 before BillingApi is touched.
        if (null == googleApiKey || StringVerifyUtil.isEmpty(googleApiKey.toString())) {
            LogHelper.w(TAG, "can't not start purchase! the googleApiKey is null!");
            realChain.purchaseCallback.onFailure(10003, "can't not start purchase! the googleApiKey is null!");
            return;
        }

        BillingApi.getInstance().init(realChain.activity, googleApiKey.toString(), new FunctionCallback<Integer>() {

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "init onFailure statusCode = " + statusCode + " errorMsg = " + errorMsg);
                realChain.purchasePresenter.gpReport(realChain.activity.getApplicationContext(), 10000, errorMsg, realChain.purchaseInfo);
                realChain.purchaseCallback.onFailure(statusCode, errorMsg);
            }

            @Override
            public void onSuccess(Integer integer) {
                chain.proceed(integer);
            }

        });
    }

}

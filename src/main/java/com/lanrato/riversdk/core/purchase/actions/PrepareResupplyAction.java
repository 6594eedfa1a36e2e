/*
 * Turns a list of purchases into ResupplyPurchaseInfo records and passes that list to the next
 * action. Each record holds the delivery URL, an MD5 key unique to the moment it was built, and
 * the remaining delivery parameters from the presenter.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Purchase;

import java.util.ArrayList;
import java.util.List;

public class PrepareResupplyAction extends NameAction<List<Purchase>> {

    public static final String TAG = "PrepareResupplyAction";

    public PrepareResupplyAction(String name) {
        super(name);
    }

    @Override
    public void run(final Chain chain, final List<Purchase> originalPurchases) {
        final PurchaseActionChain realChain = (PurchaseActionChain)chain;
        // An empty list ends the flow through the network error callback, with code 10001.
        if (null == originalPurchases || originalPurchases.size() == 0) {
            LogHelper.e(TAG, "the purchases is empty!");
            netErrorCallback(realChain.activity.getApplicationContext(), realChain.purchaseCallback);
            return;
        }

        List<ResupplyPurchaseInfo> purchaseList = new ArrayList<>();
        for (int i = 0; i < originalPurchases.size(); i++) {
            Purchase purchase = originalPurchases.get(i);

            RequestEntity requestEntity = realChain.purchasePresenter.getDeliverParams(purchase);

            // The url entry is taken out of the delivery parameters and kept apart in the record.
            String url = requestEntity.remove("url");
            String orderId = purchase.getDeveloperPayload();
            // The key joins the current time in milliseconds with the developer payload. For
            // example, a time of 1000 and a payload of A1 give 1000A1, whose MD5 becomes the
            // record key.
            String uniqueValue = CommonUtils.getSystemTimeMillis() + orderId;
            String md5 = MD5Util.getMd5(uniqueValue);
            ResupplyPurchaseInfo resupplyPurchaseInfo = new ResupplyPurchaseInfo(url,  md5, requestEntity);
            purchaseList.add(resupplyPurchaseInfo);
        }
        realChain.proceed(purchaseList);
    }

}

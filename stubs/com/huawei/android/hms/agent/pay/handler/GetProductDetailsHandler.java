// Stand-in for the HMS agent's product details handler: the answer of HMSAgent.Pay.getProductDetails.
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.ProductDetailResult;

public interface GetProductDetailsHandler {
	void onResult(int rst, ProductDetailResult result);
}

// Stand-in for the HMS agent's pay handler: the answer of HMSAgent.Pay.productPay.
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.ProductPayResultInfo;

public interface ProductPayHandler {
	/** retCode 0 with the signed pay result, else a failure code (the result may be null) */
	void onResult(int retCode, ProductPayResultInfo payInfo);
}

// Stand-in for HMS pay's product details request: the fields the caller fills in.
package com.huawei.hms.support.api.entity.pay;

public class ProductDetailRequest {
	public String merchantId;
	public String applicationID;
	public String requestId;
	public String productNos;
}

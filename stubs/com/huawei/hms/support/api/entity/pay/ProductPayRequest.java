// Stand-in for HMS pay's product pay request: the fields the caller fills in; sign is the merchant's signature of the others.
package com.huawei.hms.support.api.entity.pay;

public class ProductPayRequest {
	public String merchantId;
	public String applicationID;
	public String productNo;
	public String requestId;
	public int sdkChannel;
	public String urlVer;
	public String merchantName;
	public String serviceCatalog;
	public String extReserved;
	public String sign;
}

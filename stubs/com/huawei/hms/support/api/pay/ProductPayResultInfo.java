// Stand-in for HMS pay's pay result: what HMS paid for which request, signed by HMS (checked with PaySignUtil.checkSign).
package com.huawei.hms.support.api.pay;

public class ProductPayResultInfo {
	private final int returnCode;
	private final String errMsg;
	private final String orderID;
	private final String requestId;
	private final String productNo;
	private final String time;
	private String sign;

	public ProductPayResultInfo(int returnCode, String errMsg, String orderID, String requestId, String productNo, String time) {
		this.returnCode = returnCode;
		this.errMsg = errMsg;
		this.orderID = orderID;
		this.requestId = requestId;
		this.productNo = productNo;
		this.time = time;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	/** HMS's own order number of the payment */
	public String getOrderID() {
		return orderID;
	}

	/** the merchant's order (the pay request's requestId) */
	public String getRequestId() {
		return requestId;
	}

	public String getProductNo() {
		return productNo;
	}

	public String getTime() {
		return time;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}

// Stand-in for HMS pay's failed product query: a product number the catalog could not answer.
package com.huawei.hms.support.api.entity.pay;

public class ProductFailObject {
	private final String productNo;
	private final int code;
	private final String msg;

	public ProductFailObject(String productNo, int code, String msg) {
		this.productNo = productNo;
		this.code = code;
		this.msg = msg;
	}

	public String getProductNo() {
		return productNo;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}

// Stand-in for HMS pay's product details: one product of the catalog.
package com.huawei.hms.support.api.entity.pay;

public class ProductDetail {
	private final String productNo;
	private final String productName;
	private final String productDesc;
	private final String price;

	public ProductDetail(String productNo, String productName, String productDesc, String price) {
		this.productNo = productNo;
		this.productName = productName;
		this.productDesc = productDesc;
		this.price = price;
	}

	public String getProductNo() {
		return productNo;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	/** "<currency> <amount>", e.g. "USD 0.99" */
	public String getPrice() {
		return price;
	}
}

// Stand-in for HMS pay's product details answer: the products found and the product numbers not found.
package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductFailObject;

import java.util.List;

public class ProductDetailResult {
	private final String requestId;
	private final List<ProductDetail> productList;
	private final List<ProductFailObject> failList;

	public ProductDetailResult(String requestId, List<ProductDetail> productList, List<ProductFailObject> failList) {
		this.requestId = requestId;
		this.productList = productList;
		this.failList = failList;
	}

	public String getRequestId() {
		return requestId;
	}

	public List<ProductDetail> getProductList() {
		return productList;
	}

	public List<ProductFailObject> getFailList() {
		return failList;
	}
}

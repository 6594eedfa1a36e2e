// Stand-in for the OneStore IAP SDK's PurchaseData (a purchase: its data, signature and developer payload).
package com.onestore.iap.api;

public class PurchaseData {
    private String productId;
    private String purchaseData;
    private String signature;
    private String developerPayload;

    public String getProductId() {
        return productId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}

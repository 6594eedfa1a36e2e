/*
 * Holds one purchase report waiting to be resent: the target URL, the name of the file it is
 * stored under, the request parameters, and a count of send attempts. Gson turns it to and from
 * JSON when it is saved to or read from disk, so these fields are what a saved file carries.
 */
package com.lanrato.riversdk.core.resupply.model;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 补发的订单信息
 */

public class ResupplyPurchaseInfo implements Serializable{
	private static final long serialVersionUID = 138912381290382190L;

	private String url;
    private String fileName;
    private Map<String, String> purchaseRequestEntity;

    //累计已重试次数
    private AtomicInteger retry = new AtomicInteger(0);


    public ResupplyPurchaseInfo() {
    }

    public ResupplyPurchaseInfo(String url, String fileName, Map<String, String> purchaseRequestEntity) {
        this.url = url;
        this.fileName = fileName;
        this.purchaseRequestEntity = purchaseRequestEntity;
    }

    public int getRetryTime() {
        // Returns 1 rather than 0 when the counter is null.
        return retry == null ? 1 : retry.get();
    }
    
    /**
     * Adds one to the attempt count, which ResupplyTask then sends as the "retry" parameter; if
     * the counter is null, nothing happens.
     */
    public void setRetry() {
        if(retry != null){
            retry.getAndIncrement();
        }
    }

    public void setRetry(int retryTime) {
        retry.set(retryTime);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Map<String, String> getPurchaseRequestEntity() {
        return purchaseRequestEntity;
    }

    public void setPurchaseRequestEntity(Map<String, String> purchaseRequestEntity) {
        this.purchaseRequestEntity = purchaseRequestEntity;
    }

}

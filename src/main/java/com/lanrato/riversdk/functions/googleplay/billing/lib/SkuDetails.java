package com.lanrato.riversdk.functions.googleplay.billing.lib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品信息 (getSkuDetails 的 DETAILS_LIST 中的一项). 只有字符串字段: 会被 Gson 缓存和读回
 */
public class SkuDetails {

    private final String mItemType;
    private final String mSku;
    private final String mPriceMicros;
    private final String mCurrencyCode;
    private final String mJson;

    SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPriceMicros = o.optString("price_amount_micros");
        mCurrencyCode = o.optString("price_currency_code");
    }

    String getSku() {
        return mSku;
    }

    /**
     * 本地货币金额, 单位 1/1000000
     */
    public String getPriceMicros() {
        return mPriceMicros;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public String getmJson() {
        return mJson;
    }

    @Override
    public String toString() {
        return "SkuDetails(" + mItemType + "):" + mJson;
    }
}

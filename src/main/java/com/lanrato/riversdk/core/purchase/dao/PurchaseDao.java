package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.core.model.SharePrefUtil;

/**
 * 从SharePreference中存取sdk相关的操作类。
 */
public class PurchaseDao implements SharePrefUtil {
    public static final String TAG = "PurchaseDao";

    private static final String PREF_CP_ORDERID = "PREF_CP_ORDERID"; // 订单CP方号

    private static final String PREF_SERVER_CODE = "PREF_SERVER_CODE"; // 服务器ID
    private static final String PREF_ROLE_ID = "PREF_ROLE_ID"; // 角色ID

    private static final String PREF_ROLE_NAME = "PREF_ROLE_NAME"; // 角色名称
    private static final String PREF_ROLE_LEVEL = "PREF_ROLE_LEVEL"; // 角色Level
    private static final String PREF_PRODUCTID = "PREF_PRODUCTID"; // 产品ID
    private static final String PREF_REMARK = "PREF_REMARK"; // 产品的额外信息

    private static final String PREF_THRIDPAYMENT_STATUS = "PREF_THRIDPAYMENT_STATUS"; // 第三方状态

    private static final String PREF_UPGRADE_BILL = "PREF_UPGRADE_BILL"; // 升级状态
    
    private static final String PREF_FIRST_PURCHASE = "PREF_FIRST_PURCHASE"; // 是否第一次支付

    /**
     * All purchase values, including the per-product entries, live in this single preferences
     * file. The field is protected and non-final, so the file name can be changed at runtime.
     */
    protected static String RIVERSDK_PURCHASE_SP_STORAGE = "RIVERSDK_PURCHASE_SP_STORAGE";

    /**
     * 保存订单信息 CP方
     * 
     * @param context 上下文
     * @param cpOrderId 订单ID
     */
    public void setCpOrderId(Context context, String cpOrderId) {
        setString(context, PREF_CP_ORDERID, cpOrderId);
    }

    /**
     * 获取订单信息CP方
     * 
     * @param context 上下文
     * @return 订单ID
     */
    public String getCpOrderId(Context context) {
        // This returns "" rather than null when no order ID has been stored.
        return getString(context, PREF_CP_ORDERID, "");
    }

    /**
     * 订单备注
     * 
     * @param context 上下文
     * @param remark 订单备注
     */
    public void setRemark(Context context, String remark) {
        setString(context, PREF_REMARK, remark);
    }

    /**
     * 获取订单备注
     *
     * @param context 上下文
     * @return 订单备注
     */
    public String getRemark(Context context) {
        return getString(context, PREF_REMARK, "");
    }

    /**
     * 获取服务器ID
     * 
     * @param context 上下文
     * @return 服务器ID
     */
    public String getServerId(Context context) {
        return getString(context, PREF_SERVER_CODE,"");
    }

    /**
     * 设置服务器ID
     * 
     * @param context 上下文
     * @param serverId 服务器CODE
     */
    public void setServerId(Context context, String serverId) {
        setString(context, PREF_SERVER_CODE, serverId);
    }

    /**
     * 获取角色ID
     * 
     * @param context 上下文
     * @return 角色ID
     */
    public String getRoleId(Context context) {
        return getString(context, PREF_ROLE_ID, "");
    }

    /**
     * 设置角色ID
     * 
     * @param context 上下文
     * @param roleId 角色CODE
     */
    public void setRoleId(Context context, String roleId) {
        setString(context, PREF_ROLE_ID, roleId);
    }

    /**
     * 获取角色名称
     * 
     * @param context 上下文
     * @return 角色名称
     */
    public String getRoleName(Context context) {
        return getString(context, PREF_ROLE_NAME, "");
    }

    /**
     * 设置角色名称
     * 
     * @param context 上下文
     * @param roleName 角色名称
     */
    public void setRoleName(Context context, String roleName) {
        setString(context, PREF_ROLE_NAME, roleName);
    }

    /**
     * 获取角色等级
     *
     * @param context 上下文
     * @return 角色等级
     */
    public String getRoleLevel(Context context) {
        return getString(context, PREF_ROLE_LEVEL, "");
    }

    /**
     * 设置角色等级
     *
     * @param context 上下文
     * @param roleLevle 角色等级
     */
    public void setRoleLevel(Context context, String roleLevle) {
        setString(context, PREF_ROLE_LEVEL, roleLevle);
    }

    /**
     * 获取产品ID
     * 
     * @param context 上下文
     * @return 产品ID
     */
    public String getProductId(Context context) {
        return getString(context, PREF_PRODUCTID, "");
    }

    /**
     * 设置产品ID
     * 
     * @param context 上下文
     * @param productId 产品ID
     */
    public void setProductId(Context context, String productId) {
        setString(context, PREF_PRODUCTID, productId);
    }

    /**
     * 设置第三方支付状态
     * 
     * @param context 上下文
     * @param status 支付状态
     */
    public void setThridPaymentStatus(Context context, boolean status) {
        setBool(context, PREF_THRIDPAYMENT_STATUS, status);
    }

    /**
     * 获取第三方支付状态
     * 
     * @param context 上下文
     * @return 是否第三方支付状态
     */
    public boolean getThridPaymentStatus(Context context) {
        // This is false until a third-party payment status is explicitly stored.
        return getBool(context, PREF_THRIDPAYMENT_STATUS, false);
    }

    /**
     * 设置升级状态
     *
     * @param context 上下文
     * @param flag 是否升级
     */
    public void setUpgradeBill(Context context, boolean flag) {
        setBool(context, PREF_UPGRADE_BILL, flag);
    }

    /**
     * 获取升级状态
     *
     * @param context 上下文
     * @return 是否升级
     */
    public boolean getUpgradeBill(Context context) {
        return getBool(context, PREF_UPGRADE_BILL, false);
    }
    
    /**
     * 设置第一次支付状态
     *
     * @param context 上下文
     * @param flag 是否第一次支付
     */
    public void setFirstPurchase(Context context, boolean flag) {
        setBool(context, PREF_FIRST_PURCHASE, flag);
    }

    /**
     * 获取第一次支付状态
     *
     * @param context 上下文
     * @return 是否第一次支付
     */
    public boolean getFirstPurchase(Context context) {
        // This defaults to true, so a user with nothing stored yet counts as a first-time
        // purchaser until setFirstPurchase(false) is called.
        return getBool(context, PREF_FIRST_PURCHASE, true);
    }


    /**
     * 设置产品对应的产品信息
     *
     * @param context 上下文
     * @param productId google play商品ID
     * @param productInfo 产品详情信息
     */
    public void setProductInfo(Context context, String productId, String productInfo) {
        // The product ID is used directly as the preference key in the same file as the PREF_
        // keys. A product ID equal to one of those names would overwrite that entry.
        setString(context, productId, productInfo);
    }

    /**
     * 获取产品对应的信息
     *
     * @param context 上下文
     * @param productId google play商品ID
     * @return 商品的详细信息
     */
    public String getProductInfo(Context context, String productId) {
        // This returns "" when no info has been stored for the product ID.
        return getString(context, productId, "");
    }

    @Override
    public void setBool(Context context, String key, boolean value) {
        ApplicationPrefUtils.setBoolean(context, RIVERSDK_PURCHASE_SP_STORAGE, key, value);
    }

    @Override
    public boolean getBool(Context context, String key, boolean defaultValue) {
        return ApplicationPrefUtils.getBoolean(context, RIVERSDK_PURCHASE_SP_STORAGE, key, defaultValue);
    }

    @Override
    public void setString(Context context, String key, String value) {
        ApplicationPrefUtils.setString(context, RIVERSDK_PURCHASE_SP_STORAGE, key, value);
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_PURCHASE_SP_STORAGE, key, defaultValue);
    }

    @Override
    public int getInt(Context context, String key, int defaultValue) {
        return ApplicationPrefUtils.getInt(context, RIVERSDK_PURCHASE_SP_STORAGE, key, defaultValue);
    }

    @Override
    public void setInt(Context context, String key, int value) {
        ApplicationPrefUtils.setInt(context, RIVERSDK_PURCHASE_SP_STORAGE, key, value);
    }

    @Override
    public void setBundle(Context context, Bundle value) {
        // No key is passed here. How the bundle is laid out inside the shared purchase file is
        // left to ApplicationPrefUtils.
        ApplicationPrefUtils.setBundle(context, RIVERSDK_PURCHASE_SP_STORAGE, value);
    }
}

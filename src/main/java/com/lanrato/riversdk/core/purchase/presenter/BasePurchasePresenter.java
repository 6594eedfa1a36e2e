/*
 * Shared base for store-specific payment presenters, covering Google Play and ONE store.
 * Subclasses implement startPurchase and may override the order-id, delivery, parameter and
 * lifecycle hooks, which do nothing here. The PurchaseDao made in the constructor caches product
 * details as Gson JSON and holds a first-purchase flag that is cleared after one Facebook event.
 * Resupply methods open the second-delivery dialog from a params map. Failures become report maps
 * that are saved through DBHelper and sent through AFSDKHelper. An AtomicBoolean marks a user
 * cancellation, such as a back press, apart from the activity finishing for other reasons.
 */
package com.lanrato.riversdk.core.purchase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.presenter.IActivityPresenter;
import com.lanrato.riversdk.core.purchase.dao.AFSDKHelper;
import com.lanrato.riversdk.core.purchase.dao.DBHelper;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.resupply.callback.OnContactServiceAction;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;
import com.lanrato.riversdk.functions.googleplay.billing.lib.Purchase;
import com.lanrato.riversdk.functions.googleplay.billing.lib.SkuDetails;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseData;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付流程基类,实现时继承此类
 */
public abstract class BasePurchasePresenter implements IActivityPresenter {
    public static final String TAG = "BasePurchasePresenter";

    /**
     * 资源类型
     */
    public static final String GOOGLE_PLAY = "googleplay";
    /**
     * Both source names are passed as the type of each report; that type is logged as the event
     * key and handed to AFSDKHelper.
     */
    public static final String ONESTORE = "onestore";

    /**
     * googleplay状态码
     */
    // GooglePlay初始化服务失败
    public static final int SERVICE_INIT_FAIL = 10000;
    // 查询商品信息失败
    public static final int QUERY_PRODUCT_INFO_FAIL = 10001;
    // 去支付平台获取orderId失败
    public static final int GET_ORDERID_FAIL = 10003;
    // googlePlay purchase 失败
    public static final int PURCHASE_FAIL = 10004;
    // GooglePlay consume 异常
    public static final int CONSUME_FAIL = 10005;
    // 消耗多次失败
    public static final int CONSUME_MULTI_FAIL = 10007;
    // 发货失败
    public static final int SEND_GOOD_FAIL = 10006;

    /**
     * Keys of the params map that doResupply and doOneStoreResupply read: the store purchase
     * object, the game request entity, and the resupply callback URL.
     */
    public static final String PURCHASE_INFO = "PURCHASE_INFO";
    public static final String REQUESTENTITY = "REQUESTENTITY";
    // 二次补发回调url
    public static final String RESUPPLY_URL = "RESUPPLY_URL";

    /**
     * Created in the constructor and never reassigned in this class, yet every use below still
     * checks it for null.
     */
    protected PurchaseDao mPurchaseDao = null;

    //需要finish导致的activity生命周期的变化和用户点击back键或者点击pay界面的空白处导致客户端界面关闭需要区分开来
    protected AtomicBoolean isCancel = new AtomicBoolean(false);

    public BasePurchasePresenter() {
        mPurchaseDao = new PurchaseDao();
    }

    /**
     * 保存商品信息
     *
     * @param context
     * @param productId
     * @param details
     */
    public void saveGPProductInfo(Context context, String productId, SkuDetails details) {
        // Nothing is cached unless both productId and details are present. The cache key is only
        // the productId, the same key space that the ONE store methods write to.
        if (StringVerifyUtil.isNotEmpty(productId) && details != null) {
            Gson gson = new Gson();
            String json = gson.toJson(details);
            if (mPurchaseDao != null) {
                mPurchaseDao.setProductInfo(context, productId, json);
            }
        }
    }

    /**
     * 获取商品信息
     *
     * @param context
     * @param productId
     * @return
     */
    public SkuDetails getGPProductInfo(Context context, String productId) {
        // Returns null when productId is empty, when nothing is cached, or when the cached JSON
        // fails to parse; a parse error is logged and not rethrown.
        SkuDetails details = null;
        if (StringVerifyUtil.isNotEmpty(productId)) {
            String json = null;
            if (mPurchaseDao != null) {
                json = mPurchaseDao.getProductInfo(context, productId);
            }
            if (StringVerifyUtil.isNotEmpty(json)) {
                Gson gson = new Gson();
                try {
                    details = gson.fromJson(json, SkuDetails.class);
                } catch (JsonSyntaxException e) {
                    LogHelper.e(TAG, "getProductInfo parse json error!");
                    details = null;
                }
            }
        }
        return details;
    }

    /**
     * 保存商品信息
     *
     * @param context     用户上下文
     * @param productId   商品Id
     * @param productInfo onestore商品信息
     */
    public void saveOneProductInfo(Context context, String productId, ProductDetail productInfo) {
        // Same rules as saveGPProductInfo, except the JSON comes from a ONE store ProductDetail.
        if (StringVerifyUtil.isNotEmpty(productId) && productInfo != null) {
            Gson gson = new Gson();
            String json = gson.toJson(productInfo);
            if (mPurchaseDao != null) {
                mPurchaseDao.setProductInfo(context, productId, json);
            }
        }
    }

    /**
     * 获取商品信息
     *
     * @param context   用户依赖的上下文
     * @param productId 商品Id
     * @return onestore商品信息
     */
    public ProductDetail getOneProductInfo(Context context, String productId) {
        // Same null cases as getGPProductInfo, with the cached JSON parsed into a ONE store
        // ProductDetail.
        ProductDetail details = null;
        if (StringVerifyUtil.isNotEmpty(productId)) {
            String json = null;
            if (mPurchaseDao != null) {
                json = mPurchaseDao.getProductInfo(context, productId);
            }
            if (StringVerifyUtil.isNotEmpty(json)) {
                Gson gson = new Gson();
                try {
                    details = gson.fromJson(json, ProductDetail.class);
                } catch (JsonSyntaxException e) {
                    LogHelper.e(TAG, "getProductInfo parse json error!");
                    details = null;
                }
            }
        }
        return details;
    }

    /**
     * 是否是首次购买行为
     */
    public void reportFirstPurchase(Context context) {
        // The flag is cleared before the event is sent, so only the first call that reads it as
        // true logs the Facebook purchase event. Without a DAO the flag reads false and nothing is
        // sent.
        boolean isFirstPurchase = false;
        if (mPurchaseDao != null) {
            isFirstPurchase = mPurchaseDao.getFirstPurchase(context);
        }
        if (isFirstPurchase) {
            if (mPurchaseDao != null) {
                mPurchaseDao.setFirstPurchase(context, false);
            }
            SDKInformation.getInstance().getSdkConfigMap().getStringData("ADWORDS_APP_ID");
            SDKInformation.getInstance().getSdkConfigMap().getStringData("ADWORDS_PURCHASE_LABEL");
            FacebookWrapper.getInstance().logPurchaseEvent(context);
        }
    }

    /**
     * googlePlay 二次补发处理,弹出补发对话框
     */
    public synchronized void doResupply(Activity activity, Map<String, Object> params, OnContactServiceAction callback) {
        // 二次补发回调url
        String resupplyUrl = "";
        // 本次游戏内购订单
        Purchase purchaseResult = null;
        // 游戏信息
        RequestEntity requestEntity = null;
        if (params.get(RESUPPLY_URL) != null) {
            resupplyUrl = params.get(RESUPPLY_URL).toString();
        }
        if (params.get(PURCHASE_INFO) != null) {
            // The cast throws ClassCastException if PURCHASE_INFO holds anything other than a
            // Google Play Purchase.
            purchaseResult = (Purchase) params.get(PURCHASE_INFO);
        }
        if (params.get(REQUESTENTITY) != null) {
            requestEntity = (RequestEntity) params.get(REQUESTENTITY);
        }
        // Any missing piece (empty URL, no purchase, or no request entity) makes the call do
        // nothing, with no callback. The method is synchronized on the presenter, as is
        // doOneStoreResupply, so the two never run at once on one instance.
        if (StringVerifyUtil.isNotEmpty(resupplyUrl) && purchaseResult != null && requestEntity != null) {
            // The developer payload serves as the SDK order id, the same value the report methods
            // store under orderId.
            String orderId = purchaseResult.getDeveloperPayload();
            // The long millisecond time is concatenated with the order id as text before hashing;
            // for example, time 12345 and order AB give MD5 of 12345AB. A null payload becomes the
            // text null, and the time makes the name change between calls for the same order.
            String filename = MD5Util.getMd5((CommonUtils.getSystemTimeMillis() + orderId));
            ResupplyPurchaseInfo purchaseInfo = new ResupplyPurchaseInfo(resupplyUrl, filename, requestEntity);
            ResupplyManager.getInstance().showPurchaseResupplyDialog(activity, purchaseInfo, callback);
        }
    }

    /**
     * onestore 二次补发处理,弹出补发对话框
     */
    public synchronized void doOneStoreResupply(Activity activity, Map<String, Object> params, OnContactServiceAction callback) {
        // 二次补发回调url
        String resupplyUrl = "";
        // 本次游戏内购订单
        PurchaseData purchaseResult = null;
        // 游戏信息
        RequestEntity requestEntity = null;
        if (params.get(RESUPPLY_URL) != null) {
            resupplyUrl = params.get(RESUPPLY_URL).toString();
        }
        if (params.get(PURCHASE_INFO) != null) {
            // Same steps as doResupply, except PURCHASE_INFO must hold a ONE store PurchaseData,
            // or the cast throws.
            purchaseResult = (PurchaseData) params.get(PURCHASE_INFO);
        }
        if (params.get(REQUESTENTITY) != null) {
            requestEntity = (RequestEntity) params.get(REQUESTENTITY);
        }
        if (StringVerifyUtil.isNotEmpty(resupplyUrl) && purchaseResult != null && requestEntity != null) {
            String orderId = purchaseResult.getDeveloperPayload();
            String filename = MD5Util.getMd5((CommonUtils.getSystemTimeMillis() + orderId));
            ResupplyPurchaseInfo purchaseInfo = new ResupplyPurchaseInfo(resupplyUrl, filename, requestEntity);
            ResupplyManager.getInstance().showPurchaseResupplyDialog(activity, purchaseInfo, callback);
        }
    }

    /**
     * google purchase失败,需上报的数据,拼装完
     *
     * @param errorCode
     * @param msg
     * @param purchaseInfo
     */
    public void gpReport(Context context, int errorCode, String msg, PurchaseInfo purchaseInfo) {
        // Goes to the private report overload that takes PurchaseInfo, with the Google Play type.
        report(context, errorCode, msg, GOOGLE_PLAY, purchaseInfo);
    }

    /**
     * onestore purchase失败,需上报的数据,拼装完
     *
     * @param context      Context
     * @param errorCode    错误码
     * @param msg          错误信息
     * @param purchaseInfo 游戏内购参数
     */
    public void oneReport(Context context, int errorCode, String msg, PurchaseInfo purchaseInfo) {
        report(context, errorCode, msg, ONESTORE, purchaseInfo);
    }

    /**
     * purchase出错后,返回给客户端的错误,需要报数数据汇总和上传
     *
     * @param context      Context
     * @param errorCode    错误码
     * @param msg          错误信息
     * @param type         资源类型
     * @param purchaseInfo 游戏内购参数
     */
    private void report(Context context, int errorCode, String msg, String type, PurchaseInfo purchaseInfo) {
        // Account and game ids are always added. The order fields are added only for a non-null
        // purchaseInfo, so a null one still yields a report with just the ids.
        String account = UserInformation.getInstance().getLoginAccount();
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        Bundle bundle = new Bundle();
        if (purchaseInfo != null) {
            bundle.putString("productId", purchaseInfo.getProductId());
            bundle.putString("serverId", purchaseInfo.getServerId());
            bundle.putString("roleId", purchaseInfo.getRoleId());
            bundle.putString("roleName", purchaseInfo.getRoleName());
            bundle.putString("roleLevel", purchaseInfo.getRoleLevel());
            bundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
            bundle.putString("remark", purchaseInfo.getRemark());
            bundle.putString("serverId", purchaseInfo.getServerId());
        }
        bundle.putString("loginAccount", account);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);

        // The bundle is wrapped in a RequestEntity, which is then passed on as the report map, so
        // the Map overload does the logging, saving and sending.
        RequestEntity paramsEntity = new RequestEntity(bundle);
        report(context, errorCode, msg, type, paramsEntity);
    }

    /**
     * google purchase失败,需上报的数据,拼装完 服务端补发后调用
     *
     * @param context  Context
     * @param errorCode    错误码
     * @param msg      错误信息
     * @param purchase 支付实体 消耗记录
     */
    public void gpReport(Context context, int errorCode, String msg, Purchase purchase) {
        // Packs the SKU, the raw purchase JSON, its signature and the payload (as orderId)
        // together with the user, account and game ids. With a null purchase, only the ids are
        // reported.
        String userId = UserInformation.getInstance().getUserId();
        String account = UserInformation.getInstance().getLoginAccount();
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        Bundle bundle = new Bundle();
        if (purchase != null) {
            bundle.putString("productId", purchase.getSku());
            // purchaseData is the key that the Map overload later copies into the JSON sent to
            // AFSDKHelper.
            bundle.putString("purchaseData", purchase.getOriginalJson());
            bundle.putString("dataSignature", purchase.getSignature());
            bundle.putString("orderId", purchase.getDeveloperPayload());
        }
        bundle.putString("loginAccount", account);
        bundle.putString("userId", userId);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        RequestEntity paramsEntity = new RequestEntity(bundle);
        gpReport(context, errorCode, msg, paramsEntity);
    }

    /**
     * onestore purchase失败,需上报的数据,拼装完 服务端补发后调用
     *
     * @param context   Context
     * @param errorCode 错误码
     * @param msg       错误信息
     * @param purchase  支付实体 消耗记录
     */
    public void oneReport(Context context, int errorCode, String msg, PurchaseData purchase) {
        // Same as the Google Play variant, but the product id and purchase data string come from
        // the ONE store PurchaseData.
        String userId = UserInformation.getInstance().getUserId();
        String account = UserInformation.getInstance().getLoginAccount();
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        Bundle bundle = new Bundle();
        if (purchase != null) {
            bundle.putString("productId", purchase.getProductId());
            bundle.putString("purchaseData", purchase.getPurchaseData());
            bundle.putString("dataSignature", purchase.getSignature());
            bundle.putString("orderId", purchase.getDeveloperPayload());
        }
        bundle.putString("loginAccount", account);
        bundle.putString("userId", userId);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);

        RequestEntity paramsEntity = new RequestEntity(bundle);
        oneReport(context, errorCode, msg, paramsEntity);
    }

    /**
     * purchase出错后,返回给客户端的错误,需要报数数据汇总和上传
     *
     * @param context   Context
     * @param errorCode 错误码
     * @param msg       错误信息
     * @param reportMap 上报数据
     */
    public void gpReport(Context context, int errorCode, String msg, Map<String, String> reportMap) {
        report(context, errorCode, msg, GOOGLE_PLAY, reportMap);
    }

    /**
     * purchase出错后,返回给客户端的错误,需要报数数据汇总和上传
     *
     * @param context   Context
     * @param errorCode 错误码
     * @param msg       错误信息
     * @param reportMap 上报数据
     */
    public void oneReport(Context context, int errorCode, String msg, Map<String, String> reportMap) {
        report(context, errorCode, msg, ONESTORE, reportMap);
    }

    /**
     * purchase出错后,返回给客户端的错误,需要报数数据汇总和上传
     *
     * @param context   Context
     * @param errorCode 错误码
     * @param msg       错误信息
     * @param type      资源类型
     * @param reportMap 上报数据
     */
    private void report(Context context, int errorCode, String msg, String type, Map<String, String> reportMap) {
        // The log line is written even for a null map; in that case nothing is saved or sent,
        // apart from a warning.
        LogHelper.i(TAG, "report eventKey=" + type + " flag=" + errorCode + " msg=" + msg);
        if (reportMap == null) {
            LogHelper.w(TAG, "report eventKey=" + type + " flag=" + errorCode + " reportMap is null！");
        } else {
            String userId = reportMap.get("userId");
            // The record key joins error code, user id and current millis with dashes; for
            // example, 10004, user u1 and time 5000 give 10004-u1-5000. A missing userId appears
            // as the text null.
            String pk = errorCode + "-" + userId
                    + "-" + CommonUtils.getSystemTimeMillis();
            // For error 10004 and msg timeout, the stored message reads 10004 fail msg=timeout.
            String reportMsg = errorCode + " fail" + " msg=" + msg;

            // This writes into the caller's map, replacing any msg it already held, before that
            // map is saved.
            reportMap.put("msg", reportMsg);
            // The local save happens before the JSON is built, so the record is kept even if
            // building the JSON fails.
            DBHelper.getInstance().saveData(context, pk, reportMap);
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("msg", reportMsg);
                jsonObj.put("errorCode", errorCode);
                jsonObj.put("userId", userId);
                // A null value removes the key from the JSONObject, so fields missing from the map
                // simply do not appear in the sent JSON.
                jsonObj.put("gameId", reportMap.get("gameId"));
                jsonObj.put("gameCode", reportMap.get("gameCode"));
                jsonObj.put("packageName", reportMap.get("packageName"));
                jsonObj.put("loginAccount", reportMap.get("loginAccount"));
                // Only the reports built from a Purchase or PurchaseData put purchaseData, so
                // reports built from PurchaseInfo leave it out.
                if (reportMap.containsKey("purchaseData")) {
                    jsonObj.put("purchaseData", reportMap.get("purchaseData"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON is sent even if an exception cut building short; it then holds only the
            // fields put before the failure.
            AFSDKHelper.reportPurchaseErrorInfo(context, type, jsonObj.toString());
        }
    }

    /**
     * 联系客服响应
     */
    public void contactService(Activity activity) {

    }

    /**
     * 拉起支付
     *
     * @param activity  拉起支付界面的Activity
     * @param publicKey google的约定参数
     * @param params    游戏内购参数(productid, serverid等)
     * @param callback  支付事件回调
     */
    public abstract void startPurchase(Activity activity, String publicKey, PurchaseInfo params, PurchaseCallback callback);

    /**
     * 支付回调
     */
    public static interface PurchaseCallback {
        /**
         * Unlike onFailure, onError hands back a Map<String, Object>, the same shape that
         * doResupply and doOneStoreResupply read.
         */
        void onError(int errorCode, String msg, Map<String, Object> params);

        void onFailure(int errorCode, String msg);

        void onSuccess(Map<String, Object> params);
    }

    /**
     * google查询商品成功后发起购买请求
     *
     * @param activity Activity
     * @param params   游戏内购参数
     * @param details  商品信息
     * @param callback orderId申请结果回调
     */
    public void requestSDKServerGetOrderId(Activity activity, PurchaseInfo params, Object details, ResultCallback<String> callback) {

    }

    /**
     * 发送通知sdkServer已消耗
     *
     * @param activity Activity
     * @param purchase 支付实体
     * @param callback 通知结果回调
     */
    public void requestSDKServerSendGoods(Activity activity, Object purchase, ResultCallback<String> callback) {

    }

    /**
     * 二次补发请求时拼装参数
     *
     * @param purchase
     * @return
     */
    public RequestEntity getDeliverParams(Object purchase) {
        // Returns an empty RequestEntity unless a subclass overrides it.
        return new RequestEntity();
    }

    /**
     * Every lifecycle hook and onActivityResult is empty here, so a presenter reacts only to the
     * events it overrides.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * 错误码解析,默认原样返回,子类可重写
     *
     * @param errorCode
     * @return
     */
    public String getErrorCode(String errorCode) {
        return errorCode;
    }


    /**
     * 确定当前的支付流程是否被用户主动终止
     */
    public boolean isCancel() {
        // A null flag, possible because the field is protected and not final, reads as not
        // cancelled, and setCancelState then does nothing.
        return isCancel != null ? isCancel.get() : false;
    }

    public void setCancelState(boolean state) {
        if (isCancel != null) {
            isCancel.set(state);
        }
    }

    /**
     * 用户点击返回导致的本次会话的取消
     */
    public void onBackPressed() {
        // 用户的主动取消
        setCancelState(true);
    }
}

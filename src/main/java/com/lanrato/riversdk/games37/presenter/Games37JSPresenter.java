/*
 * Carries out the page's business requests: Google Play purchase, recharge page, external browser,
 * page initialisation, platform binding and account switching. JSON requests are parsed with
 * org.json, where "callback" names the page function to answer and "type" picks the platform code
 * "fb" or "gp". Replies are Games37JSParams holding a Games37PageInfo with the current binding
 * state from Games37UserInformation, serialized with Gson and passed to the caller's
 * BusinessCallback. Bind and switch hand off to the bind and login managers and reply from their
 * ResultCallback, so those replies arrive only after the managers report back.
 */
package com.lanrato.riversdk.games37.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.presenter.IJSBusinessPresenter;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.functions.facebook.FBLoginBehavior;
import com.lanrato.riversdk.games37.login.dao.Games37LoginDao;
import com.lanrato.riversdk.games37.login.manager.Games37BindManagerImpl;
import com.lanrato.riversdk.games37.login.manager.Games37LoginManagerImpl;
import com.lanrato.riversdk.games37.model.Games37JSParams;
import com.lanrato.riversdk.games37.model.Games37JSUserInfo;
import com.lanrato.riversdk.games37.model.Games37PageInfo;
import com.lanrato.riversdk.games37.model.Games37PlatBindInfo;
import com.lanrato.riversdk.games37.model.Games37UserInformation;
import com.lanrato.riversdk.games37.purchase.manager.Games37PurchaseManagerImpl;
import com.lanrato.riversdk.games37.utils.Games37WebViewUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Games37JSPresenter extends IJSBusinessPresenter
{
    public static final String TAG = Games37JSPresenter.class.getSimpleName();

    /**
     * JSON keys read from the page's request strings.
     */
    public static final String CALLBACK = "callback";
    public static final String TYPE = "type";
    public static final String URL = "url";

    public void RvSDKInAppPurchase(Activity activity, PurchaseInfo purchaseInfo)
    {
        LogHelper.i(TAG, "RvSDKInAppPurchase purchaseInfo=" + (purchaseInfo == null ? "null" : purchaseInfo.toString()));
        // The key comes from the SDK config map under GOOGLE_API_KEY. The purchase view class is
        // passed by its fully qualified name.
        String googlePlayKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("GOOGLE_API_KEY");
        String purchaseViewClassPath = "com.lanrato.riversdk.games37.purchase.view.Games37PurchaseView";

        Games37PurchaseManagerImpl.openGooglePlayPurchase(activity, googlePlayKey, purchaseViewClassPath,purchaseInfo);

        // closeWebView runs as soon as openGooglePlayPurchase returns; it does not wait for a
        // purchase result.
        closeWebView(activity);
    }

    public void openThirdPayment(Activity activity)
    {
        LogHelper.i(TAG, "openThirdPayment");

        // Opens the RECHARGE page with no extra data, then closes the current WebView.
        Games37WebViewUtils.openWebView(activity, WebViewUtil.WebType.RECHARGE , null);

        closeWebView(activity);
    }

    public void openBrowser(Activity activity,String jsonParams)
    {
        LogHelper.i(TAG, "openBrowser params = " + jsonParams);
        try
        {
            JSONObject jsonObject = new JSONObject(jsonParams);
            // optString returns "" when "url" is absent, and that empty URL is still wrapped and
            // opened.
            String url = jsonObject.optString(URL);

            String requestURL = Games37WebViewUtils.wrapperSessionRequestURL(activity, url, null);

            Games37WebViewUtils.openBrowser(activity, requestURL);
        }
        catch (JSONException e)
        {
            // Malformed JSON only prints the stack trace, and no browser opens.
            e.printStackTrace();
        }
    }

    public void initPageInfo(Activity activity, String jsonParams, BusinessCallback callback)
    {
        LogHelper.i(TAG, "initPageInfo params = " + jsonParams);

        // An empty request gets no reply at all, because the callback name lives inside it.
        if(!TextUtils.isEmpty(jsonParams))
        {
            List<Games37PlatBindInfo> bindInfos = new ArrayList<Games37PlatBindInfo>();

            // Google Play comes first and Facebook second; buildPlatBindInfo keeps the same order.
            Games37PlatBindInfo gp_bind_info = new Games37PlatBindInfo(Games37PageInfo.GOOGLEPLAY,
                    Games37UserInformation.getInstance().isBindGooglePlay(),
                    Games37UserInformation.getInstance().getGpName());

            bindInfos.add(gp_bind_info);

            Games37PlatBindInfo fb_bind_info = new Games37PlatBindInfo(Games37PageInfo.FACEBOOK,
                    Games37UserInformation.getInstance().isBindFacebook(),
                    Games37UserInformation.getInstance().getFbName());

            bindInfos.add(fb_bind_info);

            // The first and third arguments are left empty. Server id, role name, user id and
            // login account come from the login DAO for this activity.
            Games37JSUserInfo userInfo = new Games37JSUserInfo("",
                    Games37LoginDao.getInstance().getServerId(activity),
                    "",
                    Games37LoginDao.getInstance().getRoleName(activity),
                    Games37LoginDao.getInstance().getUserId(activity),
                    Games37LoginDao.getInstance().getLoginAccount(activity));

            Games37PageInfo pageInfo = new Games37PageInfo(bindInfos,userInfo);

            Games37JSParams jsParams = new Games37JSParams();
            jsParams.setData(pageInfo);

            String initMsg = activity.getString(ResourceUtils.getStringId(activity,"d1_sdk_init_success"));

            jsParams.setMsg(initMsg);

			// "1" marks success. Bind and switch failures instead carry the manager's status code.
			jsParams.setResult(String.valueOf(1));

			Gson gson = new Gson();
			String result = gson.toJson(jsParams);


            // The request is parsed only after the reply is built. If it is not valid JSON, the
            // reply is discarded and the callback never runs.
            try
            {
                JSONObject jsonObject = new JSONObject(jsonParams);
                String callbackMethod = jsonObject.optString(CALLBACK);
                callback.onFinished(callbackMethod, result);
            }
            catch (JSONException e)
            {
                LogHelper.e(TAG, "initPageInfo Exception = " + e);
            }
        }
    }

    public void bindAccount(Activity activity, String jsonParams,BusinessCallback callback)
    {
        LogHelper.i(TAG, "bindAccount params=" + jsonParams);
        try
        {
            JSONObject jsonObject = new JSONObject(jsonParams);
            String callbackMethod = jsonObject.optString(CALLBACK);
            // getString throws when "type" is missing, so that request ends in the catch with no
            // bind and no reply. A missing "callback" becomes "".
            String type = jsonObject.getString(TYPE);

            requestBindAccount(activity, type, callbackMethod, callback);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void requestBindAccount(final Activity activity,
                                    final String bindType,
                                    final String callbackMethod,
                                    final BusinessCallback callback)
    {
        // Unknown or missing codes become NULL_TYPE, which is still passed to the bind manager.
        UserType userType = toUserType(bindType);

        Games37BindManagerImpl.bindPlatform(activity,userType,new ResultCallback<Map<String, String>>()
        {
            @Override
            public void onSuccess(int statusCode, Map<String, String> params)
            {
                // The reply message is the "msg" entry of the manager's result map, or null when
                // the map has none.
                String msg = params.get("msg");
                String jsParams = buildPlatBindInfo(1, msg);
                LogHelper.e(TAG, "bindPlat jsParams = " + jsParams);

                callback.onFinished(callbackMethod, jsParams);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg)
            {
                LogHelper.w(TAG, "bind failure! userType = " + bindType + "statusCode = "+statusCode+" errorMsg=" + errorMsg);
                // Failure and error replies put the manager's statusCode in the result field
                // instead of 1.
                String jsParams = buildPlatBindInfo(statusCode, errorMsg);
                callback.onFinished(callbackMethod, jsParams);
            }

            @Override
            public void onError(int statusCode, String errorMsg)
            {
                LogHelper.e(TAG, "bind error! userType = " + bindType + " errorMsg=" + errorMsg);
                String jsParams = buildPlatBindInfo(statusCode, errorMsg);
                callback.onFinished(callbackMethod, jsParams);
            }
        });
    }

    /**
     * Builds bind and switch replies with the same gp-then-fb list as initPageInfo, read from
     * Games37UserInformation at the moment the callback fires. No user info is set, and Gson omits
     * null fields by default, so the JSON holds only the binding list, message and result.
     */
    private String buildPlatBindInfo(int result, String msg)
    {
        List<Games37PlatBindInfo> bindInfos = new ArrayList<Games37PlatBindInfo>();

        Games37PlatBindInfo gp_bind_info = new Games37PlatBindInfo(Games37PageInfo.GOOGLEPLAY,
                Games37UserInformation.getInstance().isBindGooglePlay(),
                Games37UserInformation.getInstance().getGpName());

        bindInfos.add(gp_bind_info);

        Games37PlatBindInfo fb_bind_info = new Games37PlatBindInfo(Games37PageInfo.FACEBOOK,
                Games37UserInformation.getInstance().isBindFacebook(),
                Games37UserInformation.getInstance().getFbName());

        bindInfos.add(fb_bind_info);

        Games37PageInfo pageInfo = new Games37PageInfo();

        pageInfo.setBind_info(bindInfos);

        Games37JSParams jsParams = new Games37JSParams();
        jsParams.setData(pageInfo);
        jsParams.setMsg(msg);
        // Example: buildPlatBindInfo(1, "ok") yields result "1" and msg "ok".
        jsParams.setResult(String.valueOf(result));

        Gson gson = new Gson();
        String jsonParams = gson.toJson(jsParams);
        return jsonParams;
    }



    public void switchAccount(Activity activity,String jsonParams,BusinessCallback callback)
    {
        LogHelper.i(TAG, "switchAccount params = " + jsonParams);

        try
        {
            JSONObject jsonObject = new JSONObject(jsonParams);

            String callbackMethod = jsonObject.optString(CALLBACK);

            // optString turns a missing "type" into "", which maps to NULL_TYPE instead of
            // aborting the request as in bindAccount.
            String type = jsonObject.optString(TYPE);

            requestSwitchAccount(activity, type, callbackMethod,callback);

        }
        catch (Exception e)
        {
            // Every exception, not only JSON errors, is logged and swallowed here, and the page
            // gets no reply.
            LogHelper.e(TAG, "switchAccount Exception = " + e);
        }
    }

    private void requestSwitchAccount(final Activity activity,
                                         final String type,
                                         final String callbackMethod,
                                         final BusinessCallback callback)
    {
        final UserType userType = toUserType(type);

        // Switching always requests the FACEBOOK_APP login behaviour.
        int fbLoginBehaivor = FBLoginBehavior.FACEBOOK_APP;

        DataBundle dataBundle = new DataBundle();
        // The manager receives the user type by its toString() name and the behaviour as an int,
        // under its own key constants.
        dataBundle.putStringData(Games37LoginManagerImpl.USERTYPE, userType.toString());
        dataBundle.putIntData(Games37LoginManagerImpl.FB_LOGINBEHAVIOR, fbLoginBehaivor);


        Games37LoginManagerImpl.switchAccount(activity,dataBundle,new ResultCallback<Map<String, String>>()
        {
            @Override
            public void onSuccess(int statusCode, Map<String, String> params)
            {
                LogHelper.i(TAG, "login success! type = " + type);

                String msg = params.get("msg");

                // Order matters. The page is answered first, then the game is notified through
                // switchAccountCallback2Game with code 1 and the d1_switch_account_success string,
                // and only then is a hosting WebViewActivity finished.
                String jsParams = buildPlatBindInfo(1, msg);
                callback.onFinished(callbackMethod, jsParams);


                String succ_msg = activity.getString(ResourceUtils.getStringId(activity,"d1_switch_account_success"));
                Games37LoginManagerImpl.switchAccountCallback2Game(activity, 1, succ_msg, params);

                if (activity != null && activity instanceof WebViewActivity)
                {
                    activity.finish();
                }

            }

            @Override
            public void onFailure(int statusCode, String errorMsg)
            {

                LogHelper.w(TAG, "login error! type = " + type + "statusCode = "+statusCode+" errorMsg=" + errorMsg);
                String jsParams = buildPlatBindInfo(statusCode, errorMsg);
                callback.onFinished(callbackMethod, jsParams);
            }

            @Override
            public void onError(int statusCode, String errorMsg)
            {
                LogHelper.w(TAG, "login error! type = " + type + "statusCode = "+statusCode+" errorMsg=" + errorMsg);
                String jsParams = buildPlatBindInfo(statusCode, errorMsg);
                callback.onFinished(callbackMethod, jsParams);
            }
        });
    }

    /**
     * "fb" gives FACEBOOK_TYPE and "gp" gives GOOGLE_TYPE. Anything else, including "" or null,
     * gives NULL_TYPE; a null input causes no exception because equals is called on the constant.
     */
    private UserType toUserType(final String type)
    {
        UserType userType = UserType.NULL_TYPE;
        if (Games37PageInfo.FACEBOOK.equals(type))
        {
            userType = UserType.FACEBOOK_TYPE;
        }
        else if (Games37PageInfo.GOOGLEPLAY.equals(type))
        {
            userType = UserType.GOOGLE_TYPE;
        }

        return userType;
    }
}

/*
 * Bridges calls from a WebView page into Games37JSPresenter, posting each request to the
 * activity's UI thread before the presenter acts on it. Purchase, third-party payment and
 * return-to-game requests take no arguments. Page-info, bind, browser and switch requests take a
 * JSON string that the presenter parses. Where the presenter answers through a BusinessCallback,
 * the callback name and JSON result it supplies go to the inherited invokeJSMethod. A purchase
 * uses whatever PurchaseInfo setPurchaseInfo last stored, so that setter must run before the page
 * asks for a purchase.
 */
package com.lanrato.riversdk.games37.model;

import android.webkit.JavascriptInterface;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.presenter.IJSBusinessPresenter;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.games37.presenter.Games37JSPresenter;

public class Games37JSMethod extends SDKJSMethod
{
    public static final String TAG = "Games37JSMethod";

    /**
     * Created with the bridge and shared by every call. The presenter's code keeps no instance
     * state, so reusing it carries nothing from one call to the next.
     */
    private Games37JSPresenter mPresenter = new Games37JSPresenter();

    /**
     * Stays null until setPurchaseInfo is called. It is passed on unchanged, null included, and
     * the presenter logs "null" before handing it to the purchase manager.
     */
    private PurchaseInfo purchaseInfo;

    public void setPurchaseInfo(PurchaseInfo purchaseInfo)
    {
        this.purchaseInfo = purchaseInfo;
    }

    @JavascriptInterface
    public void RvSDKInAppPurchase()
    {
        LogHelper.i(TAG, "-----------RvSDKInAppPurchase---------");
        // Methods marked JavascriptInterface run on a WebView background thread, so the work is
        // posted to the UI thread. With no attached activity the request is silently dropped.
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // getActivity() is read again when the Runnable runs; it is not captured at
                    // the moment the page called in.
                    mPresenter.RvSDKInAppPurchase(getActivity(), purchaseInfo);
                }
            });
        }
    }

    /**
     * 打开第三方支付
     */
    @JavascriptInterface
    public void RvSDKOtherPay()
    {
        LogHelper.i(TAG, "-----------RvSDKOtherPay---------");
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mPresenter.openThirdPayment(getActivity());
                }
            });
        }
    }

    /**
     * 返回游戏
     */
    @JavascriptInterface
    public void RvSDKBackToGame()
    {
        LogHelper.i(TAG, "-----------RvSDKBackToGame---------");
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mPresenter.closeWebView(getActivity());
                }
            });
        }
    }

    /**
     * js关闭webview
     */
    @JavascriptInterface
    public void closeWebview()
    {
        if (getActivity() != null && mPresenter != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mPresenter.closeWebView(getActivity());
                }
            });
        }
    }

    /**
     * The JSON must be non-empty and name a "callback". The presenter answers through that name
     * with the binding list and user details, and an empty string gets no answer.
     */
    public void initPageInfo(final String jsonParams)
    {
        if (getActivity() != null && mPresenter != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mPresenter.initPageInfo(getActivity(), jsonParams, new IJSBusinessPresenter.BusinessCallback()
                    {
                        @Override
                        public void onFinished(String jsMethodName, String params)
                        {
                            invokeJSMethod(jsMethodName, params);
                        }
                    });
                }
            });
        }
    }

    /**
     * Expects JSON with a "type" of "fb" or "gp" and an optional "callback". The reply comes from
     * the bind manager's result callback and carries either 1 or the manager's status code.
     */
    public void bindAccount(final String jsonParams)
    {
        if (getActivity() != null && mPresenter != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mPresenter.bindAccount(getActivity(), jsonParams, new IJSBusinessPresenter.BusinessCallback()
                    {
                        @Override
                        public void onFinished(String jsMethodName, String params)
                        {
                            invokeJSMethod(jsMethodName, params);
                        }
                    });
                }
            });
        }
    }

    /**
     * Expects JSON with a "url". The presenter adds session data to it and hands it to
     * Games37WebViewUtils.openBrowser, and nothing is sent back to the page.
     */
    public void openBrowser(final String jsonParams)
    {
        if (getActivity() != null && mPresenter != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mPresenter.openBrowser(getActivity(), jsonParams);
                }
            });
        }
    }


    /**
     * Same request shape as bindAccount, but a missing "type" is accepted and maps to no platform.
     * On success the hosting WebViewActivity may be finished after the reply.
     */
    public void switchAccount(final String jsonParams)
    {
        if (getActivity() != null && mPresenter != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mPresenter.switchAccount(getActivity(), jsonParams, new IJSBusinessPresenter.BusinessCallback()
                    {
                        @Override
                        public void onFinished(String jsMethodName, String params)
                        {
                            LogHelper.i(TAG, "switchAccount result=" + params);
                            invokeJSMethod(jsMethodName, params);
                        }
                    });
                }
            });
        }
    }
}

package com.lanrato.riversdk.core.facebook.social.utils;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.facebook.social.model.Friend;
import com.lanrato.riversdk.core.facebook.social.model.RewardItem;
import com.lanrato.riversdk.core.facebook.social.model.RewardRecordItem;
import com.lanrato.riversdk.core.facebook.social.model.ShareContent;
import com.lanrato.riversdk.core.facebook.social.model.SocialInfo;
import com.lanrato.riversdk.core.facebook.utils.WebRequestUtil;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.DoRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client for the social endpoints. Every call appends a fixed path to the configured host, posts
 * an entity built from the secret key and a bundle, and reports through a ResultCallback. The
 * success code is always 1 and the transport-error code is always 10001.
 */
public class SocialWebRequestUtil extends WebRequestUtil {
    public static final String TAG = "SocialWebRequestUtil";
    private String mSecretKey;
    private String mFBSocialAppHost;

    public SocialWebRequestUtil(Bundle pBaseData) {
        // Both values come straight from the bundle, and an absent key leaves them null. Paths are
        // appended with no separator, so the host must end with "/" for "social/basic" to form a
        // valid path.
        mFBSocialAppHost = pBaseData.getString("FBSOCIAL_APP_HOST");
        mSecretKey = pBaseData.getString("SECRETKEY");
    }

    public void getServerTimestamp(
            Activity pActivity,
            Bundle pResultBundle,
            final ResultCallback<Long> pCallback) {
        // Uses the same host and key as the social calls but delegates the request and result
        // handling to the inherited requestServerTimestamp.
        String url = this.mFBSocialAppHost + "common/time";
        requestServerTimestamp(pActivity, url, this.mSecretKey, pResultBundle, pCallback);
    }

    // 向服务器拉取社交基础数据
    public void requestServerSocialInitial(
            Activity pActivity,
            Bundle pResultBundle,
            final ResultCallback<SocialInfo> pCallback) {

        String url = mFBSocialAppHost + "social/basic";

        DoRequestUtil.getInstance().doPostRequest(
                pActivity, url, getRequestEntity(this.mSecretKey, pResultBundle),
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerSocialInitial callbackSuccess result="
                                + ((response == null) ? "null" : response.toString()));
                        // onSuccess fires only when paraseResultAndCallback returns true and
                        // "data" is a JSON object. Otherwise this method makes no further call on
                        // pCallback.
                        boolean requestSuccess = paraseResultAndCallback(response, pCallback);
                        JSONObject data = response.optJSONObject("data");
                        if (requestSuccess && data != null) {
                            SocialInfo socialInfo = new SocialInfo(data);
                            pCallback.onSuccess(1, socialInfo);
                        }
                    }

                    @Override
                    public void callbackError(String pError) {
                        LogHelper.e(TAG, "requestServerSocialInitial callbackError msg=" + pError);
                        // Transport failures always report code 10001 with the raw error text.
                        // Server-side failures are left to paraseResultAndCallback.
                        pCallback.onError(10001, pError);
                    }
                });
    }

    // 向服务器获取当前用户初始分享的内容
    public void requestServerShareContent(
            Activity pActivity,
            Bundle pResultBundle,
            final ResultCallback<ShareContent[]> pCallback) {

        String url = mFBSocialAppHost + "social/share_content";
        DoRequestUtil.getInstance().doPostRequest(
                pActivity, url, getRequestEntity(this.mSecretKey, pResultBundle),
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerShareContent callbackSuccess result="
                                + ((response == null) ? "null" : response.toString()));
                        boolean requestSuccess = paraseResultAndCallback(response, pCallback);
                        JSONObject data = response.optJSONObject("data");
                        if (requestSuccess && data != null) {
                            ShareContent fbContent = new ShareContent(data.optJSONObject("FACEBOOK"));
                            ShareContent lineContent = new ShareContent(data.optJSONObject("LINE"));
                            // Array order is fixed: index 0 is the FACEBOOK content and index 1 is
                            // the LINE content. A missing key passes null to the ShareContent
                            // constructor rather than shortening the array.
                            ShareContent[] contentArray = {fbContent, lineContent};
                            pCallback.onSuccess(1, contentArray);
                        }
                    }

                    @Override
                    public void callbackError(String pError) {
                        LogHelper.e(TAG, "requestServerShareContent callbackError msg=" + pError);
                        pCallback.onError(10001, pError);
                    }
                });
    }

    // 向服务器提交点赞的信息
    public void requestServerLiked(
            Activity pActivity,
            Bundle pResultBundle,
            final ResultCallback<JSONObject> pCallback) {

        String url = mFBSocialAppHost + "social/like";
        DoRequestUtil.getInstance().doPostRequest(
                pActivity, url, getRequestEntity(this.mSecretKey, pResultBundle),
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerLiked callbackSuccess result="
                                + ((response == null) ? "null" : response.toString()));
                        boolean requestSuccess = paraseResultAndCallback(response, pCallback);
                        JSONObject data = response.optJSONObject("data");
                        if (requestSuccess && data != null) {
                            pCallback.onSuccess(1, data);
                        }
                    }

                    @Override
                    public void callbackError(String pError) {
                        LogHelper.e(TAG, "requestServerLiked callbackError msg=" + pError);
                        pCallback.onError(10001, pError);
                    }
                });
    }

    // 向服务器提交邀请的信息
    public void requestServerInvited(
            Activity pActivity,
            String requestId,
            String invitees,
            Bundle pResultBundle,
            final ResultCallback<JSONObject> pCallback) {

        // Copies into a fresh bundle so the caller's pResultBundle is not changed. Keys put after
        // putAll replace same-named keys from the caller.
        Bundle tempBundle = new Bundle();
        tempBundle.putAll(pResultBundle);
        tempBundle.putString("requestId", requestId);
        tempBundle.putString("invitees", invitees);
        // The secret key is passed on each call together with the merged bundle. The entity is
        // built before the URL, so later edits to tempBundle would not reach it.
        RequestEntity requestEntity = getRequestEntity(this.mSecretKey, tempBundle);

        String url = mFBSocialAppHost + "social/invite";
        DoRequestUtil.getInstance().doPostRequest(
                pActivity, url, requestEntity,
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerInvited callbackSuccess result="
                                + ((response == null) ? "null" : response.toString()));
                        boolean requestSuccess = paraseResultAndCallback(response, pCallback);
                        // Success here depends only on the parse result. No "data" object is
                        // required, and the callback always receives null as its value.
                        if (requestSuccess) {
                            pCallback.onSuccess(1, null);
                        }
                    }

                    @Override
                    public void callbackError(String pError) {
                        LogHelper.e(TAG, "requestServerInvited callbackError msg=" + pError);
                        pCallback.onError(10001, pError);
                    }
                });
    }

    // 拉取奖励列表
    public void requestServerRewardList(
            Activity pActivity,
            Bundle pResultBundle,
            final ResultCallback<List<RewardItem>> pCallback) {

        String url = mFBSocialAppHost + "social/reward_list";
        DoRequestUtil.getInstance().doPostRequest(
                pActivity, url, getRequestEntity(this.mSecretKey, pResultBundle),
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerRewardList callbackSuccess result="
                                + ((response == null) ? "null" : response.toString()));
                        handleRewardListCallback(response, pCallback);
                    }

                    @Override
                    public void callbackError(String pError) {
                        LogHelper.e(TAG, "requestServerRewardList callbackError msg=" + pError);
                        pCallback.onError(10001, pError);
                    }
                });
    }

    /**
     * Builds RewardItem objects from "data.reward_list". It is called for every successful
     * transport response, so a null response reaches response.optJSONObject.
     */
    private void handleRewardListCallback(JSONObject response, ResultCallback<List<RewardItem>> pCallback) {
        boolean requestSuccess = paraseResultAndCallback(response, pCallback);
        JSONObject data = response.optJSONObject("data");
        if (requestSuccess && data != null) {
            List<RewardItem> rewardItemList = new ArrayList<RewardItem>();
            JSONArray rewardList = data.optJSONArray("reward_list");
            if (rewardList != null) {
                for (int i = 0; i < rewardList.length(); i++) {
                    // optJSONObject returns null for an element that is not an object. That null
                    // still becomes an item, so the list length always equals the array length.
                    RewardItem item = new RewardItem(rewardList.optJSONObject(i));
                    rewardItemList.add(item);
                }
            }
            // A missing "reward_list" still succeeds, with an empty list.
            pCallback.onSuccess(1, rewardItemList);
        }
    }
    // 接收奖励
    public void requestServerGetReward(
            Activity pActivity,
            String rewardId,
            String rewardType,
            Bundle pResultBundle,
            final ResultCallback<String> pCallback) {

        Bundle tempBundle = new Bundle();
        tempBundle.putAll(pResultBundle);
        // A rewardId of "0" leaves the key out of the request entirely instead of sending "0". A
        // null rewardId is not equal to "0", so it is still put.
        if (!"0".equals(rewardId)) {
            tempBundle.putString("rewardId", rewardId);
        }
        tempBundle.putString("rewardType", rewardType);
        RequestEntity requestEntity = getRequestEntity(this.mSecretKey, tempBundle);

        String url = mFBSocialAppHost + "social/reward";
        DoRequestUtil.getInstance().doPostRequest(
                pActivity, url, requestEntity,
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerGetReward callbackSuccess result="
                                + ((response == null) ? "null" : response.toString()));
                        boolean requestSuccess = paraseResultAndCallback(response, pCallback);
                        JSONObject data = response.optJSONObject("data");
                        if (requestSuccess && data != null) {
                            // optString returns an empty string when "rewardType" is absent, so
                            // the callback can receive "" on success.
                            String type = data.optString("rewardType");
                            pCallback.onSuccess(1, type);
                        }
                    }

                    @Override
                    public void callbackError(String pError) {
                        LogHelper.e(TAG, "requestServerGetReward callbackError msg=" + pError);
                        pCallback.onError(10001, pError);
                    }
                });
    }

    // 拉取奖励记录
    public void requestServerRewardRecord(
            Activity pActivity,
            Bundle pResultBundle,
            final ResultCallback<List<RewardRecordItem>> pCallback) {

        String url = mFBSocialAppHost + "social/reward_record";
        DoRequestUtil.getInstance().doPostRequest(
                pActivity, url, getRequestEntity(this.mSecretKey, pResultBundle),
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerRewardRecord callbackSuccess result="
                                + ((response == null) ? "null" : response.toString()));
                        handlerRewardRecordCallback(response, pCallback);
                    }

                    @Override
                    public void callbackError(String pError) {
                        LogHelper.e(TAG, "requestServerRewardRecord callbackError msg=" + pError);
                        pCallback.onError(10001, pError);
                    }
                });
    }

    /**
     * Builds RewardRecordItem objects from "data.record_list" under the same success rule as the
     * reward list.
     */
    private void handlerRewardRecordCallback(
            JSONObject response,
            ResultCallback<List<RewardRecordItem>> pCallback) {
        boolean requestSuccess = paraseResultAndCallback(response, pCallback);
        JSONObject data = response.optJSONObject("data");
        if (requestSuccess && data != null) {
            List<RewardRecordItem> rewardRecordItemList = new ArrayList<RewardRecordItem>();
            JSONArray rewardRecordList = data.optJSONArray("record_list");
            if (rewardRecordList != null) {
                for (int i = 0; i < rewardRecordList.length(); i++) {
                    // A non-object element yields a null argument here, but it is still added, so
                    // the item count matches "record_list".
                    RewardRecordItem item = new RewardRecordItem(rewardRecordList.optJSONObject(i));
                    rewardRecordItemList.add(item);
                }
            }
            // A missing "record_list" yields an empty list, not an error.
            pCallback.onSuccess(1, rewardRecordItemList);
        }
    }

    // 上报分享成功后的信息
    public void requestServerShared(Activity pActivity, String postId, String shareType,
                                    Bundle pResultBundle,
                                    final ResultCallback<String> pCallback) {

        Bundle tempBundle = new Bundle();
        tempBundle.putAll(pResultBundle);
        // A null or empty postId is left out of the request. shareType is always put, even when it
        // is null.
        if (StringVerifyUtil.isNotEmpty(postId)) {
            tempBundle.putString("postId", postId);
        }
        tempBundle.putString("shareType", shareType);
        RequestEntity requestEntity = getRequestEntity(this.mSecretKey, tempBundle);

        String url = mFBSocialAppHost + "social/share";
        DoRequestUtil.getInstance().doPostRequest(
                pActivity, url, requestEntity,
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerShared callbackSuccess result="
                                + ((response == null) ? "null" : response.toString()));
                        boolean requestSuccess = paraseResultAndCallback(response, pCallback);
                        JSONObject data = response.optJSONObject("data");
                        if (requestSuccess && data != null) {
                            // An absent "shareType" gives "" here, not null.
                            String type = data.optString("shareType");
                            pCallback.onSuccess(1, type);
                        }
                    }

                    @Override
                    public void callbackError(String pError) {
                        LogHelper.e(TAG, "requestServerShared callbackError msg=" + pError);
                        pCallback.onError(10001, pError);
                    }
                });
    }

    // 请求好友状态
    public void requestFriendsStatus(
            Activity pActivity,
            List<Friend> friendList,
            Bundle pResultBundle,
            final ResultCallback<JSONObject> pCallback) {

        StringBuilder fbids = new StringBuilder();
        if (friendList.size() > 0) {
            for (int i = 0; i < friendList.size(); i++) {
                Friend friend = friendList.get(i);
                // Ids are joined in list order. String concatenation turns a null id into the text
                // "null".
                fbids.append(friend.getFbId() + ",");
            }
            // Drops the trailing comma. For ids 11 and 22 the builder holds "11,22," and becomes
            // "11,22". The size check is required: on an empty list the length is 0, and
            // setLength(-1) would throw. An empty list therefore sends friendList as an empty
            // string.
            fbids.setLength(fbids.length() - 1);
        }

        Bundle tempBundle = new Bundle();
        tempBundle.putAll(pResultBundle);
        // Ids are sent as one comma-separated string under "friendList", not as a JSON array.
        tempBundle.putString("friendList", fbids.toString());
        RequestEntity requestEntity = getRequestEntity(this.mSecretKey, tempBundle);

        String url = mFBSocialAppHost + "social/getfriendlist";
        DoRequestUtil.getInstance().doPostRequest(
                pActivity, url, requestEntity,
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestFriendsStatus callbackSuccess result="
                                + ((response == null) ? "null" : response.toString()));
                        boolean requestSuccess = paraseResultAndCallback(response, pCallback);
                        JSONObject data = response.optJSONObject("data");
                        if (requestSuccess && data != null) {
                            pCallback.onSuccess(1, data);
                        }
                    }

                    @Override
                    public void callbackError(String pError) {
                        LogHelper.e(TAG, "requestFriendsStatus callbackError msg=" + pError);
                        pCallback.onError(10001, pError);
                    }
                });
    }

    // 请求红点状态
    public void requestRedPointStatus(
            Activity pActivity,
            Bundle pResultBundle,
            final ResultCallback<JSONObject> pCallback) {

        String url = mFBSocialAppHost + "social/initstatus";
        DoRequestUtil.getInstance().doPostRequest(
                pActivity, url, getRequestEntity(this.mSecretKey, pResultBundle),
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestRedPointStatus callbackSuccess result="
                                + ((response == null) ? "null" : response.toString()));
                        boolean requestSuccess = paraseResultAndCallback(response, pCallback);
                        JSONObject data = response.optJSONObject("data");
                        if (requestSuccess && data != null) {
                            pCallback.onSuccess(1, data);
                        }
                    }

                    @Override
                    public void callbackError(String pError) {
                        LogHelper.e(TAG, "requestRedPointStatus callbackError msg=" + pError);
                        pCallback.onError(10001, pError);
                    }
                });
    }

    // 向服务器提交收取礼物的请求
    public void requestServerReceiveGift(
            Activity pActivity,
            List<String> fbids,
            Bundle pResultBundle,
            final ResultCallback<JSONObject> pCallback) {

        StringBuilder idList = new StringBuilder();
        if (fbids.size() > 0) {
            for (int i = 0; i < fbids.size(); i++) {
                idList.append(fbids.get(i) + ",");
            }
            // Trims the trailing comma, so ["a","b"] is sent as "a,b". The size guard keeps
            // setLength from receiving -1, and an empty list sends an empty "list" value.
            idList.setLength(idList.length() - 1);
        }

        Bundle tempBundle = new Bundle();
        tempBundle.putAll(pResultBundle);
        // The receive and send gift calls both use the key "list" and differ only in endpoint and
        // result handling.
        tempBundle.putString("list", idList.toString());
        RequestEntity requestEntity = getRequestEntity(this.mSecretKey, tempBundle);

        String url = mFBSocialAppHost + "social/receivegift";
        DoRequestUtil.getInstance().doPostRequest(
                pActivity, url, requestEntity,
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerReceiveGift callbackSuccess result="
                                + ((response == null) ? "null" : response.toString()));
                        boolean requestSuccess = paraseResultAndCallback(response, pCallback);
                        // Like the invite call, success carries a null value and ignores any
                        // "data" in the response.
                        if (requestSuccess) {
                            pCallback.onSuccess(1, null);
                        }
                    }

                    @Override
                    public void callbackError(String pError) {
                        LogHelper.e(TAG, "requestServerReceiveGift callbackError msg=" + pError);
                        pCallback.onError(10001, pError);
                    }
                });
    }

    // 向服务器提交赠送礼物的请求
    public void requestServerPresentGift(
            Activity pActivity,
            List<String> fbids,
            Bundle pResultBundle,
            final ResultCallback<JSONObject> pCallback) {

        StringBuilder idList = new StringBuilder();
        if (fbids.size() > 0) {
            for (int i = 0; i < fbids.size(); i++) {
                idList.append(fbids.get(i) + ",");
            }
            // Same trim as the receive request. ["a","b"] becomes "a,b", and an empty list sends
            // an empty string rather than throwing.
            idList.setLength(idList.length() - 1);
        }

        Bundle tempBundle = new Bundle();
        tempBundle.putAll(pResultBundle);
        tempBundle.putString("list", idList.toString());
        RequestEntity requestEntity = getRequestEntity(this.mSecretKey, tempBundle);

        String url = mFBSocialAppHost + "social/sendgift";
        DoRequestUtil.getInstance().doPostRequest(
                pActivity, url, requestEntity,
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerPresentGift callbackSuccess result="
                                + ((response == null) ? "null" : response.toString()));
                        boolean requestSuccess = paraseResultAndCallback(response, pCallback);
                        JSONObject data = response.optJSONObject("data");
                        if (requestSuccess && data != null) {
                            // Unlike receiving a gift, sending one succeeds only when the response
                            // carries a "data" object, which is passed through unchanged.
                            pCallback.onSuccess(1, data);
                        }
                    }

                    @Override
                    public void callbackError(String pError) {
                        LogHelper.e(TAG, "requestServerPresentGift callbackError msg=" + pError);
                        pCallback.onError(10001, pError);
                    }
                });
    }
}

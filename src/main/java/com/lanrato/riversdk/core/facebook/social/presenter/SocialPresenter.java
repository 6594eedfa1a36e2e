/*
 * Runs the social page. It logs into Facebook, then sends share, friend-list and invite actions to
 * the Facebook and Line wrapper singletons and turns their success, failure and cancel callbacks
 * into ResultCallback results. init must run first, because that is where both wrappers are
 * fetched. The invite flow goes from the Facebook dialog to a server request through
 * SocialWebRequestUtil, which is built from the constructor's bundle. Wrapper successes report
 * code 1, failures pass on the wrapper's code and message, and a cancel arrives as a failure with
 * code -1 and a localized message.
 */
package com.lanrato.riversdk.core.facebook.social.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.facebook.social.model.Friend;
import com.lanrato.riversdk.core.facebook.social.model.ShareContent;
import com.lanrato.riversdk.core.facebook.social.utils.SocialWebRequestUtil;
import com.lanrato.riversdk.core.facebook.social.view.QuestionDialog;
import com.lanrato.riversdk.core.presenter.IActivityPresenter;
import com.lanrato.riversdk.functions.facebook.FBLoginBehavior;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;
import com.lanrato.riversdk.functions.line.LineWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 社交页面控制器
 */
public class SocialPresenter implements IActivityPresenter {

    public static final String TAG = "SocialPresenter";

    /**
     * Both wrappers stay null until init runs; the share, friend and invite methods use them
     * without checks, so init must come first.
     */
    private FacebookWrapper mFacebookWrapper;
    private LineWrapper mLineWrapper;
    /**
     * Built once from the constructor bundle and used only for the server step of an invite.
     */
    private SocialWebRequestUtil mRequestUtil;

    public SocialPresenter(Bundle requestBundle) {
        mRequestUtil = new SocialWebRequestUtil(requestBundle);
    }

    /**
     * 初始化Facebook、Line
     *
     * @param activity
     */
    public void init(Activity activity, ResultCallback<Bundle> initCallback) {
        // 初始化Facebook
        initFacebook(activity, initCallback);
    }

    private void initFacebook(final Activity activity, final ResultCallback<Bundle> initCallback) {
        mFacebookWrapper = FacebookWrapper.getInstance();
        //初始化Facebook SDK
        mFacebookWrapper.initFacebookSDK(activity);

        // 先注销Facebook，再重新登录
        mFacebookWrapper.logoutByFB();

        // The result of this login is what initCallback gets: the wrapper's Bundle with code 1,
        // its failure as is, or the cancel message with code -1.
        mFacebookWrapper.facebookLogin(activity, true, FBLoginBehavior.FACEBOOK_APP, new FacebookWrapper.FBCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                if (initCallback != null) {
                    initCallback.onSuccess(1, data);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                handleErrorCallback(code, msg, initCallback);
            }

            @Override
            public void onCancel() {
                handleCancelCallback(activity, initCallback);
            }
        });

        // Fetched whatever the login outcome, so lineShare does not depend on Facebook login
        // succeeding.
        mLineWrapper = LineWrapper.getInstance();
    }

    /**
     * 关闭SDK社交界面
     */
    public void closeActivity(Activity activity) {
        // Skips finish when the activity is null or already finishing, so calling this twice does
        // no harm.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 展示常见问题对话框
     *
     * @param activity 上下文
     * @param title 常见问题标题
     * @param content 常见问题内容
     */
    public void openFaq(Activity activity,String title,String content) {
        LogHelper.i(TAG, "openFaq title = " + title + " content = " + content);
        // The dialog opens only with a valid activity and a non-empty title and content; otherwise
        // nothing happens and nothing is reported.
        if (CommonUtils.isValidActivity(activity)
                && StringVerifyUtil.isNotEmpty(title)
                && StringVerifyUtil.isNotEmpty(content)) {
            QuestionDialog questionDialog = new QuestionDialog(activity, title, content);
            questionDialog.show();
        }
    }

    /**
     * FaceBook分享接口
     *
     * @param activity 上下文
     * @param fbContent 分享内容
     * @param callback 回调函数
     */
    public void fbShare(final Activity activity, ShareContent fbContent, final ResultCallback<String> callback) {
        LogHelper.i(TAG, "fbShare content = " + (fbContent == null ? "null" : fbContent.toString()));
        // With an invalid activity or null content the method returns without calling callback, so
        // a caller waiting on it gets no answer.
        if (CommonUtils.isValidActivity(activity)
                && fbContent != null) {
            // Argument order is title, description, thumbnail, link; the post id from the wrapper
            // is passed on as the success value.
            mFacebookWrapper.facebookShare(activity, fbContent.getTitle(), fbContent.getDescription(),
                    fbContent.getThumb(), fbContent.getLink(), new FacebookWrapper.FBCallback<String>() {
                        @Override
                        public void onSuccess(String postId) {
                            if (callback != null) {
                                callback.onSuccess(1, postId);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            handleErrorCallback(code, msg, callback);
                        }

                        @Override
                        public void onCancel() {
                            handleCancelCallback(activity,callback);
                        }
                    });
        }
    }

    /**
     * Line分享接口
     *
     * @param activity 上下文
     * @param lineContent 分享内容
     * @param callback 回调函数
     */
    public void lineShare(final Activity activity, ShareContent lineContent, final ResultCallback<Boolean> callback) {
        LogHelper.i(TAG, "lineShare content = " + (lineContent == null ? "null" : lineContent.toString()));
        if (CommonUtils.isValidActivity(activity)
                && lineContent != null) {
            // Line gets only the description and link; the title and thumbnail are not sent.
            mLineWrapper.lineShare(activity, lineContent.getDescription(), lineContent.getLink(),
                    new LineWrapper.LineCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isSuccess) {
                    if (callback != null) {
                        callback.onSuccess(1, isSuccess);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    handleErrorCallback(code, msg, callback);
                }

                @Override
                public void onCancel() {
                    handleCancelCallback(activity,callback);
                }
            });
        }
    }

    /**
     * 获取可邀请的Facebook朋友
     */
    public void loadInviteFriend(final Activity activity, final ResultCallback<List<Friend>> callback) {
        // Each Bundle becomes a Friend with an invite token, name and picture; no Facebook id is
        // set here. A null or empty result still succeeds, with an empty list. Unlike the share
        // methods, callback must be non-null here.
        mFacebookWrapper.facebookGetInvitableFriendsInfo(new FacebookWrapper.FBCallback<Bundle[]>() {
            @Override
            public void onSuccess(Bundle[] datas) {
                if (datas != null && datas.length > 0) {
                    List<Friend> friendList = new ArrayList<>();
                    Friend friend;
                    for (Bundle data : datas) {
                        friend = new Friend();
                        friend.setToken(data.getString("inviteToken"));
                        friend.setName(data.getString("name"));
                        friend.setPicture(data.getString("picture"));
                        friendList.add(friend);
                    }
                    callback.onSuccess(1, friendList);
                } else {
                    callback.onSuccess(1, new ArrayList<Friend>());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                handleErrorCallback(code, msg, callback);
            }

            @Override
            public void onCancel() {
                handleCancelCallback(activity,callback);
            }
        });
    }

    /**
     * 发起Facebook邀请
     *
     * @param inviteTitle 邀请弹框标题
     * @param inviteMsg 邀请弹框消息内容
     * @param inviteFriendsToken 被邀请好友的token
     */
    public void requestFacebookInviteFriends(final Activity activity, String inviteTitle, String inviteMsg
            , final List<String> inviteFriendsToken, final Bundle paramsBundle, final ResultCallback<JSONObject> callback) {
        // The message is passed before the title. The tokens are usually ones loaded by
        // loadInviteFriend. On success, callback is not called directly: the request id and the
        // invited friends' ids go to the server, and callback hears only that request's result.
        mFacebookWrapper.facebookInviteFriends(activity, inviteMsg, inviteTitle, inviteFriendsToken.toArray(new String[0]), new FacebookWrapper.FBCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                String requestId = data.getString("request");
                List<String> friendsId = data.getStringArrayList("friendsId");
                requestServerInvite(activity,requestId, friendsId, paramsBundle, callback);
            }

            @Override
            public void onFailed(int code, String msg) {
                handleErrorCallback(code, msg, callback);
            }

            @Override
            public void onCancel() {
                handleCancelCallback(activity,callback);
            }
        });
    }

    /**
     * Joins the ids with commas and drops the last comma, so ["11","22"] becomes "11,22".
     * friendsId must be non-null and hold at least one id for the trim to work.
     */
    private void requestServerInvite(final Activity activity, String requestId, List<String> friendsId, Bundle paramsBundle, ResultCallback<JSONObject> callback) {
        StringBuilder friendStrBuilder = new StringBuilder();
        for (String id : friendsId){
            friendStrBuilder.append(id).append(",");
        }
        String friends = friendStrBuilder.substring(0,friendStrBuilder.length()-1);
        mRequestUtil.requestServerInvited(activity, requestId, friends, paramsBundle, callback);
    }

    /**
     * 获取在游戏内的Facebook朋友
     */
    public void loadSendableFriends(final Activity activity, final ResultCallback<List<Friend>> callback) {
        // Same shape as loadInviteFriend, but these are friends already in the game, stored with
        // their fbid and no invite token; callback must be non-null.
        mFacebookWrapper.facebookGetInGameFriendsInfo(new FacebookWrapper.FBCallback<Bundle[]>() {
            @Override
            public void onSuccess(Bundle[] datas) {
                if (datas != null && datas.length > 0) {
                    List<Friend> friendList = new ArrayList<>();
                    Friend friend;
                    for (Bundle data : datas) {
                        friend = new Friend();
                        friend.setFbId(data.getString("fbid"));
                        friend.setName(data.getString("name"));
                        friend.setPicture(data.getString("picture"));
                        friendList.add(friend);
                    }
                    callback.onSuccess(1, friendList);
                } else {
                    callback.onSuccess(1, new ArrayList<Friend>());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                handleErrorCallback(code, msg, callback);
            }

            @Override
            public void onCancel() {
                handleCancelCallback(activity,callback);
            }
        });
    }

    /**
     * The lifecycle hooks are empty; only onActivityResult below does any work.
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

    /**
     * 将Activity的返回事件传递给Facebook模块
     *
     * @param activity    上下文
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The guard covers a result that arrives before init has set the wrapper.
        if (mFacebookWrapper != null) {
            mFacebookWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Takes a raw ResultCallback so one helper serves callbacks of every result type; a null
     * callback is ignored.
     */
    private void handleErrorCallback(int code, String msg, ResultCallback callback) {
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }

    /**
     * A cancel has no callback method of its own; it is sent as onFailure with code -1 and the
     * localized i1_sdk_fb_social_cancel string, so activity must be non-null whenever callback is.
     */
    private void handleCancelCallback(Activity activity, ResultCallback callback) {
        if (callback != null) {
            String msg = activity.getString(
                    ResourceUtils.getStringId(activity,"i1_sdk_fb_social_cancel"));
            callback.onFailure(-1, msg);
        }
    }

}

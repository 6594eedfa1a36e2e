/*
 * Runs social features for a game: sharing through Messenger, LINE or Facebook, fetching the
 * player's Facebook profile and in-game friends, inviting Facebook friends, and reading a deep
 * link from an Intent. Each public method forwards to FacebookWrapper or LineWrapper and turns
 * their callbacks into a code plus a string map with a message under "msg". The code is 1 for
 * success, -1 for cancel, and 0 or the provider's error code for failure. Successful shares and
 * invites, and received deep links, are also logged as AppsFlyer events under one event name. The
 * single shared instance holds no state of its own.
 */
package com.lanrato.riversdk.core.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.facebook.social.model.Friend;
import com.lanrato.riversdk.functions.facebook.FBLoginBehavior;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;
import com.lanrato.riversdk.functions.line.LineWrapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialShareManager {

    private final static String TAG = SocialShareManager.class.getSimpleName();
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static SocialShareManager instance = null;

    /**
     * Event value keys: KEY_INVITE marks Facebook, KEY_INVITE_PLAY marks Messenger and LINE, and
     * KEY_TEAMMATCH marks a received deep link.
     */
    public static final String KEY_INVITE = "invite";
    public static final String KEY_INVITE_PLAY = "inviteplay";
    public static final String KEY_TEAMMATCH = "teammatch";

    /**
     * All social events are logged under this one name, and the value map tells them apart.
     */
    public static final String EVENT_SOCIAL = "custom_sdk_social";


    private SocialShareManager() {

    }

    public static SocialShareManager getInstance() {
        // The unlocked first check keeps later calls cheap. The second check inside the lock stops
        // two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SocialShareManager.class) {
                if (instance == null) {
                    instance = new SocialShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * facebook、line、messenger分享
     */
    public void shareToSocialApp(final Activity activity, String title, String message, final SocialType shareType, String shareUrl, final SDKCallback callback) {
        // Dispatches by enum identity, so a null shareType falls through to the invalid-type
        // branch instead of throwing. callback must not be null, since every branch calls it
        // directly.
        if (shareType == SocialType.MESSENGER_TYPE) {
            FacebookWrapper.getInstance().messengerShare(activity, shareUrl, new FacebookWrapper.FBCallback<String>() {
                @Override
                public void onSuccess(String postId) {
                    // The event is reported only on success, and before the caller hears of it.
                    reportSocialEvent(activity, SocialType.MESSENGER_TYPE);
                    Map<String, String> sucessParams = new HashMap<>();
                    // Messenger and Facebook return the post id as msg, while LINE returns a
                    // localized success text.
                    sucessParams.put("msg", postId);
                    callback.onResult(1, sucessParams);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    Map<String, String> errorParams = new HashMap<>();
                    errorParams.put("msg", errorMsg);
                    callback.onResult(errorCode,errorParams);
                }

                @Override
                public void onCancel() {
                    // Cancel returns -1 with an empty map, so there is no msg key to read.
                    callback.onResult(-1,new HashMap<>());
                }
            });
        } else if (shareType == SocialType.LINE_TYPE) {
            LineWrapper.getInstance().lineShare(activity, title, shareUrl, new LineWrapper.LineCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    reportSocialEvent(activity, SocialType.LINE_TYPE);
                    Map<String, String> sucessParams = new HashMap<>();
                    String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_social_share_success"));
                    sucessParams.put("msg", msg);
                    callback.onResult(1, sucessParams);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    Map<String, String> errorParams = new HashMap<>();
                    errorParams.put("msg", errorMsg);
                    callback.onResult(errorCode,errorParams);
                }

                @Override
                public void onCancel() {
                    callback.onResult(-1,new HashMap<>());
                }
            });
        } else if (shareType == SocialType.FACEBOOK_TYPE) {
            // Only Facebook receives both title and message. Messenger gets just the URL, and LINE
            // gets the title and URL.
            FacebookWrapper.getInstance().facebookShare(activity, title, message, "", shareUrl, new FacebookWrapper.FBCallback<String>() {
                @Override
                public void onSuccess(String postId) {
                    reportSocialEvent(activity, SocialType.FACEBOOK_TYPE);
                    Map<String, String> sucessParams = new HashMap<>();
                    sucessParams.put("msg", postId);
                    callback.onResult(1, sucessParams);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    Map<String, String> errorParams = new HashMap<>();
                    errorParams.put("msg", errorMsg);
                    callback.onResult(errorCode,errorParams);
                }

                @Override
                public void onCancel() {
                    callback.onResult(-1,new HashMap<>());
                }
            });
        } else {
            Map<String, String> errorParams = new HashMap<>();
            String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_social_invalid_type"));
            errorParams.put("msg", msg);
            // Code 0 marks an unsupported type, distinct from -1 for cancel and 1 for success.
            callback.onResult(0,errorParams);
        }
    }

    /**
     * Works in two steps: a Facebook login through the Facebook app, then facebookLoginSuccess
     * fetches friends. Failure or cancel at either step ends the chain with exactly one callback.
     */
    public void getFBFriendInfo(final Activity activity, final SDKCallback callback) {
        FacebookWrapper.getInstance().facebookLogin(activity, true, FBLoginBehavior.FACEBOOK_APP, new FacebookWrapper.FBCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                facebookLoginSuccess(activity,bundle,callback);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Map<String, String> errorParams = new HashMap<>();
                errorParams.put("msg", errorMsg);
                // Login failure reports 0 instead of the provider's errorCode.
                callback.onResult(0,errorParams);
            }

            @Override
            public void onCancel() {
                String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_user_cancel"));
                Map<String, String> errorParams = new HashMap<>();
                errorParams.put("msg", msg);
                callback.onResult(-1,errorParams);
            }

        });
    }

    private void facebookLoginSuccess(final Activity activity, final Bundle bundle, final SDKCallback callback){
        FacebookWrapper.getInstance().facebookGetInGameFriendsInfo(new FacebookWrapper.FBCallback<Bundle[]>() {
            @Override
            public void onSuccess(Bundle[] friends) {
                Map<String, String> sucessParams = new HashMap<>();
                // The login bundle's profile fields go into every success result, with the bundle
                // key name renamed to fb_name.
                sucessParams.put("fbid", bundle.getString("fbid"));
                sucessParams.put("accessToken", bundle.getString("accessToken"));
                sucessParams.put("picture", bundle.getString("picture"));
                sucessParams.put("fb_name", bundle.getString("name"));


                // Having no friends still counts as success (code 1), with an explanatory msg and
                // no friendsInfo key.
                if (friends == null || friends.length <= 0 ) {
                    String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_sdk_fb_friendinfo_empty"));
                    sucessParams.put("msg", msg);
                    callback.onResult(1,sucessParams);
                } else {
                    List<Friend> list = new ArrayList<>();
                    for (Bundle data: friends) {
                        Friend friend = new Friend();
                        friend.setToken(data.getString("inviteToken"));
                        friend.setName(data.getString("name"));
                        friend.setPicture(data.getString("picture"));
                        friend.setFbId(data.getString("fbid"));
                        list.add(friend);
                    }
                    // Two friend bundles, for example, become one JSON array string holding two
                    // Friend objects, stored under friendsInfo.
                    String friendsInfo = new Gson().toJson(list);

                    sucessParams.put("friendsInfo", friendsInfo);
                    String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_sdk_get_fb_friendinfo_success"));
                    sucessParams.put("msg", msg);
                    callback.onResult(1,sucessParams);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Map<String, String> errorParams = new HashMap<>();
                errorParams.put("msg", errorMsg);
                // Friend lookup failure also maps to 0, discarding errorCode.
                callback.onResult(0,errorParams);
            }

            @Override
            public void onCancel() {
                String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_user_cancel"));
                Map<String, String> errorParams = new HashMap<>();
                errorParams.put("msg", msg);
                callback.onResult(-1,errorParams);
            }
        });
    }

    public void getDeepLinkData(Activity activity, Intent intent, ResultCallback<Map<String, String>> callback) {
        // Uses ResultCallback, not SDKCallback. Failure goes to onFailure with code 0 and a
        // message, and success goes to onSuccess with code 1 and a map.
        if (intent == null) {
            String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_get_deeplink_fail"));
            callback.onFailure(0, msg);
        } else {
            Uri deeplink = intent.getData();
            if (deeplink != null) {
                Map<String, String> sucessParams = new HashMap<>();
                String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_get_deepklink_success"));
                sucessParams.put("msg", msg);
                // The full URI string, including any query part, is left for the caller to parse.
                sucessParams.put("deeplink_url", deeplink.toString());
                callback.onSuccess(1, sucessParams);
                //deeplink 上报
                reportTeamMatchEvent(activity);
            } else {
                String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_get_deeplink_fail"));
                callback.onFailure(0, msg);
            }
        }
    }

    /**
     * facebook邀请好友
     */
    public void inviteFBFriends(Activity activity, String title, String message, final SDKCallback callback) {
        FacebookWrapper.getInstance().facebookInviteFriends(activity, message, title, null,
                new FacebookWrapper.FBCallback<Bundle>() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // A successful invite logs a KEY_INVITE event, the same as a Facebook
                        // share.
                        reportSocialEvent(activity, SocialType.FACEBOOK_TYPE);
                        Map<String, String> sucessParams = new HashMap<>();
                        String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_social_share_success"));
                        sucessParams.put("msg", msg);
                        //返回的好友列表
                        ArrayList<String> friendsIdList = bundle.getStringArrayList("friendsId");
                        // friendsId appears only when at least one recipient id came back, and it
                        // holds the whole list as one JSON array string.
                        if (friendsIdList != null && friendsIdList.size() > 0) {
                            String friendsId = new Gson().toJson(friendsIdList);
                            sucessParams.put("friendsId", friendsId);
                        }

                        callback.onResult(1, sucessParams);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        Map<String, String> errorParams = new HashMap<>();
                        errorParams.put("msg", errorMsg);
                        callback.onResult(errorCode,errorParams);
                    }

                    @Override
                    public void onCancel() {
                        callback.onResult(-1,new HashMap<>());
                    }
                });

    }

    /**
     * Builds a one-entry value map, with Messenger and LINE under KEY_INVITE_PLAY and Facebook
     * under KEY_INVITE. A null type sends an empty map.
     */
    private void reportSocialEvent(Activity activity, SocialType socialType) {
        Log.i(TAG, "reportSocialEvent: socialType=" + socialType);
        Map<String, Object> eventValue = new HashMap<>();
        if (socialType == SocialType.MESSENGER_TYPE) {
            eventValue.put(KEY_INVITE_PLAY, "messenger");
        } else if (socialType == SocialType.LINE_TYPE) {
            eventValue.put(KEY_INVITE_PLAY, "line");
        } else if (socialType == SocialType.FACEBOOK_TYPE) {
            eventValue.put(KEY_INVITE, "facebook");
        }

        // The activity supplies the context AppsFlyer needs to log the event.
        AppsFlyerLib.getInstance().trackEvent(activity, EVENT_SOCIAL, eventValue);
    }

    private void reportTeamMatchEvent(Activity activity) {
        Log.i(TAG, "reportTeamMatchEvent");
        Map<String, Object> eventValue = new HashMap<>();
        // The integer 1, not a string, marks that a deep link arrived.
        eventValue.put(KEY_TEAMMATCH, 1);
        AppsFlyerLib.getInstance().trackEvent(activity, EVENT_SOCIAL, eventValue);
    }


}

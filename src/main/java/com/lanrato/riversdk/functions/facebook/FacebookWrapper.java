/*
 * Wraps the Facebook Android SDK for a game: login with read permissions, profile and friend
 * lookups over the Graph API, link and photo sharing, Messenger sharing, and game requests or
 * gifts. A single static CallbackManager is created by initFacebookSDK. Login and every dialog
 * register their result callbacks on it, and the host Activity must forward onActivityResult here
 * so those callbacks fire. initFacebookSDK therefore has to run before any login, share or request
 * call. The profile and friend queries use the current AccessToken, which facebookLogin obtains
 * first. Each outcome reaches the caller through an FBCallback.
 */
package com.lanrato.riversdk.functions.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;

import java.io.File;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper {
	private final static String TAG = FacebookWrapper.class.getSimpleName();
	public final static String KEY_PICTURE = "picture";
	public final static String KEY_NAME = "name";
	public final static String KEY_FBID = "fbid";
	public static final String KEY_FRIENDSID = "friendsId";
	public static final String KEY_MSG = "msg";
	public static final String KEY_ACCESS_TOKEN = "accessToken";
	public static final String KEY_BUSINESS_TOKEN = "businessToken";
	public static final String KEY_PERMISSIONS = "permissions";
	public static final String KEY_EXPIRES = "expiration";
	public static final String KEY_INVITE_TOKEN = "inviteToken";
	public static final String KEY_REQUESTID = "request";
	/**
	 * FAILED and NOT_INSTALL_APP are the values this class passes as errcode to
	 * FBCallback.onFailed.
	 */
	public static final Integer SUCCESS = 1;
	public static final Integer CANCEL = -1;
	public static final Integer FAILED = 0;
	public static final Integer NOT_INSTALL_APP = -2;
	public static final String KEY_POSTID = "postId";
	/**
	 * Static and null until initFacebookSDK runs. Every registerCallback and onActivityResult goes
	 * through it, so calling initFacebookSDK again replaces it and drops callbacks registered on
	 * the previous manager.
	 */
	private static CallbackManager callbackManager;
	/**
	 * volatile makes the double-checked locking in getInstance work, because other threads never
	 * see a partly constructed instance.
	 */
	private static volatile FacebookWrapper instance;
	private FacebookWrapper(){
		
	}
	/**
	 * The outer null check avoids taking the lock once the instance exists. The inner check stops
	 * two threads that both passed the outer check from creating two instances.
	 */
	public static FacebookWrapper getInstance() {
		if(instance == null){
			synchronized(FacebookWrapper.class) {
				if(instance == null) {
					instance = new FacebookWrapper();
				}
			}
		}
		return instance;
	}
	/**
	 * Operations report their outcome through these methods; onFailed receives FAILED or
	 * NOT_INSTALL_APP together with a message.
	 */
	public static interface FBCallback<T> {
		void onSuccess (T result);
		void onFailed(int errcode, String msg);
		void onCancel();
	}
	
	/**
	 * The SDK is initialised only once, but callbackManager is recreated on every call.
	 */
	public void  initFacebookSDK(Context appContext){
        if(!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(appContext);
        }
		callbackManager = CallbackManager.Factory.create();
	}

	/**
	 * Logs a fixed purchase of 0.99 USD with an empty parameter bundle, whatever was actually
	 * bought.
	 */
	public void logPurchaseEvent(Context context) {
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		BigDecimal purchaseAmount = new BigDecimal("0.99");
		Currency currency = Currency.getInstance("USD");
		logger.logPurchase(purchaseAmount, currency, new Bundle());
	}

    /**
     * 登陆操作应该尽量在activity中去处理
     * @param  isGetUserInfo 是否需要获取用户信息，若要获取用户信息，则在获取AccessToken成功后通过AccessToken去获取
     * @param  loginBehaviorType 2为WEB_VIEW_ONLY，其余为默认的NATIVE_WITH_FALLBACK
     */
	public void facebookLogin(Activity activity, boolean isGetUserInfo, int loginBehaviorType, FBCallback<Bundle> callback){
		// The behavior is set on the LoginManager singleton, so it also stays in effect for later
		// logins.
		setLoginBehavior(loginBehaviorType);
		List<String> persmissions = new ArrayList<String>();
		// Without user info, only public_profile is needed and the callback gets a bundle holding
		// just the access token. With user info, user_friends is also required and the result is
		// the full profile bundle.
		if(!isGetUserInfo) {
			persmissions.add("public_profile");
			requestAccessToken(activity, persmissions, callback);
		} else {
			persmissions.add("public_profile");
			persmissions.add("user_friends");
			facebookGetAccountInfo(activity, persmissions, callback);
		}
	}
	
	/**
	 * Reuses the current token when it is valid and already covers the permissions; otherwise it
	 * starts the login UI. Example: the token holds only public_profile and [public_profile,
	 * user_friends] is asked for, so the login requests only [user_friends].
	 */
	private void requestAccessToken(Activity activity, List<String> permissions, FBCallback<Bundle> callback) {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null || accessToken.isExpired()) {
			// 删除本地缓存信息，重新拉取FaceBook账号登录界面
			logoutByFB();
			facebookLoginWithPermission(activity, permissions, callback);
		} else {
			// 判断当前AccessToken包含的权限是否包含指定权限
			List<String> unGrantedPers = getUnGrantedPermission(permissions);
			// getUnGrantedPermission never returns null, so in practice only the size test decides
			// this branch.
			if (unGrantedPers == null || unGrantedPers.size() <= 0) {
				String token = accessToken.getToken();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_ACCESS_TOKEN, token);
				callback.onSuccess(bundle);
			} else {
				// 如果本地已存在accessToken但是不包含指定权限，则拉取权限授权界面
				facebookLoginWithPermission(activity, unGrantedPers, callback);
			}
		}
	}
	
	/**
	 * The callback is registered on the LoginManager singleton before the login UI starts, so it
	 * replaces any earlier registration. The result arrives only through onActivityResult.
	 */
	private void facebookLoginWithPermission(Activity activity, List<String> permissions, final FBCallback<Bundle> callback) {
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				LogHelper.i(TAG, "requestAccessToken onSuccess");
				String token = loginResult.getAccessToken().getToken();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_ACCESS_TOKEN, token);
				callback.onSuccess(bundle);
			}
            
            @Override
            public void onCancel() {
            	LogHelper.i(TAG, "requestAccessToken onCancel");
            	callback.onCancel();
			}
            
            @Override
            public void onError(FacebookException error) {
            	LogHelper.e(TAG, "requestAccessToken onError message:" + error.getMessage());
            	// On an authorization error, any cached token is logged out, so the next
            	// requestAccessToken finds no token and runs a fresh login.
            	if (error instanceof FacebookAuthorizationException) {
            		if (AccessToken.getCurrentAccessToken() != null) {
            			LoginManager.getInstance().logOut();
            		} 
            	}
            	LogHelper.e(TAG, "requestAccessToken FacebookException:" + error);
            	// If error is null, the caller's callback receives nothing.
            	if (error != null) {
            		callback.onFailed(FAILED, error.toString());
            	}
            }
        });
		LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
	}
	
	/**
	 * 获取用户账号信息
	 * @param callback
	 */
	private void facebookGetAccountInfo(Activity activity, List<String> permissions,  final FBCallback<Bundle> callback) {
		// Chains two steps: first make sure a token with the permissions exists, then query the
		// profile. The token bundle from the first step is discarded, because the profile bundle
		// carries the current token itself.
		requestAccessToken(activity, permissions, new FBCallback<Bundle>() {
			@Override
			public void onSuccess(Bundle bundle) {
				getAccountInfoByFB(callback);
			}
			
			@Override
			public void onFailed(int errcode, String msg) {
				callback.onFailed(errcode, msg);
			}
			
			@Override
			public void onCancel() {
				callback.onCancel();
			}
		});
	}
	
	/**
	 * Asks /me for name and a large picture; the Graph API also returns id by default. The request
	 * runs asynchronously and answers through the callback.
	 */
	private void getAccountInfoByFB(final FBCallback<Bundle> callback) {
		Bundle parameters = new Bundle();
		parameters.putString("fields","name,picture.type(large)");
		GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", parameters, HttpMethod.GET, new GraphRequest.Callback() {
		    @Override
		    public void onCompleted(GraphResponse response) {
		        try {
					// Any exception here, including from reading the connection, is caught by the
					// outer catch and reported as FAILED.
					if (response.getConnection().getResponseCode() == HttpURLConnection.HTTP_OK) {
						try {
							String fbid = response.getJSONObject().getString("id");
							String name = response.getJSONObject().getString("name");
							String data = response.getJSONObject().getString("picture");
							// The picture field is an object shaped like {"data":{"url":...}}, so
							// it is re-parsed from its string form to reach the url.
							String picture = new JSONObject(data).optJSONObject("data").optString("url");
							String token_for_business = "businessToken";
							Bundle params = new Bundle();
							params.putString(FacebookWrapper.KEY_FBID, fbid);
							params.putString(FacebookWrapper.KEY_NAME, name);
							params.putString(FacebookWrapper.KEY_PICTURE, picture);
							params.putString(FacebookWrapper.KEY_BUSINESS_TOKEN, token_for_business);
							params.putString(FacebookWrapper.KEY_ACCESS_TOKEN, AccessToken.getCurrentAccessToken().getToken());
							// Stored as text: permissions as the Set's toString, e.g.
							// "[public_profile, user_friends]", and expires as the Date's
							// toString.
							params.putString(FacebookWrapper.KEY_PERMISSIONS, AccessToken.getCurrentAccessToken().getPermissions().toString());
							params.putString(FacebookWrapper.KEY_EXPIRES, AccessToken.getCurrentAccessToken().getExpires().toString());
							callback.onSuccess(params);
						} catch (Exception e) {
							callback.onFailed(FAILED, e.toString());
						}
					} else {
						// A non-200 response reports the SDK error text, or "error" when no error
						// object is present.
						callback.onFailed(FAILED, response.getError() == null ? "error" : response.getError().toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailed(FAILED, e.toString());
				}
		    }
		});

		graphRequest.executeAsync();
	}
	
	
	/**
	 * @param type :2为WEB_VIEW_ONLY，其余为默认的NATIVE_WITH_FALLBACK
	 */
	public void setLoginBehavior(int type) {
		// Any value other than FBLoginBehavior.WEB_VIEW, including 0 or negatives, falls back to
		// NATIVE_WITH_FALLBACK.
		switch (type) {
		case FBLoginBehavior.WEB_VIEW:
			LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
			break;
		default:
			LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
			break;
		}
	}
	/**
	 * 获取可邀请的好友列表,该方法的调用步骤请按照以下步骤：
	 * 1.调用 facebookLogin获取AccessToken
	 * 2.调用该方法
	 */
	public void facebookGetInvitableFriendsInfo(final FBCallback<Bundle[]> callback) {
		LogHelper.i(TAG, "facebookGetInvitableFriendsInfo");
		// The ids returned for invitable friends are invite tokens, so they are stored under
		// KEY_INVITE_TOKEN instead of KEY_FBID.
		doGraphRequestForGetFriends("me/invitable_friends", FriendType.INVITED, callback);

	}
	
	/**
	 * 邀请可邀请的好友加入游戏
	 * @param activity:上下文
	 * @param message:消息内容
	 * @param title：消息标题
	 * @param friendsInviteToken：可邀请的好友inviteToken列表
	 * @param callback:facebook邀请好友的回调信息
	 */
	public void facebookInviteFriends(Activity activity, String message, String title, String[] friendsInviteToken, final FBCallback<Bundle> callback) {
		// The objectId is empty and the type is INVITED, so the request carries no action type;
		// friendsInviteToken values become the recipients.
		showRequestDialog(activity, title, message, "", friendsInviteToken, FriendType.INVITED, callback);
	}
	
	/**
	 * 获取已经安装游戏APP的好友列表，该方法的调用步骤请按照以下步骤：
	 * 1.调用 facebookLogin获取AccessToken
	 * 2.调用该方法
	 */
	public void facebookGetInGameFriendsInfo(final FBCallback<Bundle[]> callback) {
		LogHelper.i(TAG, "facebookGetInGameFriendsInfo");
		// The ids returned by me/friends are stored under KEY_FBID.
		doGraphRequestForGetFriends("me/friends",FriendType.INGAME, callback);
	}
	
	/**
	 * 发送礼物或者发送/索要生命的功能
	 * @param message:消息内容
	 * @param title：消息标题
	 * @param objectId：礼物的objectId
	 * @param friendsId：发送礼物的好友id列表
	 * @param callback:facebook发送礼物接口的回调信息
	 */
	public void facebookSendGift(Activity activity, String message, String title, String objectId, String[] friendsId, final FBCallback<Bundle> callback) {
		// INGAME makes showRequestDialog send the request with action SEND and the given objectId.
		showRequestDialog(activity, title, message, objectId, friendsId, FriendType.INGAME, callback);
	}
	
	
	/**
	 * 分享链接到facebook
	 * @param activity :上下文
	 * @param linkTitle :标题
	 * @param linkDescription：描述
	 * @param linkPictureUrl：图片的url
	 * @param actionUrl：链接的url
	 * @param callback
	 */
	public void facebookShare(Activity activity, String linkTitle, String linkDescription, String linkPictureUrl, String actionUrl, final FBCallback<String> callback) {
		// A new dialog is created on each call, but its callback goes on the shared
		// callbackManager, so results still need onActivityResult forwarding.
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

			@Override
			public void onCancel() {
			    LogHelper.i(TAG, "facebookShare onCancel");
			    callback.onCancel();
			}

			@Override
			public void onError(FacebookException e) {
			    LogHelper.e(TAG, "facebookShare onError error:" + e);
			    if (e != null) {
			        callback.onFailed(FAILED, e.toString());
			    }
			}

			@Override
			public void onSuccess(Sharer.Result result) {
			    LogHelper.i(TAG, "facebookShare onSuccess");
	        	callback.onSuccess(result.getPostId());
			}
		});
		// When link content cannot be shown, the caller gets NOT_INSTALL_APP right away and no
		// dialog opens.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
		    
		    ShareLinkContent content = new ShareLinkContent.Builder()
		            .setContentTitle(linkTitle)
		            .setContentDescription(linkDescription)
		            .setContentUrl(Uri.parse(actionUrl))
		            .setImageUrl(Uri.parse(linkPictureUrl))
		            .build();

			shareDialog.show(content);
		} else {
			callback.onFailed(NOT_INSTALL_APP, "please install Facebook app!");
		}
	}

    /**
     * 通过 Messenger 分享链接，未安装 Messenger 时回调失败
     * @param activity
     * @param shareUrl
     * @param callback
     */
    public void messengerShare(Activity activity, String shareUrl, final FBCallback<String> callback) {
        // Same callback pattern as facebookShare, except the success value passed back is the raw
        // postId string.
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogHelper.i(TAG, "messengerShare onSuccess");
                callback.onSuccess(result.getPostId());
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "messengerShare onCancel");
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.e(TAG, "messengerShare onError error:" + error);
                if (error != null) {
                    callback.onFailed(FAILED, error.toString());
                }
            }
        });

        // The content holds only the URL and is built before the availability check.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareUrl))
                .build();
        if (MessageDialog.canShow(ShareLinkContent.class)) {
            messageDialog.show(content);
        } else {
            // Reports FAILED, not NOT_INSTALL_APP, with a localized message looked up by resource
            // name through ResourceUtils.
            callback.onFailed(FAILED, activity.getString(ResourceUtils.getStringId(activity, "r1_messenger_no_found")));
        }

    }
	
	/**
	 * Shares one local image. Unlike facebookShare, success wraps the postId in a bundle under
	 * KEY_POSTID.
	 */
	public void facebookSharePhoto(Activity activity,  String imgPath, final FBCallback<Bundle> callback) {
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

			@Override
			public void onCancel() {
				LogHelper.i(TAG, "facebookSharePhoto onCancel");
				callback.onCancel();
			}

			@Override
			public void onError(FacebookException e) {
				LogHelper.e(TAG, "facebookSharePhoto onError error:" + e.getMessage());
				if (e != null) {
					callback.onFailed(FAILED, e.getMessage());
				}
			}

			@Override
			public void onSuccess(Sharer.Result result) {
				LogHelper.i(TAG, "facebookSharePhoto onSuccess");
				Bundle bundle = new Bundle();
				bundle.putString(KEY_POSTID, result.getPostId());
				callback.onSuccess(bundle);
			}
		});
		if (ShareDialog.canShow(SharePhotoContent.class)) {
			// The path is turned into a file Uri without checking that the file exists.
			File file = new File(imgPath);
			Uri uri = Uri.fromFile(file);
			SharePhoto photo = new SharePhoto.Builder()
					.setImageUrl(uri)
					.build();
			SharePhotoContent content = new SharePhotoContent.Builder()
					.addPhoto(photo)
					.build();	
			shareDialog.show(content);
		} else {
			callback.onFailed(NOT_INSTALL_APP, "please install Facebook app!");
		}
	}
	
	/**
	 * facebook登出
	 */
	public void logoutByFB() {
		// LoginManager.logOut is called only when a token is cached.
		if (AccessToken.getCurrentAccessToken() != null) {
			LoginManager.getInstance().logOut();
		}
	}
	

	/**
	 * The host Activity must call this from its own onActivityResult, after initFacebookSDK.
	 * Otherwise the login, share and game request callbacks never fire.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 通过 Graph API 拉取好友列表（最多200条）
	 */
	private void doGraphRequestForGetFriends(String graphPath, final FriendType type,  final FBCallback<Bundle[]> callback) {
		LogHelper.i(TAG, "getFriendsInfo type:" + type.toString());
		Bundle parameters = new Bundle();
		parameters.putString("fields","id,name,picture.type(large)");
		// Only one page is fetched and later pages are not followed, so at most 200 friends come
		// back.
		parameters.putInt("limit", 200);
		GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, parameters, HttpMethod.GET, new GraphRequest.Callback() {
		    @Override
		    public void onCompleted(GraphResponse response) {
				// A null JSON body means the request failed; the SDK error text, or "error", is
				// passed on.
				JSONObject graphObject = response.getJSONObject();
				if (graphObject != null) {
					// The full response is logged at error level, even on success.
					LogHelper.e(TAG, "doGraphRequestForGetFriends graphObject.toString:" + graphObject.toString());
					Bundle[] friendsInfoBundle = getFriendsInfoFromJson(graphObject, type);
					if (friendsInfoBundle != null) {
						callback.onSuccess(friendsInfoBundle);
					} else {
						callback.onFailed(FAILED, "error");
					}
				} else {
					String errorMsg = response.getError() == null ? "error" : response.getError().toString();
					LogHelper.e(TAG, "doGraphRequestForGetFriends onCompleted error:" + errorMsg);
					callback.onFailed(FAILED, errorMsg);
				}
		    }
		});
		graphRequest.executeAsync();
	}
	
	/**
	 * GraphRequest的结果转换成Bundle存储好友的信息，剔除冗余的JSON内容
	 * @param jsonObject GraphRequest返回的结果
	 */
	private Bundle[] getFriendsInfoFromJson(JSONObject jsonObject, FriendType type) {
		// Returns null when the input is null or has no "data" array, and callers treat null as
		// failure. Example: a data array with 3 entries yields 3 bundles, in the same order.
		Bundle[] friendsInfoBundles = null;
		if(jsonObject != null){
			try {
				JSONArray dataArray = jsonObject.getJSONArray("data");
				friendsInfoBundles = new Bundle[dataArray.length()];
				JSONObject objectItem = null;
				for (int index = 0; index < dataArray.length(); index++) {
					 objectItem = dataArray.getJSONObject(index);
					 Bundle bundle = new Bundle();
					 if (FriendType.INVITED == type) {
						 bundle.putString(KEY_INVITE_TOKEN, objectItem.optString("id"));
					 } else {
						 bundle.putString(KEY_FBID, objectItem.optString("id"));
					 }
					 bundle.putString(KEY_NAME, objectItem.optString("name"));
					 // The picture url is nested as picture.data.url in each friend entry.
					 bundle.putString(KEY_PICTURE, objectItem.optJSONObject("picture").optJSONObject("data").optString("url"));
					 friendsInfoBundles[index]=bundle;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				friendsInfoBundles = null;
			}
		}
		return friendsInfoBundles;
	}
	
	/**
	 * FriendType decides which key holds the friend id and whether a game request is sent as a
	 * gift.
	 */
	enum FriendType {
		INVITED, INGAME
	}
	private void showRequestDialog(Activity activity, String title, String msg, String objectId,String[] friendsParams, final FriendType type, final FBCallback<Bundle> callback){
		GameRequestDialog requestDialog = new GameRequestDialog(activity);
		requestDialog.registerCallback(
				callbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					// The bundle belongs to this callback object, and a new callback is created
					// for each showRequestDialog call.
					Bundle bundle = new Bundle();
					public void onSuccess(GameRequestDialog.Result result) {
						LogHelper.i(TAG, "showRequestDialog onSuccess type=" + type.toString());
						bundle.putString(KEY_REQUESTID, result.getRequestId());
						// The request id and the list of recipient ids go back together in one
						// bundle.
						bundle.putStringArrayList(KEY_FRIENDSID,(ArrayList<String>)result.getRequestRecipients());
						callback.onSuccess(bundle);
					}
					public void onCancel() {
						LogHelper.i(TAG, "showRequestDialog onCancel type=" + type.toString());
						callback.onCancel();
					}
					public void onError(FacebookException error) {
						LogHelper.e(TAG, "showRequestDialog onError type=" + type.toString() + " error:" + error.getMessage());
						if (error != null) {
							callback.onFailed(FAILED, error.toString());
						}
					}
				});

		GameRequestContent.Builder contentBuilder = new GameRequestContent.Builder();
		StringBuilder friendParamsBuilder = new StringBuilder();
		// Joins the ids with commas, then cuts off the trailing one: ["a","b"] becomes "a,b," and
		// then "a,b". If the array is null or empty, no recipients are preset.
		if (friendsParams != null && friendsParams.length > 0) {
			for (String friend : friendsParams) {
				friendParamsBuilder.append(friend).append(",");
			}
			String paramsString = friendParamsBuilder.substring(0, friendParamsBuilder.length() - 1);
			contentBuilder.setTo(paramsString);
		}
		contentBuilder.setTitle(title).setMessage(msg);
		// Only INGAME requests set the SEND action and objectId; INVITED requests carry just the
		// title and message.
		if (FriendType.INGAME == type) {//发送礼物时设置objectId
			contentBuilder.setActionType(GameRequestContent.ActionType.SEND)
			        .setObjectId(objectId);
		}
		requestDialog.show(contentBuilder.build());
	}

	/**
	 * 获取未被授权的权限列表：checkPermissions与当前AccessToken包括的权限的差集
	 * @param checkPermissions
	 * @return
	 */
	public List<String> getUnGrantedPermission(List<String> checkPermissions) {
		List<String> unGrantedPerList = new ArrayList<>();
		Set<String> permissionSet = AccessToken.getCurrentAccessToken().getPermissions();
		if (checkPermissions != null && permissionSet != null) {
			for (String per : checkPermissions) {
				if (!permissionSet.contains(per)) {
					unGrantedPerList.add(per);
				}
			}
		}
		return unGrantedPerList;
	}
}

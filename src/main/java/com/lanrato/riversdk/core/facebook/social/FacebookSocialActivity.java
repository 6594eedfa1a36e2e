/*
 * Runs a social screen with a left menu of sections, a right content area and like and share
 * buttons whose images track reward state. Start-up reads two bundles from the launching intent,
 * asks the server for a clock offset and lets the presenter initialise. Presenter success merges
 * its values into the params bundle and starts the server-init, share-content and red-point
 * requests. Server init stores the SocialInfo that four of the five click targets need, then shows
 * the invite section; the red-point reply may add a fourth menu item and reports the receive flag
 * to a registered SDK callback. Each section view is built once, tagged, swapped into the content
 * area and refreshed by a request, and every request callback here reports failure and error with
 * a toast.
 */
package com.lanrato.riversdk.core.facebook.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.facebook.social.model.Friend;
import com.lanrato.riversdk.core.facebook.social.model.RewardItem;
import com.lanrato.riversdk.core.facebook.social.model.RewardRecordItem;
import com.lanrato.riversdk.core.facebook.social.model.ShareContent;
import com.lanrato.riversdk.core.facebook.social.model.SocialInfo;
import com.lanrato.riversdk.core.facebook.social.model.SocialItemViewParams;
import com.lanrato.riversdk.core.facebook.social.presenter.SocialPresenter;
import com.lanrato.riversdk.core.facebook.social.utils.SocialWebRequestUtil;
import com.lanrato.riversdk.core.facebook.social.view.InviteFriendView;
import com.lanrato.riversdk.core.facebook.social.view.MyRewardView;
import com.lanrato.riversdk.core.facebook.social.view.PresentView;
import com.lanrato.riversdk.core.facebook.social.view.RewardCenterView;
import com.lanrato.riversdk.core.facebook.social.view.SocialItemListView;
import com.lanrato.riversdk.core.util.imageloader.ImageLoader;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookSocialActivity extends BaseActivity implements View.OnClickListener, SocialItemListView.OnItemClickCallback {
    public static final String TAG = FacebookSocialActivity.class.getSimpleName();

    /**
     * Intent extra keys. The request bundle configures the request helper and the presenter. The
     * params bundle is kept as shared, mutable state: each request-helper call receives it, and
     * callbacks add keys to it.
     */
    public static final String REQUEST_BUNDLE = "REQUEST_BUNDLE";
    public static final String PARAMS_BUNDLE = "PARAMS_BUNDLE";

    // left items
    public static final String INVITE_FRIEND = "INVITE_FRIEND";
    /**
     * The section tags identify the menu items, are set as tags on the content views, and choose
     * the branch in showContentView.
     */
    public static final String REWARD_CENTER = "REWARD_CENTER";
    public static final String MY_REWARD = "MY_REWARD";
    /**
     * Only this section depends on the server: showPresentItem adds it to the menu when the
     * red-point reply has exist_function equal to 1.
     */
    public static final String PRESENT_GIFT = "PRESENT_GIFT";

    /**
     * Holds at most one section view at a time, because each section's init method removes all
     * children before adding its own view.
     */
    private FrameLayout mFlContentArea;

    private ImageView mIvClose;
    private ImageView mIvQuestion;
    private ImageView mIvUserAvtar;
    private ImageView mIvFBLike;
    private TextView mTvUsername;
    private TextView mTvInviteInfo;
    private SocialItemListView mLvSocialItem;

    private ImageView mIvFBShare;
    private ImageView mIvLineShare;

    /**
     * Both are built in init from the request bundle. The presenter is null until then, which is
     * why onClick and onActivityResult check it.
     */
    private SocialPresenter mPresenter;
    private SocialWebRequestUtil mRequestUtil;
    private Bundle mParamsBundle;
    /**
     * Server seconds minus local seconds, from the timestamp request. It is also copied into the
     * params bundle under "difference".
     */
    private long mDifferenceTime = 0L;

    /**
     * Null until the server-init request succeeds. FAQ, like, both shares, invite and reward
     * center return early while it is null.
     */
    private SocialInfo mSocialInfo;
    /**
     * Filled from the share-content response: index 0 is Facebook and index 1 is LINE. Each stays
     * null until that response arrives and is passed to the presenter as it is.
     */
    private ShareContent mFBContent; // 存放FB分享信息
    private ShareContent mLineContent; // 存放LINE分享信息
    /**
     * Both flags come from the red-point reply, read with a default of 0. A value of 1 turns on
     * the red point and the menu item in showPresentItem.
     */
    private int mCanReceive; // 是否可以领取
    private int mExistFunstion; // 是否显示收集赠送的功能
    /**
     * Set true when the LINE share call reports success. onResume consumes it and resets it, so
     * the share is reported once on the return to this screen.
     */
    private boolean mLineShareStatus = false; // 点击line分享, 是否返回成功

    /**
     * Section views are created on the first visit to their section and reused after that.
     */
    private InviteFriendView mInviteView;
    private RewardCenterView mRewardCenterView;
    private MyRewardView mMyRewardView;
    private PresentView mPresentView;
    
    /**
     * These list objects are handed to the section views at construction. The code refills them in
     * place with clear and addAll rather than replacing them.
     */
    private List<Friend> mInviteFriendList = new  ArrayList<Friend>(); // 存放可邀请的好友集合
    private List<RewardItem> mRewardItemList = new ArrayList<RewardItem>(); // 存放礼物列表
    private List<RewardRecordItem> mRewardRecordItemList = new ArrayList<RewardRecordItem>(); // 存放领取的礼物集合
    /**
     * Starts as the loaded sendable friends. mergeList then replaces its contents with the status
     * entries, in the order the server returns them.
     */
    private List<Friend> mPresentFriendList = new ArrayList<Friend>();
    /**
     * Maps fbId to Friend and is built only from the loaded friend list, so it keeps names and
     * pictures after mergeList has replaced the list. When two friends share an id, the later one
     * wins.
     */
    private HashMap<String, Friend> mPresentFriendMap = new HashMap<String, Friend>(); 
    
    /**
     * Menu entries in display order: three fixed entries, with PRESENT_GIFT appended at the end
     * when the server enables it.
     */
    private List<SocialItemViewParams> mItemViewParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getLayoutId(this, "i1_sdk_fb_social_main_activity"));

        // Views must be bound before init, because init's asynchronous callbacks write into them.
        initView();
        
        init(this);
    }

    private void initView() { 
        // Ids are looked up by resource name at runtime, so these names must match the layout used
        // in onCreate.
        this.mIvClose = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_close"));
        this.mIvQuestion = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_question"));
        this.mIvUserAvtar = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_user_avtar"));
        this.mIvFBLike = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_fb_like"));
        this.mTvUsername = (TextView) findViewById(ResourceUtils.getResourceId(this, "tv_username"));
        this.mTvInviteInfo = (TextView) findViewById(ResourceUtils.getResourceId(this, "tv_invited_info"));
        this.mLvSocialItem = (SocialItemListView) findViewById(ResourceUtils.getResourceId(this, "lv_social_item"));
        this.mIvFBShare = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_facebook_share"));
        this.mIvLineShare = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_line_share"));
        this.mFlContentArea = (FrameLayout) findViewById(ResourceUtils.getResourceId(this, "fl_content_area"));

        // All five buttons share one listener, and onClick tells them apart by view identity.
        this.mIvClose.setOnClickListener(this);
        this.mIvQuestion.setOnClickListener(this);
        this.mIvFBLike.setOnClickListener(this);
        this.mIvFBShare.setOnClickListener(this);
        this.mIvLineShare.setOnClickListener(this);

        initSocialListView();
    }

    private void initSocialListView() {
        // Each entry pairs a section tag with two resource names. The list order here is the menu
        // order.
        SocialItemViewParams inviteFriParams = new SocialItemViewParams(INVITE_FRIEND, "i1_sdk_fb_social_friends_pic", "i1_sdk_fb_social_invite_friend");
        SocialItemViewParams rewardCenterParams = new SocialItemViewParams(REWARD_CENTER, "i1_sdk_fb_social_awards_pic", "i1_sdk_fb_social_reward_center");
        SocialItemViewParams myRewardParams = new SocialItemViewParams(MY_REWARD, "i1_sdk_fb_social_myself_pic", "i1_sdk_fb_social_reward");

        this.mItemViewParams = new ArrayList<SocialItemViewParams>();
        this.mItemViewParams.add(inviteFriParams);
        this.mItemViewParams.add(rewardCenterParams);
        this.mItemViewParams.add(myRewardParams);

        this.mLvSocialItem.init(this.mItemViewParams);
        this.mLvSocialItem.setOnItemClickCallback(this);

        // The invite entry starts selected, matching the section that handleServerInitCallback
        // later shows.
        this.mLvSocialItem.selectItem(INVITE_FRIEND);
    }

    /**
     * 初始方法
     */
    private void init(final Activity activity) { 
        // 参数设定
        Bundle requestBundle = activity.getIntent().getBundleExtra(REQUEST_BUNDLE);
        // Both extras are expected on the launching intent. mParamsBundle is written to later in
        // the presenter and timestamp callbacks.
        this.mParamsBundle = activity.getIntent().getBundleExtra(PARAMS_BUNDLE);
        this.mRequestUtil = new SocialWebRequestUtil(requestBundle);

        // Starts before presenter init and runs alongside it, with no ordering between the two
        // replies.
        this.requestServerGetTimestamp(this);

        // 系统初始化
        this.mPresenter = new SocialPresenter(requestBundle);
        this.mPresenter.init(this, new ResultCallback<Bundle>() {
            @Override
            public void onSuccess(int rc, Bundle bundle) {
                // Merging the presenter's bundle supplies the "picture" and "name" keys that
                // handleInitCallback reads. On failure or error only a toast is shown, and no
                // further server requests are sent.
                FacebookSocialActivity.this.mParamsBundle.putAll(bundle);
                FacebookSocialActivity.this.handleInitCallback();
            }

            @Override
            public void onFailure(int rc, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.toastByData(activity, errMsg);
            }
        });
    }
    
    
    private void requestServerGetTimestamp(final Activity activity) {
        mRequestUtil.getServerTimestamp(activity, mParamsBundle, new ResultCallback<Long>() {
            @Override
            public void onSuccess(int rc, Long data) {
                // Local time is converted from milliseconds to seconds, the unit the server value
                // is compared in. For example, server 1000 and local 990 give a difference of 10.
                long localTime = System.currentTimeMillis() / 1000;
                long serverTime = data;
                long differenceTime = serverTime - localTime;
                mDifferenceTime = differenceTime;
                // Requests sent before this callback runs get the params bundle without the
                // "difference" key.
                mParamsBundle.putLong("difference", mDifferenceTime);
            }

            @Override
            public void onFailure(int rc, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.toastByData(activity, errMsg);
            }
        });
    }

    /**
     * handle init callback
     */
    private void handleInitCallback() {
        // 加载头像
        String userAvtarUrl = this.mParamsBundle.getString("picture");
        // The avatar and user name come from keys merged in by the presenter-init callback.
        ImageLoader.getInstance(this).load(userAvtarUrl, this.mIvUserAvtar);
        this.mTvUsername.setText(mParamsBundle.getString("name"));

        // request server init
        requestServerInit(this);
        
        // request server share content
        requestServerGetShareContent(this);

        // request red point status
        requestRedPointStatus(this);

    }

    /**
     * 服务器初始化(获取邀请好友数量, 按钮状态值)
     */
    private void requestServerInit(final Activity activity) {
        mRequestUtil.requestServerSocialInitial(activity, mParamsBundle, new ResultCallback<SocialInfo>() {
            @Override
            public void onSuccess(int rc, SocialInfo socialInfo) {
                // Only success stores SocialInfo. If this request fails, the sections and buttons
                // that need it stay inactive.
                FacebookSocialActivity.this.handleServerInitCallback(socialInfo);
            }

            @Override
            public void onFailure(int rc, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.toastByData(activity, errMsg);
            }
        });
    }

    /**
     * 服务初始化回调处理
     * 
     * @param socialInfo
     */
    private void handleServerInitCallback(SocialInfo socialInfo) {
        this.mSocialInfo = socialInfo;
        // SocialInfo is stored first, because updateShareImageView writes share states into it and
        // the invite flow reads it.
        setInviteText(this.mSocialInfo.getAcceptNum());

        // Share buttons take their starting images from the server states. A state other than
        // GET_STATE or GOT_STATE is stored but leaves the image unchanged.
        updateShareImageView("FACEBOOK", this.mSocialInfo.getFbShareStatus());
        updateShareImageView("LINE", this.mSocialInfo.getLineShareStatus());

        // load default view
        showContentView(INVITE_FRIEND);
    }

    private void setInviteText(int acceptNum) {
        String invitedFormat = getResources().getString(ResourceUtils.getStringId(this, "i1_sdk_fb_social_invite_string"));
        
        // The format resource gets one integer argument, the accepted-invite count.
        String invitedText = String.format(invitedFormat, acceptNum);
        String acceptNumStr = String.valueOf(acceptNum);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(invitedText);
        // Colors in red the characters from index 6 up to 6 plus the number of digits. For
        // example, acceptNum 12 gives "12", so indices 6 and 7 are red.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 6, 6 + acceptNumStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        
        this.mTvInviteInfo.setText(spannableStringBuilder);
    }

    
    /**
     * 向服务器获取share content
     * @param activity
     */
    private void requestServerGetShareContent(final Activity activity) {
        mRequestUtil.requestServerShareContent(activity, mParamsBundle, new ResultCallback<ShareContent[]>() {
            @Override
            public void onSuccess(int rc, ShareContent[] shareContents) {
                // The response array is indexed by position: 0 is Facebook content and 1 is LINE
                // content.
                mFBContent = shareContents[0];
                mLineContent = shareContents[1];
            }

            @Override
            public void onFailure(int rc, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.toastByData(activity, errMsg);
            }
        });
    }
    
    
    /**
     * 获取红点提示
     * @param activity
     */
    private void requestRedPointStatus(final Activity activity) {
        mRequestUtil.requestRedPointStatus(activity, mParamsBundle, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int rc, JSONObject data) {
                // A null payload is ignored: there is no menu change and no SDK callback.
                if (data != null) {
                    mCanReceive = data.optInt("can_receive", 0);
                    mExistFunstion = data.optInt("exist_function", 0);
                    // Called once for each successful red-point reply.
                    showPresentItem(mExistFunstion, mCanReceive);
                }
            }

            @Override
            public void onFailure(int rc, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.toastByData(activity, errMsg);
            }
        });
    }
    
    
    /**
     * 初始化 present item
     * 是否显示, 并设置红点
     * 回调SDK
     * 
     * @param existFunction
     * @param canReceive
     */
    private void showPresentItem(int existFunction, int canReceive) {
        // 显示present gift item
        if (existFunction == 1) {
            SocialItemViewParams presentGiftParams = new SocialItemViewParams(PRESENT_GIFT, "i1_sdk_fb_social_present_pic", "i1_sdk_fb_social_present_gift");
            
            // The red point is shown only when can_receive is 1. The item itself depends only on
            // exist_function.
            if (canReceive == 1) { //  显示红点
                presentGiftParams.setShowRedpoint(true);
            }
            this.mItemViewParams.add(presentGiftParams);
            // The whole entry list, now including the appended item, is passed back to the menu
            // view.
            this.mLvSocialItem.update(this.mItemViewParams);
        }
        
        // callback SDK
        BaseCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.FB_SOCIAL);
        // The registered SDK callback receives canReceive as its result code with no payload. This
        // happens even when the present item is not shown, and is skipped only when no callback is
        // registered.
        if (callback != null) {
            callback.onResult(canReceive, null);
        }
    }

    
    /**
     * 根据目录不同, 调用不同方法, 初始化右边区域
     * @param tag
     */
    private void showContentView(String tag) {
        // An unknown tag is ignored. The reward center differs from the other sections: its view
        // is attached only after the reward list arrives, while the others attach first and then
        // load data.
        if (INVITE_FRIEND.equals(tag)) {
            initInviteView(this);

        } else if (REWARD_CENTER.equals(tag)) {
           requestServerRewardList(this);

        } else if (MY_REWARD.equals(tag)) {
            initMyRewardView(this);
        } else if (PRESENT_GIFT.equals(tag)) {
            initPresentView(this);
        }
    }


    /**
     * 初始化邀請好友內容
     * @param activity
     */
    private void initInviteView(final Activity activity) {
        if (this.mInviteView == null) {
            // The listener forwards the selected friend tokens to requestFBInvite.
            mInviteView = new InviteFriendView(activity, mInviteFriendList, new InviteFriendView.OnInviteListener() {
                @Override
                public void onInvite(List<String> inviteFriendsToken) {
                    requestFBInvite(activity, inviteFriendsToken);
                }
            });

            this.mInviteView.setTag(INVITE_FRIEND);
        }

        if (this.mFlContentArea != null) {
            this.mFlContentArea.removeAllViews();
            this.mFlContentArea.addView(this.mInviteView);
        }
        
        // Friends are reloaded every time the section is shown, not only on first creation.
        loadInviteFriend(this);
    }


    /**
     * 加载好友数据
     * @param activity
     */
    private void loadInviteFriend(final Activity activity) {
        mPresenter.loadInviteFriend(activity, new ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(int rc, List<Friend> friendList) {
                // A null or empty result leaves the previous list and the view untouched.
                if (friendList != null) {
                    if (friendList.size() > 0) {
                        mInviteFriendList.clear();
                        mInviteFriendList.addAll(friendList);
                        mInviteView.updateData(friendList);
                    }
                }
            }

            @Override
            public void onFailure(int rc, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.toastByData(activity, errMsg);
            }
        });

    }
    
    
    /**
     * facebook邀請朋友
     * @param activity
     * @param inviteFriendsToken 好友token集合
     */
    private void requestFBInvite(final Activity activity, final List<String> inviteFriendsToken) {
        // An empty or null selection shows a prompt and sends nothing.
        if (inviteFriendsToken == null || inviteFriendsToken.size() == 0) {
            ToastUtil.toastByResName(activity, "i1_sdk_fb_social_toast_no_choose_friend");
            return;
        }
        // Before server init there is no invite title or message, so the click does nothing.
        if (this.mSocialInfo == null) {
            return;
        }

        mPresenter.requestFacebookInviteFriends(activity, mSocialInfo.getInviteTitle(), this.mSocialInfo.getInviteMessage(), inviteFriendsToken, mParamsBundle, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int rc, JSONObject jsonObject) {
                if (FacebookSocialActivity.this.mInviteView != null) {
                    // On success the view is told which tokens were invited, so it can update
                    // those entries.
                    FacebookSocialActivity.this.mInviteView.update(inviteFriendsToken);
                }
            }

            @Override
            public void onFailure(int rc, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.toastByData(activity, errMsg);
            }
        });   
    }
    
    
    /**
     * 获取奖励列表
     * @param activity
     */
    private void requestServerRewardList(final Activity activity) {
        this.mRequestUtil.requestServerRewardList(activity, mParamsBundle, new ResultCallback<List<RewardItem>>() {
            @Override
            public void onSuccess(int rc, List<RewardItem> data) {
                // Failure shows a toast and leaves the content area on the previous section.
                FacebookSocialActivity.this.initRewardCenter(activity, data);
            }

            @Override
            public void onFailure(int rc, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.toastByData(activity, errMsg);
            }

        });
    }

    /**
     * 初始化奖励中心
     * @param activity
     * @param data
     */
    private void initRewardCenter(final Activity activity, List<RewardItem> data) {
        // A reward list that arrives before server init is dropped, because the view needs the
        // accept count.
        if (this.mSocialInfo == null) {
            return;
        }
        this.mRewardItemList.clear();
        this.mRewardItemList.addAll(data);
        if (this.mRewardCenterView == null) {
            // The accept count is read only when the view is first built; later visits reuse that
            // view.
            this.mRewardCenterView = new RewardCenterView(activity, mSocialInfo.getAcceptNum(), mRewardItemList);
            this.mRewardCenterView.setTag(REWARD_CENTER);
        }

        if (this.mFlContentArea != null) {
            this.mFlContentArea.removeAllViews();
            this.mFlContentArea.addView(this.mRewardCenterView);
        }

        // Runs after the view is attached and on every visit, so progress and item states follow
        // the freshly loaded list.
        this.mRewardCenterView.setProgress(); // 设置进度条和item状态值
    }
    

    private void initMyRewardView(Activity activity) {
        if (this.mMyRewardView == null) {
            this.mMyRewardView = new MyRewardView(activity, mRewardRecordItemList);
            this.mMyRewardView.setTag(MY_REWARD);
        }

        if (this.mFlContentArea != null) {
            this.mFlContentArea.removeAllViews();
            this.mFlContentArea.addView(this.mMyRewardView);
        }
        // Records are fetched on every visit and go straight to the view through updateData.
        requestServerRewardRecord(activity);
    }

    
    /**
     * 向服务器获取我的奖励列表
     * @param activity
     */
    private void requestServerRewardRecord(final Activity activity) {
        mRequestUtil.requestServerRewardRecord(activity, mParamsBundle, new ResultCallback<List<RewardRecordItem>>() {
            @Override
            public void onSuccess(int rc, List<RewardRecordItem> data) {
                mMyRewardView.updateData(data);
            }

            @Override
            public void onFailure(int rc, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.toastByData(activity, errMsg);
            }
        });

    }

    private void initPresentView(final Activity activity) {
        if (this.mPresentView == null) {
            // Receive and present actions carry the selected friend ids to the matching server
            // request.
            this.mPresentView = new PresentView(activity, mPresentFriendList, new PresentView.OnPresentListener() {
                @Override
                public void onReceive(List<String> fbids) {
                    requestReceiveGift(activity, fbids);
                }

                @Override
                public void onPresent(List<String> fbids) {
                    requestPresentGift(activity, fbids);
                }
            });
            this.mPresentView.setTag(PRESENT_GIFT);
        }
        
        if (mFlContentArea != null) {
            mFlContentArea.removeAllViews();
            mFlContentArea.addView(this.mPresentView);
        }
        
        // Friends and their status are reloaded every time the section is shown.
        loadPresentFriends(activity);
    }
    
    
    /**
     * 加载赠送界面好友信息
     * @param activity
     */
    private void loadPresentFriends(final Activity activity) {
        mPresenter.loadSendableFriends(activity, new ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(int rc, List<Friend> data) {
                if (data != null) {
                    if (data.size() > 0) {
                        // List and map are refilled together, so the map starts from the same
                        // loaded friends as the list.
                        mPresentFriendList.clear();
                        mPresentFriendList.addAll(data);

                        mPresentFriendMap.clear();
                        for(Friend item : mPresentFriendList) {
                            mPresentFriendMap.put(item.getFbId(), item);
                        }
                        // The status request gets the freshly loaded list. If the result is null
                        // or empty, no status request is made.
                        requestFriendStatus(activity, data);
                    }
                }
            }

            @Override
            public void onFailure(int rc, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.toastByData(activity, errMsg);
            }
        });
    }
    
    
    /**
     * 获取好友状态数据
     * @param activity
     * @param data
     */
    private void requestFriendStatus(final Activity activity, List<Friend> data) {
        this.mRequestUtil.requestFriendsStatus(activity, data, mParamsBundle, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int rc, JSONObject data) {
                handleFriendStatus(activity, data);
            }

            @Override
            public void onFailure(int rc, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.toastByData(activity, errMsg);
            }
        });
    }
    
    
    /**
     * 处理获取的好友状态数据
     * @param activity
     * @param data
     */
    private void handleFriendStatus(Activity activity, JSONObject data) {
        try {
            // Counts default to 0 when absent. Each status entry gives a Friend whose fbId comes
            // from "SENDER" and whose state comes from "COLOR".
            int residueReceive = data.optInt("can_receive", 0);
            int residueSend = data.optInt("can_send", 0);
            JSONArray sendableList = data.optJSONArray("data"); // 可赠送朋友信息
            List<Friend> friends = new ArrayList<Friend>();
            if (sendableList != null) {
                for(int i = 0; i < sendableList.length(); i++) {
                    // getJSONObject can throw. Any exception in this block is printed below, and
                    // the present view then keeps its previous data.
                    JSONObject item = sendableList.getJSONObject(i);
                    Friend friend = new Friend();
                    friend.setFbId(item.optString("SENDER"));
                    friend.setState(item.optInt("COLOR"));
                    friends.add(friend);
                }
            }
            // 合并赠送结果
            mergeList(activity, friends);
            // The view gets both remaining counts and the merged list, which now holds only the
            // entries from this response.
            this.mPresentView.updateData(residueReceive, residueSend, mPresentFriendList);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * 好友状态数据和好友数据进行合并
     * @param activity
     * @param list
     */
    private void mergeList(Activity activity, List<Friend> list) {
        // Fills the name and picture of each status entry, first from the current list, then from
        // the map, and otherwise from an unknown-friend placeholder. Example: the list holds id
        // "1" with name N1, and the status ids are "1" and "9". Entry "1" takes N1's name and
        // picture; "9" gets the placeholder name and the default avatar. The list becomes those
        // two entries.
        for (int i = 0; i < list.size(); i++) {
            boolean isExists = false;
            Friend friend = list.get(i);
            String fbid = friend.getFbId();
            for (int j = 0; j < mPresentFriendList.size(); j++) {
                Friend item = mPresentFriendList.get(j);
                // fbid cannot be null here, because optString returns an empty string when
                // "SENDER" is missing.
                if (fbid.equals(item.getFbId())) {
                    friend.setName(item.getName());
                    friend.setPicture(item.getPicture());
                    isExists = true;
                    break;
                } 
            }
            
            if (!isExists) {
                // The map still covers friends from the original load after an earlier merge has
                // removed them from the list.
                if (mPresentFriendMap.containsKey(fbid)) { //  验证是否有相应的Friend
                    Friend f = mPresentFriendMap.get(fbid);
                    friend.setName(f.getName());
                    friend.setPicture(f.getPicture());
                } else {
                    friend.setName(activity.getString(ResourceUtils.getStringId(activity, "i1_sdk_fb_social_unknown_friend")));
                    String imageUri = "drawable://" + ResourceUtils.getDrawableId(activity, "i1_sdk_fb_social_default_avatar");

                    friend.setPicture(imageUri);
                }
            }
        }
        // Membership and order now follow the status response. Loaded friends missing from it drop
        // out of the list until the next load.
        mPresentFriendList.clear();
        mPresentFriendList.addAll(list);
    }
    
    
    private void requestReceiveGift(final Activity activity, List<String> fbids) {
        this.mRequestUtil.requestServerReceiveGift(activity, fbids, mParamsBundle, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int rc, JSONObject jsonObject) {
                // After a receive succeeds, status is requested again for the current merged list,
                // whose entries already carry names.
                requestFriendStatus(activity, mPresentFriendList);
            }

            @Override
            public void onFailure(int rc, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.toastByData(activity, errMsg);
            }
        });
    }

    private void requestPresentGift(final Activity activity, List<String> fbids) {
        this.mRequestUtil.requestServerPresentGift(activity, fbids, mParamsBundle, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int rc, JSONObject jsonObject) {
                // Same refresh as after a receive: status is requested again for the current
                // merged list.
                requestFriendStatus(activity, mPresentFriendList);
            }

            @Override
            public void onFailure(int rc, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.toastByData(activity, errMsg);
            }
        });
    }

    
    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before the request, so one LINE share triggers only one report. LINE
        // supplies no post id, so an empty one is sent.
        if (this.mLineShareStatus) {
            this.mLineShareStatus = false;
            requestServerShared(this, "", "LINE");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are passed on only once the presenter exists; before init they are dropped.
        if (this.mPresenter != null) {
            this.mPresenter.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.equals(this.mIvClose)) {
            if (this.mPresenter != null) {
                // Closing is left to the presenter, and nothing happens before init.
                this.mPresenter.closeActivity(this);
            }
        } else if (v.equals(this.mIvQuestion)) {
            // The FAQ needs both the presenter and the notice text from server init.
            if (this.mPresenter != null && this.mSocialInfo != null) {
                this.mPresenter.openFaq(this, this.mSocialInfo.getNoticeTitle(), this.mSocialInfo.getNoticeMessage());
            }
        } else if (v.equals(this.mIvFBLike)) {
            fbLike();
        } else if (v.equals(this.mIvFBShare)) {
            fbShare(this);
        } else if (v.equals(this.mIvLineShare)) {
            lineShare(this);
        }
    }

    @Override
    public void onItemClick(int position, String tag) {
        showContentView(tag);
    }

    private void fbLike() {
        if (this.mSocialInfo == null) {
            return;
        }
        // The like is reported and the fan page opened at once, without waiting for the reply. The
        // reply only matters on failure, which shows a toast.
        requestServerLiked(this);
        //粉丝网站
        WebViewUtil.openWebView(this, this.mSocialInfo.getFansPage());
    }
    
    private void requestServerLiked(final Activity activity) {
        mRequestUtil.requestServerLiked(activity, this.mParamsBundle, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int rc, JSONObject jsonObject) {
                // do nothing here
            }

            @Override
            public void onFailure(int rc, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.toastByData(activity, errMsg);
            }
        });
    }

    private void fbShare(final Activity activity) {
        if (this.mSocialInfo == null) {
            return;
        }
        // GET_STATE means the share was recorded but its reward not yet claimed, so a click claims
        // it with reward id "0" instead of sharing again.
        if (this.mSocialInfo.getFbShareStatus() == SocialInfo.GET_STATE) {
            requestServerGetReward(activity, "0", "FACEBOOK");
        } else {
            // mFBContent may still be null if the share-content reply has not arrived.
            mPresenter.fbShare(this, this.mFBContent, new ResultCallback<String>() {
                @Override
                public void onSuccess(int rc, String postId) {
                    // The post id returned by the presenter is reported so the server can record
                    // the share.
                    requestServerShared(activity, postId, "FACEBOOK");
                }

                @Override
                public void onFailure(int rc, String msg) {
                    ToastUtil.toastByData(activity, msg);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    ToastUtil.toastByData(activity, errMsg);
                }
            });
        }
    }

    private void requestServerShared(final Activity activity, String postId, final String shareType) {
        // The button is chosen by the type the server returns, not by shareType, and then moves to
        // GET_STATE.
        mRequestUtil.requestServerShared(activity, postId, shareType, this.mParamsBundle, new ResultCallback<String>() {
            @Override
            public void onSuccess(int rc, String type) {
                updateShareImageView(type, SocialInfo.GET_STATE);
            }

            @Override
            public void onFailure(int rc, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.toastByData(activity, errMsg);
            }
        });
    }
    
    private void lineShare(final Activity activity) {
        if (this.mSocialInfo == null) {
            return;
        }
        if (this.mSocialInfo.getLineShareStatus() == SocialInfo.GET_STATE) {
            requestServerGetReward(activity, "0", "LINE");
        } else {
            // Success only marks the share as pending; the server is told in onResume on the
            // return to this screen. Any failure shows the LINE-not-found message instead of the
            // returned text.
            this.mPresenter.lineShare(this, mLineContent, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(int rc, Boolean result) {
                    mLineShareStatus = true;
                }
    
                @Override
                public void onFailure(int rc, String msg) {
                    mLineShareStatus = false;
                    ToastUtil.toastByResName(activity, "i1_sdk_fb_social_not_found_line_app");
                }
    
                @Override
                public void onError(int errCode, String errMsg) {
                    ToastUtil.toastByData(activity, errMsg);
                }            
            });
        }
    }

    private void requestServerGetReward(final Activity activity, String rewardId, final String shareType) {
        // A successful claim moves the returned type's button to GOT_STATE, which also disables
        // clicks on it.
        this.mRequestUtil.requestServerGetReward(activity, rewardId, shareType, this.mParamsBundle, new ResultCallback<String>() {
            @Override
            public void onSuccess(int rc, String type) {
                updateShareImageView(type, SocialInfo.GOT_STATE);
            }

            @Override
            public void onFailure(int rc, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.toastByData(activity, errMsg);
            }
        });
    }

    /**
     * Stores the state on SocialInfo and swaps the button image. States run from share, to
     * GET_STATE, to GOT_STATE, and GOT_STATE makes the button unclickable. An unknown type changes
     * nothing. A known type with any other state is stored with no image change. A known type
     * needs mSocialInfo to be non-null.
     */
    private void updateShareImageView(String type, int state) {
        ImageView shareView = null;
        String resourceName = null;

        if ("LINE".equalsIgnoreCase(type)) {
            shareView = this.mIvLineShare;
            this.mSocialInfo.setLineShareStatus(state);
            if (state == SocialInfo.GET_STATE) {
                resourceName = "i1_sdk_fb_social_line_get_btn";
            } else if (state == SocialInfo.GOT_STATE) {
                shareView.setClickable(false);
                resourceName = "i1_sdk_fb_social_line_got_btn";
            }
        } else if ("FACEBOOK".equalsIgnoreCase(type)) {
            shareView = this.mIvFBShare;
            this.mSocialInfo.setFBShareStatus(state);
            if(state == SocialInfo.GET_STATE) {
                resourceName = "i1_sdk_fb_social_facebook_get_btn";
            } else if(state == SocialInfo.GOT_STATE){
                shareView.setClickable(false);
                resourceName = "i1_sdk_fb_social_facebook_got_btn";
            }
        }

        // No image change unless a resource name was chosen above, which also keeps a null
        // shareView from being used.
        if (StringVerifyUtil.isNotEmpty(resourceName)) {
            shareView.setImageResource(ResourceUtils.getDrawableId(this, resourceName));
        }
    }

}

/*
 * Shows in-game friends with a gift-state icon each, a bar of gifts received out of mMaxReceive,
 * and receive and present buttons. setProgress records the remaining receive and send counts.
 * These counts both style the buttons and cap how many friend ids a click collects. A click
 * gathers the fbIds of friends in matching states, in list order, and hands them to
 * OnPresentListener.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.facebook.social.adapter.FriendsListAdapter;
import com.lanrato.riversdk.core.facebook.social.adapter.ViewHolder;
import com.lanrato.riversdk.core.facebook.social.model.Friend;
import com.lanrato.riversdk.core.util.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PresentView extends BaseView {

    private Context mContext;

    private FriendsListAdapter mAdapter;

    private GridView mGvFriends;

    private TextView mTvFirendsEmpty;

    /**
     * The adapter reads this instance directly, so it is refilled in place and never replaced.
     */
    private List<Friend> mInGameFriendsList = new ArrayList<Friend>();

    private OnPresentListener mListener;

    private ProgressBar mPbReceiveProgress;

    private TextView mTvReceiveProgress;

    /**
     * Total used for the bar and its text. The received amount is taken as this value minus the
     * remaining receive count.
     */
    private int mMaxReceive = 10;

    private int mResidueReceive = 0;

    private int mResidueSend = 0;

    private Button mReceiveBtn;

    private Button mPresentBtn;

    public PresentView(Context context, List<Friend> inGameFriendsList, OnPresentListener listener) {
        super(context);
        mContext = context;

        mInGameFriendsList.clear();
        mInGameFriendsList.addAll(inGameFriendsList);
        mListener = listener;
        initView();
    }

    private void initView() {
        View presentFriendsArea = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_present_friends_layout"), this);
        mGvFriends = (GridView)presentFriendsArea.findViewById(ResourceUtils.getResourceId(mContext, "gv_sendable_firends"));
        mTvFirendsEmpty = (TextView)presentFriendsArea.findViewById(ResourceUtils.getResourceId(mContext, "tv_firends_empty"));

        if (mAdapter == null) {

            mAdapter = new FriendsListAdapter(mContext, mInGameFriendsList, ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_friends_item_view")) {
                @Override
                public void convert(ViewHolder helper, Friend item, int position) {

                    TextView friendName = helper.getView(ResourceUtils.getResourceId(mContext, "tv_friends_name"));
                    friendName.setText(item.getName());

                    ImageView friendAvtar = helper.getView(ResourceUtils.getResourceId(mContext, "iv_friends_avtar"));
                    ImageLoader.getInstance(mContext).load(item.getPicture(), friendAvtar);

                    int checkId = ResourceUtils.getResourceId(mContext, "cb_friends_selector");
                    CheckBox presentCheck = helper.getView(checkId);
                    // The shared friend item layout has a checkbox, which is hidden here. The
                    // state icon takes its place.
                    presentCheck.setVisibility(View.GONE);

                    ImageView stateView = helper.getView(ResourceUtils.getResourceId(mContext, "iv_friends_state"));
                    stateView.setVisibility(View.VISIBLE);

                    setFriendViewFromState(item.getState(), stateView);
                }
            };

        }

        mGvFriends.setAdapter(mAdapter);
        updateEmptyTips();

        mPresentBtn = (Button)findViewById(ResourceUtils.getResourceId(mContext, "btn_social_present_gift"));
        mReceiveBtn = (Button)findViewById(ResourceUtils.getResourceId(mContext, "btn_social_receive_gift"));
        mPresentBtn.setOnClickListener(this);
        mReceiveBtn.setOnClickListener(this);
        mPbReceiveProgress = (ProgressBar)findViewById(ResourceUtils.getResourceId(mContext, "pb_receive_progress"));
        mTvReceiveProgress = (TextView)findViewById(ResourceUtils.getResourceId(mContext, "tv_receive_progress"));
        // Applies the current counts, which default to zero, so both buttons start in the disabled
        // style until real counts arrive.
        setProgress(mResidueReceive, mResidueSend);
    }

    private void updateEmptyTips() {
        if (mInGameFriendsList == null || mInGameFriendsList.size() == 0) {
            mGvFriends.setVisibility(View.GONE);
            mTvFirendsEmpty.setVisibility(View.VISIBLE);
        }
        else {
            mGvFriends.setVisibility(View.VISIBLE);
            mTvFirendsEmpty.setVisibility(View.GONE);
        }
    }

    public void updateData(int residueReceive, int residueSend, List<Friend> friendList) {
        setProgress(residueReceive, residueSend);
        if (friendList != null && friendList.size() > 0) {
            mInGameFriendsList.clear();
            mInGameFriendsList.addAll(friendList);
            updateEmptyTips();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setFriendViewFromState(int state, ImageView imageView) {
        if (imageView != null) {
            // State 2 counts as both receivable and sendable in getFriendListFromStatus, but its
            // icon is the receivable one.
            switch (state) {
                case 1:
                case 2:
                    // 可领取
                    imageView.setImageResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_gift_receivable"));
                    break;
                case 3:
                    // 可赠送
                    imageView.setImageResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_gift_sendable"));
                    break;
                default:
                    // 无效状态
                    imageView.setImageResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_gift_invaild"));
                    break;
            }
        }
    }

    public void setProgress(int residue_receive, int residue_send) {
        mResidueReceive = residue_receive;
        mResidueSend = residue_send;
        // Counts are saved even if the views are not bound yet. initView replays the saved counts
        // through this method.
        if (mPbReceiveProgress == null || mTvReceiveProgress == null) {
            return;
        }
        // For example, 3 remaining of 10 sets the bar to 7 and the text to 7/10.
        mPbReceiveProgress.setProgress(mMaxReceive - mResidueReceive);
        String progressText = (mMaxReceive - mResidueReceive) + "/" + mMaxReceive;
        mTvReceiveProgress.setText(progressText);
        // 判断按钮状态
        setButtonStatus(judgeStatus(0), mReceiveBtn);
        setButtonStatus(judgeStatus(1), mPresentBtn);
    }

    /**
     * Only the background changes. The button stays clickable, and receive or present decides on
     * click whether to act.
     */
    private void setButtonStatus(boolean canUsed, Button button) {
        if (button != null) {
            if (canUsed) {
                button.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_btn"));
            }
            else {
                button.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_btn_disable"));
            }
        }
    }

    private boolean judgeStatus(int type) {
        boolean status = true;
        int can_used = mResidueReceive;
        if (type == 1) {
            can_used = mResidueSend;
        }
        if (can_used == 0) {
            status = false;
        }

        return status;
    }

    public interface OnPresentListener {
        public void onPresent(List<String> fbids);

        public void onReceive(List<String> fbids);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mReceiveBtn)) {
            receive();
        }
        else if (v.equals(mPresentBtn)) {
            present();
        }
    }

    private void receive() {
        if (judgeStatus(0)) {
            if (mListener != null) {
                mListener.onReceive(getFriendListFromStatus(0));
            }
        }
        else {
            // Toasts only when no receives remain. With a count left but no matching friends, an
            // empty list still goes to the listener.
            ToastUtil.toastByResName(mContext, "i1_sdk_fb_social_toast_no_receive_gift");
        }
    }

    private void present() {
        if (judgeStatus(1)) {
            if (mListener != null) {
                mListener.onPresent(getFriendListFromStatus(1));
            }
        }
        else {
            ToastUtil.toastByResName(mContext, "i1_sdk_fb_social_toast_no_send_gift");
        }
    }

    /**
     * Collects up to the remaining count of fbIds: receive takes states 1 and 2, send takes states
     * 3 and 2. For example, a remaining send count of 2 with states [1, 3, 2, 3] yields the ids at
     * indices 1 and 2.
     */
    private List<String> getFriendListFromStatus(int status) {
        List<String> fbids = new ArrayList<>();
        int size = mInGameFriendsList.size();
        int limit_size = mResidueReceive;

        if (status == 1) {
            limit_size = mResidueSend;
        }
        if (size == 0) {
            return fbids;
        }
        for (int i = 0; i < size; i++) {
            Friend f = mInGameFriendsList.get(i);
            // Checked before each friend, so a limit of zero or less returns an empty list at
            // once.
            if (fbids.size() >= limit_size) {
                return fbids;
            }
            int state = f.getState();

            if (status == 1) {
                if (3 == state || 2 == state) {
                    fbids.add(f.getFbId());
                }
            }
            else {
                if (1 == state || 2 == state) {
                    fbids.add(f.getFbId());
                }
            }
        }
        return fbids;
    }
}

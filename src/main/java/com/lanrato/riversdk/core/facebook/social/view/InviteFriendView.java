/*
 * Shows a grid of invitable friends with a checkbox each, plus a select-all toggle and an invite
 * button. Checkbox clicks add or remove the friend's token in inviteFriendsToken and mirror the
 * choice into the adapter by position, so the two must stay in step. The invite button hands the
 * collected tokens to OnInviteListener. Afterwards the caller passes the invited tokens to update,
 * which drops those friends and resets all selection.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.facebook.social.adapter.FriendsListAdapter;
import com.lanrato.riversdk.core.facebook.social.adapter.ViewHolder;
import com.lanrato.riversdk.core.facebook.social.model.Friend;
import com.lanrato.riversdk.core.util.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InviteFriendView extends BaseView {
    private Activity mActivity;

    private FriendsListAdapter mAdapter;

    private GridView mGvInviteFriList;

    private TextView mTvFirendsEmpty;

    /**
     * Filled from the constructor argument, so later changes to the caller's list do not show. The
     * adapter is built over this same instance, which is why it is cleared and refilled rather
     * than replaced.
     */
    private List<Friend> mFriendList = new ArrayList<Friend>();

    private OnInviteListener mListener;

    private Button mInviteButton;

    /**
     * Tokens of checked friends, in click order. This same list instance is what onInvite
     * receives.
     */
    private List<String> inviteFriendsToken = new ArrayList<String>();

    private CheckedTextView mCheckTextView;

    public InviteFriendView(Activity activity, List<Friend> friendList, OnInviteListener listener) {
        super(activity);
        mActivity = activity;
        mFriendList.clear();
        mFriendList.addAll(friendList);
        mListener = listener;
        initView();
    }

    public void initView() {
        View inviteFriendsArea = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "i1_sdk_fb_social_invite_friends_layout"), this);
        mGvInviteFriList = (GridView)inviteFriendsArea.findViewById(ResourceUtils.getResourceId(mActivity, "gw_invitable_firends"));
        mTvFirendsEmpty = (TextView)inviteFriendsArea.findViewById(ResourceUtils.getResourceId(mActivity, "tv_firends_empty"));
        // The adapter is created once and reads mFriendList directly.
        if (mAdapter == null) {
            mAdapter = new FriendsListAdapter(mActivity, mFriendList, ResourceUtils.getLayoutId(mActivity, "i1_sdk_fb_social_friends_item_view")) {
                @Override
                public void convert(ViewHolder holder, final Friend item, final int position) {
                    final TextView friendName = holder.getView(ResourceUtils.getResourceId(mActivity, "tv_friends_name"));
                    ImageView friendAvtar = holder.getView(ResourceUtils.getResourceId(mActivity, "iv_friends_avtar"));
                    ImageLoader.getInstance(mActivity).load(item.getPicture(), friendAvtar);
                    friendName.setText(item.getName());
                    final int inviteCheckId = ResourceUtils.getResourceId(mActivity, "cb_friends_selector");
                    final CheckBox inviteCheck = holder.getView(inviteCheckId);
                    // Rows are recycled, so the check state is restored from the adapter's
                    // per-position selection rather than left over from an earlier row.
                    inviteCheck.setChecked(getIsSelected(position));
                    inviteCheck.setTag(item);
                    // The friend and its position are stored on the checkbox, keyed by the
                    // checkbox id, so the click handler reads them back from the view it receives.
                    inviteCheck.setTag(inviteCheckId, position);
                    inviteCheck.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Friend friend = (Friend)v.getTag();
                            int position = (int)v.getTag(inviteCheckId);
                            // A CheckBox toggles before its click listener runs, so isChecked here
                            // is already the new state.
                            if (inviteCheck.isChecked()) {
                                // 选中
                                updateInvitableFriendsList(true, friend.getToken());
                                setIsSelected(position, true);
                            }
                            else {
                                updateInvitableFriendsList(false, friend.getToken());
                                setIsSelected(position, false);
                            }
                        }
                    });
                }
            };
        }
        mGvInviteFriList.setAdapter(mAdapter);
        updateEmptyTips();

        mInviteButton = (Button)findViewById(ResourceUtils.getResourceId(mActivity, "btn_social_invite"));
        mCheckTextView = (CheckedTextView)findViewById(ResourceUtils.getResourceId(mActivity, "ctv_select_all"));
        mInviteButton.setOnClickListener(this);
        mCheckTextView.setOnClickListener(this);
    }

    private void updateEmptyTips() {
        if(mFriendList == null || mFriendList.size() == 0) {
            mGvInviteFriList.setVisibility(View.GONE);
            mTvFirendsEmpty.setVisibility(View.VISIBLE);
        }
        else {
            mGvInviteFriList.setVisibility(View.VISIBLE);
            mTvFirendsEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Adding does not check for an existing entry, and remove drops only the first matching token.
     */
    private void updateInvitableFriendsList(boolean state, String token) {
        if (state) {
            inviteFriendsToken.add(token);
        }
        else {
            inviteFriendsToken.remove(token);
        }
    }

    public interface OnInviteListener {
        public void onInvite(List<String> inviteFriendsToken);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mInviteButton)) {
            invite();
        }
        else if (v.equals(mCheckTextView)) {
            checkedAll();
        }
    }

    private void invite() {
        // An empty selection and a missing listener both show the same no-friend-chosen toast.
        if (inviteFriendsToken == null || inviteFriendsToken.size() <= 0 || mListener == null) {
            ToastUtil.toastByResName(mActivity, "i1_sdk_fb_social_toast_no_choose_friend");
        }
        else {
            mListener.onInvite(inviteFriendsToken);
        }
    }

    private void checkedAll() {
        // Cleared on both branches, so select-all never appends to a manual selection.
        inviteFriendsToken.clear();
        // The toggle's checked state is flipped by hand. If it was already checked, everything is
        // deselected.
        if (mCheckTextView.isChecked()) {
            mCheckTextView.setChecked(false);
            inviteFriendsToken.clear();
            mAdapter.clearAllSelectedState();
        }
        else {
            mCheckTextView.setChecked(true);
            // Select-all marks at most the first 50 friends. For example, 80 friends selects
            // indices 0 to 49, and 12 friends selects all 12.
            int num = 50;
            if (mFriendList.size() < 50) {
                num = mFriendList.size();
            }
            for (int i = 0; i < num; i++) {
                inviteFriendsToken.add(mFriendList.get(i).getToken());
                mAdapter.setIsSelected(i, true);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes every friend whose token appears in friendsToken, including repeats. Selections are
     * then cleared, because positions have shifted and stored positions would point at other
     * friends.
     */
    public void update(List<String> friendsToken) {
        for (String token : friendsToken) {
            Iterator<Friend> iter = mFriendList.iterator();
            while (iter.hasNext()) {
                Friend friend = iter.next();
                if (token.equals(friend.getToken())) {
                    iter.remove();
                }
            }
        }
        inviteFriendsToken.clear();
        mAdapter.clearAllSelectedState();
        mCheckTextView.setChecked(false);
        updateEmptyTips();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored, so this cannot empty the grid. Token and checkbox
     * selections are left as they were.
     */
    public void updateData(List<Friend> friendList) {
        if (friendList != null && friendList.size() > 0) {
            mFriendList.clear();
            mFriendList.addAll(friendList);
            updateEmptyTips();
            mAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows the reward tiers in a grid and feeds their target counts to a dot progress bar. The
 * constructor copies the given rewards into mRewardList, derives mDataList from them, then
 * inflates the layout into this view and binds a CommonAdapter over mRewardList. updateData
 * refills that same list object and refreshes the grid. setProgress is the only place that pushes
 * mAcceptNum and mDataList to the progress bar, and the constructor does not call it, so callers
 * must call it after construction and again after each update.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.facebook.social.adapter.CommonAdapter;
import com.lanrato.riversdk.core.facebook.social.adapter.ViewHolder;
import com.lanrato.riversdk.core.facebook.social.model.RewardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The reward center
 */

public class RewardCenterView extends BaseView implements AdapterView.OnItemClickListener {

    private CommonAdapter<RewardItem> mAdapter;// Reward list Adapter
    private View mRewardCenterArea;// The main interface
    private GridView mRewardsView;// Reward list

    /*The number of accepted invitations。The default value is zero */
    private int mAcceptNum = 0;

    //The target count of each reward
    private List<Double> mDataList = new ArrayList<>();

    // The total award list
    private List<RewardItem> mRewardList = new ArrayList<>();
    private Context mContext;

    public RewardCenterView(Context context, int acceptNum, List<RewardItem> rewardItemList) {
        super(context);
        mContext = context;
        mAcceptNum = acceptNum;
        // Copies into the view's own list, because the adapter is built over mRewardList and later
        // updates refill this object rather than replacing it.
        mRewardList.clear();
        mRewardList.addAll(rewardItemList);

        //Initialize the data source
        initDoubleList();
        initView();
    }

    /**
     * Initialize the data source
     */
    private void initDoubleList() {
        // Clearing first lets updateData call this again without appending the new targets after
        // the old ones.
        mDataList.clear();
        for (RewardItem rewardItem : mRewardList) {
            // One entry per reward, in list order. For example, rewards with targets 3, 5 and 10
            // give [3.0, 5.0, 10.0].
            mDataList.add(Double.valueOf(rewardItem.getTargetCount()));
        }
    }
  

    /**
     * Initialize the UI
     */
    private void initView() {

        // With this view as the root, the layout is attached to this view and the call returns
        // this view, so mRewardCenterArea is the view itself.
        mRewardCenterArea = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_rewards_center_layout"), this);
        mRewardsView = (GridView) mRewardCenterArea.findViewById(ResourceUtils.getResourceId(mContext, "gw_rewards"));
        // Each grid cell is bound by convert below, from the reward at the same position in
        // mRewardList.
        this.mAdapter = new CommonAdapter<RewardItem>(mContext, mRewardList, ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_reward_item_view")) {
            @Override
            public void convert(ViewHolder helper, RewardItem item, int position) {

                // All four cell views are found through resource names resolved at runtime.
                TextView rewardContent = (TextView) helper.getView(ResourceUtils.getResourceId(mContext, "tv_reward_content"));
                TextView targetContent = (TextView) helper.getView(ResourceUtils.getResourceId(mContext, "tv_target_content"));
                ImageView rewardChecked = (ImageView) helper.getView(ResourceUtils.getResourceId(mContext, "iv_reward_checked"));
                ImageView rewardGot = (ImageView) helper.getView(ResourceUtils.getResourceId(mContext, "iv_reward_got"));

                // The reward name
                String content = item.getName().replaceAll("\\s", "\n");
                // Every whitespace character has been turned into a line break, so a name such as
                // "Gold Coins" shows on two lines.
                rewardContent.setText(content);

                // The reward description
                String reward = item.getRewardText().replaceAll("\\s", "\n");
                targetContent.setText(reward);

                // Handle the reward status
                //The state 0 is displayed for not reach the bonus,1 means touch the bonus,2 means that have been rewarded
                switch (item.getRewardState()) {
                    // State 0 hides both the check mark and the collected mark.
                    case 0:
                        rewardChecked.setVisibility(View.GONE);
                        rewardGot.setVisibility(View.GONE);
                        break;
                    // State 1 shows only the check mark.
                    case 1:
                        rewardChecked.setVisibility(View.VISIBLE);
                        rewardGot.setVisibility(View.GONE);
                        break;
                    // State 2 shows both marks. Any other state matches no case and leaves both
                    // images as they were.
                    case 2:
                        rewardChecked.setVisibility(View.VISIBLE);
                        rewardGot.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
        mRewardsView.setAdapter(mAdapter);
        mRewardsView.setOnItemClickListener(this);
    }

  

    /**
     * Update the data source
     * 
     * @param rewardItemList
     */
    public void updateData(List<RewardItem> rewardItemList) {
        // perform the update
        if (null != rewardItemList && rewardItemList.size() > 0) {
            // A null or empty list is ignored, so the view keeps showing the old rewards.
            // mAcceptNum is never changed here.
            mRewardList.clear();
            mRewardList.addAll(rewardItemList);
            initDoubleList();
            // This redraws the grid only. The progress bar keeps its old targets until setProgress
            // runs again.
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Set the progress bar
     */
    public void setProgress() {
        // Setting the progress bar
        DotProgressBar progressBar = mRewardCenterArea.findViewById(ResourceUtils.getResourceId(mContext, "progressbar_dot"));
        // The bar is looked up by resource name on each call and gets the accepted count plus one
        // target per reward.
        progressBar.setCurrentInvitedNum(mAcceptNum);
        progressBar.setAwardNumList(mDataList);
        // Forces a redraw so the new values show at once.
        progressBar.invalidate();
    }
    
    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RewardItem rewardItem = mRewardList.get(position);
        

    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
    }

  
}

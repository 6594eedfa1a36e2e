/*
 * Lists the user's reward records, each row showing date, name, reward type text and state text
 * from a RewardRecordItem. Tapping a row whose reward type is 2 copies that row's state text to
 * the clipboard and shows a toast. updateData refills the same backing list the adapter reads and
 * asks the adapter to redraw.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.facebook.social.adapter.CommonAdapter;
import com.lanrato.riversdk.core.facebook.social.adapter.ViewHolder;
import com.lanrato.riversdk.core.facebook.social.model.RewardRecordItem;

import java.util.ArrayList;
import java.util.List;

public class MyRewardView extends BaseView {

    private Context mContext;
    private CommonAdapter<RewardRecordItem> mAdapter;
    private ListView mRewardsView;
    /**
     * The adapter reads this instance directly, so it is refilled in place and never reassigned.
     */
    private List<RewardRecordItem> mRewardRecordItemList = new ArrayList<RewardRecordItem>();

    public MyRewardView(Context context, List<RewardRecordItem> rewardRecordItemList) {
        super(context);
        mContext = context;
        mRewardRecordItemList.clear();
        mRewardRecordItemList.addAll(rewardRecordItemList);
        initView();

    }

    public void initView() {
        View area = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_rewards_myself_layout"), this);
        mRewardsView = (ListView)area.findViewById(ResourceUtils.getResourceId(mContext, "lv_my_rewards"));
        mAdapter = new CommonAdapter<RewardRecordItem>(mContext,mRewardRecordItemList,ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_myreward_item_view")) {
            @Override
            public void convert(ViewHolder helper, RewardRecordItem item, int position) {
                TextView awardTime = helper.getView(ResourceUtils.getResourceId(mContext, "tv_time"));
                awardTime.setText(item.getDate());
                TextView awardName = helper.getView(ResourceUtils.getResourceId(mContext, "tv_name"));
                awardName.setText(item.getName());
                TextView awardGotType = helper.getView(ResourceUtils.getResourceId(mContext, "tv_gottype"));
                awardGotType.setText(item.getRewardTypeDisplay());
                TextView awardStatus = helper.getView(ResourceUtils.getResourceId(mContext, "tv_status"));
                awardStatus.setText(item.getStateDisplay());
            }
        };
        mRewardsView.setAdapter(mAdapter);
        mRewardsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RewardRecordItem item = mRewardRecordItemList.get(position);
                // reward type 2 carries a serial number that can be copied
                if(item.getRewardType() == 2) {
                    // The serial is read from the state display text, the same value shown in the
                    // status column.
                    String serial = item.getStateDisplay();
                    CommonUtils.copy2Clipboard(mContext,serial);
                    ToastUtil.toastByResName(mContext, "i1_sdk_fb_social_copy_serial_num_success");
                }
            }
        });
    }

    /**
     * Unlike the friend views, an empty list here does clear the rows.
     */
    public void updateData(List<RewardRecordItem> rewardRecordItems) {
        if(mRewardRecordItemList != null) {
            mRewardRecordItemList.clear();
            mRewardRecordItemList.addAll(rewardRecordItems);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * No child here is wired to this handler. Row taps go through the item click listener instead.
     */
    @Override
    public void onClick(View v) {

    }

}

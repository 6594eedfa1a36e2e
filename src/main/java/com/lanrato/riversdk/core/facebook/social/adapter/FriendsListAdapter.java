/*
 * Keeps a checked flag for each Friend row in a map keyed by row index, so selection belongs to
 * the position and not to the Friend object. A position that was never set reads as unchecked, and
 * clearing resets the stored flags and redraws the list.
 */
package com.lanrato.riversdk.core.facebook.social.adapter;

import android.content.Context;

import com.lanrato.riversdk.core.facebook.social.model.Friend;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 好友列表适配器，记录每个位置的选中状态
 */
public abstract class FriendsListAdapter extends CommonAdapter<Friend> {
    private Map<Integer,Boolean> isSelectedData = null;

    public FriendsListAdapter(Context context, List<Friend> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        isSelectedData = new HashMap<Integer,Boolean>();
    }
    
    /**
     * A position missing from the map, for example one never toggled, gives false; otherwise the
     * stored Boolean is unboxed.
     */
    public boolean getIsSelected(int position) {
        boolean isSelected = false;
        Object obj = isSelectedData.get(position);
        if(obj != null){
            isSelected = (boolean)obj;
        }
        return isSelected;
    }

    public void setIsSelected(int position,boolean check) {
        isSelectedData.put(position,check); 
    }

    /**
     * Sets each stored entry to false in place instead of removing it, so the keys stay in the
     * map; notifyDataSetChanged then makes visible rows redraw as unchecked.
     */
    public void clearAllSelectedState() {
        Iterator<Map.Entry<Integer,Boolean>> iter = isSelectedData.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer,Boolean> entry = iter.next();
            entry.setValue(false);
        }
        notifyDataSetChanged();
    }
}

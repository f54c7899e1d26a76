/*
 * Binds each EndHabitRecyclerBean to one row of the given layout: its picture, loaded by Glide
 * from getUri, goes into end_habit_item_img, and its name goes into end_habit_item_name_tv.
 */
package com.talvebex.punchclock.Adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvebex.punchclock.Bean.EndHabitRecyclerBean;
import com.talvebex.punchclock.R;

import java.util.List;

public class EndHabitRecyclerAdapter extends BaseQuickAdapter<EndHabitRecyclerBean, BaseViewHolder> {
    public EndHabitRecyclerAdapter(int layoutResId, List<EndHabitRecyclerBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EndHabitRecyclerBean item) {
        // The image is loaded on every bind, so a recycled row shows this item's picture rather
        // than the last item it held.
        Glide.with(mContext).load(item.getUri()).into((ImageView) helper.getView(R.id.end_habit_item_img));
        helper.setText(R.id.end_habit_item_name_tv,item.getName());
    }
}

/*
 * Binds OldHabitRecyclerBean items to rows that show a picture loaded by Glide from getUri, the
 * name in old_item_name, and the bean's time string in old_item_time.
 */
package com.talvebex.punchclock.Adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvebex.punchclock.Bean.OldHabitRecyclerBean;
import com.talvebex.punchclock.R;

import java.util.List;

public class OldHabitRecyclerAdapter extends BaseQuickAdapter<OldHabitRecyclerBean, BaseViewHolder> {
    public OldHabitRecyclerAdapter(int layoutResId, List<OldHabitRecyclerBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OldHabitRecyclerBean item) {
        Glide.with(mContext).load(item.getUri()).into((ImageView) helper.getView(R.id.old_item_img));
        helper.setText(R.id.old_item_name, item.getName());
        // The time is shown exactly as the bean stores it. No parsing or formatting happens here.
        helper.setText(R.id.old_item_time, item.getTime());
    }
}

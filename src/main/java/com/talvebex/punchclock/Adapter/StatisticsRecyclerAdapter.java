/*
 * Binds StatisticsRecyclerBean items to rows that show a picture loaded by Glide from getUri, the
 * completion count in days, and the name.
 */
package com.talvebex.punchclock.Adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvebex.punchclock.Bean.StatisticsRecyclerBean;
import com.talvebex.punchclock.R;

import java.util.List;

public class StatisticsRecyclerAdapter extends BaseQuickAdapter<StatisticsRecyclerBean, BaseViewHolder> {
    public StatisticsRecyclerAdapter(int layoutResId, List<StatisticsRecyclerBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StatisticsRecyclerBean item) {
        Glide.with(mContext).load(item.getUri()).into((ImageView) helper.getView(R.id.statistics_item_img));
        // The count is joined to a day suffix by string concatenation, so a getCompletionTimes of
        // 12 displays as "12天".
        helper.setText(R.id.statistics_item_day, item.getCompletionTimes()+"天");
        helper.setText(R.id.statistics_item_name, item.getName());
    }
}

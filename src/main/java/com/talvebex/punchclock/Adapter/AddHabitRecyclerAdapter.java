/*
 * Binds each AddHabitRectclerBean in the adapter's list to one row of the given layout. Glide
 * loads the bean's uriImg into add_habit_item_img, and its name fills add_habit_item_name_tv.
 */
package com.talvebex.punchclock.Adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvebex.punchclock.Bean.AddHabitRectclerBean;
import com.talvebex.punchclock.R;

import java.util.List;

public class AddHabitRecyclerAdapter extends BaseQuickAdapter<AddHabitRectclerBean, BaseViewHolder> {
    public AddHabitRecyclerAdapter(int layoutResId,List<AddHabitRectclerBean> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddHabitRectclerBean item) {
        // mContext comes from BaseQuickAdapter. The image is loaded on every bind, so a recycled
        // row is given this item's picture instead of keeping the previous one.
        Glide.with(mContext).load(item.getUriImg()).into((ImageView) helper.getView(R.id.add_habit_item_img));
        helper.setText(R.id.add_habit_item_name_tv,item.getName());
    }
}

/*
 * Binds ClockRecyclerBean items, each as a name in item_colock_name_tv and a picture loaded by
 * Glide from getUrl into item_colock_img. ClockFragment fills this adapter's list from the server
 * and uses its item clicks to pick the habit to time.
 */
package com.talvebex.punchclock.Adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvebex.punchclock.Bean.ClockRecyclerBean;
import com.talvebex.punchclock.R;

import java.util.List;

public class ClockRecyclerTimeAdapter extends BaseQuickAdapter<ClockRecyclerBean, BaseViewHolder> {
    public ClockRecyclerTimeAdapter(int layoutResId, List<ClockRecyclerBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClockRecyclerBean item) {
        helper.setText(R.id.item_colock_name_tv,item.getName());
        Glide.with(mContext).load(item.getUrl()).into((ImageView) helper.getView(R.id.item_colock_img));
    }
}

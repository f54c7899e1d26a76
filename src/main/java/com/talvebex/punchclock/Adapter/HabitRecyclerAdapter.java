/*
 * Binds HabitRecyclerBean items to rows that show a name, a completion count in days, and a
 * picture in a CenterImage. Each row's look depends on the bean's status string. Status "1" turns
 * on the CenterImage's centre image and tints the picture with picture_color_black_70. Any other
 * value turns the centre image off and applies picture_color_black_00.
 */
package com.talvebex.punchclock.Adapter;

import android.graphics.PorterDuff;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvebex.punchclock.Bean.HabitRecyclerBean;
import com.talvebex.punchclock.R;
import com.talvebex.punchclock.View.CenterImage;

import java.util.List;

public class HabitRecyclerAdapter extends BaseQuickAdapter<HabitRecyclerBean, BaseViewHolder> {
    public HabitRecyclerAdapter(int layoutResId, List<HabitRecyclerBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HabitRecyclerBean item) {
        // The same view is fetched again later as an ImageView for Glide, so the tint, the
        // centre-image flag and the loaded picture all land on one CenterImage.
        CenterImage view = helper.getView(R.id.item_habit_img);


        helper.setText(R.id.item_habit_name_tv, item.getName());
        // The count is wrapped in text, so a getSecond of 5 displays as "完成5天".
        helper.setText(R.id.item_habit_second_tv, "完成" + item.getSecond() + "天");
        Log.v("OOO", item.getStatus());
        // getStatus must not be null, because equals is called on it. The comparison is by string,
        // so only exactly "1" takes this branch.
        if (item.getStatus().equals("1")) {
            Glide.with(mContext).load(item.getUrl()).into((ImageView) helper.getView(R.id.item_habit_img));
            view.setCenterImgShow(true);
            view.setColorFilter(ContextCompat.getColor(mContext, R.color.picture_color_black_70), PorterDuff.Mode.SRC_ATOP);
        } else {
            // This branch sets the flag and the filter explicitly because rows are recycled.
            // Without it, a row that once held a status "1" item would keep the centre image and
            // the picture_color_black_70 tint.
            view.setCenterImgShow(false);
            view.setColorFilter(ContextCompat.getColor(mContext, R.color.picture_color_black_00), PorterDuff.Mode.SRC_ATOP);
            Glide.with(mContext).load(item.getUrl()).into((ImageView) helper.getView(R.id.item_habit_img));
        }


    }
}

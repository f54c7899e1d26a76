/*
 * A main screen that pairs a swipeable pager with a bottom tab bar and keeps the two in step.
 * onCreate lets the window draw behind the status bar where the SDK allows, binds the tab views,
 * and then initFragment builds the pages, the adapter and a native banner. Swiping reaches
 * setButtomWidget through the page-change listener. Tapping a tab calls it directly and then moves
 * the pager. gotoStatisticsFragment is the public way to jump to the statistics page.
 * setButtomWidget chooses the highlight by comparing the given fragment's identity with the four
 * fragment fields.
 */
package com.talvebex.punchclock.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvebex.punchclock.Fragment.ClockFragment;
import com.talvebex.punchclock.Fragment.HabitFragment;
import com.talvebex.punchclock.Fragment.MyFragment;
import com.talvebex.punchclock.Fragment.StatisticsFragment;
import com.talvebex.punchclock.R;
import com.talvebex.sdk.NativeBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts four pages in a ViewPager with a bottom bar of four tabs. Page order is fixed by
 * initFragment: 0 habit, 1 statistics, 2 clock, 3 my. onPageSelected, onClick and
 * gotoStatisticsFragment all hard-code these indices, so reordering the list means updating every
 * switch.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Backs the adapter; the order in which initFragment adds fragments defines the page indices.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ClockFragment clockFragment;
    private HabitFragment habitFragment;
    private MyFragment myFragment;
    private FragmentPagerAdapter fragmentAdapter;
    private StatisticsFragment statisticsFragment;

    LinearLayout habit;
    ImageView habitImg;
    TextView habitTv;

    LinearLayout statistics;
    ImageView statisticsImg;
    TextView statisticsTv;

    LinearLayout clock;
    ImageView clockImg;
    TextView clockTv;

    LinearLayout my;
    ImageView myImg;
    TextView myTv;

    ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // API 21 and up gets a transparent status bar with content laid out beneath it; API 19 and
        // 20 get a translucent status bar; older versions keep the default window.
        if (Build.VERSION.SDK_INT >= 21) {
            fullScreen(this);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_main);
        byid();
        initFragment();
    }

    /**
     * Public, so other code holding this activity can switch pages. It sets the highlight first
     * and then moves the pager; if the page actually changes, onPageSelected applies the same
     * highlight again.
     */
    public void gotoStatisticsFragment() {
        setButtomWidget(statisticsFragment);
        vp.setCurrentItem(1);
    }

    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = activity
                        .getWindow()
                        .getDecorView();
                // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content extend under the status bar
                // while keeping the system insets steady.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the setStatusBarColor call
                // below to have any effect.
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(
                        Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Each tab container gets the activity as its click listener. onClick dispatches on view id,
     * so these ids must match its cases.
     */
    private void byid() {
        habit = findViewById(R.id.habit);
        habitImg = findViewById(R.id.habit_img);
        habitTv = findViewById(R.id.habit_tv);
        habit.setOnClickListener(this);

        statistics = findViewById(R.id.statistics);
        statisticsImg = findViewById(R.id.statistics_img);
        statisticsTv = findViewById(R.id.statistics_tv);
        statistics.setOnClickListener(this);

        clock = findViewById(R.id.clock);
        clockImg = findViewById(R.id.clock_img);
        clockTv = findViewById(R.id.clock_tv);
        clock.setOnClickListener(this);

        my = findViewById(R.id.my);
        myImg = findViewById(R.id.my_img);
        myTv = findViewById(R.id.my_tv);
        my.setOnClickListener(this);

        vp = findViewById(R.id.vp);
    }

    /**
     * The four fragment fields are assigned before setButtomWidget is called anywhere, because it
     * compares by identity against them.
     */
    private void initFragment() {
        habitFragment = new HabitFragment();
        statisticsFragment = new StatisticsFragment();
        clockFragment = new ClockFragment();
        myFragment = new MyFragment();
        fragmentList.add(habitFragment);
        fragmentList.add(statisticsFragment);
        fragmentList.add(clockFragment);
        fragmentList.add(myFragment);


        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentAdapter = new FragmentAdapter(fragmentManager);
        // The adapter must be set before setCurrentItem, or the pager has no pages to select.
        vp.setAdapter(fragmentAdapter);
        /**
         * viewpager自带监听事件OnPageChangeListener，
         * 该事件能在viewpager滑动时自动执行
         */
        vp.addOnPageChangeListener(onPageChangeListener);
        //设置默认位置是首页
        vp.setCurrentItem(0);
        // The pager already starts at page 0, so selecting it again reports no page change; the
        // first highlight is set here directly instead.
        setButtomWidget(habitFragment);
        FrameLayout frameLayout = findViewById(R.id.main_banner);
        NativeBanner nativeBanner = new NativeBanner();
        // bringToFront raises the banner container above its siblings, so it is drawn over the
        // pager.
        frameLayout.bringToFront();
        nativeBanner.NativeBanner(this,frameLayout,this);
    }


    /**
     * 图标切换颜色函数
     */
    public void setButtomWidget(Fragment fragment) {
        // Exactly one tab gets its "_true" icon and the tv_true text color, and the other three
        // get "_false" and tv_false. A fragment that is none of the four changes nothing.
        if (fragment == habitFragment) {
            habitImg.setBackground(getResources().getDrawable(R.mipmap.habit_true));
            statisticsImg.setBackground(getResources().getDrawable(R.mipmap.tongji_false));
            clockImg.setBackground(getResources().getDrawable(R.mipmap.shizhong_false));
            myImg.setBackground(getResources().getDrawable(R.mipmap.wode_false));
            habitTv.setTextColor(getResources().getColor(R.color.tv_true));
            statisticsTv.setTextColor(getResources().getColor(R.color.tv_false));
            clockTv.setTextColor(getResources().getColor(R.color.tv_false));
            myTv.setTextColor(getResources().getColor(R.color.tv_false));
        } else if (fragment == statisticsFragment) {
            habitImg.setBackground(getResources().getDrawable(R.mipmap.habit_false));
            statisticsImg.setBackground(getResources().getDrawable(R.mipmap.tongji_true));
            clockImg.setBackground(getResources().getDrawable(R.mipmap.shizhong_false));
            myImg.setBackground(getResources().getDrawable(R.mipmap.wode_false));
            habitTv.setTextColor(getResources().getColor(R.color.tv_false));
            statisticsTv.setTextColor(getResources().getColor(R.color.tv_true));
            clockTv.setTextColor(getResources().getColor(R.color.tv_false));
            myTv.setTextColor(getResources().getColor(R.color.tv_false));
        } else if (fragment == clockFragment) {
            habitImg.setBackground(getResources().getDrawable(R.mipmap.habit_false));
            statisticsImg.setBackground(getResources().getDrawable(R.mipmap.tongji_false));
            clockImg.setBackground(getResources().getDrawable(R.mipmap.shizhong_true));
            myImg.setBackground(getResources().getDrawable(R.mipmap.wode_false));
            habitTv.setTextColor(getResources().getColor(R.color.tv_false));
            statisticsTv.setTextColor(getResources().getColor(R.color.tv_false));
            clockTv.setTextColor(getResources().getColor(R.color.tv_true));
            myTv.setTextColor(getResources().getColor(R.color.tv_false));
        } else if (fragment == myFragment) {
            habitImg.setBackground(getResources().getDrawable(R.mipmap.habit_false));
            statisticsImg.setBackground(getResources().getDrawable(R.mipmap.tongji_false));
            clockImg.setBackground(getResources().getDrawable(R.mipmap.shizhong_false));
            myImg.setBackground(getResources().getDrawable(R.mipmap.wode_true));
            habitTv.setTextColor(getResources().getColor(R.color.tv_false));
            statisticsTv.setTextColor(getResources().getColor(R.color.tv_false));
            clockTv.setTextColor(getResources().getColor(R.color.tv_false));
            myTv.setTextColor(getResources().getColor(R.color.tv_true));
        }
    }

    /**
     * 左右滑动点击时，进行的函数
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Maps the page index to its fragment by the fixed order; an index outside 0 to 3
            // leaves the bar unchanged.
            switch (i) {
                case 0:
                    setButtomWidget(habitFragment);
                    break;
                case 1:
                    setButtomWidget(statisticsFragment);
                    break;
                case 2:
                    setButtomWidget(clockFragment);
                    break;
                case 3:
                    setButtomWidget(myFragment);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * 图标点击监听函数
     */
    @Override
    public void onClick(View v) {
        // Highlights the tab before moving the pager. Tapping the tab that is already shown only
        // reapplies the highlight.
        switch (v.getId()) {
            case R.id.habit:
                setButtomWidget(habitFragment);
                vp.setCurrentItem(0);
                break;
            case R.id.statistics:
                setButtomWidget(statisticsFragment);
                vp.setCurrentItem(1);
                break;
            case R.id.clock:
                setButtomWidget(clockFragment);
                vp.setCurrentItem(2);
                break;
            case R.id.my:
                setButtomWidget(myFragment);
                vp.setCurrentItem(3);
                break;
        }
    }

    /**
     * Serves pages straight from fragmentList, so the pager shows the same instances that
     * setButtomWidget compares against; the page count is the list size, 4.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}

/*
 * Runs the timing screen. The user first picks one of their habits from a bottom popup, which
 * lists habits fetched six at a time from the server. Tapping start then runs a one-second Timer
 * that counts recLen down from 300 seconds, or up from 0 when the checkbox is checked. Tapping
 * again stops the session, posts the elapsed seconds to insertTimming if there are at least 60,
 * and resets the display. Network callbacks run off the main thread and hand their JSON to
 * mHandler, which appends rows to list on the main thread. The item click on those rows sets pos
 * and imageSelected, which the start button depends on.
 */
package com.talvebex.punchclock.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvebex.punchclock.Adapter.ClockRecyclerTimeAdapter;
import com.talvebex.punchclock.Bean.ClockRecyclerBean;
import com.talvebex.punchclock.R;
import com.talvebex.punchclock.Units.Http;
import com.talvebex.punchclock.Units.SPUtils;
import com.talvebex.punchclock.View.SeismicWaveView;
import com.talvebex.sdk.FullandInsert;
import com.talvebex.utils.CsjId;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClockFragment extends Fragment {
    /**
     * Habit rows for the popup. Only the handler appends to it, onRefresh clears it, and pos
     * indexes into it both for the chosen picture and for the habitId sent on save.
     */
    private List<ClockRecyclerBean> list = new ArrayList<>();
    PopupWindow popupWindow;
    RecyclerView popupRv;
    private TextView selectHabitTv;
    private ImageView selectHabitImg;
    private CheckBox timeCheckBox;
    private Button startBtn;
    private TextView colockTimeTv;
    private LinearLayout selectll;
    private LinearLayout topLl;
    /**
     * True means the session counts up from 0; false means it counts down from recLen. Only the
     * checkbox sets it.
     */
    private Boolean countUp = false;
    /**
     * The value shown in colockTimeTv, in seconds. The timer changes it by one each tick, and the
     * time picker can overwrite it before a countdown.
     */
    private int recLen = 300;
    private SeismicWaveView seismicWaveView;
    TimePickerView pvTime;
    Timer timer;
    String uuid;
    /**
     * Start/stop state for startBtn. startTimer sets it to false, and stopping or becoming visible
     * again resets it to true.
     */
    Boolean idle = true;
    /**
     * Seconds elapsed in the current session, counted up on every tick in either mode. A value of
     * 60 or more is what gets saved as "time".
     */
    int oneTime = 0;
    /**
     * Next page for load-more. It starts at 2 because a refresh always fetches page 1 itself.
     */
    int page = 2;
    Handler mHandler;
    View popupView;
    /**
     * Set only by a popup item click and cleared by setUserVisibleHint. The start button refuses
     * to run while it is false.
     */
    Boolean imageSelected = false;
    int pos;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.clock_fragment_layout, container, false);
        // The user id comes from SPUtils with "" as the default, so a missing id is sent as an
        // empty userId.
        uuid = SPUtils.get(getContext(), "uuid", "").toString();
        TextView tv = v.findViewById(R.id.itf_tv);
        tv.setText("计时");
        // byid must run first because every listener below uses the views it finds. handler() must
        // run before any request, since the callbacks post through mHandler.
        byid(v);
        handler();
        initTimePicker();
        // Switching mode resets the display to the new mode's starting point: 00:00:00 with recLen
        // 0 for counting up, or 00:05:00 with recLen 300 for counting down.
        timeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                countUp = isChecked;
                if (isChecked) {
                    colockTimeTv.setText("00:00:00");
                    recLen = 0;
                } else {
                    colockTimeTv.setText("00:05:00");
                    recLen = 300;
                }
            }
        });
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageSelected) {
                    // idle true means a tap starts; false means running, so a tap stops and
                    // saves.
                    if (idle) {
                        // A FullandInsert is built with the context, CsjId.newCsjId().getNewIns()
                        // and the activity every time a session starts. The checkbox is hidden so
                        // the mode cannot change mid-session.
                        new FullandInsert(getContext(), CsjId.newCsjId().getNewIns(), getActivity());
                        timeCheckBox.setVisibility(View.GONE);
                        startTimer();
                    } else {
                        timeCheckBox.setVisibility(View.VISIBLE);
                        seismicWaveView.stop();
                        // Only sessions of 60 ticks or more are posted. For example, a stop after
                        // 59 ticks shows the "not saved" toast instead.
                        if (oneTime - 60 >= 0) {
                            String url = Http.habit + "insertTimming";
                            OkHttpClient client = new OkHttpClient();
                            // The form sends userId, the elapsed seconds as a decimal string, and
                            // the habit id of the row picked in the popup, found through pos.
                            RequestBody requestBody = new FormBody
                                    .Builder()
                                    .add("userId", uuid)
                                    .add("time", oneTime + "")
                                    .add("habitId", list.get(pos).getHabitid())
                                    .build();
                            Request request = new Request.Builder().url(url).post(requestBody).build();

                            Call call = client.newCall(request);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                    Log.v("DDD", "请求失败");
                                    // The session is reset below either way, so the user is told it was not saved.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(startBtn.getContext(), "保存失败！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(@NonNull Call call, @NonNull Response response) {
                                    try {
                                        Log.v("DDD", response.code() + "");
                                        String string = response.body().string();
                                        // Toast needs a Looper, so it is shown on the main thread.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(startBtn.getContext(), "保存成功！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(getContext(), "坚持时间少于一分钟不保存", Toast.LENGTH_SHORT).show();
                        }
                        // Everything below runs whether or not a request was sent. The reset
                        // happens immediately, while the request may still be in flight.
                        oneTime = 0;
                        if (countUp) {
                            recLen = 0;
                            colockTimeTv.setText("00:00:00");
                        } else {
                            recLen = 300;
                            colockTimeTv.setText("00:05:00");
                        }
                        startBtn.setText("开始");
                        idle = true;
                        // A cancelled java.util.Timer cannot schedule again, so a fresh one
                        // replaces it. Because of this, timer stays non-null from the first
                        // session onward, which is what setUserVisibleHint tests.
                        timer.cancel();
                        timer = new Timer();

                    }
                } else {
                    Toast.makeText(getContext(), "请选择一个习惯", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Tapping the time display opens the picker, which sets recLen to a chosen length.
        colockTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
            }
        });
        selectll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clockpopup();
            }
        });
        return v;
    }

    /**
     * The picker is built only while the fragment has an activity. setType hides year, month and
     * day and shows only hour, minute and second.
     */
    private void initTimePicker() {
        if (getActivity() != null) {
            pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    // The picked time is formatted as HH:mm:ss and converted to seconds. For
                    // example, a pick of 00:10:30 gives recLen = 0*3600 + 10*60 + 30 = 630.
                    recLen= parseTime(sdf.format(date));
                    colockTimeTv.setText(sdf.format(date));
                }
            }).setType(new boolean[]{false, false, false, true, true, true}).build();
        }
    }

    /**
     * Starts one session. The timer's first tick comes after 1000 ms and then every 1000 ms. Each
     * tick runs on the timer thread and hops to the UI thread, because it changes recLen and
     * updates colockTimeTv.
     */
    private void startTimer() {
        seismicWaveView.start();
        startBtn.setText("结束");
        idle = false;
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!countUp) {
                            recLen--;
                        } else {
                            recLen++;
                        }
                        oneTime++;
                        colockTimeTv.setText(formatTime(recLen));
                        // Counting down from 300, the 300th tick shows 00:00:00 and cancels the
                        // timer. idle stays false, so the user must still tap to save and reset.
                        // In count-up mode recLen is already 1 after the first tick, so this test
                        // never stops the timer.
                        if (recLen <= 0) {
                            timer.cancel();
                        }
                    }
                });
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Turns a count of seconds into hh:mm:ss. Below one hour, "00:" is prefixed to mm:ss; for
     * example, 630 gives 10 minutes and 30 seconds, so "00:10:30". From one hour up, the hours are
     * split out; for example, 3725 gives hour 1, minutes 62-60=2 and seconds 3725-3600-120=5, so
     * "01:02:05". An hour count over 99, meaning 360000 seconds or more, returns an empty string.
     */
    public static String formatTime(int timeNum) {

        String nf = "00:";
        if (timeNum / 60 < 60) {
            int mins = timeNum / 60; //分钟
            int secs = timeNum % 60; //秒
            nf += unitFormat(mins) + ":" + unitFormat(secs);
        } else {
            int hour = timeNum / 60 / 60;
            if (hour > 99) {
                return "";
            }
            int mins = timeNum / 60 - hour * 60; //分钟
            int secs = timeNum - hour * 3600 - mins * 60;
            nf = unitFormat(hour) + ":" + unitFormat(mins) + ":" + unitFormat(secs);
        }
        return nf;
    }

    /**
     * Pads 0 through 9 to two digits ("07"). Values of 10 or more, and negative values, are
     * returned unpadded.
     */
    private static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Expects exactly "h:m:s" with numeric fields. For example, "01:02:05" gives 3600+120+5 =
     * 3725. Fewer than three fields throws ArrayIndexOutOfBoundsException, and a non-numeric field
     * throws NumberFormatException.
     */
    public static int parseTime(String timeStr) {
        String[] timeArr = timeStr.split(":"); // 记录把分钟和秒钟分割之后的时间

        int h, m, s;

        h = Integer.parseInt(timeArr[0]);

        m = Integer.parseInt(timeArr[1]);

        s = Integer.parseInt(timeArr[2]);

        return h * 3600 + m * 60 + s; // 小时、分钟、秒钟相加得到以秒为单位的时间
    }

    private void byid(View v) {
        startBtn = v.findViewById(R.id.colock_time_start);
        timeCheckBox = v.findViewById(R.id.time_cb);
        seismicWaveView = v.findViewById(R.id.swv);
        colockTimeTv = v.findViewById(R.id.colock_time_tv);
        topLl = v.findViewById(R.id.top_ll);
        // bringToFront makes topLl draw above its sibling views in the parent.
        topLl.bringToFront();
        selectHabitTv = v.findViewById(R.id.colock_select_hubit_tv);
        selectHabitImg = v.findViewById(R.id.colock_select_hubit_img);
        selectll = v.findViewById(R.id.select_ll);
    }

    /**
     * Builds a new PopupWindow on every open. It matches the parent's width and takes one third of
     * the decor view's height, and it is anchored at the bottom. Being focusable and touchable
     * outside, it dismisses when the user taps outside it.
     */
    private void clockpopup() {
        Log.v("DDD", "clockpopup");
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.clock_popup_time, null, false);
        popupWindow = new PopupWindow();
        popupWindow.setContentView(popupView);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.card_fillet));
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(getActivity().getWindow().getDecorView().getHeight() / 3);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

        popupRv = popupView.findViewById(R.id.colock_popup_rv);
        // Shows the habits as a vertical staggered grid with 4 columns. No adapter is set here;
        // the handler sets one when the first page arrives.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(4, RecyclerView.VERTICAL);
        popupRv.setLayoutManager(gridLayoutManager);

        SmartRefreshLayout srl = popupView.findViewById(R.id.colock_popup_srl);
        // The listener has to be attached before autoRefresh, so that the automatic refresh
        // reaches onRefresh and fetches page 1.
        refresh(srl);
        srl.autoRefresh();
    }

    private void refresh(SmartRefreshLayout srl) {
        srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Closes the load-more indicator after 2000 ms whatever the request's outcome, so
                // the spinner does not depend on the callback.
                srl.finishLoadMore(2000);
                OkHttpClient client = new OkHttpClient();
                // This method refreshes the uuid field, while onRefresh reads the id into a local
                // variable instead.
                uuid = SPUtils.get(getContext(), "uuid", "").toString();
                String url = Http.habit + "selectUserHabtis?userId=" + uuid + "&page=" + page + "&pagesize=6";
                Request request = new Request.Builder().url(url).build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        Log.v("DDD", "请求失败! ");
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            if (response.isSuccessful()) {
                                String strs = response.body().string();
                                JSONObject jsonObject = new JSONObject(strs);
                                Log.v("DDD", "请求成功:" + strs);
                                // page advances only after a successful response. A failed or
                                // unsuccessful load-more therefore asks for the same page again
                                // next time.
                                page++;
                                // The rows sit under data.remap. They go to mHandler with what = 1
                                // because list and the RecyclerView must be touched on the main
                                // thread.
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("remap");
                                Message m = mHandler.obtainMessage();
                                m.what = 1;
                                m.obj = jsonArray;
                                mHandler.sendMessage(m);
                            } else {
                                // A non-2xx response is closed without being read, and nothing is
                                // added.
                                response.close();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh starts over: paging is reset and old rows, shown or waiting in the
                // handler, are cleared before page 1 (6 items) is requested.
                page = 2;
                list.clear();
                if (popupRv.getAdapter() != null) {
                    popupRv.getAdapter().notifyDataSetChanged();
                }
                mHandler.removeMessages(1);
                srl.finishRefresh(2000);
                OkHttpClient client = new OkHttpClient();
                String uuid = SPUtils.get(getContext(), "uuid", "").toString();
                String url = Http.habit + "selectUserHabtis?userId=" + uuid + "&page=" + 1 + "&pagesize=6";
                Request request = new Request.Builder().url(url).build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        Log.v("DDD", "请求失败! ");
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            if (response.isSuccessful()) {
                                String strs = response.body().string();
                                JSONObject jsonObject = new JSONObject(strs);
                                Log.v("DDD", "请求成功:" + strs);
                                // The payload is parsed the same way as in load-more, but page is
                                // not advanced here, because the reset to 2 already points
                                // load-more at the page after this one.
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("remap");
                                Message m = mHandler.obtainMessage();
                                m.what = 1;
                                m.obj = jsonArray;
                                mHandler.sendMessage(m);
                            } else {
                                response.close();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    private void handler() {
        // The no-argument Handler binds to the Looper of the thread that creates it. That is the
        // main thread, because handler() is called from onCreateView.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    // Appends the fetched rows (msg.obj) to list. An entry missing url, text or id
                    // is skipped, because add comes after the reads.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ClockRecyclerBean bean = new ClockRecyclerBean();
                        try {
                            bean.setUrl(jsonArray.getJSONObject(i).getString("url"));
                            bean.setName(jsonArray.getJSONObject(i).getString("text"));
                            bean.setHabitid(jsonArray.getJSONObject(i).getString("id"));
                            list.add(bean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A new adapter over the whole accumulated list is set on every message. Each
                    // page therefore rebinds all rows rather than inserting only the new ones.
                    ClockRecyclerTimeAdapter adapter = new ClockRecyclerTimeAdapter(R.layout.habit_time_item, list);
                    popupRv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Glide.with(getContext()).load(list.get(position).getUrl()).into(selectHabitImg);
                            pos = position;
                            popupWindow.dismiss();
                            imageSelected = true;
                            selectHabitImg.setVisibility(View.VISIBLE);
                            selectHabitTv.setVisibility(View.GONE);
                        }
                    });
                }
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //isVisibleToUser这个boolean值表示:该Fragment的UI 用户是否可见
        if (isVisibleToUser) {
            // timer is null until the first session is started, so a first showing leaves the
            // views untouched. After any session has run, becoming visible cancels the timer,
            // resets the countdown to 300, and clears the chosen habit, all without saving.
            // setChecked(false) fires the checkbox listener only if the box was checked.
            if (timer != null) {
                timer.cancel();
                imageSelected = false;
                colockTimeTv.setText("00:05:00");
                recLen = 300;
                oneTime = 0;
                timeCheckBox.setChecked(false);
                seismicWaveView.stop();
                idle = true;

                timeCheckBox.setVisibility(View.VISIBLE);
                startBtn.setText("开始");

                selectHabitTv.setVisibility(View.VISIBLE);
                selectHabitImg.setVisibility(View.GONE);

            }
        }
    }

    /**
     * A running session's timer would still tick after the fragment is gone, with no activity to
     * post to, so it is cancelled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}

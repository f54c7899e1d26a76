/*
 * Shows the habits of the user whose id is stored under "uuid" in a three-column staggered grid,
 * loaded from the habit server six at a time. Refresh and load-more send OkHttp calls whose
 * replies arrive on worker threads; each reply posts a what 1 message carrying the page array to
 * mHandler, which turns it into rows and redraws. A tap punches that habit in: the reply fills the
 * msg, day, come, uri and name fields, pos records the row, and a what 2 message opens the popup
 * that clockPopup builds from those fields. A long press asks for confirmation, and on a
 * successful reply it removes the row and reloads from page 1.
 */
package com.talvebex.punchclock.Fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvebex.punchclock.Activity.AddHabitActivity;
import com.talvebex.punchclock.Activity.MainActivity;
import com.talvebex.punchclock.Adapter.HabitRecyclerAdapter;
import com.talvebex.punchclock.Bean.HabitRecyclerBean;
import com.talvebex.punchclock.R;
import com.talvebex.punchclock.Units.Http;
import com.talvebex.punchclock.Units.SPUtils;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HabitFragment extends Fragment {
    private ImageView addhabitImg;

    SmartRefreshLayout srl;
    private Handler mHandler;
    /**
     * msg, day, name, come and uri are written on an OkHttp thread by the punch reply and read on
     * the main thread when the what 2 message is handled, so each punch reply overwrites the
     * values the next popup will show.
     */
    private String msg;
    private String day;
    private String name;
    private String come;
    private String uri;

    /**
     * Index of the last tapped row; clockPopup reads that row's isOpen flag, so it is set before
     * the punch request is sent.
     */
    private int pos;
    /**
     * Next page for load-more. Refresh always fetches page 1, so onRefresh resets this to 2 and
     * each successful load-more reply increments it; after two load-mores the next request asks
     * for page 4.
     */
    private int page = 2;

    RecyclerView habit_rv;
    HabitRecyclerAdapter adapter;

    /**
     * Rows shown in the grid, handed to the adapter at construction; changes to it are followed by
     * notifyDataSetChanged so the grid redraws.
     */
    List<HabitRecyclerBean> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.habit_fragment_layout, container, false);
        habit_rv = view.findViewById(R.id.habit_rv);
        srl = view.findViewById(R.id.srl);
        addhabitImg = view.findViewById(R.id.addhabit_img);

        TextView itf_tv = view.findViewById(R.id.itf_tv);
        itf_tv.setText("习惯");


        // Three columns of variable height, scrolling vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        habit_rv.setLayoutManager(staggeredGridLayoutManager);

        // Must run before any request is sent, because every reply is delivered through mHandler;
        // the autoRefresh call further down sends the first one.
        handler();

        Log.v("DDDUUID",SPUtils.get(getContext(),"uuid","").toString());



        adapter = new HabitRecyclerAdapter(R.layout.habit_item, list);
        habit_rv.setAdapter(adapter);
        adapter.openLoadAnimation();

        // The dialog is not cancelable, so only its two buttons close it. Returning true consumes
        // the long press, so no click is fired after it.
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View deletehabit = inflater.inflate(R.layout.delete_habit, null);
                AlertDialog.Builder deleteHabitBuilder = new AlertDialog.Builder(getContext()).setView(deletehabit);
                deleteHabitBuilder.setCancelable(false);
                deleteHabitBuilder.setTitle("");
                AlertDialog deleteHabitDialog = deleteHabitBuilder.create();

                Button deleteBtnTrue = deletehabit.findViewById(R.id.delete_btn_true);
                Button deleteBtnFalse = deletehabit.findViewById(R.id.delete_btn_false);

                deleteBtnTrue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OkHttpClient okHttpClient = new OkHttpClient();

                        // position is the index captured from the long press, and the habit id is
                        // read from list when the confirm button is pressed. On failure only a log
                        // line is written and the dialog stays open.
                        String url = Http.habit + "updateHabitFihish?id=" + list.get(position).getHabitid();
                        Request request = new Request.Builder()
                                .url(url)
                                .build();
                        Call call = okHttpClient.newCall(request);

                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(@NonNull  Call call, @NonNull IOException e) {
                                Log.v("DDD","请求失败! ");
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                // A reply that is not successful is only closed; the row and the
                                // dialog stay as they are.
                                if (response.isSuccessful()) {
                                    try {
                                        String json = response.body().string(); //将获得的消息转化为字符串类型
                                        JSONObject jsonObject = new JSONObject(json);
                                        Log.v("DDD", "请求成功:" + json);
                                        // getString("data") throws if the key is missing, which
                                        // jumps to the catch and leaves the row in place.
                                        Log.i("DDD", "jsonObject:" + jsonObject.getString("data"));

                                        // On a successful reply the row leaves the local list,
                                        // then a refresh reloads everything from page 1. Both
                                        // are posted to the main looper, because this callback
                                        // runs on an OkHttp thread.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                list.remove(position);
                                                adapter.notifyDataSetChanged();
                                                deleteHabitDialog.dismiss();
                                                srl.autoRefresh();
                                                // 在主线程中执行的操作
                                            }
                                        });

                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    response.close();
                                }
                            }
                        });

                    }
                });
                deleteBtnFalse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteHabitDialog.dismiss();
                    }
                });
                deleteHabitDialog.show();
                return true;
            }
        });
        // A tap sends a punch request for the habit at position.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Saved before the request so clockPopup can look up the same row later.
                pos = position;
                OkHttpClient okHttpClient = new OkHttpClient();

                String url = Http.habit + "punchTheClockDo?id=" + list.get(position).getHabitid();
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // The failure callback runs on an OkHttp thread, so the Toast is posted to
                        // mHandler to be shown on the main thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(habit_rv.getContext(), "打卡失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                String json = response.body().string(); //将获得的消息转化为字符串类型
                                JSONObject jsonObject = new JSONObject(json);
                                Log.v("DDD", "请求成功:" + json);
                                Log.i("DDD", "jsonObject:" + jsonObject.getString("data"));
                                // data must hold msg, completionTimes, content and status; a
                                // missing key throws JSONException, which is caught below, so no
                                // message is sent and no popup appears.
                                msg = jsonObject.getJSONObject("data").getString("msg");
                                day = jsonObject.getJSONObject("data").getString("completionTimes");
                                come = jsonObject.getJSONObject("data").getString("content");
                                // Image url and name come from the local row, not from the reply.
                                uri = list.get(position).getUrl();
                                name = list.get(position).getName();
                                // Status changes in place; the grid redraws when the what 2
                                // message is handled.
                                list.get(position).setStatus(jsonObject.getJSONObject("data").getString("status"));
                                // what 2 carries no payload; the handler reads the fields set just
                                // above.
                                Message message = mHandler.obtainMessage();
                                message.what = 2;
                                mHandler.sendMessage(message);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            response.close();
                        }
                    }
                });
            }
        });

        srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The footer stops after 2000 ms whether or not the reply has arrived.
                srl.finishLoadMore(2000);
                OkHttpClient okHttpClient = new OkHttpClient();

                String userid = SPUtils.get(getContext(),"uuid","").toString();

                // Uses the same page size of 6 as refresh, so page 2 starts right after the six
                // rows that refresh loaded.
                String url = Http.habit + "selectUserHabtis?userId="+userid+"&page="+page+"&pagesize=6";
                Log.v("DDDF",url);
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Call call = okHttpClient.newCall(request);

                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull  Call call, @NonNull IOException e) {
                        Log.v("DDD","请求失败! ");
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                String json = response.body().string(); //将获得的消息转化为字符串类型
                                JSONObject jsonObject = new JSONObject(json);
                                Log.v("DDD", "请求成功:" + json);
                                // Incremented before the array is read, so a successful reply
                                // without data.remap still moves page forward.
                                page = page +1;
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("remap");
                                Message message = mHandler.obtainMessage();
                                message.what = 1;
                                message.obj = jsonArray;
                                mHandler.sendMessage(message);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            response.close();
                        }
                    }
                });
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 2;
                // Cleared at once rather than when the reply arrives, so the grid is empty while
                // page 1 is loading; a page still waiting in the handler is dropped.
                list.clear();
                adapter.notifyDataSetChanged();
                mHandler.removeMessages(1);
                // The header stops after 2000 ms whether or not the reply has arrived.
                srl.finishRefresh(2000);
                OkHttpClient okHttpClient = new OkHttpClient();

                String userid = SPUtils.get(getContext(),"uuid","").toString();

                // Always page 1; later pages come from onLoadMore.
                String url = Http.habit + "selectUserHabtis?userId="+userid+"&page=1&pagesize=6";
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Call call = okHttpClient.newCall(request);

                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull  Call call, @NonNull IOException e) {
                        Log.v("DDD","请求失败! ");
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                String json = response.body().string(); //将获得的消息转化为字符串类型
                                JSONObject jsonObject = new JSONObject(json);
                                Log.v("DDD", "请求成功:" + json);
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("remap");
                                Message message = mHandler.obtainMessage();
                                message.what = 1;
                                message.obj = jsonArray;
                                mHandler.sendMessage(message);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            response.close();
                        }
                    }
                });
            }
        });
        // Fires onRefresh, so the first page loads as soon as the view is created.
        srl.autoRefresh();

        addhabitImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),AddHabitActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Builds the punch result dialog from the habit image url, the habit name, the completed-day
     * count and the reply content. The dialog is shown only when the tapped row's isOpen is "1";
     * otherwise the reply's msg is shown as a toast. The views and listeners are set up in both
     * cases.
     */
    private void clockPopup(String url, String text, String day, String content){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View clock = inflater.inflate(R.layout.clock_popup, null);
        AlertDialog.Builder clockpopupBuilder = new AlertDialog.Builder(getContext()).setView(clock);

        clockpopupBuilder.setCancelable(false);
        clockpopupBuilder.setTitle("");
        AlertDialog clockpopupDialog = clockpopupBuilder.create();

        // pos indexes list, so the tapped row must still be in the list when this runs.
        if(list.get(pos).getIsOpen().equals("1")){
            clockpopupDialog.show();
        }else{
            Toast.makeText(getContext(),msg, Toast.LENGTH_SHORT).show();
        }


        RelativeLayout details_rl = clock.findViewById(R.id.details_rl);
        ImageView habit_pupup_img = clock.findViewById(R.id.habit_pupup_img);
        TextView habit_popup_habitname = clock.findViewById(R.id.habit_popup_habitname);
        TextView habit_popup_time = clock.findViewById(R.id.habit_popup_time);
        TextView habit_popup_day_tv = clock.findViewById(R.id.habit_popup_day_tv);
        TextView habit_popup_come_tv = clock.findViewById(R.id.habit_popup_come_tv);
        Button habit_popup_close_btn = clock.findViewById(R.id.habit_popup_close_btn);
        TextView habit_popup_noreminders_tv = clock.findViewById(R.id.habit_popup_noreminders_tv);

        details_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).gotoStatisticsFragment();
                clockpopupDialog.dismiss();
            }
        });
        Glide.with(getContext()).load(url).into(habit_pupup_img);

        habit_popup_habitname.setText(text);

        // The pattern gives a two-digit month, a hyphen and a two-digit day. The date shown is the
        // device's current date when the popup is built, not a value from the reply.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        Date currentTime = new Date();
        Log.v("ddd",sdf.format(currentTime));
        habit_popup_time.setText("完成时间："+sdf.format(currentTime));

        // day is the completionTimes string from the punch reply, put into the text unchanged.
        habit_popup_day_tv.setText("已累计完成" + day +"天");

        habit_popup_come_tv.setText(content);

        // Closing redraws the grid so the tapped row shows the status set from the reply.
        habit_popup_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clockpopupDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });

        // Does the same as the close button: dismisses the dialog and redraws.
        habit_popup_noreminders_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clockpopupDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Handler created without a looper argument binds to the looper of the calling thread.
     * onCreateView runs on the main thread, so both messages are handled there. what 1 appends
     * the page in msg.obj to the list; what 2 shows the punch popup while the fragment is added.
     */
    private void handler(){
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // The sender always puts the page in msg.obj.
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    Log.v("DDDJS",""+jsonArray.length());
                    // Each element becomes one row. list.add comes after all six setters, so an
                    // element missing any of the keys url, text, completionTimes, status, id or
                    // isOpen is logged and skipped, while the rest of the page is still added.
                    for(int i = 0; i<jsonArray.length(); i++) {
                        HabitRecyclerBean habitRecyclerBean = new HabitRecyclerBean();
                        try {
                            habitRecyclerBean.setUrl(jsonArray.getJSONObject(i).getString("url"));
                            habitRecyclerBean.setName(jsonArray.getJSONObject(i).getString("text"));
                            habitRecyclerBean.setSecond(jsonArray.getJSONObject(i).getString("completionTimes"));
                            habitRecyclerBean.setStatus(jsonArray.getJSONObject(i).getString("status"));
                            habitRecyclerBean.setHabitid(jsonArray.getJSONObject(i).getString("id"));
                            habitRecyclerBean.setIsOpen(jsonArray.getJSONObject(i).getString("isOpen"));
                            list.add(habitRecyclerBean);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (msg.what == 2 && isAdded()) {
                    clockPopup(uri,name,day,come);
                    adapter.notifyDataSetChanged();
                    // Runs after each handled punch message, with the id returned by
                    // CsjId.newCsjId().getNewIns().
                    new FullandInsert(getContext(),CsjId.newCsjId().getNewIns(),getActivity());

                }
            }
        };
    }
}

/*
 * Lists the user's finished habits in a pull-to-refresh grid. onCreate binds views, creates
 * mHandler and an adapter over list, then autoRefresh starts the first load. Each refresh or
 * load-more clears list, requests selectHabtisFihish with the stored uuid on an OkHttp worker
 * thread, and sends the reply's data.list array to mHandler. The handler refills list on the main
 * thread and notifies the adapter. handler() must run before any request, since the callbacks use
 * mHandler.
 */
package com.talvebex.punchclock.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talvebex.punchclock.Adapter.EndHabitRecyclerAdapter;
import com.talvebex.punchclock.Bean.EndHabitRecyclerBean;
import com.talvebex.punchclock.R;
import com.talvebex.punchclock.Units.Http;
import com.talvebex.punchclock.Units.SPUtils;
import com.talvebex.punchclock.Units.getWindows;
import com.talvebex.sdk.FullandInsert;
import com.talvebex.utils.CsjId;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the finished habits for the stored uuid in a 3-column grid. Both refresh and load-more
 * fetch the complete list again and show it in place of the old one.
 */
public class EndHabitActivity extends Activity {
    private SmartRefreshLayout srl;
    private RecyclerView rv;
    /**
     * The adapter keeps this same list, so clearing or refilling it and then calling
     * notifyDataSetChanged is how the grid changes.
     */
    private List<EndHabitRecyclerBean> list = new ArrayList<>();
    private EndHabitRecyclerAdapter adapter;
    private RelativeLayout fh;
    private TextView name;
    /**
     * Set in handler(); receives the parsed arrays from the network callbacks.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new getWindows(this);
        setContentView(R.layout.activity_end_habit);
        // Must come before name, fh, srl and rv are used below.
        byid();
        name.setText("已结束习惯");
        fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Three columns, laid out vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);


        // Assigned before autoRefresh, so the first reply already finds a handler.
        handler();
        //插屏广告
        new FullandInsert(this, CsjId.newCsjId().getNewIns(), this);
        // Logs the stored uuid, which is empty when none was saved.
        Log.v("DDDUUID", SPUtils.get(this, "uuid", "").toString());
        adapter =
                new EndHabitRecyclerAdapter(R.layout.end_habit_item, list);
        rv.setAdapter(adapter);
        adapter.openLoadAnimation();
        srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // As in onRefresh, the whole list comes back, so it replaces the rows shown.
                list.clear();
                adapter.notifyDataSetChanged();
                // Ends the load-more animation after 2000 ms, whether or not the request has
                // finished.
                srl.finishLoadMore(2000);
                OkHttpClient okHttpClient = new OkHttpClient();
                String uuid = SPUtils.get(EndHabitActivity.this, "uuid", "").toString();
                // Same request as in onRefresh; an empty uuid is sent as "userId=".
                String url = Http.habit + "selectHabtisFihish?userId=" + uuid;
                Request request = new Request.Builder().url(url).build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NotNull Call call, @NotNull IOException e) {
                        // Failure is only logged, so the rows stay cleared.
                        Log.v("DDD", "请求失败! ");

                    }

                    @Override
                    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                // The whole body is read once. Parse errors, including a missing
                                // data or list key, are caught, and nothing is sent to the
                                // handler.
                                String data = response.body().string();
                                JSONObject jsonObject = new JSONObject(data);
                                Log.v("DDD", "请求成功:" + data);
                                JSONArray jsonArray = jsonObject.getJSONObject("data").
                                        getJSONArray("list");
                                Message message = mHandler.obtainMessage();
                                message.what = 1;
                                // The array itself travels in obj, and the handler casts it back
                                // on the main thread.
                                message.obj = jsonArray;
                                mHandler.sendMessage(message);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-2xx reply is closed and the rows stay empty.
                            response.close();
                        }
                    }
                });
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // list is cleared before the request, and the adapter is told, so the rows stay
                // empty until the reply arrives.
                list.clear();
                adapter.notifyDataSetChanged();
                // The same 2000 ms delay applies to the refresh animation.
                srl.finishRefresh(2000);
                OkHttpClient okHttpClient = new OkHttpClient();
                String uuid = SPUtils.get(EndHabitActivity.this, "uuid", "").toString();
                String url = Http.habit + "selectHabtisFihish?userId=" + uuid;
                Request request = new Request.Builder().url(url).build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NotNull Call call, @NotNull IOException e) {
                        Log.v("DDD", "请求失败! ");

                    }

                    @Override
                    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                String data = response.body().string();
                                JSONObject jsonObject = new JSONObject(data);
                                Log.v("DDD", "请求成功:" + data);
                                JSONArray jsonArray = jsonObject.getJSONObject("data").
                                        getJSONArray("list");
                                Message message = mHandler.obtainMessage();
                                message.what = 1;
                                message.obj = jsonArray;
                                mHandler.sendMessage(message);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            response.close();
                        }
                    }
                });
            }
        });
        // Triggers onRefresh for the first load, as if the user had pulled down.
        srl.autoRefresh();
    }

    /**
     * Runs on the main thread. For what 1 it replaces list with every entry of the complete list
     * that the message carries, then notifies the adapter once. An entry missing url or text is
     * skipped, and the rest still load.
     */
    private void handler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Messages with any other what value are ignored.
                if (msg.what == 1) {
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    // Clearing here as well means a reply that lands after another one replaces
                    // the rows rather than doubling them.
                    list.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        EndHabitRecyclerBean bean = new EndHabitRecyclerBean();
                        try {
                            bean.setUri(jsonArray.getJSONObject(i).getString("url"));
                            bean.setName(jsonArray.getJSONObject(i).getString("text"));
                            list.add(bean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // One notify after the loop covers every added row.
                    adapter.notifyDataSetChanged();
                }
            }

        };
    }

    private void byid() {
        name = findViewById(R.id.at_name_tv);
        fh = findViewById(R.id.fh);
        srl = findViewById(R.id.srl);
        rv = findViewById(R.id.habit_rv);
    }
}

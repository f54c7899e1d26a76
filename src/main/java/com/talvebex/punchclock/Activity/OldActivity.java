/*
 * Lists the user's habits with their durations in a pull-to-refresh, load-more list of six per
 * page. onCreate binds the views, constructs FullandInsert with an id from CsjId, builds the
 * main-thread handler, attaches the adapter to the shared list and calls autoRefresh to trigger
 * the first load. Refresh and load-more both request selectHabitTong for the "uuid" saved through
 * SPUtils and post the parsed "list" array as message 1. The handler turns each entry into an
 * OldHabitRecyclerBean and appends it. page is the shared cursor: refresh fetches page 1 and
 * resets page to 2, while a successful load-more fetches page and then advances it.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvebex.punchclock.Adapter.OldHabitRecyclerAdapter;
import com.talvebex.punchclock.Bean.OldHabitRecyclerBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldActivity extends Activity {

    private RelativeLayout fh;

    private TextView name;

    private SmartRefreshLayout srl;

    private RecyclerView rv;
    /**
     * Shared by the adapter and the activity. It is changed only on the main thread (in onRefresh
     * and the handler), and each change is followed by notifyDataSetChanged.
     */
    private List<OldHabitRecyclerBean> list = new ArrayList<>();
    private OldHabitRecyclerAdapter adapter;

    private Handler mHandler;

    /**
     * The page the next load-more will request; it starts at 2 because a refresh loads page 1
     * itself.
     */
    int page = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new getWindows(this);
        setContentView(R.layout.activity_old);
        byid();
        name.setText("时长");
        new FullandInsert(this, CsjId.newCsjId().getNewIns(),this);
        fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        // The handler must exist before autoRefresh starts requests whose callbacks post to it.
        handler();
        Log.v("DDDUUID", SPUtils.get(this, "uuid", "").toString() + "");
        adapter = new OldHabitRecyclerAdapter(R.layout.old_item, list);
        rv.setAdapter(adapter);
        adapter.openLoadAnimation();
        srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Closes the load-more footer after 2000 ms, whether or not the request has
                // answered by then.
                srl.finishLoadMore(2000);
                OkHttpClient okHttpClient = new OkHttpClient();

                String uid = SPUtils.get(OldActivity.this, "uuid", "").toString();

                final Request request = new Request.Builder()
                        .url(Http.habit + "selectHabitTong?userId=" + uid + "&page=" + page + "&pagesize=6")
                        .build();
                final Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.v("DDD", "请求失败! ");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                String json = response.body().string();
                                JSONObject jsonObject = new JSONObject(json);
                                Log.v("DDD", "请求成功:" + json);
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                                // next load-more asks for the following page; a failed one asks
                                // for the same page again
                                page++;
                                Message msg = mHandler.obtainMessage();
                                msg.what = 1;
                                msg.obj = jsonArray;
                                mHandler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            response.close();
                        }
                    }
                });
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The old rows are dropped immediately, with any page still waiting in the handler.
                list.clear();
                adapter.notifyDataSetChanged();
                mHandler.removeMessages(1);
                // The refresh header is closed after 2000 ms, independent of the request.
                srl.finishRefresh(2000);
                // Refresh loads page 1 itself, so the next load-more continues from page 2.
                page = 2;
                OkHttpClient okHttpClient = new OkHttpClient();

                String uuid = SPUtils.get(OldActivity.this, "uuid", "").toString();

                final Request request = new Request.Builder()
                        .url(Http.habit + "selectHabitTong?userId=" + uuid + "&page=1&pagesize=6")
                        .build();
                final Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.v("DDD", "请求失败! ");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                String json = response.body().string();
                                JSONObject jsonObject = new JSONObject(json);
                                Log.v("DDD", "请求成功:" + json);
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                                Message msg = mHandler.obtainMessage();
                                msg.what = 1;
                                msg.obj = jsonArray;
                                mHandler.sendMessage(msg);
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
        // autoRefresh triggers onRefresh, so the first page loads through the same path as a
        // pull-to-refresh.
        srl.autoRefresh();
    }

    private void handler() {
        // Main-thread handler that appends every entry of the page that the message carries to the
        // list, so pages accumulate until a refresh clears it. An entry with a missing field is
        // skipped and the rest are still added.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    // A message carrying an empty array adds nothing, but the adapter is still
                    // notified.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        OldHabitRecyclerBean bean = new OldHabitRecyclerBean();
                        try {
                            bean.setUri(jsonArray.getJSONObject(i).getString("url"));
                            bean.setName(jsonArray.getJSONObject(i).getString("text"));
                            // Integer division turns seconds into whole minutes, e.g. "time" "150"
                            // gives 2 and the label "2Min"; anything under 60 seconds shows
                            // "0Min".
                            bean.setTime((Integer.parseInt(jsonArray.getJSONObject(i).getString("time"))/60)+"Min");
                            list.add(bean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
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

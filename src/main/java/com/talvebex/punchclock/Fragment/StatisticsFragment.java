/*
 * Loads the user's habits from the habit server one page at a time and lists them with their
 * completion counts. A pull-down clears the list and asks for page 1, and a pull-up asks for the
 * page held in page. load sends each request on an OkHttp thread. Its reply goes as a JSON array
 * to mHandler, which appends the rows on the main thread and tells the adapter. The handler has to
 * exist before the first autoRefresh, because the refresh callback uses it.
 */
package com.talvebex.punchclock.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvebex.punchclock.Activity.LineActivity;
import com.talvebex.punchclock.Adapter.StatisticsRecyclerAdapter;
import com.talvebex.punchclock.Bean.StatisticsRecyclerBean;
import com.talvebex.punchclock.R;
import com.talvebex.punchclock.Units.Http;
import com.talvebex.punchclock.Units.SPUtils;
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

/**
 * Statistics tab: the user's habits with their completion counts, six per page. Tapping one opens
 * its chart in LineActivity.
 */
public class StatisticsFragment extends Fragment {
    private SmartRefreshLayout srl;
    /**
     * Created in handler() from onCreateView, so its messages run on the main thread. Message 1
     * carries one page's JSON array.
     */
    private Handler mHandler;
    /**
     * Next page for load-more; refresh fetches page 1 and resets this to 2.
     */
    private int page = 2;
    private StatisticsRecyclerAdapter adapter;
    private List<StatisticsRecyclerBean> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.statistics_fragment_layout, container, false);
        TextView itf_tv = view.findViewById(R.id.itf_tv);
        itf_tv.setText("统计");
        srl = view.findViewById(R.id.srl);
        RecyclerView rv = view.findViewById(R.id.statistics_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Called before autoRefresh below, because onRefresh calls mHandler.removeMessages.
        handler();
        adapter = new StatisticsRecyclerAdapter(R.layout.statistics_item, list);
        rv.setAdapter(adapter);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), LineActivity.class);
                // The bean is looked up by position in list, the same list object that was given
                // to the adapter.
                intent.putExtra("id", list.get(position).getHabitid());
                intent.putExtra("name", list.get(position).getName());
                startActivity(intent);
            }
        });
        srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The footer closes after 2 s whatever the reply does. The rows arrive later
                // through the handler.
                srl.finishLoadMore(2000);
                // If this request fails, page keeps its value, so the next pull-up asks for the
                // same page again.
                load(page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset to 2 because load(1) below never moves page on.
                page = 2;
                list.clear();
                adapter.notifyDataSetChanged();
                // Drops a page still queued for the handler, so rows from before the clear are not
                // appended to the new list.
                mHandler.removeMessages(1);
                srl.finishRefresh(2000);
                load(1);
            }
        });
        srl.autoRefresh();
        return view;
    }

    /**
     * Asks for one page of the user's habits. Page 1 comes from a refresh; any later page moves
     * page on once its reply has arrived.
     */
    private void load(int p) {
        // The id stored under "uuid" is sent as the user on every page request.
        String userid = SPUtils.get(getContext(), "uuid", "").toString();
        Request request = new Request.Builder()
                .url(Http.habit + "selectUserHabtis?userId=" + userid + "&page=" + p + "&pagesize=6")
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.v("DDD", "请求失败! ");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (p > 1) {
                            // Set on the OkHttp callback thread. Example: when load(2) gets its
                            // reply, page becomes 3. load(1) leaves page alone, so after a refresh
                            // the next pull-up still asks for page 2.
                            page = p + 1;
                        }
                        // The rows sit under data.remap. A reply without them throws, is only
                        // logged, and leaves the list as it was.
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("remap");
                        // Handed to the main thread because this callback runs off it, and the
                        // list and adapter are touched only there.
                        mHandler.obtainMessage(1, jsonArray).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Runs on the main thread: appends the page in msg.obj to the list. An entry with a
     * missing key is skipped.
     */
    private void handler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StatisticsRecyclerBean bean = new StatisticsRecyclerBean();
                        try {
                            // getString throws when a key is missing, so only that entry is
                            // skipped and the rest of the page is still added.
                            JSONObject o = jsonArray.getJSONObject(i);
                            bean.setHabitid(o.getString("id"));
                            bean.setUri(o.getString("url"));
                            bean.setName(o.getString("text"));
                            bean.setCompletionTimes(o.getString("completionTimes"));
                            list.add(bean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // One notify per page, after all of its rows are appended.
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }
}

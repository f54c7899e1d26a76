/*
 * Shows one habit's counts as a single filled, curved line chart. onCreate builds the UI and a
 * main-thread handler, then data() requests statistics for the intent's "id" over OkHttp. The
 * response callback stores the "list" array in jsonArray and posts message 1. On that message the
 * handler sizes counts, generateValues copies each "count" string into it, generateData turns them
 * into points labelled by "createTime", and resetViewport fixes the visible range. jsonArray and
 * counts are the shared state, so these steps run in that order, after the array arrives.
 */
package com.talvebex.punchclock.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvebex.punchclock.R;
import com.talvebex.punchclock.Units.Http;
import com.talvebex.punchclock.Units.getWindows;
import com.talvebex.sdk.RewardVideoActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LineActivity extends Activity {
    LineChartView chart;
    JSONArray jsonArray;
    private Handler mHandler;
    /**
     * Count strings indexed [line][record]; there are maxNumberOfLines rows and one column per
     * record, and the array is allocated again on each message 1.
     */
    String[][] counts;
    /**
     * With 1, generateValues and generateData each fill and plot a single series.
     */
    private final int maxNumberOfLines = 1;
    /**
     * Fixed top of the y range; resetViewport always shows 0 to 9, whatever the counts are.
     */
    private final int maxY = 9;
    private ValueShape shape = ValueShape.DIAMOND;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new getWindows(this);
        setContentView(R.layout.activity_line);
        RelativeLayout fh = findViewById(R.id.fh);
        TextView textView = findViewById(R.id.at_name_tv);
        fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Concatenating "" turns a missing extra into the text "null" instead of passing null to
        // setText.
        textView.setText(getIntent().getStringExtra("name") + "");
        // The chart view must be bound before the handler can draw into it.
        byid();
        new RewardVideoActivity(this,this);
        // Created on the main thread, so this handler runs chart updates on the UI thread. The
        // network callback only stores the array and posts message 1, so the handler exists before
        // data() sends the request.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // Allocated before the length check, so an empty list gives a zero-width array
                    // and a toast, and only a non-empty list goes through fill, plot and viewport.
                    counts = new String[maxNumberOfLines][jsonArray.length()];
                    if (jsonArray.length() > 0) {
                        generateValues();

                        generateData();

                        resetViewport();
                    }else{
                        Toast.makeText(LineActivity.this, "请先进行打卡再查看数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        data();
    }

    /**
     * Sends a GET to Http.habit + "selectHabitStatistics?id=" + the intent's id; enqueue runs the
     * callback on an OkHttp worker thread. A failure is only logged, and a non-2xx response is
     * closed, so the chart stays empty in both cases.
     */
    private void data() {
        OkHttpClient okHttpClient = new OkHttpClient();

        String id = getIntent().getStringExtra("id");

        final Request request = new Request.Builder()
                .url(Http.habit + "selectHabitStatistics?id=" + id)
                .build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("DDD", "请求失败! ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String json = response.body().string();
                        JSONObject jsonObject = new JSONObject(json);
                        Log.i("DDD", "请求成功:" + json);
                        // The body must have the shape {"data":{"list":[...]}}; any parse error is
                        // caught before the message is sent, so the handler never runs. jsonArray
                        // is written here on the worker thread and read by the handler after the
                        // message arrives.
                        jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                        Message msg = new Message();
                        msg.what = 1;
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

    private void byid() {
        chart = findViewById(R.id.chart);
    }

    private void resetViewport() {
        // Starts from a copy of the current maximum viewport, then overrides all four bounds. The
        // x range runs 0 to the record count, e.g. 5 records give 0..5 while the last point sits
        // at x=4.
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;
        v.top = maxY;
        v.left = 0;
        v.right = jsonArray.length();
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
    }

    private void generateValues() {
        for (int i = 0; i < maxNumberOfLines; ++i) {
            for (int j = 0; j < jsonArray.length(); ++j) {
                try {
                    // An entry without "count" leaves its slot null, because the exception is
                    // swallowed.
                    counts[i][j] = jsonArray.getJSONObject(j).getString("count");
                } catch (Exception e) {

                }
            }
        }
    }

    private void generateData() {
        List<Line> lines = new ArrayList<Line>();
        List<AxisValue> axisForX = new ArrayList<>();
        // Each record j gets an x-axis value at x=j labelled with its "createTime"; an index whose
        // lookup throws adds no label.
        for (int j = 0; j <= jsonArray.length(); ++j) {
            try {
                axisForX.add(j, new AxisValue(j).setLabel(jsonArray.getJSONObject(j).getString("createTime")));
            } catch (Exception e) {

            }
        }
        for (int i = 0; i < maxNumberOfLines; ++i) {

            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < jsonArray.length(); ++j) {

                // x is the record's index and y the parsed count, e.g. counts {"2","5"} become
                // points (0,2) and (1,5).
                values.add(new PointValue(j, Float.parseFloat(counts[i][j])));
                Log.v("DDD",counts[i][j]+"");
            }
            Line line = new Line(values);
            line.setColor(ChartUtils.pickColor());
            line.setShape(shape);
            line.setCubic(true);
            line.setFilled(true);
            line.setHasLabels(true);
            line.setHasLabelsOnlyForSelected(false);
            line.setHasLines(true);
            line.setHasPoints(true);
            lines.add(line);
        }

        LineChartData data = new LineChartData(lines);
        //setAxisXBottom(x轴)
        data.setAxisXBottom(new Axis(axisForX).setHasLines(true).setTextColor(Color.BLACK).setName("日期").setHasTiltedLabels(true).setMaxLabelChars(1));

        Axis axisY = new Axis().setHasLines(true);
        axisY.setName("次数");
        axisY.setTextColor(Color.BLACK);
        axisY.setMaxLabelChars(2);
        data.setAxisYLeft(axisY);
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);

        // The touch listener only logs the selected line, point and value.
        chart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                Log.v("DDD",lineIndex+">>>>>"+pointIndex+">>>"+value);
            }

            @Override
            public void onValueDeselected() {
                Log.v("DDD","zzz");
            }
        });
    }


}

/*
 * Lets the user pick a habit from a server-provided list and submit it as a habit record. onCreate
 * calls data(), which fetches the options on an OkHttp worker thread, stores the raw array in
 * jsonArrayUri, fills list and messages mHandler, which builds the 3-column grid on the main
 * thread. Tapping a tile or the custom row opens popup(), whose dialog collects frequency, day,
 * note and reminder state; addto() then posts them and shows the server's reply message as a
 * toast. jsonArrayUri is shared by all three steps, and tile positions index it directly.
 */
package com.talvebex.punchclock.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvebex.punchclock.Adapter.AddHabitRecyclerAdapter;
import com.talvebex.punchclock.Bean.AddHabitRectclerBean;
import com.talvebex.punchclock.R;
import com.talvebex.punchclock.Units.Http;
import com.talvebex.punchclock.Units.SPUtils;
import com.talvebex.punchclock.Units.getWindows;
import com.talvebex.sdk.FullandInsert;
import com.talvebex.utils.CsjId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddHabitActivity extends Activity {

    /**
     * Rows for the grid, filled by the data() callback; the adapter created in mHandler holds this
     * same list.
     */
    List<AddHabitRectclerBean> list = new ArrayList<>();
    RecyclerView addHabitRv;
    Handler mHandler;
    AddHabitRecyclerAdapter adapter;
    RelativeLayout customRl;
    /**
     * Raw option array from the server; null until the data() reply is parsed, after which popup()
     * and the item click read entries from it by index.
     */
    JSONArray jsonArrayUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new getWindows(this);
        setContentView(R.layout.activity_add_habit_activity);
        byid();
        // The request is asynchronous, so the grid is only built later, when its callback messages
        // mHandler, which is assigned a few lines below.
        data();
        TextView tv = findViewById(R.id.at_name_tv);
        tv.setText("添加");
        RelativeLayout fh = findViewById(R.id.fh);
        fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created on the main thread, so handleMessage runs there, where views may be touched. It
        // ignores msg.what and builds a new layout manager and adapter each time it is called.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                addHabitRv.setLayoutManager(layoutManager);
                adapter = new AddHabitRecyclerAdapter(R.layout.add_habit_item, list);
                addHabitRv.setAdapter(adapter);
//                全局动画
                adapter.openLoadAnimation();
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // position matches an index into jsonArrayUri because list was built from
                        // the same indices in order; a JSONException here is caught before popup
                        // runs.
                        try {
                            Log.v("KKK", jsonArrayUri.getJSONObject(position).getString("text"));
                            popup(false, position);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
            }
        };
        customRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the custom dialog with entry 12 of jsonArrayUri supplying the default name
                // and the image url.
                popup(true, 12);

            }
        });

    }

    /**
     * custom true means a custom habit: the name field is shown and required. index points into
     * jsonArrayUri. The values live in one-element arrays so the listeners can change them from
     * inside anonymous classes.
     */
    private void popup(Boolean custom, int index) {
        // Any exception while building the dialog, such as reading jsonArrayUri before it arrives
        // or an index out of range, is caught and logged, and then no dialog appears.
        try {
            // Empty string when no uuid has been stored; it is still sent as userId.
            String userid = SPUtils.get(AddHabitActivity.this, "uuid", "").toString();
            String[] text = new String[]{jsonArrayUri.getJSONObject(index).getString("text")};
            String url = jsonArrayUri.getJSONObject(index).getString("url");
            // Defaults used if the user never touches the switch or the radio buttons: reminder on
            // ("1") and daily (每日).
            String[] isopen = new String[]{"1"};
            String[] selectDate = new String[]{"每日"};
            View view = LayoutInflater.from(this).inflate(R.layout.add_habit_popup, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(view);
            // The dialog can only be closed by its two buttons.
            builder.setCancelable(false);
            builder.setTitle("");
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            Button popupTrue = view.findViewById(R.id.popup_button_true);
            Button popupFalse = view.findViewById(R.id.popup_button_false);
            RadioButton rbOne = view.findViewById(R.id.rb_one);
            RadioButton rbTwo = view.findViewById(R.id.rb_two);
            RadioButton rbThree = view.findViewById(R.id.rb_three);
            EditText inputDay = view.findViewById(R.id.popup_day_edt);
            Switch ournal = view.findViewById(R.id.ournal_swt);
            EditText customName = view.findViewById(R.id.popup_custom_name_edt);
            EditText comeFrom = view.findViewById(R.id.popup_come_edt);
            if (custom) {
                customName.setVisibility(View.VISIBLE);
            } else {
                customName.setVisibility(View.GONE);
            }
            ournal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.v("DDD", isChecked + "");
                    // Checked gives "1", unchecked "0"; the value is read only when the confirm
                    // button is pressed.
                    if (isChecked == true) {
                        isopen[0] = "1";
                    } else {
                        isopen[0] = "0";
                    }
                }
            });
            rbOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDate[0] = "每日";
                }
            });
            rbTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDate[0] = "每周";
                }
            });
            rbThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDate[0] = "每月";
                }
            });
            // Shared confirm handler. In the custom case the typed name replaces the server text,
            // and an empty name only shows a toast and leaves the dialog open. Otherwise the
            // server text is sent as it is. Both cases send the url of the chosen entry.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (custom) {
                        text[0] = customName.getText().toString();
                        if (text[0].length() == 0) {
                            Toast.makeText(AddHabitActivity.this,
                                    "请填写习惯名字", Toast.LENGTH_SHORT).show();
                        } else {
                            // number joins the frequency word and the typed day, e.g. 每周 plus "3"
                            // gives "每周3"; an empty day field sends just "每周".
                            addto(userid, text[0], url, selectDate[0] + inputDay.getText().toString(),
                                    comeFrom.getText().toString(), isopen[0]);
                            alertDialog.dismiss();
                        }
                    } else {
                        // Only the non-custom path constructs FullandInsert, passing the id
                        // returned by getNewIns.
                        new FullandInsert(AddHabitActivity.this, CsjId.newCsjId().getNewIns(), AddHabitActivity.this);
                        Log.v("DDD", userid + ">>>" + text[0] + ">>>" + url + ">>>" + selectDate[0] + inputDay.getText().toString() + ">>>" +
                                comeFrom.getText().toString() + ">>>" + isopen[0]);
                        addto(userid, text[0], url, selectDate[0] + inputDay.getText().toString(),
                                comeFrom.getText().toString(), isopen[0]);
                        alertDialog.dismiss();
                    }
                }
            };
            popupTrue.setOnClickListener(listener);
            // Cancel closes the dialog without sending anything.
            popupFalse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before the listeners in onCreate, which use customRl and addHabitRv.
     */
    private void byid() {
        addHabitRv = findViewById(R.id.add_habit_rv);
        customRl = findViewById(R.id.add_custom_habit_rl);

    }

    //获取列表
    private void data() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Fetches the options with a plain GET built from the Http.habit base.
        String url = Http.habit + "selectHabitOptions";
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            // onFailure does nothing, so after a network error the grid is never set up.
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {

            }


            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // body().string() reads the whole body once.
                        String data = response.body().string();
                        JSONObject jsonObject = new JSONObject(data);
                        // Expects an object shaped like
                        // {"data":{"list":[{"text":...,"url":...}]}}; a missing key throws
                        // JSONException, which is caught, and no message is sent.
                        jsonArrayUri = jsonObject.getJSONObject("data").getJSONArray("list");
                        // The bound stops one short of the end, so the final array entry gets no
                        // tile; e.g. 13 entries give tiles for indexes 0 to 11. An empty array
                        // gives a bound of -1, and the loop does not run.
                        for (int i = 0; i < jsonArrayUri.length() - 1; i++) {
                            AddHabitRectclerBean bean = new AddHabitRectclerBean();
                            bean.setName(jsonArrayUri.getJSONObject(i).getString("text"));
                            bean.setUriImg(jsonArrayUri.getJSONObject(i).getString("url"));
                            list.add(bean);
                        }
                        // Hands off to the main thread; list was filled on this worker thread
                        // before the message is sent.
                        Message message = mHandler.obtainMessage();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Unsuccessful replies are closed with no message, so no grid is built.
                    response.close();
                }
            }
        });


    }

    //提交习惯记录
    private void addto(String userid, String text, String url, String number, String content, String isOpen) {
        // Posts a form with userId, text, url, number, content and isOpen to insertHabitRecord.
        String URL = Http.habit + "insertHabitRecord";
        Log.v("DDDKKK", URL);
        Log.v("DDDKKK", userid + ">>>" + text + ">>>" + url + ">>>" + number + ">>>" +
                content + ">>>" + isOpen);
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建表单
        RequestBody requestBody = new FormBody.Builder()
                .add("userId", userid)
                .add("text", text)
                .add("url", url)
                .add("number", number)
                .add("content", content)
                .add("isOpen", isOpen).build();
        //创建请求
        Request request = new Request.Builder().url(URL).post(requestBody).build();
        //创建访问callback
        Callback callback = new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // Failure is only logged; the user sees no toast.
                Log.v("DDD", "请求失败");

            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                // Runs for any HTTP status. The body must still parse as JSON containing data.msg;
                // otherwise the exception is caught and no toast appears.
                String res = null;
                try {
                    Log.v("DDD", response.code() + "");
                    res = response.body().string();
                    JSONObject jsonObject = new JSONObject(res);
                    String msg = jsonObject.getJSONObject("data").getString("msg");
                    // This callback runs on an OkHttp worker thread, and Toast needs a Looper, so
                    // the toast is shown on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AddHabitActivity.this, msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        //把okhttpClient和request进行连接
        Call call = okHttpClient.newCall(request);
        //进行异步请求
        call.enqueue(callback);
    }
}

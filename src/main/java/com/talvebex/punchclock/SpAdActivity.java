/*
 * Start screen that asks for consent once, then shows a splash ad. If the "aduuid" preference is
 * empty, the custom alert dialog is shown. Accepting stores a marker and, after a 3-second
 * background wait, posts message 200; declining finishes the activity. When the marker already
 * exists, message 200 is posted at once. Handling 200 fills the CsjId settings, calls
 * TTAdManagerHolder.init and starts SplashActivity.Splash in the sp frame.
 */
package com.talvebex.punchclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvebex.punchclock.Activity.SpActivity;
import com.talvebex.punchclock.Units.SPUtils;
import com.talvebex.sdk.SplashActivity;
import com.talvebex.utils.CsjId;
import com.talvebex.utils.TTAdManagerHolder;

public class SpAdActivity extends Activity {
    Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spadactivity);
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Only what 200 is acted on; both the accept path and the already-consented path
                // send it.
                if (msg.what == 200) {
                    CsjId csjId = CsjId.newCsjId();
                    csjId.setMain(SpActivity.class);
                    csjId.setAddTh("com.talvebex.punchclock.huawei");
                    csjId.setAppId("YOUR_CSJ_APP_ID");//CSJAppId
                    csjId.setAppName("日常时间管理");//CSJAppName
                    csjId.setSplId("YOUR_CSJ_SPLASH_ID");//CSJSplId
                    csjId.setRewardId("YOUR_CSJ_REWARD_ID");//CSJRewardId
                    csjId.setBannerId("YOUR_CSJ_BANNER_ID");//CSJBannerId
                    csjId.setNewFull("YOUR_CSJ_FULL_ID");//全屏
                    csjId.setNewIns("YOUR_CSJ_INSERT_ID");//插屏
                    TTAdManagerHolder.init(SpAdActivity.this);
                    // The splash is placed in this FrameLayout from spadactivity.
                    FrameLayout spl = findViewById(R.id.sp);
                    SplashActivity splashActivity = new SplashActivity();
                    splashActivity.Splash(SpAdActivity.this, spl, SpAdActivity.this);
                }
            }
        };

        View view = LayoutInflater.from(this).inflate(R.layout.alert, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(view);

        builder.setCancelable(false);
        builder.setTitle("");
        AlertDialog alertDialog = builder.create();
        // An empty or unset value means consent has not been given yet.
        if (SPUtils.get(this, "aduuid", "").toString().length() == 0) {
            alertDialog.show();
        } else {
            // sendMessage only queues the message, so handleMessage runs after onCreate returns,
            // when the button listeners below are already set.
            Message msg = handler.obtainMessage();
            msg.what = 200;
            handler.sendMessage(msg);
        }
        Button tn = view.findViewById(R.id.true_ok);
        Button fn = view.findViewById(R.id.false_no);
        TextView tv = view.findViewById(R.id.ys);
        // Lets the long text in the ys view scroll.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());

        tn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Any non-empty value skips the dialog on later launches.
                SPUtils.put(SpAdActivity.this, "aduuid", "123456");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The wait runs on its own thread so the main thread stays free; the
                            // handler then runs the splash setup on the main thread.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message ms = handler.obtainMessage();
                        ms.what = 200;
                        handler.sendMessage(ms);
                    }
                }).start();
            }
        });
        fn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Declining closes this screen without any ad setup.
                SpAdActivity.this.finish();
            }
        });

    }
}

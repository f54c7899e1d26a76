/*
 * Shows a fixed agreement text on a full-screen page and closes when its back control is tapped.
 * It keeps no state beyond its two views.
 */
package com.talvebex.punchclock.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvebex.punchclock.R;
import com.talvebex.punchclock.Units.getWindows;

public class yhxy extends Activity {
    private LinearLayout fh;
    private TextView nr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the window out under the status bar as the other screens do, before the layout is
        // set.
        new getWindows(this);
        setContentView(R.layout.yhxy_layout);

        fh=findViewById(R.id.yhxy_fh);
        nr=findViewById(R.id.yhxy_nr);
        // The agreement lives in code rather than in the layout, so changing its wording means
        // editing this string.
        String str="《用户协议》\n" +
                "欢迎使用日常时间管理（以下简称“本软件”）。请您在使用前仔细阅读本协议，您开始使用本软件即表示您已阅读并同意本协议。\n" +
                "1. 服务内容\n" +
                "本软件为您提供习惯打卡、计时和统计服务。您添加的习惯、打卡记录和计时记录保存在服务器上，并以本软件为您生成的用户标识区分。\n" +
                "2. 用户行为\n" +
                "您应合法使用本软件，不得利用本软件从事任何违法活动，不得干扰本软件的正常运行。\n" +
                "3. 隐私保护\n" +
                "我们按照《隐私政策》收集和使用您的信息，请您一并阅读。\n" +
                "4. 免责声明\n" +
                "因网络故障、设备故障等不可抗力导致的服务中断或数据丢失，我们将尽力恢复，但不承担由此造成的损失。\n" +
                "5. 协议变更\n" +
                "我们可能适时修改本协议，修改后的协议在本软件内公布后生效。如您不同意修改后的协议，可以停止使用本软件。\n" +
                "\n";
        nr.setText(str);

        //****************************************返回***************************************
        fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this page, which returns the user to whichever screen opened it.
                finish();
            }
        });

    }
}

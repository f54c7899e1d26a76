/*
 * A settings screen with three rows that open the yjfk, yszc and yhxy activities and a back row
 * that closes the screen. onCreate binds all four rows to this activity as their click listener,
 * and onClick dispatches on the clicked view's id.
 */
package com.talvebex.punchclock.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talvebex.punchclock.R;
import com.talvebex.punchclock.Units.getWindows;

public class SetActivity extends Activity implements View.OnClickListener {
    LinearLayout yjfk;
    LinearLayout yszc;
    LinearLayout yhxy;
    LinearLayout fh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new getWindows(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        yjfk = findViewById(R.id.yjfk);
        yszc = findViewById(R.id.yszc);
        yhxy = findViewById(R.id.yhxy);
        fh = findViewById(R.id.set_fh);
        yjfk.setOnClickListener(this);
        yszc.setOnClickListener(this);
        yhxy.setOnClickListener(this);
        fh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case matches an id registered in onCreate; a click from any other view does
        // nothing.
        switch (v.getId()) {
            case R.id.yjfk:
                // Launches a new activity on top of this one, so returning from it comes back to
                // settings.
                startActivity(new Intent(this, yjfk.class));
                break;
            case R.id.yszc:
                startActivity(new Intent(this, yszc.class));
                break;
            case R.id.yhxy:
                startActivity(new Intent(this, yhxy.class));
                break;
            case R.id.set_fh:
                finish();
                break;
        }
    }
}

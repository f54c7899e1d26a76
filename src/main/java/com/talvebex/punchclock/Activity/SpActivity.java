package com.talvebex.punchclock.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvebex.punchclock.Units.SPUtils;

import java.util.UUID;

/**
 * Opened by the splash. Gives the user an id on the first run: a random "uuid" that every request
 * sends as the user. Then it opens MainActivity and closes.
 */
public class SpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SPUtils.get(this, "uuid", "").toString().length() == 0) {
            SPUtils.put(this, "uuid", UUID.randomUUID().toString());
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}

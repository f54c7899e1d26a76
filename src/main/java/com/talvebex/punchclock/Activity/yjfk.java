/*
 * Runs a text entry screen: tapping submit shows a success toast and closes the activity when the
 * field has text, or shows a prompt when it is empty, and another view closes the screen directly.
 */
package com.talvebex.punchclock.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvebex.punchclock.R;
import com.talvebex.punchclock.Units.getWindows;

public class yjfk extends Activity {

    private EditText edt;
    private Button tj;
    private LinearLayout fh;
    /**
     * Holds the text read on the last submit tap and is overwritten on each tap.
     */
    String nr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructed with this activity before the layout is set, and the instance is not kept.
        new getWindows(this);
        setContentView(R.layout.yjfk_layout);
        edt=findViewById(R.id.yjfk_edt);
        tj=findViewById(R.id.yjfk_tj);
        fh=findViewById(R.id.yjfk_fh);


        tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nr=edt.getText().toString();
                // Only the length is checked, so text made only of spaces passes and closes the
                // screen.
                if (nr.length()>0){
                    Toast.makeText(yjfk.this, "提交成功！", Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(yjfk.this, "请输入内容", Toast.LENGTH_SHORT).show();
                }
            }
        });






        //****************************************返回***************************************
        fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without reading the field, so any typed text is dropped.
                finish();
            }
        });

    }
}

/*
 * Small working replacement for Android-PickerView's TimePickerView (that library is not served by
 * the registries here): a dialog with a wheel for each chosen field, starting at the current time;
 * "确定" hands the picked time to the listener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 0, 1, 0, 0, 0};
    /**
     * The day wheel always runs 1 to 31 and the month wheel shows Calendar's 0 to 11.
     * Android-PickerView instead fits the days to the chosen month and shows months 1 to 12. Here,
     * Calendar.set leniently rolls February 31 into March.
     */
    private static final int[] MAX = {2100, 11, 31, 23, 59, 59};
    private final Context context;
    private final boolean[] type;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, boolean[] type, OnTimeSelectListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    public void show() {
        Dialog dialog = new Dialog(context);
        Calendar calendar = Calendar.getInstance();
        LinearLayout wheels = new LinearLayout(context);
        NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (type[i]) {
                pickers[i] = new NumberPicker(context);
                pickers[i].setMinValue(MIN[i]);
                pickers[i].setMaxValue(MAX[i]);
                pickers[i].setValue(calendar.get(FIELDS[i]));
                wheels.addView(pickers[i]);
            }
        }
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button submit = new Button(context);
        submit.setText("确定");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(wheels);
        root.addView(cancel);
        root.addView(submit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < FIELDS.length; i++) {
                    if (pickers[i] != null) {
                        calendar.set(FIELDS[i], pickers[i].getValue());
                    }
                }
                dialog.dismiss();
                listener.onTimeSelect(calendar.getTime(), v);
            }
        });
        dialog.setContentView(root);
        dialog.show();
    }
}

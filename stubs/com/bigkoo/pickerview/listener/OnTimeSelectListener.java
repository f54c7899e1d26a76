/*
 * Small working replacement for Android-PickerView's listener (that library is not served by the
 * registries here): told the picked time when the picker is confirmed.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}

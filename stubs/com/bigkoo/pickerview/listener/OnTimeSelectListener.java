package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Stand-in for Android-PickerView's listener (com.bigkoo.pickerview, not on Maven Central): the picked date. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}

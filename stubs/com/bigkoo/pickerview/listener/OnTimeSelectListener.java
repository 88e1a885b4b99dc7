// Stand-in for the picker library com.bigkoo.pickerview, which no registry serves. It hands on to
// the platform: an AlertDialog list for options and a DatePickerDialog for dates.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}

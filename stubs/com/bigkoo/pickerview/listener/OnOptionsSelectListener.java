// Stand-in for the picker library com.bigkoo.pickerview, which no registry serves. It hands on to
// the platform: an AlertDialog list for options and a DatePickerDialog for dates.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

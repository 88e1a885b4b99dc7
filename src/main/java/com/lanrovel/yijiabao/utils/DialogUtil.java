package com.lanrovel.yijiabao.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Tells the user why a permission is asked while the system asks for it; the caller dismisses the
 * returned dialog when the answer comes.
 */
public class DialogUtil {

    public static Dialog showPermissionDialog(Activity activity, String message) {
        Dialog dialog = new Dialog(activity);
        TextView textView = new TextView(activity);
        int padding = DisplayUtil.dip2px(activity, 16);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(message);
        dialog.setContentView(textView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.TOP);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}

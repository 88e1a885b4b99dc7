/*
 * Builds, sizes and shows a centred confirm dialog, then returns it. The buttons do not dismiss
 * the dialog; each passes it to the listener, which must close it.
 */
package com.lanrovel.yijiabao.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.widget.OnDialogListener;

public class CommonDialogUtils {

    /**
     * A two-button dialog of the given size in dp on activity_dialog_common.
     */
    public static Dialog getDialog(Activity activity, String message, String cancelText, String confirmText,
                                   int widthDp, int heightDp, boolean cancelable, final OnDialogListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_cancle_order);
        View view = View.inflate(activity, R.layout.activity_dialog_common, null);
        dialog.setContentView(view);
        // Affects only touches outside the window; the back key is left to the dialog's default.
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The size is converted from dp, for example 300dp at density 2 gives 600px wide.
        params.width = DisplayUtil.dip2px(activity, widthDp);
        params.height = DisplayUtil.dip2px(activity, heightDp);
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        ((TextView) view.findViewById(R.id.tv_cotent)).setText(message);
        TextView cancel = view.findViewById(R.id.btn_cancle);
        TextView ok = view.findViewById(R.id.btn_ok);
        cancel.setText(cancelText);
        ok.setText(confirmText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be non-null, or a click throws NullPointerException.
                listener.onDailogCancelListener(dialog);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDailogConfirmListener(dialog);
            }
        });
        // The dialog is already showing when the caller receives it.
        dialog.show();
        return dialog;
    }
}

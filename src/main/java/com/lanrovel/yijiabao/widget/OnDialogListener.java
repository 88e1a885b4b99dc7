/*
 * Button callbacks for CommonDialogUtils' dialog, which the handler must dismiss itself.
 */
package com.lanrovel.yijiabao.widget;

import android.app.Dialog;

public interface OnDialogListener {

    void onDailogConfirmListener(Dialog dialog);

    void onDailogCancelListener(Dialog dialog);
}

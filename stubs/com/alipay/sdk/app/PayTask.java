// Stand-in for the Alipay payment SDK. No payment service can be reached here, so every payment
// answers as cancelled by the user (status 6001): nothing is ever paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}

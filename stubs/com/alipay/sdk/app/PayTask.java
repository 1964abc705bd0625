/**
 * Stand-in for the Alipay SDK's pay task: there is no Alipay here, so every payment comes back
 * unpaid (resultStatus 6001, cancelled) in the SDK's "resultStatus={..};memo={..};result={..}" form.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        Log.i("PayTask", "Alipay unavailable, order not paid");
        return "resultStatus={6001};memo={Alipay is not available, the order was not paid};result={}";
    }
}

// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): payment is a service that is not
// rebuilt here. pay() answers at once with the user-cancelled result (resultStatus 6001), in the
// SDK's "resultStatus={..};memo={..};result={..}" form; only a test can make the next call answer
// something else (e.g. paid, 9000) through setNextResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "resultStatus={6001};memo={操作已经取消。};result={}";

    private static volatile String nextResult;

    /**
     * The activity goes unused here, whereas the real SDK shows payment from it.
     */
    public PayTask(Activity activity) {
    }

    /** The result of paying orderInfo; the first argument's order is never charged. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String result = nextResult;
        nextResult = null;
        return result != null ? result : CANCELLED;
    }

    /** For tests only: the raw result the next pay() call returns. */
    public static void setNextResultForTest(String rawResult) {
        nextResult = rawResult;
    }
}

package com.solridex.mint.alipay;

import android.text.TextUtils;

/**
 * The status of the string PayTask.pay returns, in the form resultStatus={9000};memo={...};result={...}.
 * resultStatus "9000" means paid, "8000" still being confirmed; anything else failed.
 */
public class PayResult {
    private String resultStatus;

    /**
     * A null or empty result leaves resultStatus null.
     */
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // If several parts start with resultStatus=, the last one wins.
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus=")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
        }
    }

    /**
     * The text between the braces after key={.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // For example, "resultStatus={9000}" gives "9000".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

/*
 * Parses a raw payment result string of key={value} pairs separated by ";". It keeps the
 * resultStatus and result values, each null when absent.
 */
package com.lq.lesgo.discoverlibrary.alipay;

import android.text.TextUtils;

/**
 * 支付结果：从 resultStatus={..};memo={..};result={..} 中取出状态和结果
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // A null or empty input leaves both fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * 取出 key={...} 中的值，没有该项时返回null
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        // A value ends at the first "};" after it. If there is none, the last "}" is used instead,
        // e.g. "memo={x};result={ok}" gives "ok" for result.
        int end = content.indexOf("};", start);
        if (end < 0) {
            end = content.lastIndexOf("}");
        }
        // If the last "}" comes before the value start, no value can be cut out.
        if (end < start) {
            return null;
        }
        return content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

/*
 * Response wrapper listing cash records, each pairing a numeric applyStatus with its display text,
 * money, creation time and certificate link.
 */
package com.solridex.mint.model;

import java.util.List;

public class CashRecordBean extends BaseBean {
    public List<CashRecoed> data;

    public static class CashRecoed {
        public int applyStatus;
        public String applyStatusStr;
        public String createTimeStr;
        public String money;
        public String payCertificateUrl;
    }
}

/*
 * Response wrapper that adds one agency statistics object to the inherited code and message
 * fields.
 */
package com.solridex.mint.model;

public class AgencyBean extends BaseBean {
    public Agency data;

    public static class Agency {
        public String cashMoney;
        public String dayBuyMemberNum;
        public String dayMemberNum;
        public String dayMoney;
        public String dayNotBuyMemberNum;
        public String lastMonthMoney;
        public String monthMoney;
        /**
         * The buyer and non-buyer totals are ints, while the other counts and money values arrive
         * as strings.
         */
        public int totalBuyMemberNum;
        public String totalMemberNum;
        public String totalMonthMoney;
        public int totalNotBuyMemberNum;
        public String yesterdayMemberNum;
    }
}

/*
 * Response wrapper holding a list of agency team records, each with per-day member counts, money
 * figures and profile details.
 */
package com.solridex.mint.model;

import java.util.List;

public class AgencyTeamBean extends BaseBean {
    public List<AgencyTeam> data;

    public static class AgencyTeam {
        public int agency;
        public String agencyMoney;
        /**
         * This is the only field with a default, so it is an empty string rather than null when
         * the payload leaves it out.
         */
        public String money = "";
        public String createTimeStr;
        public String hasTopTimeStr;
        public String id;
        public String name;
        public String portraitUrl;
        public String proportion;
        public int todayBuyMemberCount;
        public String todayMemberCount;
        public int todayNotBuyMemberCount;
        public String topMoney;
        public int yesterdayBuyMemberCount;
        public String yesterdayMemberCount;
        public String yesterdayMoney;
        public int yesterdayNotBuyMemberCount;

    }
}

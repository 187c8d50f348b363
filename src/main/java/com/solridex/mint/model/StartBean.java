/*
 * Horoscope response nested under showapi_res_body. The body names a star and holds one CommonData
 * each for year, month, week, day and tomorrow.
 */
package com.solridex.mint.model;

import java.io.Serializable;

public class StartBean implements Serializable {

    public StartBody showapi_res_body;

    public static class StartBody{
        public String star;
        public CommonData year;
        public CommonData month;
        public CommonData week;
        public CommonData day;
        public CommonData tomorrow;
    }


    /**
     * One shape is shared by all five periods, so any field not sent for a period stays null or 0.
     */
    public static class CommonData{
        //今日注意事件
        public String day_notice;
        public String week_notice;
        public String general_txt;
        public String work_txt;
        public String love_txt;
        public String grxz;//个人性征
        public String money_txt;
        public String health_txt;
        public String xrxz;
        /**
         * The star ratings are ints, while lucky values such as lucky_num stay strings.
         */
        public int summary_star;
        public int love_star;
        public int work_star;//星级
        public int money_star;//星级
        public String month_weakness;
        public String lucky_color;
        public String lucky_time;
        public String lucky_direction;
        public String lucky_num;
        public String oneword;

    }

}

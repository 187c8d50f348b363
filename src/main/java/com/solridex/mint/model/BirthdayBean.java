/*
 * Mirrors a response nested under showapi_res_body, which carries a message and a list of title
 * and content entries.
 */
package com.solridex.mint.model;

import java.io.Serializable;
import java.util.List;

public class BirthdayBean implements Serializable {

    public BirthdayBody showapi_res_body;

    public static class BirthdayBody {
        public String msg;
        public List<NewsList> newslist;
    }

    public static class NewsList {
        public String title;//名称
        public String content;//内容
    }
}

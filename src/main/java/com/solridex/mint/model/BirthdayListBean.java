/*
 * Response wrapper holding a list of birthday entries, each with a friend name, birthday text and
 * character info.
 */
package com.solridex.mint.model;

import java.util.List;

public class BirthdayListBean extends BaseBean {
    public List<Birthday> data;

    public static class Birthday {
        public String birthdayStr;
        public String characterInfo;
        public String friendName;
        public String id;
    }
}

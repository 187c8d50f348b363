/*
 * Titled entry with a look count and content lines, each line with text, a sex value and a
 * sortIndex. Its data list holds more entries.
 */
package com.solridex.mint.model;

import java.util.List;

public class VerbalTrickListPageBean extends GenericsBaseBean<VerbalTrickListPageBean> {

    public String title;
    public int look;
    public List<VerbalTrickContent> contents;


    public class VerbalTrickContent {
        public String content;
        public int sex;
        public int sortIndex;
    }

}

/*
 * Response wrapper with a list of items, each carrying id, title, wechat, number, date, author and
 * thumbnail text.
 */
package com.solridex.mint.model;

import java.io.Serializable;
import java.util.List;

public class LoveMijiBean extends BaseBean {

    public List<LoveValuableItem> data;

    /**
     * Declared as a non-static inner class, so serializing an item also writes its enclosing
     * LoveMijiBean, which is Serializable through BaseBean.
     */
    public class LoveValuableItem implements Serializable {


        /**
         * id
         */
        public String id;
        /**
         * title
         */
        public String title;
        /**
         * wechat
         */
        public String wechat;
        /**
         * number
         */
        public String number;
        /**
         * date
         */
        public String date;
        /**
         * author
         */
        public String author;
        /**
         * thumbnail
         */
        public String thumbnail;
    }
}

/*
 * Course detail response that wraps one inner object holding the course text, prices, study count,
 * comments and a catalog of videos.
 */
package com.solridex.mint.model;

import java.util.List;

/**
 * Extends the plain base, so code and message sit beside a single data object rather than a list.
 */
public class CousersDeatilListBean extends BaseBean {
    /**
     * Holds a single object, unlike the list-style responses that extend GenericsBaseBean.
     */
    public CousersDeatilBean data;

    /**
     * Declared as a non-static inner class, so it keeps a reference to its enclosing response and
     * cannot be built without one.
     */
    public class CousersDeatilBean {
        /**
         * id
         */
        public String id;
        /**
         * author
         */
        public String author;
        /**
         * content
         */
        public String content;
        /**
         * bannerUrl
         */
        public String bannerUrl;
        /**
         * discountPrice
         */
        public String discountPrice;
        /**
         * typeId
         */
        public String typeId;
        /**
         * title
         */
        public String title;
        /**
         * oldPrice
         */
        public String oldPrice;
        /***学习人数**/
        public String studyNum;
        /**
         * comments
         */
        public List<CouserCommentItem> comments;

        /**
         * excellence
         */
        public String excellence;
        /**
         * hierophant
         */
        public String hierophant;

        //购买状态  2可以试看，1已购买，0未购买
        public int buyStatus;
        /**
         * catalogs
         */
        public List<CouserCataLogsItem> catalogs;
    }
}

/*
 * Response holding banners and categories, where each category has a name, a remark and child
 * id-and-name pairs.
 */
package com.solridex.mint.model;

import java.util.List;

public class VerbalTrickPageBean extends BaseBean {

    public VerbalTrickBean data;

    public class VerbalTrickBean {
        public List<BannerBean> banners;
        public List<VerbalTrickCategorys> categorys;
    }


    /**
     * Also referenced by HomePageBean, IndexBean and LoveTalkItemBean, so changing its fields
     * changes those payloads too.
     */
    public class VerbalTrickCategorys {
        public String name;
        public String remark;
        public List<CategoryChild> childs;
    }

    public class CategoryChild {
        public String id;
        public String name;
    }
}

/*
 * Index response that holds word info, banners, a pay success message, version info and a link
 * inside a non-static inner data object.
 */
package com.solridex.mint.model;

import java.util.List;

public class IndexBean extends BaseBean {
    public VerbalTrickBean data;

    public class VerbalTrickBean {
        public WordInfo wordInfo;
        public List<BannerBean> banners;
        public String paySuccessMessage;
        //升级用的
        public VersionBean version;
        public LinkInfo linkInfo;
    }

    /**
     * Field for field the same as HomePageBean.WordInfo, yet a distinct type.
     */
    public class WordInfo {
        public List<BannerBean> banners;
        public List<VerbalTrickPageBean.VerbalTrickCategorys> categorys;
    }

    public class LinkInfo {
        public String linkWechat;
    }
}

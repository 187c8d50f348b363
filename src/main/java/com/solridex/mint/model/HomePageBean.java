/*
 * Home page response with one inner data object that gathers trials, banners, FM types and lists,
 * article, case and video lists, word info, version info and a link.
 */
package com.solridex.mint.model;

import java.util.List;

public class HomePageBean extends BaseBean {

    public HomeBean data;

    /**
     * Declared as a non-static inner class, as are WordInfo and LinkInfo, so each needs an
     * enclosing HomePageBean instance.
     */
    public class HomeBean {
        public List<TrialsBean> trials;
        public List<BannerBean> banners;
        public List<FMTypesBean> types;
        public List<FMItemBean> excellenceFms;
        public List<FMItemBean> recommendFms;
        public List<HomeListItemBean> articleExcellences;
        public List<HomeListItemBean> excellences;
        public List<HomeListItemBean> cases;
        public List<HomeListItemBean> videos;
        public WordInfo wordInfo;
        public String paySuccessMessage;
        public VersionBean version;
        public LinkInfo linkInfo;
    }

    /**
     * Has the same fields as IndexBean.WordInfo but is a separate class, so the two are not
     * interchangeable.
     */
    public class WordInfo {
        public List<BannerBean> banners;
        public List<VerbalTrickPageBean.VerbalTrickCategorys> categorys;
    }

    public class LinkInfo {
        public String linkWechat;
    }
}

/*
 * One row of a multi-type list. ViewType takes one of the constants below and marks what the row
 * is, while the matching payload field carries its data, from banners and trial lists to FM items,
 * horoscope data, titles and categories.
 */
package com.solridex.mint.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoveTalkItemBean implements Serializable {

    public static final int BANNER = 1;
    public static final int SEARCH_ITEM = 2;
    public static final int LIST_ITEM = 3;
    public static final int OPTIONS_ITEM = 4;
    public static final int QUESTION_TIME_ITEM = 5;
    public static final int LAYOUT_TITLE = 6;
    public static final int VOICE_LIST_ITEM = 7;
    public static final int TITLE_ITEM = 8;
    public static final int GRIDVIEW_ITEM = 9;
    public static final int LIST_VIDEO_ITEM = 10;
    public static final int ARTICLE_TEACH_ITEM = 11;
    public static final int INDEX_PAGE_TOP = 12;
    public static final int GET_GIFT = 13;
    public static final int STAR = 14;//算命
    public static final int POETRY = 15;//诗
    /**
     * Numbering skips 16, so the constants run from 1 to 15 and then from 17 to 21.
     */
    public static final int DAY_TRIALS = 17;//试读
    public static final int DAY_EXCELLENCES = 18;//精选
    public static final int ARTICLE = 19;
    public static final int SPEECH_OPTION = 20;
    public static final int SCHOOL_TOP = 21;


    /**
     * No constructor sets this field, so a new item starts at 0, which matches no constant until
     * assigned.
     */
    public int ViewType;
    //图片轮播
    public List<BannerBean> bannerList = new ArrayList<>();
    //试读
    public List<TrialsBean> trialsBeanList;
    //文章 视频 语音
    public List<HomeListItemBean> excellences;
    public List<HomeListItemBean> articleExcellences;
    public HomeListItemBean videoItemBean;
    public FMItemBean fmItemBean;
    public List<FMItemBean> fmItemBeans;
    /**
     * Holds a whole horoscope response, nested body included.
     */
    public StartBean startItemBean;
    public HomeTitleItemBean titleItemBean;
    public LoveProblemTypeBean loveProblemTypeBean;
    //分类数据
    public VerbalTrickPageBean.VerbalTrickCategorys verbalTrickCategorys;
}

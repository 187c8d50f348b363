package com.solridex.mint.cst;

/**
 * App constants: server addresses, page URLs, paging and the SharedPreferences key names.
 */
public class CONFIG_COW {

    /**
     * Root of the app's server; the API host is BASE_URL + "api/". Set by the system property
     * mint.base_url, by default the server on this machine.
     */
    public static final String BASE_URL = System.getProperty("mint.base_url", "http://127.0.0.1:8093/");

    // Web pages (served outside api/); callers append the item id.
    public static final String ARTICLE_URL = BASE_URL + "h5/article/detail?id=";
    /**
     * These are built when the class loads, so mint.base_url must be set before CONFIG_COW is
     * first used.
     */
    public static final String COURSE_DETAIL_URL = BASE_URL + "h5/course/detail?id=";
    public static final String QUESTION_DETAIL_URL = BASE_URL + "h5/question/detail?id=";
    public static final String TRIALS_URL = BASE_URL + "h5/trials/detail?id=";
    // Image of the confession share dialog when no picture was uploaded.
    public static final String QRCODE_URL = BASE_URL + "img/qrcode.png";

    // Rows per page of every paged list.
    public static final int PAGE_SIZE = 10;
    // Sent as bannelVersionNum.
    public static final String BANNELVERSIONNUM = "1";

    // SharedPreferences keys.
    public static final String TOKEN = "token";
    /**
     * CommonUtils.LogOut clears only TOKEN, USER_NAME, USER_HEAD_IMG and ISVIP; the other keys
     * stay after a logout.
     */
    public static final String USER_NAME = "user_name";
    public static final String USER_HEAD_IMG = "user_head_img";
    /**
     * Stored as an int. CommonUtils.canWatch treats 1 as member and reads a missing value as 0.
     */
    public static final String ISVIP = "is_vip";
    public static final String SEX = "sex";
    public static final String ISAGENCY = "is_agency";
    public static final String AGENCY_CODE = "agency_code";
    public static final String INVITE_CODE = "invite_code";
    /**
     * Read as a String by AddIncomeInfoActivity; empty means no receiving code.
     */
    public static final String INCOME_CODE_URL = "income_code_url";
    public static final String WECHAT = "wechat";
    public static final String PAY_SUCCESS_MSG = "pay_success_msg";
    public static final String HOMEDATA = "home_data";
    public static final String ISFIRST = "is_first";
    public static final String IS_GUIDE_FIRST = "is_guide_first";
    public static final String IS_SHOW_PERMISSION = "is_show_permission";
    public static final String IS_SKIP_APP_STORE = "is_skip_app_store";
    public static final String SHOW_SEX_SELECT = "show_sex_select";
    public static final String SWITCH_SUSPEND = "switch_suspend";
}

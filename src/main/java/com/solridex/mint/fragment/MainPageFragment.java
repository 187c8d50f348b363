/*
 * Builds the home screen as one vertical RecyclerView whose rows are LoveTalkItemBean entries in a
 * single shared list, each tagged with a ViewType that MainPageAdapter renders. Loading runs as a
 * strict chain: getStar fetches a star reading, every outcome of it calls getData, and a
 * successful index/info response clears and refills the list before calling getLovePriod to append
 * the question-time rows, the optional star card and a closing poetry row. The parsed home
 * response, the star result and the isAddStar flag are fields shared between these callbacks. Tap
 * handlers read view tags and list positions to open other screens, and toggling sex posts to the
 * server and, on success, reruns getData.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.device.DeviceUtils;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.MainPageAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.BannerBean;
import com.solridex.mint.model.FMItemBean;
import com.solridex.mint.model.HomePageBean;
import com.solridex.mint.model.HomeTitleItemBean;
import com.solridex.mint.model.LoveProblemTypeBean;
import com.solridex.mint.model.LoveTalkItemBean;
import com.solridex.mint.model.StartBean;
import com.solridex.mint.model.HomeListItemBean;
import com.solridex.mint.page.caseView.CaseCatgFragment;
import com.solridex.mint.page.caseView.CaseListFragment;
import com.solridex.mint.page.home.HotSearchListFragment;
import com.solridex.mint.page.home.TalkContentListFragment;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.utils.SexUtils;
import com.solridex.mint.utils.StarUtils;
import com.solridex.mint.video.MP3PlayFragment;
import com.solridex.mint.video.PLVideoViewNewActivity;
import com.solridex.mint.widget.CustomSelectorDailog;
import com.solridex.mint.widget.HelpVideoDialog;
import com.solridex.mint.widget.UpdateVersionDownload;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */

public class MainPageFragment extends RainBowDelagate implements MainPageAdapter.VerbalTrickItemListener {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private MainPageAdapter mainPageAdapter;
    /**
     * Row model for the whole page. The adapter is handed this list in init, and the code only
     * ever changes it in place (clear and add) before calling notifyDataSetChanged.
     */
    private List<LoveTalkItemBean> loveTalkItemBeans = new ArrayList<>();
    /**
     * Read from preferences with a default of 1 and toggled between 1 and 0 by the sex icon.
     * setSex treats 1 as one choice and any other value as the other.
     */
    private int sex;

    /**
     * Set from each index/info response. getLovePriod and the add helpers dereference its data
     * without their own checks, so they run only after getData has parsed a response with code
     * 200.
     */
    private HomePageBean mHomePageBean;
    /**
     * Last parsed star response. It can be null when parsing yields nothing, and it is kept across
     * reloads, so a later getData run reuses it.
     */
    private StartBean starBean;

    /**
     * Starts at 1 and is not reassigned in this class. It picks the star code for the request and
     * is also passed to StarInfoFragment.
     */
    private int starNum = 1;

    /**
     * Set by every getStar callback before getData runs. getLovePriod reads it to decide whether
     * to append the star card.
     */
    private boolean isAddStar = true;

    private LoveTalkItemBean starCardItem;
    /**
     * Remark texts given to question-time rows by index. Rows past the fifth fall back to the
     * first entry: with 7 categories, rows 0 to 4 get their own text and rows 5 and 6 both get
     * entry 0.
     */
    private String[] questionTimeTable = { "聊天搭讪  社交撩妹  暗恋", "套路  表白  约会", "相处技巧  吵架  出轨",
            "分手挽回  走出失恋  自我提升", "读懂女性  思考总结  挽回婚姻" };

    /**
     * The arguments bundle is empty, because the fragment takes no parameters.
     */
    public static MainPageFragment newInstance() {
        Bundle args = new Bundle();
        MainPageFragment fragment = new MainPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_five_index;
    }

    /**
     * init must run first: setOnClickListener attaches listeners to the adapter that init creates,
     * and the adapter would still be null otherwise.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        init(rootView);
        setOnClickListener();
    }

    /**
     * Prepares the list and its adapter over the empty row list, then starts the loading chain.
     * Nothing appears until index/info succeeds.
     */
    private void init(View view) {
        setTopbar(view, "");
        showHelp();
        // The stored value comes back as an Object; 1 is used when nothing has been saved yet.
        sex = (int) SPUtils.get(_mActivity, CONFIG_COW.SEX, 1);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(_mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mainPageAdapter = new MainPageAdapter(_mActivity, loveTalkItemBeans);
        // Registers this fragment so banner taps arrive in onBannerChildClick.
        mainPageAdapter.setVerbalTrickItemListener(this);
        mRecyclerView.setAdapter(mainPageAdapter);
        // Begins getStar, then getData, then getLovePriod. Each step is started from the previous
        // step's callback, so they never overlap within one load.
        getStar();

    }


    /**
     * Runs once per stored flag: the first time it constructs the help dialog and writes false, so
     * later launches skip it.
     */
    private void showHelp() {
        boolean isShow = (boolean) SPUtils.get(_mActivity, CONFIG_COW.ISFIRST, true);
        if (isShow) {
            HelpVideoDialog helpVideoDialog = new HelpVideoDialog(_mActivity);
            SPUtils.put(_mActivity, CONFIG_COW.ISFIRST, false);
        }
    }

    private void showSex() {
        Boolean isShow = (Boolean) SPUtils.get(_mActivity, CONFIG_COW.SHOW_SEX_SELECT, true);
        if (!TextUtils.isEmpty((String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "")) && isShow) {
            SPUtils.put(_mActivity, CONFIG_COW.SHOW_SEX_SELECT, false);
            //set sex
            new CustomSelectorDailog(_mActivity, "设置性别，查看专属内容", SexUtils.getSexArray(), new CustomSelectorDailog.OnDialogSelectListener() {
                @Override
                public void onSelectText(int position, String strSelect) {
                    final String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
                    RestClient.builder().setUrl("user/detail/edit").setParams("token", token)
                            .setParams("sex", SexUtils.getSexCode(strSelect)).success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            ToastUtil.showShort(_mActivity, "设置成功");
                        }
                    })
                            .failure(new IFailure() {
                                @Override
                                public void onFailure() {

                                }
                            }).build().post();
                }
            });
        }
    }

    /**
     * Posts the new value with the saved token. The field, the stored preference and the list
     * change only inside the success callback, so a failed request leaves the current sex in
     * place.
     */
    private void setSex(final int sex) {
        final String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder().setUrl("user/detail/edit").setParams("token", token)
                .setParams("sex", sex).success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                if (sex == 1) {
                    ToastUtil.showShort(_mActivity, "已切换成男生专属");
                } else {
                    ToastUtil.showShort(_mActivity, "已切换成女生专属");
                }
                MainPageFragment.this.sex = sex;
                SPUtils.put(_mActivity, CONFIG_COW.SEX, sex);
                // Reloads the home data for the new sex without repeating getStar, so isAddStar
                // and starBean keep their earlier values.
                getData();
            }
        })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {

                    }
                }).build().post();
    }

    /**
     * Child clicks handle controls inside a row; whole-row clicks are registered below. Both
     * switch on the id of the view that was tapped.
     */
    private void setOnClickListener() {
        mainPageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                case R.id.lt_verbalzz_trick:
                    _mActivity.start(MyQAFragment.newInstance());
                    break;
                case R.id.rlt_title:
                    // The tag is compared with section names this fragment gives to title rows. Of
                    // those, 每日一测 and 情感指南 match no branch here, so tapping their headers opens
                    // nothing.
                    String titleName = (String) view.getTag();
                    if (titleName.equals("精彩文章")) {
                        _mActivity.start(CaseCatgFragment.newInstance());
                    } else if (titleName.equals("恋爱现场")) {
                        _mActivity.start(CaseListFragment.newInstance("112", 1, "恋爱现场"));
                    } else if (titleName.equals("推荐FM")) {
                        _mActivity.start(VoiceListFragment.newInstance("推荐FM", 0, ""));
                    }
                    break;
                case R.id.lt_du:
                    _mActivity.start(DuSoupFragment.newInstance());
                    break;
                case R.id.img_period_1:
                    String type = (String) view.getTag(R.id.Title);
                    // position is used directly as an index into loveTalkItemBeans, which relies
                    // on the adapter's positions lining up with this list. The tag read above is
                    // passed as the extra third argument.
                    LoveProblemTypeBean firstLoveProblemTypeBean = loveTalkItemBeans.get(position).loveProblemTypeBean;
                    _mActivity.start(QuestionListFragment.newInstance(firstLoveProblemTypeBean.id, firstLoveProblemTypeBean.title, type));
                    break;
                case R.id.img_period_2:
                    String type1 = (String) view.getTag(R.id.Title);
                    LoveProblemTypeBean secondLoveProblemTypeBean = loveTalkItemBeans.get(position).loveProblemTypeBean;
                    _mActivity.start(QuestionListFragment.newInstance(secondLoveProblemTypeBean.id, secondLoveProblemTypeBean.title, type1));
                    break;
                case R.id.lt_birthday:
                    _mActivity.start(BirthdayListFragment.newInstance());
                    break;
                // Both the change control and the info button open the star page for the same
                // starNum.
                case R.id.tv_change:
                case R.id.btn_star_info:
                    _mActivity.start(StarInfoFragment.newInstance(starNum));
                    break;
                case R.id.lt_voice_item:
                    // The tapped view carries the audio URL as its tag.
                    String mp3Url = (String) view.getTag();
                    _mActivity.start(MP3PlayFragment.newInstance(mp3Url));
                    break;
                case R.id.lt_love_school:
                    _mActivity.start(LoveStudyFragment.newInstance());
                    break;
                case R.id.search_contain:
                    _mActivity.start(HotSearchListFragment.newInstance());
                    break;
                // Toggles between 1 and 0. The field and the stored preference change only when
                // the server call succeeds.
                case R.id.img_sex:
                    String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
                    if (TextUtils.isEmpty(token)) {
                        ToastUtil.showShort(_mActivity, "请您先登录后才能设置性别");
                    } else {
                        setSex(sex == 1 ? 0 : 1);
                    }
                    break;
                case R.id.img_gift:
                    _mActivity.start(BookMijiFragment.newInstance());
                    break;
                case R.id.lt_option_help:
                    _mActivity.start(MyQAFragment.newInstance());
                    break;
                case R.id.lt_option_love:
                    _mActivity.start(CaseListFragment.newInstance("32708402135107", 1, "恋爱解析"));
                    break;
                case R.id.lt_option_real:
                    _mActivity.start(CaseListFragment.newInstance("35707889328221", 1, "聊天实战"));
                    break;
                case R.id.lt_option_think:
                    _mActivity.start(CaseListFragment.newInstance("111", 1, "聊天思维"));
                    break;
                case R.id.lt_option_contract:
                    _mActivity.start(TalkContentListFragment.newInstance(null, "35603396198492", "建立联系"));
                    break;
                case R.id.lt_option_date:
                    _mActivity.start(TalkContentListFragment.newInstance(null, "35604736376926", "约会"));
                    break;
                case R.id.lt_option_kiss:
                    _mActivity.start(TalkContentListFragment.newInstance(null, "38836213477448", "牵手接吻"));
                    break;
                case R.id.lt_option_show:
                    // A relative path appended to BASE_URL; the other arguments supply the title
                    // and the mode value 1.
                    String url = "api/confession/detailPage";
                    WebViewFragment fragment = WebViewFragment.newInstance("", CONFIG_COW.BASE_URL + url, "有趣表白", 1);
                    // Sharing is enabled before the start, as WebViewFragment reads it when bound.
                    fragment.setisHasShare(true);
                    _mActivity.start(fragment);
                    break;
                case R.id.lt_option_warm:
                    _mActivity.start(TalkContentListFragment.newInstance(null, "35606003183698", "暖心情话"));
                    break;
                case R.id.lt_option_start:
                    _mActivity.start(TalkContentListFragment.newInstance(null, "35574579814515", "趣味开场"));
                    break;
                }
            }
        });
        mainPageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                case R.id.lt_get_gift:
                    _mActivity.start(BookMijiFragment.newInstance());
                    break;
                case R.id.video_item:
                    // The video row's tag holds its HomeListItemBean. Its link and VIP flag go to
                    // CommonUtils together with false.
                    final HomeListItemBean videoItemBean = (HomeListItemBean) view.getTag();
                    CommonUtils.isMemberCanWatchVideo(_mActivity, videoItemBean.videoLink, videoItemBean.showVip, false);
                    break;
                case R.id.lt_question_time:
                    LoveProblemTypeBean loveProblemTypeBean = loveTalkItemBeans.get(position).loveProblemTypeBean;
                    _mActivity.start(QuestionListFragment.newInstance(loveProblemTypeBean.id, loveProblemTypeBean.title));
                    break;
                case R.id.rlt_list_item:
                    String url = (String) view.getTag();
                    // The tag stored under R.id.showVip is cast to int, so it has to hold an
                    // Integer.
                    int isVip = (int) view.getTag(R.id.showVip);
                    // For example, a tag "abc" gives ARTICLE_URL + "abc". The raw tag and the full
                    // URL are both passed on.
                    final String contentUrl = CONFIG_COW.ARTICLE_URL + url;
                    CommonUtils.isMemberCanWatch(_mActivity, url, contentUrl, "内容详情", 2, isVip);
                    break;
                }
            }
        });
    }

    /**
     * Second request of a load; it appends the rows after those that getData added and refreshes
     * the adapter. It is called only from getData's success path, once mHomePageBean has code 200.
     */
    private void getLovePriod() {
        RestClient.builder().setUrl("youaskianswer/time").success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                // The null check covers a null result from the parser; for any code other than 200
                // no question-time rows are added.
                LoveProblemTypeBean loveProblemTypeBean = new GSONUtil<LoveProblemTypeBean>().JsonStrToObject(response, LoveProblemTypeBean.class);
                if (loveProblemTypeBean != null && loveProblemTypeBean.code == 200) {
                    // add question time title
                    LoveTalkItemBean bean = new LoveTalkItemBean();
                    bean.ViewType = LoveTalkItemBean.TITLE_ITEM;
                    HomeTitleItemBean bean1 = new HomeTitleItemBean();
                    bean1.titleName = "情感指南";
                    bean.titleItemBean = bean1;
                    loveTalkItemBeans.add(bean);
                    // Each category becomes one row. Its loop index is stored in the bean and also
                    // selects its remark from questionTimeTable.
                    for (int i = 0; i < loveProblemTypeBean.data.size(); i++) {
                        LoveTalkItemBean loveTalkItemBean = new LoveTalkItemBean();
                        loveTalkItemBean.ViewType = LoveTalkItemBean.QUESTION_TIME_ITEM;
                        loveTalkItemBean.loveProblemTypeBean = loveProblemTypeBean.data.get(i);
                        loveTalkItemBean.loveProblemTypeBean.position = i;
                        if (i < questionTimeTable.length) {
                            loveTalkItemBean.loveProblemTypeBean.remark = questionTimeTable[i];
                        } else {
                            loveTalkItemBean.loveProblemTypeBean.remark = questionTimeTable[0];
                        }
                        loveTalkItemBeans.add(loveTalkItemBean);
                    }
                }
                // The star card is added only if the star request succeeded and its result parsed
                // and has a body.
                if (isAddStar && starBean != null && starBean.showapi_res_body != null) {
                    starCardItem = new LoveTalkItemBean();
                    starCardItem.ViewType = LoveTalkItemBean.STAR;
                    starCardItem.startItemBean = starBean;
                    loveTalkItemBeans.add(starCardItem);
                }
                // The version check uses the home response parsed in getData, not this response.
                if (mHomePageBean.data.version != null) {
                    UpdateVersionDownload.CheckVersion(_mActivity, false, mHomePageBean.data.version);
                }
                // The poetry row is added on every success, even when the question-time response
                // was rejected, so it stays the last row.
                LoveTalkItemBean bottomBean = new LoveTalkItemBean();
                bottomBean.ViewType = LoveTalkItemBean.POETRY;
                loveTalkItemBeans.add(bottomBean);
                mainPageAdapter.notifyDataSetChanged();
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {
                // On failure or error only a refresh happens. The rows from getData remain, with
                // no question-time rows, star card or poetry row.
                mainPageAdapter.notifyDataSetChanged();
            }
        })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        mainPageAdapter.notifyDataSetChanged();
                    }
                }).build().post();
    }

    /**
     * First step of loading the page. The success, failure and error callbacks all go on to getData.
     * isAddStar records whether a star card may be appended later, so the star result is settled
     * before any list is built.
     */
    private void getStar() {
        RestClient.builder().setUrl("https://route.showapi.com/872-1").setParams("showapi_appid", "YOUR_SHOWAPI_APPID")
                .setParams("star", StarUtils.getStarCode(starNum)).setParams("showapi_sign", "YOUR_SHOWAPI_SIGN").success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                // isAddStar becomes true even if this parse returns null; getLovePriod checks
                // starBean and its body again before adding the card.
                starBean = new GSONUtil<StartBean>().JsonStrToObject(response, StartBean.class);
                isAddStar = true;
                getData();
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {
                isAddStar = false;
                getData();
            }
        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                isAddStar = false;
                getData();
            }
        }).build().get();
    }

    /**
     * Type 0 opens an article page built from the value, type 1 launches the video player with the
     * value, and type 2 opens a course page. Any other type does nothing.
     */
    @Override
    public void onBannerChildClick(int position, BannerBean bannerBean) {
        int type = bannerBean.type;
        String value = bannerBean.value;
        if (type == 0) { //图文
            _mActivity.start(WebViewFragment.newInstance(value, CONFIG_COW.ARTICLE_URL + value, "文章详情", 2));
        } else if (type == 1) { //视频
            PLVideoViewNewActivity.Launch(getActivity(), value, false);
        } else if (type == 2) { //视频课程
            _mActivity.start(VideoCourseDetailFragment.newInstance("课程详情", value));
        }
    }


    @Override
    public void onItemChildClick(View view, int position, String name, String type) {

    }

    /**
     * Adds nothing beyond the base handling.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the page from index/info with the app version, token, the device type 2 and the
     * banner version. On code 200 it rebuilds the list in this order: top, search, banner if
     * present, options, 恋爱现场, 精彩文章, gift, 每日一测, 推荐FM. getLovePriod then adds the remaining rows.
     */
    private void getData() {
        final String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder().setUrl("index/info").setParams("version", DeviceUtils.getAppVersionName(_mActivity))
                .setParams("token", token).setParams("equipmentType", 2).setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM).success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                // The raw response is saved before it is parsed, so it is stored even when the
                // code is not 200.
                SPUtils.put(getActivity(), CONFIG_COW.HOMEDATA, response);
                mHomePageBean = new GSONUtil<HomePageBean>().JsonStrToObject(response, HomePageBean.class);
                if (mHomePageBean != null && mHomePageBean.code == 200) {
                    // The pay-success message is saved only when a WeChat link is present.
                    if (mHomePageBean.data.linkInfo != null && mHomePageBean.data.linkInfo.linkWechat != null) {
                        SPUtils.put(_mActivity, CONFIG_COW.WECHAT, mHomePageBean.data.linkInfo.linkWechat);
                        SPUtils.put(_mActivity, CONFIG_COW.PAY_SUCCESS_MSG, mHomePageBean.data.paySuccessMessage);
                    }
                    // the page is rebuilt from scratch on every reload
                    loveTalkItemBeans.clear();
                    LoveTalkItemBean line3 = new LoveTalkItemBean();
                    line3.ViewType = LoveTalkItemBean.INDEX_PAGE_TOP;
                    loveTalkItemBeans.add(line3);
                    LoveTalkItemBean line1 = new LoveTalkItemBean();
                    line1.ViewType = LoveTalkItemBean.SEARCH_ITEM;
                    loveTalkItemBeans.add(line1);
                    if (mHomePageBean.data.banners != null) {
                        LoveTalkItemBean bean = new LoveTalkItemBean();
                        bean.ViewType = LoveTalkItemBean.BANNER;
                        bean.bannerList = mHomePageBean.data.banners;
                        loveTalkItemBeans.add(bean);
                    }
                    LoveTalkItemBean bean3 = new LoveTalkItemBean();
                    bean3.ViewType = LoveTalkItemBean.OPTIONS_ITEM;
                    loveTalkItemBeans.add(bean3);
                    addExcellence();
                    addArticle();

                    addGift();
                    addTrials();
                    addFm();
                    // The adapter is told of the rebuilt rows now; getLovePriod's callbacks
                    // refresh it again once the tail rows are in place.
                    mainPageAdapter.notifyDataSetChanged();
                    getLovePriod();
                }
            }
        })
                .error(new IError() {
                    // An error is logged and shown as a toast. The list keeps whatever rows it
                    // already had.
                    @Override
                    public void onError(int code, String msg) {
                        Log.e("index_response", msg);
                        ToastUtil.showShort(_mActivity, msg);
                    }
                }).build().post();
    }

    /**
     * Adds a title row and one row that holds the whole FM list, and only when the list is
     * non-empty. A null or empty list adds nothing.
     */
    private void addFm() {
        List<FMItemBean> fmItemBeans = mHomePageBean.data.excellenceFms;
        if (fmItemBeans != null && fmItemBeans.size() > 0) {
            LoveTalkItemBean item = new LoveTalkItemBean();
            item.ViewType = LoveTalkItemBean.TITLE_ITEM;
            HomeTitleItemBean bean = new HomeTitleItemBean();
            bean.titleName = "推荐FM";
            item.titleItemBean = bean;
            loveTalkItemBeans.add(item);
            LoveTalkItemBean fmitem = new LoveTalkItemBean();
            fmitem.ViewType = LoveTalkItemBean.VOICE_LIST_ITEM;
            fmitem.fmItemBeans = fmItemBeans;
            loveTalkItemBeans.add(fmitem);
        }
    }

    /**
     * Copies at most four articles into a new list. With 6 articles, count = min(4, 6) = 4, so
     * indices 0 to 3 are kept. A null or empty list adds no rows.
     */
    private void addArticle() {
        if (mHomePageBean.data.articleExcellences != null && mHomePageBean.data.articleExcellences.size() > 0) {
            List articleExcellences = new ArrayList<>();
            // show at most the first four articles
            int count = Math.min(4, mHomePageBean.data.articleExcellences.size());
            for (int i = 0; i < count; i++) {
                articleExcellences.add(mHomePageBean.data.articleExcellences.get(i));
            }
            LoveTalkItemBean item8 = new LoveTalkItemBean();
            item8.ViewType = LoveTalkItemBean.TITLE_ITEM;
            HomeTitleItemBean bean = new HomeTitleItemBean();
            bean.titleName = "精彩文章";
            item8.titleItemBean = bean;
            loveTalkItemBeans.add(item8);
            LoveTalkItemBean articleItem = new LoveTalkItemBean();
            articleItem.ViewType = LoveTalkItemBean.ARTICLE;
            articleItem.articleExcellences = articleExcellences;
            loveTalkItemBeans.add(articleItem);
        }
    }

    /**
     * Added on every successful reload, with no data check.
     */
    private void addGift() {
        LoveTalkItemBean item = new LoveTalkItemBean();
        item.ViewType = LoveTalkItemBean.GET_GIFT;
        loveTalkItemBeans.add(item);
    }

    private void addTitle(String title) {
        LoveTalkItemBean item = new LoveTalkItemBean();
        item.ViewType = LoveTalkItemBean.TITLE_ITEM;
        HomeTitleItemBean bean = new HomeTitleItemBean();
        bean.titleName = title;
        item.titleItemBean = bean;
        loveTalkItemBeans.add(item);
    }

    /**
     * Adds a title row plus one row that holds the whole trials list, only when the list is
     * non-empty.
     */
    private void addTrials() {
        if (mHomePageBean.data.trials != null && mHomePageBean.data.trials.size() > 0) {
            LoveTalkItemBean item8 = new LoveTalkItemBean();
            item8.ViewType = LoveTalkItemBean.TITLE_ITEM;
            item8.titleItemBean = new HomeTitleItemBean();
            item8.titleItemBean.titleName = "每日一测";
            loveTalkItemBeans.add(item8);
            LoveTalkItemBean itemTrial = new LoveTalkItemBean();
            itemTrial.trialsBeanList = mHomePageBean.data.trials;
            itemTrial.ViewType = LoveTalkItemBean.DAY_TRIALS;
            loveTalkItemBeans.add(itemTrial);
        }
    }

    /**
     * Adds a title row and one row that carries every excellence entry. A null or empty list
     * leaves both rows out.
     */
    private void addExcellence() {
        if (mHomePageBean.data.excellences != null && mHomePageBean.data.excellences.size() > 0) {
            LoveTalkItemBean item8 = new LoveTalkItemBean();
            item8.ViewType = LoveTalkItemBean.TITLE_ITEM;
            item8.titleItemBean = new HomeTitleItemBean();
            item8.titleItemBean.titleName = "恋爱现场";
            loveTalkItemBeans.add(item8);
            LoveTalkItemBean excellencesItem = new LoveTalkItemBean();
            excellencesItem.excellences = mHomePageBean.data.excellences;
            excellencesItem.ViewType = LoveTalkItemBean.DAY_EXCELLENCES;
            loveTalkItemBeans.add(excellencesItem);
        }
    }

}

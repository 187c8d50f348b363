/*
 * Shows the course tab as one vertical list of mixed rows, rebuilt from the curriculum endpoint.
 * Each time the fragment becomes visible, or the user pulls to refresh, initData fetches the page.
 * It then clears the shared row list, and assemblyData refills it in display order before the
 * adapter is notified. Each row carries a ViewType that the adapter uses to draw it. Taps on child
 * views in those rows read ids and titles from view tags and open the video detail, video teaching
 * or course list pages.
 */
package com.solridex.mint.page.school;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.CoursesAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.CouserListFragment;
import com.solridex.mint.fragment.VideoCourseDetailFragment;
import com.solridex.mint.fragment.VideoTeachFragment;
import com.solridex.mint.model.CourseClassifyBean;
import com.solridex.mint.model.CourseGridItemBean;
import com.solridex.mint.model.CourseItemBean;
import com.solridex.mint.model.CourseSortItemBean;
import com.solridex.mint.model.CoursesPageBean;
import com.solridex.mint.model.HomeTitleItemBean;
import com.solridex.mint.model.VideoItemBean;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.widget.MyRecyclerView;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class KechengFragment extends RainBowDelagate {

    CoursesAdapter                  coursesAdapter;
    MyRecyclerView                  myRecyclerView;
    /**
     * Row list handed to coursesAdapter in onBindView. initData clears and refills this same
     * object and then calls notifyDataSetChanged.
     */
    List<CourseItemBean>            courseItemBeanList = new ArrayList<>();
    private SwipeRefreshLayout      home_refresh;

    public static KechengFragment newInstance() {
        Bundle args = new Bundle();
        KechengFragment fragment = new KechengFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Object setLayout() {
        return R.layout.fragment_courses;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads on every visible transition, including each return to this tab from
        // IndexFragment, so the rows follow the latest response.
        initData();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView,"社区",false);
        myRecyclerView = rootView.findViewById(R.id.recyclerView);
        home_refresh   = rootView.findViewById(R.id.home_refresh);
        LinearLayoutManager layoutManager  = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myRecyclerView.setLayoutManager(layoutManager);
        coursesAdapter   = new CoursesAdapter(courseItemBeanList, _mActivity);
        myRecyclerView.setAdapter(coursesAdapter);
        onClickListener();
        // Pull-to-refresh runs the same request, and the spinner is stopped inside initData's
        // success callback.
        home_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

    }

    private void onClickListener() {

        // One listener serves every clickable child in every row type: the view id picks the
        // action, and the data comes from tags carried by the tapped view.
        coursesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    // The left cell, the right cell and the single list row all open the same
                    // detail page. The plain tag holds the video id, and the tag under
                    // R.id.courseTitle holds the title.
                    case R.id.rlt_left:
                        String video_id = (String) view.getTag();
                        String courseTitle =(String) view.getTag(R.id.courseTitle);
                        _mActivity.start(VideoCourseDetailFragment.newInstance(courseTitle,video_id));
                        break;
                    case R.id.rlt_right:
                        String video_id_r = (String) view.getTag();
                        String course_r =(String) view.getTag(R.id.courseTitle);
                        _mActivity.start(VideoCourseDetailFragment.newInstance(course_r,video_id_r));
                        break;
                    case R.id.rlt_list_item:
                        String video_id_course = (String) view.getTag();
                        String short_course =(String) view.getTag(R.id.courseTitle);
                        _mActivity.start(VideoCourseDetailFragment.newInstance(short_course,video_id_course));
                        break;
                    // A section header's link carries its HomeTitleItemBean. The 精彩课堂 header built
                    // in addVideo has no id, so it is matched by title and opens the video
                    // teaching page. Headers from addCourse pass their id and name to the course
                    // list page.
                    case R.id.tv_more:
                        HomeTitleItemBean homeTitleItemBean = (HomeTitleItemBean) view.getTag();
                        if(homeTitleItemBean!=null){
                            if(homeTitleItemBean.titleName.equals("精彩课堂")){
                                _mActivity.start(VideoTeachFragment.newInstance());
                            }else {
                                _mActivity.start(CouserListFragment.newInstance(homeTitleItemBean.id,homeTitleItemBean.titleName));
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
        });

    }


    /**
     * The order of these calls is the order of the rows: the top row first, the banner, then the
     * video header and its video row, then the course sections.
     */
    private void assemblyData(CoursesPageBean coursesPageBean){
        // Example: banners present, a non-empty video list and two course types with curricula
        // give 1 + 1 + 2 + 2·2 = 8 rows.
        addTop();
        addBannner(coursesPageBean);
        addVideo(coursesPageBean);
        addCourse(coursesPageBean);
    }

    private void addBannner(CoursesPageBean coursesPageBean){
        // Only a null banner list skips this row; an empty list still adds one banner row.
        if(coursesPageBean.data.banners!=null){
            CourseItemBean courseItemBean = new CourseItemBean();
            courseItemBean.ViewType = CourseItemBean.BANNER;
            courseItemBean.bannerList = coursesPageBean.data.banners;
            courseItemBeanList.add(courseItemBean);
        }
    }

    private void addTop(){
        CourseItemBean courseItemBean = new CourseItemBean();
        // Always added, so a successful response yields at least one row.
        courseItemBean.ViewType = CourseItemBean.SCHOOL_TOP;
        courseItemBeanList.add(courseItemBean);
    }

    private void initData(){
        // A missing token is sent as the empty string, so the page also loads for users who are
        // not logged in.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN,"");
        RestClient.builder()
                .setUrl("curriculum")
                .setParams("bannelVersionNum",CONFIG_COW.BANNELVERSIONNUM)
                .setParams("token",token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("s",response);
                        CoursesPageBean coursesPageBean = new GSONUtil<CoursesPageBean>().JsonStrToObject(response,CoursesPageBean.class);
                        // Only code 200 replaces the rows. Any other parsed code keeps the current
                        // rows and shows the server message. Both branches stop the refresh
                        // spinner.
                        if(coursesPageBean!=null&&coursesPageBean.code==200){
                            // Clearing first keeps repeated loads, one per visibility change or
                            // refresh, from appending a second copy of every row.
                            courseItemBeanList.clear();
                            assemblyData(coursesPageBean);
                            coursesAdapter.notifyDataSetChanged();
                            home_refresh.setRefreshing(false);
                        }else if(coursesPageBean!=null){
                            ToastUtil.showShort(_mActivity,coursesPageBean.message);
                            home_refresh.setRefreshing(false);
                        }
                    }
                }).build()
                .get();
    }

    private void addVideo(CoursesPageBean coursesPageBean){
        List<VideoItemBean>  videoItemBeanList = coursesPageBean.data.videos;
        // The header and the video row are added as a pair and only for a non-empty list, so the
        // header never appears without videos.
        if(videoItemBeanList!=null&&videoItemBeanList.size()>0){
            CourseItemBean courseItemBean = new CourseItemBean();
            courseItemBean.ViewType = CourseItemBean.TITLE_ITEM;
            HomeTitleItemBean homeTitleItemBean = new HomeTitleItemBean();
            homeTitleItemBean.titleName = "精彩课堂";
            courseItemBean.courseTitleItemBean = homeTitleItemBean;
            courseItemBeanList.add(courseItemBean);

            CourseItemBean courseItem = new CourseItemBean();
            courseItem.ViewType = CourseItemBean.VIDEO_LIST_ITEM_HO;
            courseItem.videoItemBeans = videoItemBeanList;
            courseItemBeanList.add(courseItem);

        }
    }

    private void addCourse(CoursesPageBean coursesPageBean){
        List<CourseClassifyBean> courseList = coursesPageBean.data.curriculumTypes;
        // Each course type with at least one curriculum adds a header row followed by a horizontal
        // grid row; types with no curricula add nothing.
        for(int i = 0;i<courseList.size();i++){
            if(courseList.get(i).curriculums.size()>0){
                CourseItemBean courseItemBean = new CourseItemBean();
                courseItemBean.ViewType = CourseItemBean.TITLE_ITEM;
                HomeTitleItemBean homeTitleItemBean = new HomeTitleItemBean();
                // The tip flag follows the index into curriculumTypes, not the rows added. With
                // types [A with 0, B with 3, C with 2], rows are added for B and C, and neither
                // gets showTips, because A at index 0 was skipped.
                if(i==0){
                    homeTitleItemBean.showTips = true;
                }
                homeTitleItemBean.id = coursesPageBean.data.curriculumTypes.get(i).id;
                homeTitleItemBean.titleName = coursesPageBean.data.curriculumTypes.get(i).name;
                courseItemBean.courseTitleItemBean = homeTitleItemBean;
                courseItemBeanList.add(courseItemBean);

                CourseItemBean courseItemBean1 = new CourseItemBean();
                courseItemBean1.ViewType = CourseItemBean.HORIZONTAL_ITEM;
                CourseGridItemBean courseGridItemBean = new CourseGridItemBean();
                courseGridItemBean.gridItemBeans = courseList.get(i).curriculums;
                courseItemBean1.courseGridItemBean = courseGridItemBean;
                courseItemBeanList.add(courseItemBean1);
            }
        }
    }

    /**
     * Builds a SORT_ITEM row holding three sort entries of types 1, 2 and 3, whose ids are "1",
     * tales and time in that order. SortItemBean is a non-static inner class, so each entry is
     * created through courseSortItemBean.new and bound to that instance.
     */
    private CourseItemBean setSortData(String tales,String time){
        CourseItemBean courseItemBean = new CourseItemBean();
        courseItemBean.ViewType = CourseItemBean.SORT_ITEM;
        CourseSortItemBean courseSortItemBean = new CourseSortItemBean();
        CourseSortItemBean.SortItemBean sortItemBean = courseSortItemBean.new SortItemBean();
        sortItemBean.type = 1;
        sortItemBean.id = "1";
        CourseSortItemBean.SortItemBean sortItemBeanT = courseSortItemBean.new SortItemBean();
        sortItemBeanT.type = 2;
        sortItemBeanT.id =tales;
        CourseSortItemBean.SortItemBean sortItemBeanTime = courseSortItemBean.new SortItemBean();
        sortItemBeanTime.type = 3;
        sortItemBeanTime.id = time;
        courseSortItemBean.sortItemBeanList.add(sortItemBean);
        courseSortItemBean.sortItemBeanList.add(sortItemBeanT);
        courseSortItemBean.sortItemBeanList.add(sortItemBeanTime);
        courseItemBean.courseSortItemBean = courseSortItemBean;
        return courseItemBean;
    }

}

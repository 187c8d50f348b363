/*
 * Course page response holding banners, course categories and videos inside one non-static inner
 * data object.
 */
package com.solridex.mint.model;

import java.io.Serializable;
import java.util.List;

public class CoursesPageBean extends BaseBean {

    public CoursesBean data;

    public class CoursesBean implements Serializable {
        public List<BannerBean> banners;
        public List<CourseClassifyBean> curriculumTypes;
        public List<VideoItemBean> videos;
    }


}

package com.solridex.mint.model;

/**
 * A question with its answer and like state.
 */
public class MyQuestionBean extends GenericsBaseBean<MyQuestionBean> {
    /**
     * id
     */
    public String id;
    /**
     * typeName
     */
    public String typeName;
    /**
     * time
     */
    public String time;
    /**
     * timeName
     */
    public String timeName;
    /**
     * problem
     */
    public String problem;
    /**
     * answer
     */
    public String answer;
    /**
     * readCount
     */
    public String readCount;
    /**
     * likeCount
     */
    public int likeCount;
    /**
     * createTime
     */
    public String createTime;

    /**
     * nickName  如果是普通用户的话显示用户的id，如果vip显示用户名
     */
    public String nickName;
    // 1 是否点赞
    public int likeStatus = 0;
    //问题类型id 前面显示【姓名】分析
    public String typeId;
    //type = 1 时 不需要分析
    //type = 2这个时候需要前面显示分析
    public int membersCanWatch;
    /**
     * Display text paired with membersCanWatch.
     */
    public String membersCanWatchName;



}

/*
 * Question entry holding an id plus problem and answer text, and its data list holds further
 * entries.
 */
package com.solridex.mint.model;

public class MyQuestionListBean extends  GenericsBaseBean<MyQuestionListBean>{
    /**
     * id
     */
    public String id;
    /**
     * problem
     */
    public String problem;
    /**
     * answer  上次回答
     */
    public String answer;
}

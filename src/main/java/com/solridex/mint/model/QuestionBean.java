/*
 * Response whose data is a single question object.
 */
package com.solridex.mint.model;

public class QuestionBean extends BaseBean {

    public MyQuestionBean data;
}

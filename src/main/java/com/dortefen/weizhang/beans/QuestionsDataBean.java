/*
 * Adds a list of QuestionsBean to whatever BaseRequestResultBean carries; the list is stored and
 * returned unchanged, and may be null.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

/**
 * description 问答请求得到的bean,继承于json的返回值的bean
 */
public class QuestionsDataBean extends BaseRequestResultBean {

	private static final long serialVersionUID = 1L;
	
	private List<QuestionsBean> questionsBeans;

	public List<QuestionsBean> getQuestionsBeans() {
		return questionsBeans;
	}

	public void setQuestionsBeans(List<QuestionsBean> questionsBeans) {
		this.questionsBeans = questionsBeans;
	}
	
	
	
}

/*
 * Holds one question title and its list of answer strings, each stored and returned exactly as the
 * setters receive them.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

public class QuestionsBean{

	//问题
	private String title;
	//答案列表
	private List<String> answers;
	
	public List<String> getAnswers() {
		return answers;
	}
	public String getTitle() {
		return title;
	}
	public void setAnswers(List<String> answers) {
		this.answers = answers;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}

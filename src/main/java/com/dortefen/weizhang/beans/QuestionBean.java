package com.dortefen.weizhang.beans;

import java.io.Serializable;
import java.util.List;

public class QuestionBean extends BaseRequestResultBean {

    private List<QAEntity> qaEntities;

    public List<QAEntity> getQaEntities() {
        return qaEntities;
    }

    public static class QAEntity implements Serializable {

        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}

/*
 * Request result for the sign-in ranking: a list of ComfortRankBean rows, a jsonData string and
 * one separate UserSignInfoBean. Each of the three is set independently through its own setter and
 * starts null.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

public class ComfortRankDataBean extends BaseRequestResultBean {
    private static final long serialVersionUID = 1L;
    private List<ComfortRankBean> comfortRankBeans;
    private String jsonData;
    private UserSignInfoBean userSginInfoBean;
    public List<ComfortRankBean> getComfortRankBeans() {
        return comfortRankBeans;
    }
    public String getJsonData() {
        return jsonData;
    }
    public UserSignInfoBean getUserSginInfoBean() {
        return userSginInfoBean;
    }
    public void setComfortRankBeans(List<ComfortRankBean> comfortRankBeans) {
        this.comfortRankBeans = comfortRankBeans;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setUserSginInfoBean(UserSignInfoBean userSginInfoBean) {
        this.userSginInfoBean = userSginInfoBean;
    }
}

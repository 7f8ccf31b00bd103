/*
 * Pairs a list of welfare rank rows with a raw JSON string. RankListDataHelper stores that string
 * under "rank_welfare" and later rebuilds the list from it.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

/**
 * 福利排行榜列表
 */
public class WelfareRankDataBean extends BaseRequestResultBean {
    private static final long serialVersionUID = 1L;

    private String jsonData;

    private List<WelfareRankBean> welfareBeans;

    public String getJsonData() {
        return jsonData;
    }

    public List<WelfareRankBean> getWelfareBeans() {
        return welfareBeans;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setWelfareBeans(List<WelfareRankBean> welfareBeans) {
        this.welfareBeans = welfareBeans;
    }

}

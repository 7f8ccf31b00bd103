/*
 * Holds the immediate-payment section: a title, a service message, a list of goods options mapped
 * by Gson from prizes and a question block mapped from question.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;
import com.dortefen.weizhang.utils.HtmlUtils;

import java.util.List;

public class OilBabyImmediatepaymentBean {
    @SerializedName("prizes")
    private List<OilBabyHomeGoodsBean> oilBabyHomeGoodsBeens;
    private String servicemsg;
    private String title;
    @SerializedName("question")
    private OilBabyQuestionBean oilBabyQuestionBean;

    public List<OilBabyHomeGoodsBean> getOilBabyHomeGoodsBeens() {
        return oilBabyHomeGoodsBeens;
    }

    public OilBabyQuestionBean getOilBabyQuestionBean() {
        return oilBabyQuestionBean;
    }

    /**
     * Passes the stored text through HtmlUtils.newlineToBr on each read, so the result can differ
     * from what the setter stored, and feeding it back through the setter stores the processed
     * form.
     */
    public String getServicemsg() {
        return HtmlUtils.newlineToBr(servicemsg);
    }

    public String getTitle() {
        return title;
    }

    public void setOilBabyHomeGoodsBeens(List<OilBabyHomeGoodsBean> oilBabyHomeGoodsBeens) {
        this.oilBabyHomeGoodsBeens = oilBabyHomeGoodsBeens;
    }

    public void setOilBabyQuestionBean(OilBabyQuestionBean oilBabyQuestionBean) {
        this.oilBabyQuestionBean = oilBabyQuestionBean;
    }

    public void setServicemsg(String servicemsg) {
        this.servicemsg = servicemsg;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

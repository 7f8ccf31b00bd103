/*
 * Holds a payment-options response parsed by Gson: a list of OilBabyPaymentDetailBean entries from
 * combopayments, a question block and three display strings.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;
import com.dortefen.weizhang.utils.HtmlUtils;

import java.util.List;

public class OilBabyPaymentBean {

	@SerializedName("combopayments")
	private List<OilBabyPaymentDetailBean> oilBabyPaymentDetailBeen;
	@SerializedName("question")
	private OilBabyQuestionBean oilBabyQuestionBean;
	private String servicemsg;
	private String tips;
	private String title;

	public List<OilBabyPaymentDetailBean> getOilBabyPaymentDetailBeen() {
		return oilBabyPaymentDetailBeen;
	}

	public OilBabyQuestionBean getOilBabyQuestionBean() {
		return oilBabyQuestionBean;
	}

	/**
	 * Returns servicemsg passed through HtmlUtils.newlineToBr rather than the stored value. Since
	 * setServicemsg stores the raw text, a get after a set may not return the argument unchanged.
	 */
	public String getServicemsg() {
		return HtmlUtils.newlineToBr(servicemsg);
	}

	public String getTips() {
		return tips;
	}

	public String getTitle() {
		return title;
	}

	public void setOilBabyPaymentDetailBeen(
			List<OilBabyPaymentDetailBean> oilBabyPaymentDetailBeen) {
		this.oilBabyPaymentDetailBeen = oilBabyPaymentDetailBeen;
	}

	public void setOilBabyQuestionBean(
			OilBabyQuestionBean oilBabyQuestionBean) {
		this.oilBabyQuestionBean = oilBabyQuestionBean;
	}

	public void setServicemsg(String servicemsg) {
		this.servicemsg = servicemsg;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}

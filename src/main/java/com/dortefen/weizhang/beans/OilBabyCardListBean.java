/*
 * Carries a server result listing bound fuel cards, each row holding a card number, name and
 * picture link as strings.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

/**
 * 名称 		   类型					描述
 * oilcards		list<oilcard>			已绑定的加油卡列表
 * oilcard
 * cardnum		String					加油卡号码
 * cardname 	String					加油卡名称
 * cardpic   	String					加油卡图片
 */
public class OilBabyCardListBean extends BaseRequestResultBean {
	private List<OilcardsEntity> oilcards;

	public List<OilcardsEntity> getOilcards() {
		return oilcards;
	}

	public void setOilcards(List<OilcardsEntity> oilcards) {
		this.oilcards = oilcards;
	}

	/**
	 * One card row; all three fields stay null until set, and the card number is text, so leading
	 * zeros survive.
	 */
	public static class OilcardsEntity {
		private String cardname;
		private String cardnum;
		private String cardpic;

		public String getCardname() {
			return cardname;
		}

		public String getCardnum() {
			return cardnum;
		}

		public String getCardpic() {
			return cardpic;
		}

		public void setCardname(String cardname) {
			this.cardname = cardname;
		}

		public void setCardnum(String cardnum) {
			this.cardnum = cardnum;
		}

		public void setCardpic(String cardpic) {
			this.cardpic = cardpic;
		}
	}
}

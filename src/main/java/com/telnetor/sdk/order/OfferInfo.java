package com.telnetor.sdk.order;

/**
 * Recharge bonus offer: data "2" means an offer applies, giftMoney is its amount.
 */
public class OfferInfo {
    private String data;
    private String giftMoney;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getGiftMoney() {
        return giftMoney;
    }

    public void setGiftMoney(String giftMoney) {
        this.giftMoney = giftMoney;
    }
}

/*
 * One prize record, with phone, goods and date all kept as strings exactly as given, plus getters
 * and setters.
 */
package com.dortefen.wbche.mode;

public class PrizeBean {
    private String phone;
    private String goods;
    private String date;

    /**
     * No value is checked or reformatted, so a null passed in is returned as null.
     */
    public PrizeBean(String phone, String goods, String date) {
        this.phone = phone;
        this.goods = goods;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public String getGoods() {
        return goods;
    }

    public String getPhone() {
        return phone;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


}

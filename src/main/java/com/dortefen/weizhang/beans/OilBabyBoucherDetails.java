/*
 * Holds the details of one charge item: a goods id, a description message and a list of per-period
 * charge rows, on top of the base result fields.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

public class OilBabyBoucherDetails extends BaseRequestResultBean {

    /**
     * 充值明细
     */
    private List<ChargedetailsEntity> chargedetails;
    /**
     * 详细信息
     */
    private String descmsg;
    /**
     * 充值卡Id
     */
    private long goodsid;

    /**
     * Returns the stored list itself, possibly null when no rows were set.
     */
    public List<ChargedetailsEntity> getChargedetails() {
        return chargedetails;
    }

    public String getDescmsg() {
        return descmsg;
    }

    /**
     * Kept as a long, unlike the string goods ids in the other goods beans, so moving a value
     * between them needs parsing or formatting.
     */
    public long getGoodsid() {
        return goodsid;
    }

    public void setChargedetails(List<ChargedetailsEntity> chargedetails) {
        this.chargedetails = chargedetails;
    }

    public void setDescmsg(String descmsg) {
        this.descmsg = descmsg;
    }

    public void setGoodsid(long goodsid) {
        this.goodsid = goodsid;
    }

    /**
     * One row of the charge history; both amounts are ints with no unit stated here.
     */
    public static class ChargedetailsEntity {
        /**
         * 到账时间
         */
        private String arrivaltime;
        /**
         * 当前期数/全部期数
         */
        private String chargeperiods;
        /**
         * 理赔金额
         */
        private int illeaglmoney;
        /**
         * 已还金额
         */
        private int paymoney;

        public String getArrivaltime() {
            return arrivaltime;
        }

        /**
         * Returned as stored; both counts live in one string and nothing here splits them apart.
         */
        public String getChargeperiods() {
            return chargeperiods;
        }

        public int getIlleaglmoney() {
            return illeaglmoney;
        }

        public int getPaymoney() {
            return paymoney;
        }

        public void setArrivaltime(String arrivaltime) {
            this.arrivaltime = arrivaltime;
        }

        public void setChargeperiods(String chargeperiods) {
            this.chargeperiods = chargeperiods;
        }

        public void setIlleaglmoney(int illeaglmoney) {
            this.illeaglmoney = illeaglmoney;
        }

        public void setPaymoney(int paymoney) {
            this.paymoney = paymoney;
        }

    }
}

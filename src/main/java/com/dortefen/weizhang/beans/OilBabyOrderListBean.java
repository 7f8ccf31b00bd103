/*
 * Holds an order-list response parsed by Gson: two summary strings, the orders as OrdersEntity
 * rows and a question block. The rows read the same keys as OilBabyOrderDetailBean.OrderEntity
 * (orderid, chargetype, voucherway, hascarnum, hasoillcard, oilcard, chargeperiods) under
 * different Java names. Keep the two classes in step by key, not by field name.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OilBabyOrderListBean extends BaseRequestResultBean {

    /**
     * Reads sumfinishedmsg. The Java name does not echo the key, so keep the annotation when
     * renaming.
     */
    @SerializedName("sumfinishedmsg")
    private String chargedMoney;
    /**
     * Null when orders is absent from the JSON.
     */
    private List<OrdersEntity> orders;
    private OilBabyQuestionBean question;
    /**
     * Reads sumcommission as a string; no arithmetic is done on it here.
     */
    @SerializedName("sumcommission")
    private String wholeMoney;

    public String getChargedMoney() {
        return chargedMoney;
    }

    public List<OrdersEntity> getOrders() {
        return orders;
    }

    public OilBabyQuestionBean getQuestion() {
        return question;
    }

    public String getWholeMoney() {
        return wholeMoney;
    }

    public void setChargedMoney(String chargedMoney) {
        this.chargedMoney = chargedMoney;
    }

    public void setOrders(List<OrdersEntity> orders) {
        this.orders = orders;
    }

    public void setQuestion(OilBabyQuestionBean question) {
        this.question = question;
    }

    public void setWholeMoney(String wholeMoney) {
        this.wholeMoney = wholeMoney;
    }

    public static class OrdersEntity {
        @SerializedName("chargetype")
        private int chargeType;
        @SerializedName("voucherway")
        private String chargedWay;
        /**
         * hasBindingCar and hasBindingOilCard read hascarnum and hasoillcard, the same keys
         * OrderEntity maps to hasCarNum and hasOilCard.
         */
        @SerializedName("hascarnum")
        private int hasBindingCar;
        @SerializedName("hasoillcard")
        private int hasBindingOilCard;
        @SerializedName("oilcard")
        private String oilCardId;
        @SerializedName("orderid")
        private String orderId;
        @SerializedName("chargeperiods")
        private String periods;

        public int getChargeType() {
            return chargeType;
        }

        public String getChargedWay() {
            return chargedWay;
        }

        public int getHasBindingCar() {
            return hasBindingCar;
        }

        public int getHasBindingOilCard() {
            return hasBindingOilCard;
        }

        public String getOilCardId() {
            return oilCardId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getPeriods() {
            return periods;
        }

        public void setChargeType(int chargeType) {
            this.chargeType = chargeType;
        }

        public void setChargedWay(String chargedWay) {
            this.chargedWay = chargedWay;
        }

        public void setHasBindingCar(int hasBindingCar) {
            this.hasBindingCar = hasBindingCar;
        }

        public void setHasBindingOilCard(int hasBindingOilCard) {
            this.hasBindingOilCard = hasBindingOilCard;
        }

        public void setOilCardId(String oilCardId) {
            this.oilCardId = oilCardId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPeriods(String periods) {
            this.periods = periods;
        }
    }
}

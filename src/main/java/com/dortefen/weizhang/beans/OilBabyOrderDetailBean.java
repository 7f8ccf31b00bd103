/*
 * Holds the detail of one order as parsed by Gson from a JSON response: the order in OrderEntity,
 * a list of ChargedetailsEntity rows, a question block, and the refund amount, message and state.
 * Gson fills each field through its @SerializedName key, so those keys, not the Java names, fix
 * the JSON contract. The getters and setters only read and write the fields, with no conversion.
 * Money values here stay strings, so callers parse them themselves.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OilBabyOrderDetailBean extends BaseRequestResultBean {

    /**
     * Null when the response has no chargedetails key, while an empty JSON array gives an empty
     * list, so callers should check for both.
     */
    @SerializedName("chargedetails")
    private List<ChargedetailsEntity> chargeDetails;
    @SerializedName("chargeinfo")
    private String chargeInfo;
    /**
     * With no annotation, Gson's default naming reads the key order; question below works the same
     * way.
     */
    private OrderEntity order;
    private OilBabyQuestionBean question;
    /**
     * Kept as a string here, while OilBabyRefundBean reads the same refundmoney key into a double.
     */
    @SerializedName("refundmoney")
    private String refundMoney;
    @SerializedName("refundmsg")
    private String refundMsg;
    /**
     * Primitive, so a missing refundstate key leaves 0, which cannot be told apart from an
     * explicit 0.
     */
    @SerializedName("refundstate")
    private int refundStatus;

    public List<ChargedetailsEntity> getChargeDetails() {
        return chargeDetails;
    }

    public String getChargeInfo() {
        return chargeInfo;
    }

    public OrderEntity getOrder() {
        return order;
    }

    public OilBabyQuestionBean getQuestion() {
        return question;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public String getRefundMsg() {
        return refundMsg;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setChargeDetails(List<ChargedetailsEntity> chargeDetails) {
        this.chargeDetails = chargeDetails;
    }

    public void setChargeInfo(String chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    public void setOrder(OrderEntity order) {
        this.order = order;
    }

    public void setQuestion(OilBabyQuestionBean question) {
        this.question = question;
    }

    public void setRefundMoney(String refundMoney) {
        this.refundMoney = refundMoney;
    }

    public void setRefundMsg(String refundMsg) {
        this.refundMsg = refundMsg;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    /**
     * One row of chargedetails; every value is kept as the string the server sends, with no date
     * or number parsing.
     */
    public static class ChargedetailsEntity {

        @SerializedName("arrivaltime")
        private String arrivalTime;
        @SerializedName("chargeperiods")
        private String chargePeriods;
        /**
         * The key illeaglmoney must match the server's key exactly. Renaming the Java field is
         * harmless, but changing the annotation leaves this field null without any error.
         */
        @SerializedName("illeaglmoney")
        private String illegalMoney;
        @SerializedName("paymoney")
        private String payMoney;

        public String getArrivalTime() {
            return arrivalTime;
        }

        public String getChargePeriods() {
            return chargePeriods;
        }

        public String getIllegalMoney() {
            return illegalMoney;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public void setArrivalTime(String arrivalTime) {
            this.arrivalTime = arrivalTime;
        }

        public void setChargePeriods(String chargePeriods) {
            this.chargePeriods = chargePeriods;
        }

        public void setIllegalMoney(String illegalMoney) {
            this.illegalMoney = illegalMoney;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }
    }


    /**
     * The order section of the detail response. Several Java names differ from their keys
     * (allowancePeriod from subsidyperiods, chargeWay from voucherway, oilCardId from oilcard), so
     * search by key when tracing a server field.
     */
    public static class OrderEntity {
        @SerializedName("subsidyperiods")
        private String allowancePeriod;
        @SerializedName("carid")
        private String carId;
        @SerializedName("carnum")
        private String carNum;
        @SerializedName("chargeperiods")
        private String chargePeriod;
        @SerializedName("chargetype")
        private int chargeType;
        @SerializedName("voucherway")
        private String chargeWay;
        @SerializedName("enginnum")
        private String engineNum;
        /**
         * hasCarNum and hasOilCard are int flags read as given; an absent key leaves 0.
         */
        @SerializedName("hascarnum")
        private int hasCarNum;
        @SerializedName("hasoillcard")
        private int hasOilCard;
        @SerializedName("oilcard")
        private String oilCardId;
        @SerializedName("orderid")
        private String orderId;

        public String getAllowancePeriod() {
            return allowancePeriod;
        }

        public String getCarId() {
            return carId;
        }

        public String getCarNum() {
            return carNum;
        }

        public String getChargePeriod() {
            return chargePeriod;
        }

        public int getChargeType() {
            return chargeType;
        }

        public String getChargeWay() {
            return chargeWay;
        }

        public String getEngineNum() {
            return engineNum;
        }

        public int getHasCarNum() {
            return hasCarNum;
        }

        public int getHasOilCard() {
            return hasOilCard;
        }

        public String getOilCardId() {
            return oilCardId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setAllowancePeriod(String allowancePeriod) {
            this.allowancePeriod = allowancePeriod;
        }

        public void setCarId(String carId) {
            this.carId = carId;
        }

        public void setCarNum(String carNum) {
            this.carNum = carNum;
        }

        public void setChargePeriod(String chargePeriod) {
            this.chargePeriod = chargePeriod;
        }

        public void setChargeType(int chargeType) {
            this.chargeType = chargeType;
        }

        public void setChargeWay(String chargeWay) {
            this.chargeWay = chargeWay;
        }

        public void setEngineNum(String engineNum) {
            this.engineNum = engineNum;
        }

        public void setHasCarNum(int hasCarNum) {
            this.hasCarNum = hasCarNum;
        }

        public void setHasOilCard(int hasOilCard) {
            this.hasOilCard = hasOilCard;
        }

        public void setOilCardId(String oilCardId) {
            this.oilCardId = oilCardId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}

/*
 * Holds the outcome of a refund request parsed by Gson: a numeric code with its message, a
 * description, the order id and charge type, and the refund amount.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;

public class OilBabyRefundBean extends BaseRequestResultBean {

    @SerializedName("chargetype")
    private int chargeType;
    /**
     * A missing code key leaves 0, so a 0 here does not prove the server sent one.
     */
    private int code;
    @SerializedName("codemsg")
    private String codeMsg;
    private String desc;
    @SerializedName("orderid")
    private String orderId;
    /**
     * Held as a double, so the amount carries binary rounding (0.1 is stored only approximately);
     * format it before display.
     */
    @SerializedName("refundmoney")
    private double refundMoney;

    public int getChargeType() {
        return chargeType;
    }

    public int getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public String getDesc() {
        return desc;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getRefundMoney() {
        return refundMoney;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRefundMoney(double refundMoney) {
        this.refundMoney = refundMoney;
    }
}

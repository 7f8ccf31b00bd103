/*
 * Holds an order list reply as ResultBean entries, each with a plate number, an order id, a submit
 * date and an integer status.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

public class IllegalOrderListInfoBean extends BaseRequestResultBean {

    private List<ResultBean> result;

    /**
     * Overrides the inherited getResult so callers holding this type get the typed order list; the
     * value returned is this class's own result field.
     */
    @Override
    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        private String carnum; // 车牌号码
        private String orderid; // 订单编号
        private String ordersubmitdate; // 订单时间
        /**
         * An int here, unlike the string dealstatus of IllegalOrderInfoBean.
         */
        private int dealstatus; // 订单状态

        public String getCarnum() {
            return carnum;
        }

        public int getDealstatus() {
            return dealstatus;
        }

        public String getOrderid() {
            return orderid;
        }

        public String getOrdersubmitdate() {
            return ordersubmitdate;
        }

        public void setCarnum(String carnum) {
            this.carnum = carnum;
        }

        public void setDealstatus(int dealstatus) {
            this.dealstatus = dealstatus;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public void setOrdersubmitdate(String ordersubmitdate) {
            this.ordersubmitdate = ordersubmitdate;
        }
    }
}

/*
 * Coupon request result whose single ResultBean holds the coupon count, coupon value and seckill
 * count, plus an optional CheckingoodsvoBean goods entry that can act as a jump target. Because
 * getResult overrides the base class getter, code that reads the result through
 * BaseRequestResultBean gets this ResultBean. toString on CouponBean and on ResultBean builds a
 * nested debug string from these fields.
 */
package com.dortefen.weizhang.beans;

public class CouponBean extends BaseRequestResultBean {

    private static final long serialVersionUID = 1977145590658748948L;
    private ResultBean result;

    /**
     * Narrows the base return type to ResultBean, which Java allows as a covariant return. It
     * returns this class's own result field.
     */
    @Override
    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Example: with couponvalue "5", couponcount 2, seckillcount 0 and no goods entry, this yields
     * CouponBean{result=ResultBean{couponvalue='5', couponcount=2, seckillcount=0,
     * checkingoodsvo=null}}. A null result prints as result=null.
     */
    @Override
    public String toString() {
        return "CouponBean{" + "result=" + result + '}';
    }

    /**
     * Payload of the coupon result. couponvalue is a String, while the two counts are ints that
     * default to 0 when unset.
     */
    public static class ResultBean {
        private CheckingoodsvoBean checkingoodsvo;
        private int couponcount;
        private String couponvalue;
        private int seckillcount;

        public CheckingoodsvoBean getCheckingoodsvo() {
            return checkingoodsvo;
        }

        public void setCheckingoodsvo(CheckingoodsvoBean checkingoodsvo) {
            this.checkingoodsvo = checkingoodsvo;
        }

        public int getCouponcount() {
            return couponcount;
        }

        public void setCouponcount(int couponcount) {
            this.couponcount = couponcount;
        }

        public String getCouponvalue() {
            return couponvalue;
        }

        public void setCouponvalue(String couponvalue) {
            this.couponvalue = couponvalue;
        }

        public int getSeckillcount() {
            return seckillcount;
        }

        public void setSeckillcount(int seckillcount) {
            this.seckillcount = seckillcount;
        }

        /**
         * Only couponvalue is quoted and the ints are printed bare. checkingoodsvo is appended
         * through string concatenation, so a null entry shows as null.
         */
        @Override
        public String toString() {
            return "ResultBean{" + "couponvalue='" + couponvalue + '\'' + ", couponcount=" + couponcount + ", seckillcount="
                    + seckillcount + ", checkingoodsvo=" + checkingoodsvo + '}';
        }

        /**
         * Goods entry that also serves as a JumpBean. Of its five JumpBean getters,
         * getNativeAction and getTargetParamsBean always return null. getTargetTitle, getTargetUrl
         * and getType return the lowercase fields targettitle, targeturl and type.
         */
        public static class CheckingoodsvoBean implements JumpBean {
            private int currentvalue;
            private int changedvalue;
            private int value;
            /**
             * skiptype is separate from type, and getType returns only type, so setting skiptype
             * does not change the type the JumpBean reports.
             */
            private String skiptype;
            private String targettitle;
            private String targeturl;
            private int goodsid;
            private String goodsname;
            private String goodspic;
            private String type;

            public int getCurrentvalue() {
                return this.currentvalue;
            }

            public void setCurrentvalue(int currentvalue) {
                this.currentvalue = currentvalue;
            }

            public int getChangedvalue() {
                return changedvalue;
            }

            public void setChangedvalue(int changedvalue) {
                this.changedvalue = changedvalue;
            }

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }

            public String getSkiptype() {
                return skiptype;
            }

            public void setSkiptype(String skiptype) {
                this.skiptype = skiptype;
            }

            public void setTargetTitle(String targettitle) {
                this.targettitle = targettitle;
            }

            public void setTargetUrl(String targeturl) {
                this.targeturl = targeturl;
            }

            public int getGoodsid() {
                return goodsid;
            }

            public void setGoodsid(int goodsid) {
                this.goodsid = goodsid;
            }

            public String getGoodsname() {
                return goodsname;
            }

            public void setGoodsname(String goodsname) {
                this.goodsname = goodsname;
            }

            public String getGoodspic() {
                return goodspic;
            }

            public void setGoodspic(String goodspic) {
                this.goodspic = goodspic;
            }

            public void setType(String type) {
                this.type = type;
            }

            @Override
            public String getNativeAction() {
                return null;
            }

            @Override
            public TargetParamsBean getTargetParamsBean() {
                return null;
            }

            @Override
            public String getTargetTitle() {
                return targettitle;
            }

            @Override
            public String getTargetUrl() {
                return targeturl;
            }

            @Override
            public String getType() {
                return type;
            }
        }
    }
}

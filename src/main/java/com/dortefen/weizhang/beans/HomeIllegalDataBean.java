/*
 * Carries a response whose "result" array Gson turns into a list of violation summaries, each
 * keyed by a car id and a city id and holding counts, a fine total and a points total. The outer
 * class only stores and returns that list; the other response data comes from
 * BaseRequestResultBean.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeIllegalDataBean extends BaseRequestResultBean {

    /**
     * The annotation ties the JSON key "result" to this field, so Gson fills it whatever the field
     * is named; the accessors are getSimpleIllegalList and setSimpleIllegalList rather than names
     * based on the field. If the key is absent, the list stays null.
     */
    @SerializedName("result")
    private List<SimpleIllegalBean> simpleIllegalBeans;


    /**
     * 获取简略的违章数量消息列表
     *
     * @return 违章数据列表
     */
    public List<SimpleIllegalBean> getSimpleIllegalList() {
        return simpleIllegalBeans;
    }

    /**
     * 设置简略违章消息列表
     *
     * @param simpleIllegalBeans 违章消息列表
     */
    public void setSimpleIllegalList(List<SimpleIllegalBean> simpleIllegalBeans) {
        this.simpleIllegalBeans = simpleIllegalBeans;
    }

    /**
     * 获取违章简略信息的 Bean
     */
    public static class SimpleIllegalBean {

        /**
         * These fields have no annotations, so under Gson's default naming each one is matched to
         * the JSON key with exactly its name, and renaming a field changes which key fills it. A
         * missing key leaves the number at 0. The class is static, so Gson can create it without
         * an outer instance.
         */
        private long carid;
        private int cityid;
        private int count;
        private int illegalmoney;
        private int illegalpoints;
        /**
         * The total count, the new count and the untreated count are kept side by side, and
         * nothing here checks that the parts stay within count.
         */
        private int newcount;
        //代办状态
        private int showdaiban;
        //当前状态
        private int status;
        private int untreatedcount;

        /**
         * 获取所属车辆的 ID
         *
         * @return 所属车辆的 ID
         */
        public long getCarid() {
            return carid;
        }

        /**
         * 获取所属城市 ID
         *
         * @return 所属城市 ID
         */
        public int getCityid() {
            return cityid;
        }

        /**
         * 获取总共违章次数
         *
         * @return 总共违章次数
         */
        public int getCount() {
            return count;
        }

        /**
         * 获取总共罚款
         *
         * @return 总共罚款
         */
        public int getIllegalmoney() {
            return illegalmoney;
        }

        /**
         * 获取总共扣分
         *
         * @return 总共扣分
         */
        public int getIllegalpoints() {
            return illegalpoints;
        }

        /**
         * 获取新增违章数量
         *
         * @return 新增违章数量
         */
        public int getNewcount() {
            return newcount;
        }

        /**
         * 获取代办显示状态
         *
         * @return 代办状态
         */
        public int getShowdaiban() {
            return showdaiban;
        }

        public int getStatus() {
            return status;
        }

        /**
         * 获取未处理违章数量
         *
         * @return 未处理违章数量
         */
        public int getUntreatedcount() {
            return untreatedcount;
        }

        public void setCarid(long carid) {
            this.carid = carid;
        }

        public void setCityid(int cityid) {
            this.cityid = cityid;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setIllegalmoney(int illegalmoney) {
            this.illegalmoney = illegalmoney;
        }

        public void setIllegalpoints(int illegalpoints) {
            this.illegalpoints = illegalpoints;
        }

        public void setNewcount(int newcount) {
            this.newcount = newcount;
        }

        public void setShowdaiban(int showdaiban) {
            this.showdaiban = showdaiban;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUntreatedcount(int untreatedcount) {
            this.untreatedcount = untreatedcount;
        }
    }
}

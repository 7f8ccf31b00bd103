/*
 * Holds the server's reply to a check-in attempt: a message, a numeric check-in value, an integer
 * result code and a follow-up hint text, each stored and returned unchanged by its setter and
 * getter.
 */
package com.dortefen.weizhang.beans;

/**
 * 用来获取签到成功失败后返回的信息
 *
 */
public class HomeSignChangeBean extends BaseRequestResultBean {

    /**
     * A fixed serialization id, so Java serialization sees the same version id when fields are
     * added or reordered.
     */
    private static final long serialVersionUID = 7906428462341273544L;

    // 签到结果信息
    private String checkInMsg;
    // 签到数值
    private int checkInNum;
    // 签到结果
    private int checkInResult;
    // 签到后的提示信息
    private String indexMsg;

    /**
     * 获取签到结果信息
     *
     * @return 签到结果信息
     */
    public String getCheckInMsg() {
        return checkInMsg;
    }

    /**
     * 获取签到数值
     *
     * @return 签到数值
     */
    public int getCheckInNum() {
        return checkInNum;
    }

    /**
     * 获取签到结果，整型
     *
     * @return 签到结果
     */
    public int getCheckInResult() {
        return checkInResult;
    }

    /**
     * 获取签到后的提示信息
     *
     * @return 签到后的提示信息
     */
    public String getIndexMsg() {
        return indexMsg;
    }

    public void setCheckInMsg(String checkInMsg) {
        this.checkInMsg = checkInMsg;
    }

    public void setCheckInNum(int checkInNum) {
        this.checkInNum = checkInNum;
    }

    public void setCheckInResult(int checkInResult) {
        this.checkInResult = checkInResult;
    }

    public void setIndexMsg(String indexMsg) {
        this.indexMsg = indexMsg;
    }
}

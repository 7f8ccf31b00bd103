/*
 * Carries two banner data lists on top of whatever BaseBean<ExamExpandBean> supplies. The fields
 * are public and also have getters and setters, and both paths reach the same values.
 */
package com.bj58.android.buycar.bean;

import com.bj58.android.http.BaseBean;

/**
 * 考场界面Banner拓展
 */
public class ExamExpandBean extends BaseBean<ExamExpandBean> {

    public BannerDataList operateBuycarNewCar;
    public BannerDataList opartifact;

    public BannerDataList getOpartifact() {
        return opartifact;
    }

    public BannerDataList getOperateBuycarNewCar() {
        return operateBuycarNewCar;
    }

    public void setOpartifact(BannerDataList opartifact) {
        this.opartifact = opartifact;
    }

    public void setOperateBuycarNewCar(BannerDataList operateBuycarNewCar) {
        this.operateBuycarNewCar = operateBuycarNewCar;
    }
}

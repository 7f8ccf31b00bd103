/*
 * Serializable holder of two OilBabySubmitOrderBean.MessageinfoEntity values, messageinfo and
 * workinfo, exposed only through getters. The class declares no setters or constructor.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class OilBabyQuestionBean implements Serializable {

    private OilBabySubmitOrderBean.MessageinfoEntity messageinfo;
    private OilBabySubmitOrderBean.MessageinfoEntity workinfo;

    public OilBabySubmitOrderBean.MessageinfoEntity getMessageinfo() {
        return messageinfo;
    }

    public OilBabySubmitOrderBean.MessageinfoEntity getWorkinfo() {
        return workinfo;
    }
}

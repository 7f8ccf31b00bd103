/*
 * Serializable holder for alarm request fields exchanged with the web page; CancelAlarmParser
 * fills n and callback and records whether the cancel went through.
 */
package com.dortefen.weizhang.business.webview;

import java.io.Serializable;

public class AlarmBean implements Serializable {
    private String time;
    /**
     * CancelAlarmParser reads this as a decimal integer string and uses it as the alarm's
     * PendingIntent request code.
     */
    private String n;
    private int repeatInterval;
    private String type;
    private String pushMessage;
    private String callback;
    /**
     * Stored as 1 or 0 instead of a boolean; setIssuccess turns true into 1 and false into 0.
     */
    private int issuccess;

    public String getCallback() {
        return callback;
    }

    public String getN() {
        return n;
    }

    public String getPushMessage() {
        return pushMessage;
    }

    public int getRepeatInterval() {
        return repeatInterval;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public int issuccess() {
        return issuccess;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setIssuccess(boolean isSuccess) {
        issuccess = isSuccess ? 1 : 0;
    }

    public void setN(String n) {
        this.n = n;
    }

    public void setPushMessage(String pushMessage) {
        this.pushMessage = pushMessage;
    }

    public void setRepeatInterval(int repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }
}

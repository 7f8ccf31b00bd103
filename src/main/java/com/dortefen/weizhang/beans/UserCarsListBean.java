/*
 * Request result carrying a list of the user's cars. The list stays null until set, and toString
 * prints it through the list's own toString.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

public class UserCarsListBean extends BaseRequestResultBean {
    List<CarDetailBean> userCarsList;

    public List<CarDetailBean> getUserCarsList() {
        return userCarsList;
    }

    public void setUserCarsList(List<CarDetailBean> userCarsList) {
        this.userCarsList = userCarsList;
    }

    @Override
    public String toString() {
        return "UserCarsListBean{" +
                "userCarsList=" + userCarsList +
                '}';
    }
}

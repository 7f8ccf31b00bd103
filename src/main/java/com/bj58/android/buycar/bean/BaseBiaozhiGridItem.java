/*
 * Serializable grid item that holds an image URL and an Action, with getters and setters.
 */
package com.bj58.android.buycar.bean;

import com.bj58.android.common.event.bean.Action;

import java.io.Serializable;

public class BaseBiaozhiGridItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -4876527833862567277L;

    private String imageurl;
    private Action action;

    public Action getAction() {
        return action;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    /**
     * Prints imageurl and action under the label CountrylistEntity.
     */
    @Override
    public String toString() {
        return "CountrylistEntity{" +
                "imageurl='" + imageurl + '\'' +
                ", action=" + action +
                '}';
    }
}

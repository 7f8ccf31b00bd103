/*
 * Serializable holder of a single actionName string, which can be set but has no getter.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class BJCardServiceActionBean implements Serializable {

    private String actionName;

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
}

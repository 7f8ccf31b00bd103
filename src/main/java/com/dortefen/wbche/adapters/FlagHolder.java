/*
 * Holds one boolean, fixed in the constructor and only read afterwards.
 */
package com.dortefen.wbche.adapters;

public class FlagHolder {
    private boolean flag;

    public FlagHolder(boolean isFootView) {
        flag = isFootView;
    }

    public boolean getFlag() {
        return flag;
    }
}

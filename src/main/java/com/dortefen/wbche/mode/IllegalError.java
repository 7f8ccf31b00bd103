/*
 * Pairs an integer type code with a display string, as plain properties.
 */
package com.dortefen.wbche.mode;

public class IllegalError {
    private int type;

    private String typeStr;

    public int getType() {
        return type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }
}

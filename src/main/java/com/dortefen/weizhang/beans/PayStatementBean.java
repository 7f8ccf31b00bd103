/*
 * Request result that adds one statement String, stored as given and null until set.
 */
package com.dortefen.weizhang.beans;

public class PayStatementBean extends BaseRequestResultBean {

    private String statement;

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }
}

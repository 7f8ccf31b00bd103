/*
 * Flattened rule record filled by one constructor call with company, interval, switch, rule text,
 * key and slot. Its equality check compares every field except adSlot.
 */
package com.bj58.android.ad.banner.bean;

import java.io.Serializable;

public class ParseAdRule implements Serializable {

    public String adCompany;

    public String adSlot;

    public int interval;

    public String rule;

    public boolean switchOn;

    public String ruleKey;

    /**
     * Argument order is company, interval, switch, rule, ruleKey, adSlot, which differs from the
     * field declaration order, so callers must match it exactly.
     */
    public ParseAdRule(String adCompany, int interval, boolean switchOn, String rule, String ruleKey, String adSlot) {
        this.adCompany = adCompany;
        this.interval = interval;
        this.switchOn = switchOn;
        this.rule = rule;
        this.ruleKey = ruleKey;
        this.adSlot = adSlot;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ParseAdRule)) {
            return false;
        }
        ParseAdRule that = (ParseAdRule) o;
        // adSlot is not compared, so two rules that differ only in slot are equal. This object's
        // adCompany, ruleKey and rule must be non-null, because their equals is called directly.
        return interval == that.interval && (switchOn == that.switchOn && adCompany.equals(that.adCompany) && ruleKey.equals(that.ruleKey) && rule.equals(that.rule));
    }
}

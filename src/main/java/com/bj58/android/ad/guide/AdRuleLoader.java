/*
 * Fetches ad rules from the adrules endpoint with the common form fields, flattens them into
 * ParseAdRule objects and saves them through UtilsFile under the name ad_rules. The context comes
 * from UtilsToolsParam, so it must be set before the call.
 */
package com.bj58.android.ad.guide;

import android.content.Context;

import com.android.volley.VolleyError;
import com.bj58.android.ad.banner.bean.NewAdRules;
import com.bj58.android.ad.banner.bean.ParseAdRule;
import com.bj58.android.buycar.api.ApiUrls;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.L;
import com.bj58.android.common.utils.UtilsFile;
import com.bj58.android.http.volley.VolleyUtil;

import java.util.ArrayList;

/**
 * 拉取广告规则并保存到本地文件 "ad_rules"。
 */
public class AdRuleLoader {

    public static void refreshAdRules() {
        final Context context = UtilsToolsParam.getParamContext();
        VolleyUtil.getInstanceWithContext(context).sendPost(ApiUrls.getRichmanUrl("adrules", true), NewAdRules.class,
                AdRequests.commonParams(), new VolleyUtil.ResultCallback<NewAdRules>() {
                    @Override
                    public void onSuccess(NewAdRules response) {
                        // A null response or data list writes nothing, so any earlier saved rules
                        // are left untouched.
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        ArrayList<ParseAdRule> rules = new ArrayList<>();
                        for (NewAdRules.NewAdRule rule : response.getData()) {
                            StringBuilder expression = new StringBuilder();
                            if (rule.getExpressions() != null) {
                                for (NewAdRules.NewAdRule.ExpressionsBean bean : rule.getExpressions()) {
                                    // Joins expressions as property=value pairs separated by &;
                                    // expressions a=1 and b=2 give "a=1&b=2", and no expressions
                                    // give an empty string.
                                    if (expression.length() > 0) expression.append('&');
                                    expression.append(bean.getProperty()).append('=').append(bean.getValue());
                                }
                            }
                            // Argument order follows the ParseAdRule constructor: company,
                            // duration in seconds, switch, expression, rule key, slot.
                            rules.add(new ParseAdRule(rule.getAdvertisementCompany(), rule.getDurationSecond(), rule.isSwitchOn(),
                                    expression.toString(), rule.getRuleKey(), rule.getAdvertisementSlot()));
                        }
                        UtilsFile.writeBeanToFile(context, "ad_rules", rules);
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        // A failure is only logged; there is no retry and no file change.
                        L.d("AdRuleLoader", "refresh failed: " + error);
                    }
                });
    }
}

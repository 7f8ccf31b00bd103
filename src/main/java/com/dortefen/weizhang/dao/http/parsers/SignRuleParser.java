/*
 * Reads the "result" object of a sign-rule response into a SignRule. The nested "share" object
 * goes through ShareParser, and the "rules" text is passed through HtmlUtils.newlineToBr before it
 * is stored.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.wbche.mode.SignRule;
import com.dortefen.weizhang.business.webview.ShareParser;
import com.dortefen.weizhang.utils.HtmlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignRuleParser extends ResultParser<SignRule> {
	
	@Override
	public void fillBean(JSONObject jsonObject, SignRule bean) throws JSONException {
		if (jsonObject.has("result")) {
			JSONObject object = jsonObject.getJSONObject("result");
	        if (object.has("share")) {
	            ShareParser parser = new ShareParser();
	            bean.setShare(parser.parseShare(object.getJSONObject("share")));
	        }
	        if (object.has("rules")) {
	        	bean.setRules(HtmlUtils.newlineToBr(object.getString("rules")));
	        }
		}
	}

}

/*
 * Turns the "result" array of welfare tickets into WelfareTicketBean entries in array order, each
 * with id, name, icon, expiry time, state and price. The entries and the raw response text are
 * stored in storeObj. Each field is copied only when its key exists.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.WelfareTicketBean;
import com.dortefen.weizhang.beans.WelfareTicketDataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareTicketParser extends ResultParser<WelfareTicketDataBean> {
    @Override
    public void fillBean(JSONObject json, WelfareTicketDataBean storeObj) throws
            JSONException {
        if (json.has("result")){
            JSONArray jsonTicketArray = json.getJSONArray("result");
            // Because this runs after getJSONArray, the raw JSON is stored only when result really
            // is an array.
            storeObj.setJsonData(json.toString());
            List<WelfareTicketBean> ticketBeans = new ArrayList<>();
            int len = jsonTicketArray.length();
            for (int i = 0; i < len; i ++) {
                WelfareTicketBean ticketBean = new WelfareTicketBean();
                // The bean is added before its fields are read, so each element yields exactly one
                // entry.
                ticketBeans.add(ticketBean);
                JSONObject jsonBean = jsonTicketArray.getJSONObject(i);
                if (jsonBean.has("id")) {
                    ticketBean.setId(jsonBean.getLong("id"));
                }
                if (jsonBean.has("name")) {
                    ticketBean.setName(jsonBean.getString("name"));
                }
                if (jsonBean.has("icon")) {
                    ticketBean.setIconUrl(jsonBean.getString("icon"));
                }
                if (jsonBean.has("expiretime")) {
                    // expiretime is read as a long and stored as the ticket's time.
                    ticketBean.setTime(jsonBean.getLong("expiretime"));
                }
                if (jsonBean.has("state")) {
                    // state is read as an int, while price is kept as a string.
                    ticketBean.setState(jsonBean.getInt("state"));
                }
                if (jsonBean.has("price")) {
                    ticketBean.setPrice(jsonBean.getString("price"));
                }
            }
            // The list is attached only after the loop, so a malformed element leaves storeObj's
            // ticket list unchanged.
            storeObj.setWelfareTicketBeans(ticketBeans);
        }
    }
}

/*
 * Reads the saved mailing address from the "result" object into a new MailAddressBean, mapping
 * username, phone and address to the receiver name, mobile and address fields.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.MailAddressBean;
import com.dortefen.weizhang.beans.MailAddressDataBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MailAddressParser extends ResultParser<MailAddressDataBean>{

    @Override
    public void fillBean(JSONObject json, MailAddressDataBean mailAddressDataBean)
            throws JSONException {
        //result是JSONObject
        if(json.has("result")){
            JSONObject resultObject = json.getJSONObject("result");
            // Each call that finds "result" replaces any earlier bean with a new one, and missing
            // keys leave its fields unset. Without "result" the old bean stays.
            MailAddressBean bean = new MailAddressBean();
            if(resultObject.has("username")){
                bean.setReceiver(resultObject.getString("username"));
            }
            if(resultObject.has("phone")){
                bean.setReceivermobile(resultObject.getString("phone"));
            }
            if(resultObject.has("address")){
                bean.setReceiveraddress(resultObject.getString("address"));
            }
            mailAddressDataBean.setMailaddAddressBean(bean);
        }
        
    }

}

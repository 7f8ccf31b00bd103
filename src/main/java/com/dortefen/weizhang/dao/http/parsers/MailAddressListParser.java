/*
 * Reads the address list inside the result object into MailAddressBean entries with id, receiver,
 * mobile and address, each copied only when its key is present.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.MailAddressBean;
import com.dortefen.weizhang.beans.MailAddressListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailAddressListParser extends ResultParser<MailAddressListBean> {

    @Override
    public void fillBean(JSONObject jsonObject, MailAddressListBean result)
            throws JSONException {
        if (jsonObject.has("result")) {
            JSONObject object = jsonObject.getJSONObject("result");

            // Unlike the per-address keys, addresslist is required once result exists: a missing
            // key makes getJSONArray throw JSONException.
            JSONArray addressList = object.getJSONArray("addresslist");
            // A new list replaces any earlier one before filling, and entries are appended through
            // the getter, so after a full parse the result holds this response's addresses in
            // array order.
            result.setMailAddressBeans(new ArrayList<MailAddressBean>());
            for(int i = 0; i < addressList.length(); i++){
                JSONObject addressObject = addressList.getJSONObject(i);
                MailAddressBean mailAddressBean = new MailAddressBean();
                if(addressObject.has("addressid")){
                    mailAddressBean.setAddressid(addressObject.getString("addressid"));
                }

                if(addressObject.has("receiver")){
                    mailAddressBean.setReceiver(addressObject.getString("receiver"));
                }

                if(addressObject.has("receivermobile")){
                    mailAddressBean.setReceivermobile(addressObject.getString("receivermobile"));
                }

                if(addressObject.has("receiveraddress")){
                    mailAddressBean.setReceiveraddress(addressObject.getString("receiveraddress"));
                }
                result.getMailAddressBeans().add(mailAddressBean);
            }
        }
    }

}

/*
 * Turns the result array into MessageCenterBean entries, each with an id, a date and a payload
 * decoded from the content text by MessageParserUtils.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.MessageCenterBean;
import com.dortefen.weizhang.beans.MessageCenterResultBean;
import com.dortefen.weizhang.business.message.MessageParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterParser extends ResultParser<MessageCenterResultBean> {

    @Override
    public void fillBean(JSONObject jsonObject, MessageCenterResultBean result) throws JSONException {
        if (jsonObject.has("result")) {
            List<MessageCenterBean> messageCenterBeans = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("result");

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                MessageCenterBean bean = new MessageCenterBean();
                JSONObject object = jsonArray.getJSONObject(i);

                if (object.has("id")) {
                    bean.setMesid(object.getInt("id"));
                }

                if (object.has("addtime")) {
                    bean.setDate(object.getString("addtime"));
                }

                if (object.has("content")) {
                    String content = object.getString("content");
                    // The content text is decoded by parseCustomInfo and its fields are copied
                    // into this bean; an entry without content keeps only its id and date.
                    bean.copyPushMessage(MessageParserUtils.parseCustomInfo(content));
                }
                messageCenterBeans.add(bean);
                // The same list is set on the result in every pass, so it already holds each entry
                // read so far. With an empty array the setter is never called and the result's
                // list stays as it was.
                result.setMessageList(messageCenterBeans);
            }
        }
    }

}

/*
 * Shows one message's content. The message comes from the center_to_detail extra set by start(),
 * or else is built with copyPushMessage from a NOTIFIY_MESSAGE push extra. When neither extra is
 * present, initData returns before filling the content view. initViews falls back to the default
 * title when the message is null or has no title.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.MessageCenterBean;
import com.dortefen.weizhang.business.message.MessageNotifiyBean;

public class MessageCenterDetailActivity extends BaseActivity {
    private MessageCenterBean message;

    /**
     * Passes the message as a Serializable extra, which initData reads back under the same key.
     */
    public static void start(Context context, MessageCenterBean message) {
        Intent intent = new Intent();
        intent.setClass(context, MessageCenterDetailActivity.class);
        intent.putExtra("center_to_detail", message);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.message_center_detail);
        message = (MessageCenterBean) getIntent().getSerializableExtra("center_to_detail");
        if (message == null) {
            MessageNotifiyBean.PushMessage pushMessage = (MessageNotifiyBean.PushMessage) getIntent().getSerializableExtra("NOTIFIY_MESSAGE");
            if (null != pushMessage) {
                message = new MessageCenterBean();
                message.copyPushMessage(pushMessage);
            }
            if (message == null) {
                return;
            }
        }
        ((TextView) findViewById(R.id.message_detail_content)).setText(message.getContent());
        Logger2.debug("MessageCenterDetailActivity", "mesid=" + message.getMesid());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText(message == null || message.getTitle() == null ? "我的消息" : message.getTitle());
    }
}

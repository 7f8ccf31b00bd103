/*
 * Chooses a click handler from a parsed push message's type and prepares the message for it in
 * place. Types that open a home tab store the tab name in the extension map and use the default
 * handler. Types that open a specific screen get their class name set and a CustomMessageHandler,
 * and the update type gets its own handler.
 */
package com.dortefen.weizhang.business.message;

import com.dortefen.weizhang.business.message.MessageNotifiyBean.PushMessage;

/**
 * @类名: [com.dortefen.weizhang.business.message.MessageHandlerFactory]
 * @包名: [com.dortefen.weizhang.business.message]
 * @描述: [消息通知Handler的工厂类]
 */
public class MessageHandlerFactory {

    /**
     * Mutates the message before wrapping it, so the handler sees the tab or class set here.
     * Returns null for type 4 (MESSAGE_TYPE_AROUND), for 0 when the payload had no type, and for
     * any other unknown value, so callers must check the result.
     */
    public static PushMessageHandler create(PushMessage message) {
        switch (message.getMessagetype()) {
            case PushMessage.MESSAGE_TYPE_HEIGHT:
                message.getExtension().put(PushMessage.KEY_HOME_TAB, "TAB_BAIBAOXIANG");
                return new DefaultMessageHandler(message);
            case PushMessage.MESSAGE_TYPE_STICKERS:
                message.getExtension().put(PushMessage.KEY_HOME_TAB, "TAB_ERSHOUCHE");
                return new DefaultMessageHandler(message);
            // Both MESSAGE_TYPE_CENTER and MESSAGE_TYPE_CENTER_DETAIL open MessageCenterActivity.
            case PushMessage.MESSAGE_TYPE_CENTER:
                message.setClassname("com.dortefen.weizhang.ui.activitys.MessageCenterActivity");
                return new CustomMessageHandler(message);
            case PushMessage.MESSAGE_TYPE_DETAIL:
                message.setClassname("com.dortefen.weizhang.ui.activitys.QueryListDetailActivity");
                return new CustomMessageHandler(message);
            case PushMessage.MESSAGE_TYPE_CENTER_DETAIL:
                message.setClassname("com.dortefen.weizhang.ui.activitys.MessageCenterActivity");
                return new CustomMessageHandler(message);
            // Limit and system messages keep the default HomeActivity target with no tab set.
            case PushMessage.MESSAGE_TYPE_LIMIT:
                return new DefaultMessageHandler(message);
            case PushMessage.MESSAGE_TYPE_LIST:
                message.setClassname("com.dortefen.weizhang.ui.activitys.IllegalQueryListActivity");
                return new CustomMessageHandler(message);
            case PushMessage.MESSAGE_TYPE_SYS:
                return new DefaultMessageHandler(message);
            case PushMessage.MESSAGE_TYPE_UPDATE:
                return new UpdateMessageHandler(message);
            case PushMessage.MESSAGE_TYPE_WEB:
                message.setClassname("com.dortefen.weizhang.ui.activitys.WebViewActivity");
                return new CustomMessageHandler(message);
            case PushMessage.MESSAGE_TYPE_OPERATIONWEBVL:
                message.setClassname("com.dortefen.weizhang.ui.activitys.OperationWebViewActivity");
                return new CustomMessageHandler(message);
            case PushMessage.MESSAGE_TYPE_OB_HOME:
                message.setClassname("com.dortefen.weizhang.ui.activitys.OilBabyHomeActivity");
                return new CustomMessageHandler(message);
            default:
                break;
        }
        return null;
    }
}

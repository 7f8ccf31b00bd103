/*
 * Message center storage. Deletion takes a list of ids and returns an int, while marking read
 * takes one id.
 */
package com.dortefen.weizhang.dao;

import com.dortefen.weizhang.beans.MessageCenterBean;

import java.util.List;

public interface MessageDao {

	boolean saveMessage(MessageCenterBean bean);

	List<MessageCenterBean> getMessages();

	int deleteMessage(List<Integer> messageId);

	boolean markMessagesRead(int messageId);

	int getMessageCount();

	int getUnreadCount();
}

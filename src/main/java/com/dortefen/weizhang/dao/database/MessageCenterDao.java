/*
 * Reads and writes message rows through the ContentResolver on one provider table URI, using the
 * application context captured when the object is built. getMessages maps every row to a bean with
 * the highest mesid first. getUnreadCount counts rows with type 0 and markMessagesRead sets type
 * to 1, so those two methods share that read flag. The query and insert methods catch and log
 * exceptions and return empty or zero or false results. deleteMessage and markMessagesRead do not
 * catch, so provider errors reach the caller.
 */
package com.dortefen.weizhang.dao.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.wbche.utils.LogUtils;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.beans.MessageCenterBean;
import com.dortefen.weizhang.dao.MessageDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息数据库操作.
 */
public class MessageCenterDao implements MessageDao {

    /**
     * Using the application-wide context lets the DAO outlive any single screen.
     */
    private final Context context;

    public MessageCenterDao() {
        context = Application.getAppContext();
    }

    @Override
    public List<MessageCenterBean> getMessages() {
        List<MessageCenterBean> messageList = new ArrayList<MessageCenterBean>();
        Cursor cursor = null;
        try {
            // A null projection fetches every column, and the descending mesid sort puts the
            // newest message first in the list.
            cursor = context.getContentResolver().query(
                    Uri.parse("content://com.dortefen.weizhang.provider/table_message"), null,
                    null, null, "mesid desc");
            // On an empty table moveToFirst is false, so the caller gets an empty list, never
            // null.
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    MessageCenterBean bean = new MessageCenterBean();
                    bean.setId(cursor.getInt(cursor
                            .getColumnIndex("_id")));
                    bean.setMesid(cursor.getInt(cursor
                            .getColumnIndex("mesid")));
                    bean.setTitle(cursor.getString(cursor
                            .getColumnIndex("title")));
                    bean.setContent(cursor.getString(cursor
                            .getColumnIndex("content")));
                    bean.setUrl(cursor.getString(cursor
                            .getColumnIndex("url")));
                    bean.setDate(cursor.getString(cursor
                            .getColumnIndex("c_date")));
                    bean.setType(cursor.getInt(cursor
                            .getColumnIndex("type")));// 1为已读，0为未读
                    bean.setJump(cursor.getInt(cursor
                            .getColumnIndex("jump")));
                    bean.setListTitle(cursor.getString(cursor
                            .getColumnIndex("l_title")));
                    messageList.add(bean);
                } while (cursor.moveToNext());
                // The finally block checks isClosed before closing, so this early close is not
                // repeated, and a cursor left open by an exception is still released.
                cursor.close();
            }
        } catch (Exception e) {
            // Beans added before the failure stay in messageList, so the caller may get a partial
            // list.
            Logger2.error(e.toString(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return messageList;

    }

    @Override
    public int getUnreadCount() {

        int unreadCount = 0;
        Cursor cursor = null;
        try {
            // The sort order does not affect the result, because only the row count of the
            // filtered cursor is used.
            cursor = context.getContentResolver().query(
                    Uri.parse("content://com.dortefen.weizhang.provider/table_message"), null,
                    "type = ?", new String[] {
                        "0"
                    }, "mesid desc");
            if (null != cursor) {
                unreadCount = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            Logger2.error(e.toString(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return unreadCount;
    }

    @Override
    public int getMessageCount() {

        int messageCount = 0;
        Cursor cursor = null;
        try {
            // This is the highest mesid, not the number of rows: with mesids 3, 7 and 12 stored,
            // the result is 12.
            cursor = context.getContentResolver().query(
                    Uri.parse("content://com.dortefen.weizhang.provider/table_message"), new String[] {
                        "max(mesid)"
                    }, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                messageCount = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception e) {
            Logger2.error(e.toString(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return messageCount;
    }

    @Override
    public int deleteMessage(List<Integer> msgIdList) {
        // Rows are matched on _id (the bean's id), not on mesid. The return value is the number of
        // IDs tried, not the rows actually removed: [4, 9] returns 2 even if 9 does not exist, and
        // an empty list returns 0.
        int i;
        for (i = 0; i < msgIdList.size(); i++) {
            LogUtils.log("删除消息ID："
                    + msgIdList.get(i));
            context.getContentResolver().delete(
                    Uri.parse("content://com.dortefen.weizhang.provider/table_message"), "_id = ?",
                    new String[] {
                        msgIdList.get(i).toString()
                    });
        }
        return i;
    }

    @Override
    public boolean saveMessage(MessageCenterBean infoBean) {

        try {
            ContentValues values = new ContentValues();
            values.put("mesid", infoBean.getMesid());
            values.put("title", infoBean.getTitle());
            values.put("content", infoBean.getContent());
            values.put("url", infoBean.getUrl());
            values.put("c_date", infoBean.getDate());
            values.put("type", infoBean.getType());
            values.put("jump", infoBean.getJump());
            values.put("l_title", infoBean.getListTitle());
            values.put("pushsource", infoBean.getPushsource());

            Uri uri = context.getContentResolver().insert(
                    Uri.parse("content://com.dortefen.weizhang.provider/table_message"), values);

            // The insert counts as a success only when the provider returns a URI whose trailing
            // ID is positive. A null URI or any exception gives false.
            if (uri != null && ContentUris.parseId(uri) > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger2.error("saveMessage error", e);
        }
        return false;
    }

    @Override
    public boolean markMessagesRead(int mesisread) {

        ContentValues values = new ContentValues();
        // The match is on mesid, unlike deleteMessage, which matches on _id. The method returns
        // true when at least one row changed.
        values.put("type", 1);
        int rowsUpdated = context.getContentResolver().update(Uri.parse("content://com.dortefen.weizhang.provider/table_message"), values, "mesid = ?", new String[] {
            String.valueOf(mesisread)
        });
        return rowsUpdated > 0;
    }
}

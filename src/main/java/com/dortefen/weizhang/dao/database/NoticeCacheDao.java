/*
 * Caches car beauty items, car owner notices and welfare notification read flags in content
 * provider tables, reached through the shared application context. Each save method for beauty
 * items and owner notices first calls trimTable to make room for the incoming rows, then inserts
 * them one row at a time. The read methods return rows newest first by time. getSyncToken and
 * getCacheTimestamp use queryFirstValue to report the newest stored time as a string, or "0" when
 * there is none. Welfare saves skip ids that are already stored and copy the stored read flag back
 * into the caller's beans.
 */
package com.dortefen.weizhang.dao.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.beans.CarBeautyBean;
import com.dortefen.weizhang.beans.CarOwnerNoticeBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.beans.WelfareNotificationBean;
import com.dortefen.weizhang.dao.CarNoticeDao;

import java.util.ArrayList;
import java.util.List;

public class NoticeCacheDao implements CarNoticeDao {

	/**
	 * Application context, taken once at construction, used for every content resolver call.
	 */
	private Context context;

	public NoticeCacheDao() {
		context = Application.getAppContext();
	}

	@Override
	public List<CarBeautyBean> getBeautyCache() {
		List<CarBeautyBean> result = new ArrayList<CarBeautyBean>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					Uri.parse("content://com.dortefen.weizhang.provider/table_car_beauty"),
					null, null, null, "time" + " desc");
			// A null cursor or an empty table leaves the result empty.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					CarBeautyBean item = new CarBeautyBean();
					item.setId(cursor.getLong(cursor
							.getColumnIndex("car_beauty_id")));
					item.setTime(cursor.getLong(cursor
							.getColumnIndex("time")));
					item.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					item.setTitleImg(cursor.getString(cursor
							.getColumnIndex("title_img")));
					item.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					result.add(item);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			Logger2.error(e.toString(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	@Override
	public void clearOldBeauty(long num) {
		ContentValues value = new ContentValues();
		// Sets welfare_notification_read to 1 on the welfare notification row whose id equals num;
		// the beauty table is not touched.
		value.put("welfare_notification_read", 1);
		context.getContentResolver().update(Uri.parse("content://com.dortefen.weizhang.provider/table_welfare_notification"), value, "welfare_notification_id" + "=?", new String[]{"" + num});
	}

	@Override
	public void saveBeauties(List<CarBeautyBean> list) {
		if (list == null) {
			return;
		}
		int size = list.size();
		if (size == 0) {
			return;
		}
		// Trims using the incoming count, so stored plus new rows are kept near the ten-row limit.
		trimTable("content://com.dortefen.weizhang.provider/table_car_beauty", "time",
				size);
		try {
			for (CarBeautyBean item : list) {
				ContentValues value = new ContentValues();
				value.put("car_beauty_id", item.getId());
				value.put("time", item.getTime());
				value.put("title", item.getTitle());
				value.put("title_img", item.getTitleImg());
				value.put("content", item.getContent());
				context.getContentResolver().insert(
						Uri.parse("content://com.dortefen.weizhang.provider/table_car_beauty"),
						value);
			}
		} catch (Exception e) {
			Logger2.error("saveCarBeautys error", e);
		}

	}

	@Override
	public List<CarOwnerNoticeBean> getOwnerNotices() {
		List<CarOwnerNoticeBean> result = new ArrayList<CarOwnerNoticeBean>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					Uri.parse("content://com.dortefen.weizhang.provider/table_car_owner_notice"),
					null, null, null, "time" + " desc");
			if (cursor != null && cursor.moveToFirst()) {
				do {
					CarOwnerNoticeBean item = new CarOwnerNoticeBean();
					// The id is read with getInt, unlike the beauty id, which uses getLong.
					item.setId(cursor.getInt(cursor
							.getColumnIndex("car_owner_notice_id")));
					item.setTime(cursor.getLong(cursor
							.getColumnIndex("time")));
					item.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					item.setTitleImg(cursor.getString(cursor
							.getColumnIndex("title_img")));
					item.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					item.setDescription(cursor.getString(cursor
							.getColumnIndex("description")));
					item.setType(cursor.getString(cursor
							.getColumnIndex("type")));
					item.setTargetTitle(cursor.getString(cursor
							.getColumnIndex("target_title")));
					item.setTargetUrl(cursor.getString(cursor
							.getColumnIndex("target_url")));
					item.setNativeAction(cursor
							.getString(cursor
									.getColumnIndex("native_action")));
					result.add(item);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			Logger2.error(e.toString(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;

	}

	@Override
	public void saveOwnerNotices(List<CarOwnerNoticeBean> list) {
		if (list == null) {
			return;
		}
		int size = list.size();
		if (size == 0) {
			return;
		}
		trimTable(
				"content://com.dortefen.weizhang.provider/table_car_owner_notice",
				"time", size);
		try {
			for (CarOwnerNoticeBean item : list) {
				ContentValues value = new ContentValues();
				value.put("car_owner_notice_id",
						item.getId());
				value.put("time", item.getTime());
				value.put("title", item.getTitle());
				value.put("title_img", item.getTitleImg());
				value.put("content", item.getContent());
				value.put("description",
						item.getDescription());
				value.put("type", item.getType());
				value.put("target_title",
						item.getTargetTitle());
				value.put("target_url", item.getTargetUrl());
				value.put("native_action",
						item.getNativeAction());
				context.getContentResolver()
						.insert(Uri
								.parse("content://com.dortefen.weizhang.provider/table_car_owner_notice"),
								value);

			}
		} catch (Exception e) {
			Logger2.error("saveCarOwnerNotices error", e);
		}

	}

	@Override
	public String getSyncToken() {
		// Orders by time descending, so this returns the newest owner notice time, or "0" for an
		// empty table.
		return queryFirstValue(
				"content://com.dortefen.weizhang.provider/table_car_owner_notice",
				"time", "desc");
	}

	/**
	 * 往福利通知表批量插入数据
	 */
	@Override
	public void saveWelfareNotices(List<WelfareNotificationBean> list) {
		if (list == null) {
			return;
		}

		if (list.size() == 0) {
			return;
		}

		// Stores an empty user id when no user id is available.
		String userId = "";
		if (User.getInstance(context).getUserId() != null) {
			userId = User.getInstance(context).getUserId();
		}

		// With an empty table no row can already exist, so every bean is inserted without a per-id
		// lookup.
		if (getWelfareNotificationCount() == 0) {
			for (WelfareNotificationBean bean : list) {
				insertWelfareNotification(userId, bean);
			}
		} else {
			//记录已有的id对应的已读状态
			Cursor cursor = null;
			for (WelfareNotificationBean bean : list) {
				//防止重复入库，需要查询是否已经存在
				cursor = context.getContentResolver().query(Uri.parse(
								"content://com.dortefen.weizhang.provider/table_welfare_notification"), null,
						"welfare_notification_id" + "=?",
						new String[]{bean.getId() + ""}, null);
				if (cursor != null && cursor.getCount() > 0) {
					try {
						cursor.moveToFirst();
						int read = cursor.getInt(cursor.getColumnIndex("welfare_notification_read"));
						if (bean.getRead() != read) {
							// Overwrites the caller's bean so its read flag matches the stored
							// value; the stored row itself is not updated.
							bean.setRead(read);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					insertWelfareNotification(userId, bean);
				}
				// Closed inside the loop because a new cursor is opened for each bean.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * 往福利通知表保存一条数据
	 */
	private void insertWelfareNotification(String userId,
	                                       WelfareNotificationBean data) {
		try {
			ContentValues value = new ContentValues();
			value.put("welfare_notification_id",
					data.getId());
			value.put("welfare_notification_user_id", userId);
			value.put("welfare_notification_read",
					data.getRead());
			context.getContentResolver().insert(
					Uri.parse("content://com.dortefen.weizhang.provider/table_welfare_notification"), value);
		} catch (Exception e) {
			Logger2.error("save welfare notification error", e);
		}
	}

	@Override
	public String getCacheTimestamp() {
		// Returns the newest beauty item time as a string, or "0" when the table is empty or the
		// query fails.
		return queryFirstValue(
				"content://com.dortefen.weizhang.provider/table_car_beauty",
				"time", "desc");
	}

	/**
	 * 查询福利通知表中的记录条数
	 *
	 * @return 记录条数
	 */
	public int getWelfareNotificationCount() {
		// Counts rows by loading a cursor over the whole table; a null cursor counts as 0.
		Cursor cursor = context.getContentResolver().query(Uri.parse(
				"content://com.dortefen.weizhang.provider/table_welfare_notification"), null, null, null, null);
		if (cursor != null) {
			int count = cursor.getCount();
			cursor.close();
			return count;
		}
		return 0;
	}

	/**
	 * 需要保留10行数据
	 */
	private void trimTable(String tableUri, String orderBy, int deltaRows) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse(tableUri),
					null, null, null, null);
			if (cursor != null) {
				try {
					int currentCount = cursor.getCount();
					if (currentCount > 0) {
						// Trims only when the table already has rows and stored plus incoming rows
						// exceed ten. Example: 7 stored and 5 incoming gives 12, so removeCount is
						// 12 - 10 = 2.
						if (currentCount + deltaRows > 10) {
							// Exactly ten incoming rows replace the whole table, so every row is
							// deleted without the ordered scan.
							if (deltaRows == 10) {
								context.getContentResolver().delete(
										Uri.parse(tableUri), null, null);
								return;
							}
							int removeCount = currentCount + deltaRows - 10;
							// The count cursor is closed before it is reopened in ascending time
							// order, so the oldest rows come first.
							cursor.close();
							cursor = context.getContentResolver().query(
									Uri.parse(tableUri), null, null, null,
									orderBy + " asc");
							if (removeCount > 0 && cursor != null
									&& cursor.moveToFirst()) {
								do {
									long time = cursor.getLong(cursor
											.getColumnIndex(orderBy));
									ContentResolver resover = context
											.getContentResolver();
									// Each delete matches by time value, so it removes every row
									// sharing that time, not only the current one.
									resover.delete(Uri.parse(tableUri),
											orderBy + "=?", new String[]{""
													+ time});
								} while (--removeCount > 0
										&& cursor.moveToNext());
							}
						}
					}
				} catch (Exception e) {
					Logger2.error("delete data error",
							e);
				}
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	private String queryFirstValue(String tableUri,
	                               String queryColumn, String order) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse(tableUri),
					null, null, null, queryColumn + " " + order);
			if (cursor != null && cursor.moveToFirst()) {
				// Reads only the first row in the requested order, so "desc" yields the largest
				// value of the column.
				return Long.toString(cursor.getLong(cursor
						.getColumnIndex(queryColumn)));
			}
		} catch (Exception e) {
			Logger2.error(e.toString(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// Also returned when the table is empty, the cursor is null or the query throws.
		return "0";

	}

}

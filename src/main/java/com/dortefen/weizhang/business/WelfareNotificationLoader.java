/*
 * Loads welfare notifications in three ways, each on its own task, and reports through a
 * NotificationListener. The listener must be set before any load starts, because every callback
 * dereferences it. The cached load parses the JSON saved by the last full refresh. The full
 * refresh fetches everything and saves that JSON plus three timestamps. The incremental load asks
 * for items relative to a saved cursor and then replaces the cursor. All three write the parsed
 * notices to the car notice DAO. Every preference key except the system timestamp carries the
 * current user ID.
 */
package com.dortefen.weizhang.business;

import android.content.Context;

import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.beans.WelfareNotificationDataBean;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.http.parsers.WelfareNotificationParser;

import org.json.JSONException;
import org.json.JSONObject;

public class WelfareNotificationLoader {
    private Context context;
    
    private FullNotificationTask fullTask;
    private CachedNotificationTask cachedTask;
    private IncrementalNotificationTask incrementalTask;
    private NotificationListener listener;
    
    public interface NotificationListener {
        public void onCachedLoaded(WelfareNotificationDataBean bean);
        public void onRefreshFinished(Exception exception, WelfareNotificationDataBean bean);
        public void onIncrementalFinished(Exception exception, WelfareNotificationDataBean bean);
        public void onRefreshStart();
        public void onIncrementalStart();
    }
    
    public WelfareNotificationLoader(Context context) {
        this.context = context;
    }
    
    public void setListener(NotificationListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the latest timestamp saved by the last full refresh: per user for user notifications,
     * shared for system ones. Returns 0 when no refresh has stored it.
     */
    public static long getLastNotifyTimestamp(boolean isUserNotification) {
        String key = "";
        Context appContext = Application.getAppContext();
        if(isUserNotification) {
            key = "notification_user_latest_timestamp" + User.getInstance(appContext).getUserId();
        } else {
            key = "notification_system_latest_timestamp";
        }
        return PreferenceUtils.getLong(appContext, key, 0);
    }

    /**
     * Each load method replaces its task field without cancelling the previous task, so
     * overlapping calls all run and all call the listener.
     */
    public void loadCachedNotifications() {
        cachedTask = new CachedNotificationTask();
        cachedTask.execute();
    }
    
    public void refreshNotifications() {
        fullTask = new FullNotificationTask ();
        fullTask.execute();
    }

    public void fetchNewNotifications() {
        incrementalTask =  new IncrementalNotificationTask();
        incrementalTask.execute();
    }
    
    class CachedNotificationTask extends  AsyncTask<Void, Void, WelfareNotificationDataBean> {
        @Override
        protected WelfareNotificationDataBean doInBackground(Void... params) {            
            WelfareNotificationDataBean result = null;
            String strJson = PreferenceUtils.getString(context.getApplicationContext(),
                    "welfare_notification" + 
                    User.getInstance(context).getUserId());
            // An empty string means nothing is cached for this user, and the task reports null. A
            // JSON parse failure also yields null and skips the DAO save.
            if (!strJson.equals("")) {
                result = new WelfareNotificationDataBean();
                try {
                    WelfareNotificationParser carNoticeParser = new WelfareNotificationParser();
                    carNoticeParser.fillBean(new JSONObject(strJson), result);
                } catch (JSONException e) {
                    result = null;
                }
                if (result != null) {
                    // The cached notices are written to the DAO just as they are after a network
                    // load.
                    DataAccess.getCarNoticeDao(context).saveWelfareNotices(result.getWelfareNotificationBeans());
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(WelfareNotificationDataBean result) {
            listener.onCachedLoaded(result);
        }
    }
    
    class FullNotificationTask extends AsyncTask<Void, Void, WelfareNotificationDataBean> {
        private Exception error;
        @Override
        protected WelfareNotificationDataBean doInBackground(Void... params) {
            WelfareNotificationDataBean result = null;
            try {
                // true with timestamp 0 requests the full list. Values are cached only for a
                // non-null result, so a failed call leaves the previous cache and timestamps
                // untouched.
                result = DataAccess.getServiceApi(context).getWelfareNotifications(true, 0);
                if(result != null) {
                    // cache result for later use
                    PreferenceUtils.putString(
                            context.getApplicationContext(), 
                            "welfare_notification" + User.getInstance(context).getUserId(), 
                            result.getJsonData());
                    // notification_last_timestamp is the cursor the incremental task reads.
                    // Setting it here restarts incremental loading from this refresh's oldest
                    // time.
                    PreferenceUtils.putLong(
                            context.getApplicationContext(),
                            "notification_last_timestamp" + User.getInstance(context).getUserId(), 
                            result.getOldestTime());
                    PreferenceUtils.putLong(
                            context.getApplicationContext(),
                            "notification_user_latest_timestamp" + User.getInstance(context).getUserId(), 
                            result.getUserLatestTime());
                    PreferenceUtils.putLong(
                            context.getApplicationContext(), 
                            "notification_system_latest_timestamp", 
                            result.getSystemLatestTime());
                    DataAccess.getCarNoticeDao(context).saveWelfareNotices(result.getWelfareNotificationBeans());
                }
            } catch (Exception e) {
                // The error is handed to onRefreshFinished along with whatever result was already
                // assigned. A failure in a cache write after a successful fetch therefore reports
                // both an error and a non-null result.
                error = e;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(WelfareNotificationDataBean result) {
            listener.onRefreshFinished(error, result);
        }

        @Override
        protected void onPreExecute() {
            listener.onRefreshStart();
        }
    }

    class IncrementalNotificationTask extends AsyncTask<Void, Void, WelfareNotificationDataBean> {
        private Exception error;
        @Override
        protected WelfareNotificationDataBean doInBackground(Void... params) {
            WelfareNotificationDataBean result = null;
            // Without a prior full refresh the cursor defaults to 0. For example, a refresh that
            // stored oldest time T makes this request use T. This call then stores the response's
            // oldest time for the next one.
            long lastnotifytimestamp = PreferenceUtils.getLong(
                    context.getApplicationContext(), 
                    "notification_last_timestamp" + User.getInstance(context).getUserId(), 0);
            try {
                result = DataAccess.getServiceApi(context).getWelfareNotifications(false, lastnotifytimestamp);
                if(result != null) {
                    PreferenceUtils.putLong(
                            context.getApplicationContext(),
                            "notification_last_timestamp" + User.getInstance(context).getUserId(), 
                            result.getOldestTime());
                    // Only the cursor changes here. The cached JSON and the latest timestamps
                    // still reflect the last full refresh, so loadCachedNotifications does not
                    // include incremental results.
                    DataAccess.getCarNoticeDao(context).saveWelfareNotices(result.getWelfareNotificationBeans());
                }
            } catch (Exception e) {
                error = e;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(WelfareNotificationDataBean result) {
            listener.onIncrementalFinished(error, result);
        }

        @Override
        protected void onPreExecute() {
            listener.onIncrementalStart();
        }
    }
}

package com.dortefen.weizhang.business.message;

import android.content.Context;
import android.view.View;

import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtils;
import com.dortefen.weizhang.dao.DataAccess;

/**
 * Keeps a badge view in step with the number of unread rows of the local message table: shown
 * while any are unread, hidden otherwise or while disabled.
 */
public class MessageHelper {

    private final Context context;
    private final View badgeView;
    private boolean enabled;
    private int messageCount;
    private CountTask countTask;

    public MessageHelper(Context context, View badgeView) {
        this.context = context;
        this.badgeView = badgeView;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        refresh();
    }

    public int getMessageCount() {
        return messageCount;
    }

    /** Counts again in the background; the badge follows when the count arrives. */
    public void refresh() {
        AsyncTaskUtils.cancel(countTask);
        if (!enabled) {
            badgeView.setVisibility(View.GONE);
            return;
        }
        countTask = new CountTask();
        countTask.execute();
    }

    final class CountTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                return DataAccess.getMessageDao(context).getUnreadCount();
            } catch (Exception e) {
                return messageCount;
            }
        }

        @Override
        protected void onPostExecute(Integer count) {
            messageCount = count;
            badgeView.setVisibility(enabled && count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}

/*
 * Loads welfare tickets for one welfare type through two task kinds. Both make the same
 * getWelfareTickets call and differ only in which listener callbacks they fire. fetchTicket passes
 * an offset as the second argument and refreshTicket passes a last welfare ID. The listener must
 * be set before either starts, because every callback dereferences it.
 */
package com.dortefen.weizhang.business;

import android.content.Context;

import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.weizhang.beans.WelfareTicketDataBean;
import com.dortefen.weizhang.dao.DataAccess;

public class WelfareTicketLoader {
    private Context context;
    private int welfareType;

    private TicketFetchTask fetchTask;
    private TicketRefreshTask refreshTask;

    private TicketListener listener;

    public WelfareTicketLoader(Context context, int welfareType) {
        this.context = context;
        this.welfareType = welfareType;
    }
    
    /**
     * Only the most recent task of each kind is cancelled with interruption, because each new
     * request overwrites its field. Earlier tasks are not touched.
     */
    public void cancelTasks() {
        if(fetchTask != null) {
            fetchTask.cancel(true);
        }
        if(refreshTask != null) {
            refreshTask.cancel(true);
        }
    }

    public void fetchTicket(int offset) {
        fetchTask = new TicketFetchTask();
        fetchTask.execute(welfareType, offset);
    }

    public void setListener(TicketListener listener) {
        this.listener = listener;
    }

    public void refreshTicket(int lastWelfareID) {
        refreshTask = new TicketRefreshTask();
        refreshTask.execute(welfareType, lastWelfareID);
    }

    public interface TicketListener {
        public void onRefreshStart();
        public void onFetchStart();
        public void onRefreshFinished(Exception error, WelfareTicketDataBean result);
        public void onFetchFinished(Exception error, WelfareTicketDataBean result);
    }

    class TicketFetchTask extends AsyncTask<Integer, Void, WelfareTicketDataBean> {
        /**
         * Each task keeps its own error, so overlapping tasks never report each other's failure.
         * On failure the result is null and is passed along with the error.
         */
        private Exception error;
        @Override
        protected WelfareTicketDataBean doInBackground(Integer... params) {
            WelfareTicketDataBean result = null;
            try {
                // params[0] is welfareType and params[1] is the offset, in the order fetchTicket
                // passed them to execute.
                result = DataAccess.getServiceApi(context).getWelfareTickets(params[0], params[1]);
            } catch (Exception e) {
                error = e;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(WelfareTicketDataBean result) {
            listener.onFetchFinished(error, result);
        }

        @Override
        protected void onPreExecute() {
            listener.onFetchStart();
        }
    }

    class TicketRefreshTask extends AsyncTask<Integer, Void, WelfareTicketDataBean> {
        private Exception error;
        @Override
        protected WelfareTicketDataBean doInBackground(Integer... params) {
            WelfareTicketDataBean result = null;
            try {
                // Same request as the fetch task, but params[1] here carries lastWelfareID rather
                // than an offset.
                result = DataAccess.getServiceApi(context).getWelfareTickets(params[0], params[1]);
            } catch (Exception e) {
                error = e;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(WelfareTicketDataBean result) {
            listener.onRefreshFinished(error, result);
        }

        @Override
        protected void onPreExecute() {
            listener.onRefreshStart();
        }
    }
}

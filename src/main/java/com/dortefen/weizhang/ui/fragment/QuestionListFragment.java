/*
 * Shows questions in an expandable list in which opening one group collapses the others. A single
 * background task, started from createView, first publishes the cached questions, or the bundled
 * asset copy when nothing is cached. It then fetches fresh questions from the service API and
 * caches them on success. Each published value and the final result build a new adapter that
 * replaces the list's current one. The destroyed flag turns both updates into no-ops once
 * onDestroy has run.
 */
package com.dortefen.weizhang.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.reflect.TypeToken;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.QuestionBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.QuestionAdapter;
import com.dortefen.weizhang.utils.CacheUtils;

public class QuestionListFragment extends BaseFragment {

    private ExpandableListView listView;
    private QuestionAdapter adapter;
    private LoadQuestionsTask loadTask;

    /**
     * Set in onDestroy and checked by the task before it touches the list.
     */
    private boolean destroyed = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_list, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.question_exlistview);
        // Removes the default expand indicator.
        listView.setGroupIndicator(null);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // Logs the group as a 1-based number, e.g. group 0 is logged as 1.
                LegoLogManager.logActionWithParam(getContext(), "feedback", "commonpclick", (i + 1) + "");

                // Keep only the expanded group open
                int groupCount = listView.getAdapter().getCount();
                for (int j = 0; j < groupCount; j++) {
                    if (i != j) {
                        listView.collapseGroup(j);
                    }
                }
            }
        });
        // Each createView starts a new task. The field keeps the latest one so onDestroy can
        // cancel it.
        loadTask = new LoadQuestionsTask();
        loadTask.execute();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (loadTask != null) {
            // cancel(true) asks the task to stop; the destroyed flag covers any callbacks that
            // still run.
            loadTask.cancel(true);
        }
    }

    class LoadQuestionsTask extends AsyncTask<Void, QuestionBean, QuestionBean> {

        @Override
        protected QuestionBean doInBackground(Void... voids) {
            QuestionBean questionBean = null;
            // Show the cached or bundled questions first, then fetch fresh ones
            try {
                questionBean = (QuestionBean) CacheUtils.readObject("feedback_questions", new TypeToken<QuestionBean>() {
                }.getType());
                // A cached copy wins, and the asset is read only when the cache returns null.
                if (questionBean == null) {
                    questionBean = (QuestionBean) CacheUtils.readAssetObject("questions", new TypeToken<QuestionBean>() {
                    }.getType());
                }
                // Published even when null, since showQuestions skips a null value. If reading
                // throws, nothing is published, but the network fetch below still runs.
                publishProgress(questionBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // If this call throws, questionBean keeps the cached or asset value and
                // onPostExecute shows it again. If it returns null, nothing is cached and
                // onPostExecute does nothing.
                questionBean = DataAccess.getServiceApi(getContext()).getQuestions();
                if (questionBean != null) {
                    CacheUtils.writeObject("feedback_questions", questionBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("QuestionListFragment", e.toString());
            }
            return questionBean;
        }

        @Override
        protected void onPostExecute(QuestionBean questionBean) {
            if (destroyed) {
                return;
            }
            if (questionBean == null) {
                return;
            }
            // Builds a fresh adapter from the final result, replacing the one built from the
            // published copy.
            adapter = new QuestionAdapter(getContext(), questionBean.getQaEntities());
            listView.setAdapter(adapter);
        }

        @Override
        protected void onProgressUpdate(QuestionBean... msg) {
            showQuestions(msg);
        }

        /**
         * Only the first published value is used.
         */
        protected void showQuestions(QuestionBean... msg) {
            if (destroyed) {
                return;
            }
            if (msg[0] == null) {
                return;
            }
            adapter = new QuestionAdapter(getContext(), msg[0].getQaEntities());
            listView.setAdapter(adapter);
        }
    }
}

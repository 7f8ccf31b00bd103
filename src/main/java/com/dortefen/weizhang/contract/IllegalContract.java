/*
 * Declares two view contracts: a list view with refresh, submit and cancel, and an info view that
 * shows messages, progress, empty and error states. IllegalInfoView extends ViewBinder with no
 * type argument.
 */
package com.dortefen.weizhang.contract;

import com.dortefen.weizhang.mvp.LoadView;
import com.dortefen.weizhang.mvp.ViewBinder;

public interface IllegalContract {

    interface IllegalListView extends LoadView {

        void onRefresh();

        void onSubmit();

        void onCancel();
    }

    interface IllegalInfoView extends ViewBinder {

        void showMessage(String message);

        void showProgress();

        void hideProgress();

        void showEmpty();

        void showError();
    }
}

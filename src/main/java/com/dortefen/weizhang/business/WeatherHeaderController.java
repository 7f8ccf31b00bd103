package com.dortefen.weizhang.business;

import android.app.Activity;
import android.view.View;

/**
 * The weather header of the old home; a tap on it is handed to the listener.
 */
public class WeatherHeaderController implements View.OnClickListener {

    public interface Listener {
        void onHeaderClick();
    }

    private final View headerView;
    private Listener listener;

    public WeatherHeaderController(Activity activity, View headerView) {
        this.headerView = headerView;
    }

    public void init() {
        headerView.setOnClickListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onHeaderClick();
        }
    }
}

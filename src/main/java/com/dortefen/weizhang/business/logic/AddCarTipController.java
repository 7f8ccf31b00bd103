package com.dortefen.weizhang.business.logic;

import android.view.View;

/**
 * The tip shown on the old home after a car was added; a tap on it closes it.
 */
public class AddCarTipController implements View.OnClickListener {

    private final View tipView;

    public AddCarTipController(View tipView) {
        this.tipView = tipView;
        tipView.setOnClickListener(this);
    }

    public void show() {
        tipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        tipView.setVisibility(View.GONE);
    }
}

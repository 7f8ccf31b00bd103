package com.dortefen.weizhang.home;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.weizhang.R;

/**
 * Old home section for the car check: a titled row in the module list.
 */
public class CarCheckModule extends BasePage {

    public CarCheckModule(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        TextView view = (TextView) inflater.inflate(R.layout.home_module_item, container, false);
        view.setText(R.string.home_module_car_check);
        return view;
    }
}

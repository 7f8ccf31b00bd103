package com.dortefen.weizhang.home;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.weizhang.R;

/**
 * Old home section for today's restricted tail numbers: a titled row in the module list.
 */
public class TailNumberModule extends BasePage {

    public TailNumberModule(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        TextView view = (TextView) inflater.inflate(R.layout.home_module_item, container, false);
        view.setText(R.string.home_module_tail_number);
        return view;
    }
}

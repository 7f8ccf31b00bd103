/*
 * A header page that inflates layout_zixun_header and fills its tag layout and title fields
 * through ButterKnife. Its onCreate and onResume are overridden with empty bodies, so the page
 * itself loads no data.
 */
package com.dortefen.wbche.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.home.BasePage;

public class HomeNewsHeaderPage extends BasePage {
    @Bind(R.id.home_zx_page_tag_layout)
    LinearLayout mTagsLayout;
    @Bind(R.id.home_zx_page_title_tv)
    TextView mTitleView;

    public HomeNewsHeaderPage(Fragment parent) {
        super(parent);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_zixun_header, null);
        // Binding has to follow inflation, because the generated binder looks up both ids inside
        // this view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
    }
}

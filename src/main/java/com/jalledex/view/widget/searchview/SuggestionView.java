package com.jalledex.view.widget.searchview;

import android.util.SparseArray;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Where QuametoSearchView shows its suggestions: a list inside the layout or a popup.
 */
public interface SuggestionView {

    void setItemLayoutId(int layoutId);

    void attachTo(LinearLayout layout);

    void setItemClickListener(QuametoSearchView.ItemClickListener listener);

    void showResults(List<SparseArray<Object>> results);
}

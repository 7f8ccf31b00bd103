/*
 * Inline suggestion list: a ListView backed by a SuggestionAdapter and inserted into the search
 * layout below its first child. showResults either hides the list or loads the results into the
 * adapter and shows it. Item taps are forwarded to QuametoSearchView.ItemClickListener with the
 * view, position and id.
 */
package com.jalledex.view.widget.searchview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalledex.R;

import java.util.List;

public class ListSuggestionView implements SuggestionView {

    private ListView listView = null;

    private SuggestionAdapter adapter = null;

    public ListSuggestionView(Context context) {
        // Inflated with a null root, so the list has no layout params until attachTo supplies
        // them.
        listView = (ListView) LayoutInflater.from(context).inflate(
                R.layout.jxedtbaseui_search_suggetion_list, null);
        adapter = new SuggestionAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    public void setItemLayoutId(int layoutId) {
        if (adapter != null) {
            adapter.setItemLayoutId(layoutId);
        }
    }

    /**
     * Index 1 puts the list right after the first child. QuametoSearchView calls this only after
     * finding an EditText, so that child exists. The list stays hidden until results arrive.
     */
    @Override
    public void attachTo(LinearLayout layout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        listView.setVisibility(View.GONE);
        layout.addView(listView, 1, params);
    }

    @Override
    public void setItemClickListener(final QuametoSearchView.ItemClickListener listener) {
        this.listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        listener.onItemClick(view, position, id);
                    }
                });
    }

    @Override
    public void showResults(List<SparseArray<Object>> results) {
        // Null results hide the list; an empty but non-null list still shows it, with zero rows.
        if (results == null || adapter == null) {
            listView.setVisibility(View.GONE);
        } else {
            // setItems copies the rows and then empties the caller's list.
            adapter.setItems(results);
            listView.setVisibility(View.VISIBLE);
        }
    }

}

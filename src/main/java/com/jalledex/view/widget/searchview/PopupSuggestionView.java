/*
 * Floating suggestion list: a non-modal ListPopupWindow backed by a SuggestionAdapter and anchored
 * to the search layout's first child. showResults fills the adapter and shows the popup, or
 * dismisses it on null results. Item taps reach QuametoSearchView.ItemClickListener.
 */
package com.jalledex.view.widget.searchview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import java.util.List;

public class PopupSuggestionView implements SuggestionView {

    private ListPopupWindow popup = null;

    private SuggestionAdapter adapter = null;

    public PopupSuggestionView(Context context) {
        popup = new ListPopupWindow(context);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
        // Non-modal, so touches outside the popup still reach the window beneath and the EditText
        // stays usable while suggestions are open.
        popup.setModal(false);

        adapter = new SuggestionAdapter(context);
        popup.setAdapter(adapter);
    }

    @Override
    public void setItemLayoutId(int layoutId) {
        if (adapter != null) {
            adapter.setItemLayoutId(layoutId);
        }
    }

    @Override
    public void attachTo(LinearLayout layout) {
        if (popup != null) {
            // Anchors to the layout's first child, the first place QuametoSearchView looks for its
            // EditText; the popup drops down from that child.
            popup.setAnchorView(layout.getChildAt(0));
        }
    }

    @Override
    public void setItemClickListener(final QuametoSearchView.ItemClickListener listener) {
        this.popup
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
        if (results == null || adapter == null) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        } else {
            adapter.setItems(results);

            // show() is called only when the popup is hidden; while it is already showing, the
            // adapter's notifyDataSetChanged updates the rows in place.
            if (popup != null && !popup.isShowing()) {
                popup.show();
            }
        }
    }

}

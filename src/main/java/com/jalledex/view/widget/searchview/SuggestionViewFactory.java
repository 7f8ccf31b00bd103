/*
 * Returns a floating PopupSuggestionView when popup is true and an inline ListSuggestionView
 * otherwise; popup must not be null.
 */
package com.jalledex.view.widget.searchview;

import android.content.Context;

public class SuggestionViewFactory {

    public static SuggestionView create(Context context, Boolean popup) {
        if (popup) {
            return new PopupSuggestionView(context);
        } else {
            return new ListSuggestionView(context);
        }
    }

}

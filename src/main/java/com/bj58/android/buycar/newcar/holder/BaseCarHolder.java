/*
 * Adds nothing to ClickableViewHolder; its constructor only passes the item view up.
 */
package com.bj58.android.buycar.newcar.holder;

import android.view.View;

import com.jalledex.view.holder.ClickableViewHolder;

public class BaseCarHolder extends ClickableViewHolder {
    public BaseCarHolder(View itemView) {
        super(itemView);
    }
}

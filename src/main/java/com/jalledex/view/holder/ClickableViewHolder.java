/*
 * A ViewHolder carrying a click listener. Item clicks report an action code, the item index and
 * the clicked view.
 */
package com.jalledex.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ClickableViewHolder extends RecyclerView.ViewHolder{

    public    ClickableViewHolder.OnItemClickListener  listener;

    public ClickableViewHolder(View view) {
        super(view);
    }

    public interface OnItemClickListener {
        void onItemClick(int action, int item, View view);
    }

    /**
     * Replaces any earlier listener; it can also be assigned directly through the public field.
     */
    public void setListener(ClickableViewHolder.OnItemClickListener listener){
        this.listener = listener;
    }

}

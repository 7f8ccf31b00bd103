/*
 * Lists oil cards, each row showing a name, a number and a picture loaded from a URI. setCards
 * appends the given entities to those already held and redraws, so it adds to the rows rather than
 * replacing them. getView inflates a row once, caches its views in the tag holder and rebinds all
 * three fields on every call.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.OilBabyCardListBean.OilcardsEntity;
import com.dortefen.weizhang.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;

public class OilCardAdapter extends BaseAdapter {

    private ArrayList<OilcardsEntity> cards;
    private LayoutInflater inflater;

    public OilCardAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.cards = new ArrayList<OilcardsEntity>();
    }

    /**
     * Repeated calls accumulate: two calls with 3 cards each give a count of 6, even if the same
     * cards are passed twice.
     */
    public void setCards(List<OilcardsEntity> entities) {
        this.cards.addAll(entities);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.cards.size();
    }

    @Override
    public Object getItem(int position) {
        return this.cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OilCardHolder holder;
        if (view == null) {
            holder = new OilCardHolder();
            view = inflater.inflate(R.layout.p_ob_card_list_item, parent, false);
            holder.name = (TextView) view.findViewById(R.id.ob_card_item_title_tv);
            holder.number = (TextView) view.findViewById(R.id.ob_card_item_number_tv);
            holder.image = (SimpleDraweeView) view.findViewById(R.id.ob_card_item_iv);
            view.setTag(holder);
        } else {
            holder = (OilCardHolder) view.getTag();
        }
        OilcardsEntity entity = this.cards.get(position);
        holder.name.setText(entity.getCardname());
        holder.number.setText(entity.getCardnum());
        // All three fields are set on every bind, so a recycled row keeps nothing from the card it
        // showed before.
        holder.image.setImageURI(UriUtils.parseUri(entity.getCardpic()));
        return view;
    }

    static class OilCardHolder {
        public TextView name;
        public TextView number;
        public SimpleDraweeView image;
    }
}

/*
 * Stepper that walks through a list of goods with add and subtract buttons. It shows the current
 * item's amount and unit and reports each shown item to an OnGoodsSelectedListener. setData
 * replaces the list and starts at the item flagged as default. The buttons move selectedIndex by
 * one, and showSelection then redraws the text, sets which buttons are enabled and notifies the
 * listener.
 */
package com.dortefen.weizhang.ui.businessview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.OilBabyHomeGoodsBean;

import java.util.List;

public class ObSelectionAmountView extends FrameLayout implements View.OnClickListener {


    /**
     * Index into goodsList of the item on screen, or -1 when setData found no default item.
     */
    private int selectedIndex;
    private List<OilBabyHomeGoodsBean> goodsList;


    private TextView moneyTv;
    private TextView unitTv;
    private OnGoodsSelectedListener listener;


    private ImageView addButton;
    private ImageView subtractButton;

    public ObSelectionAmountView(Context context) {
        super(context);
        initView(context);
    }

    public ObSelectionAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ObSelectionAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.p_ob_home_select_amount, this);

        moneyTv = (TextView) rootView.findViewById(R.id.ob_combopay_money_tv);
        unitTv = (TextView) rootView.findViewById(R.id.ob_combopay_unint_money);

        addButton = (ImageView) rootView.findViewById(R.id.ob_combopay_add_money);
        addButton.setOnClickListener(this);

        subtractButton = (ImageView) rootView.findViewById(R.id.ob_combopay_subtraction_money);
        subtractButton.setOnClickListener(this);
    }

    /**
     * An index outside 0 to size-1 changes nothing on screen and fires no callback.
     */
    private void showSelection(int index) {
        if (index < 0) {
            return;
        }
        if (index < goodsList.size()) {
            OilBabyHomeGoodsBean goodsBean = goodsList.get(index);

            unitTv.setText(goodsBean.getUnit());
            moneyTv.setText(goodsBean.getInitialmoney() + "");

            // Subtract is disabled on the first item and add on the last. With three items, index
            // 1 enables both buttons and index 2 disables add, so add clicks stop at the end of
            // the list.
            if (index == 0) {
                subtractButton.setEnabled(false);
            } else {
                subtractButton.setEnabled(true);
            }

            if (index == goodsList.size() - 1) {
                addButton.setEnabled(false);
            } else {
                addButton.setEnabled(true);
            }

            if (listener != null) {
                listener.onGoodsSelected(goodsBean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ob_combopay_add_money) {
            // selectedIndex is not clamped on add, and showSelection skips values outside the list.
            selectedIndex++;
        } else if (i == R.id.ob_combopay_subtraction_money) {
            // This guards -1 as well as 0, so subtract never moves below the first item.
            if (selectedIndex <= 0) {
                return;
            }
            selectedIndex--;
        } else {
            return;
        }

        showSelection(selectedIndex);
    }

    public void setData(List<OilBabyHomeGoodsBean> goodsBeanList) {

        if (goodsBeanList == null) {
            return;
        }

        // Reset before the search, so a list with no item where isdefault == 1 shows nothing and
        // makes no listener call. Only the first flagged item counts.
        selectedIndex = -1;

        goodsList = goodsBeanList;


        int i;
        for (i = 0; i < goodsBeanList.size(); i++) {
            if (goodsBeanList.get(i).getIsdefault() == 1) {
                selectedIndex = i;
                break;
            }
        }

        showSelection(selectedIndex);
    }

    public void setOnClickObGoodsListener(OnGoodsSelectedListener listener) {
        this.listener = listener;
    }

    public static interface OnGoodsSelectedListener {
        public void onGoodsSelected(OilBabyHomeGoodsBean obHomeGoodsBeens);
    }


}

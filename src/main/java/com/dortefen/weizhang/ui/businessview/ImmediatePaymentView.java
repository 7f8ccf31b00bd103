/*
 * Builds the immediate-payment section of a payment screen: createView inflates the layout into
 * the container and keeps the inflater and child views, and bindData later uses them, so
 * createView must run first. bindData lays the goods out three per row in a table, padding the
 * last row with empty placeholder cells. Tapping a real goods cell highlights it and pushes its
 * pay amount, message and goods id to the shared bottom view. Goods flagged as default are
 * selected the same way while binding.
 */
package com.dortefen.weizhang.ui.businessview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.OilBabyCommonBottomBean;
import com.dortefen.weizhang.beans.OilBabyHomeGoodsBean;
import com.dortefen.weizhang.beans.OilBabyImmediatepaymentBean;

import java.util.List;

public class ImmediatePaymentView extends BasePaymentView<OilBabyImmediatepaymentBean> {


    /**
     * The one highlighted goods cell; the click listener clears the previous cell before marking
     * the new one.
     */
    private View selectedView;
    private LayoutInflater inflater;
    private TextView explainTv;
    private TableLayout goodsTable;
    private OilBabyComQuestionView questionView;

    View.OnClickListener goodsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OilBabyHomeGoodsBean goodsBean = (OilBabyHomeGoodsBean) v.getTag();

            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = v;
            selectedView.setSelected(true);

            // The amount is the pay money followed by the unit, and the goods id travels with it
            // for the submit button.
            getBottomView().bind(new OilBabyCommonBottomBean("支付金额：",
                    goodsBean.getPaymoney() + goodsBean.getUnit(), goodsBean.getPaymsg(), "提交订单", goodsBean
                    .getGoodsid()));

        }
    };

    public ImmediatePaymentView(Context context, OilBabyCommonBottomView bottomView) {
        super(context, bottomView);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.a_ob_home_immediatepay, container, false);
        // The inflated view is attached here as well as returned, because inflate was told not to
        // attach it.
        container.addView(view);
        explainTv = (TextView) view.findViewById(R.id.ob_home_explain_tv);
        goodsTable = (TableLayout) view.findViewById(R.id.ob_home_imdpay_goods_tl);
        questionView = (OilBabyComQuestionView) view.findViewById(R.id.ob_home_question_view);
        return view;
    }

    public void bindData(OilBabyImmediatepaymentBean immediatepaymentBean) {
        questionView.bindData(immediatepaymentBean.getOilBabyQuestionBean());
        // Placeholders are appended to the bean's own list, not to a copy.
        List<OilBabyHomeGoodsBean> goods = immediatepaymentBean.getOilBabyHomeGoodsBeens();
        if (goods != null) {
            //填充空的
            int emptyCount = 3 - goods.size() % 3;
            emptyCount = emptyCount == 3 ? 0 : emptyCount;
            for (int i = 0; i < emptyCount; i++) {
                OilBabyHomeGoodsBean goodsBean = new OilBabyHomeGoodsBean();
                goodsBean.setPlaceHolder(true);
                goods.add(goodsBean);
            }
            int size = goods.size();

            TableRow row = null;
            for (int i = 0; i < size; i++) {
                OilBabyHomeGoodsBean goodsBean = goods.get(i);
                // Column 0 to 2 within the current row; a new row starts at column 0.
                int index = i % 3;
                if (index == 0) {
                    row = new TableRow(getContext());
                }
                View view = inflater.inflate(goodsBean.isPlaceHolder() ? R.layout
                                .p_ob_home_imdpay_goods_item_empty : R.layout.p_ob_home_imdpay_goods_item,
                        row, false);
                row.addView(view);
                // A row is added to the table right after its first cell, so the next two cells
                // join a row already in the table; the child count is at least 1 here because a
                // cell was just added.
                if (index == 0) {
                    if (row.getChildCount() > 0) {
                        goodsTable.addView(row);
                    }
                }
                if (!goodsBean.isPlaceHolder()) {
                    view.setTag(goodsBean);
                    view.setOnClickListener(goodsClickListener);
                    // The default item is selected by calling the listener directly; if several
                    // are default, the last one stays selected.
                    if (goodsBean.getIsdefault() == 1) {
                        goodsClickListener.onClick(view);
                    }
                    TextView nowPriceTv = (TextView) view.findViewById(R.id.oc_home_imdpay_item_now_price_tv);
                    nowPriceTv.setText("售价：" + goodsBean.getSellingmoney() + goodsBean.getUnit());
                    TextView oriPriceTv = (TextView) view.findViewById(R.id.oc_home_imdpay_item_ori_price_tv);
                    // The original price is shown with its unit but no label.
                    oriPriceTv.setText(goodsBean.getInitialmoney() + goodsBean.getUnit());
                }
            }
        }
        // The service message is rendered as HTML; a null or empty message leaves the existing
        // text.
        if (!TextUtils.isEmpty(immediatepaymentBean.getServicemsg())) {
            explainTv.setText(Html.fromHtml(immediatepaymentBean.getServicemsg()));
        }
    }
}

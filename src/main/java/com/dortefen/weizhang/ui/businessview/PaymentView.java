/*
 * Payment panel filled from one payment bean. It shows a two-column table of goods groups, a
 * stepper for the amounts of the chosen group, a tips line, a details line, a common-question
 * block and a service explanation. Choosing a table cell marks it selected and loads its goods
 * into the stepper. Each goods the stepper shows becomes a bean for the shared bottom bar, and its
 * goods id is kept so a click on the details line opens the voucher dialog for it.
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
import com.dortefen.weizhang.beans.OilBabyPaymentBean;
import com.dortefen.weizhang.beans.OilBabyPaymentDetailBean;

import java.util.List;

public class PaymentView extends BasePaymentView<OilBabyPaymentBean> {


    private TextView tipsTv;

    private TableLayout goodsTable;

    private View detailLayout;

    private TextView detailTv;

    private ObSelectionAmountView amountView;

    private TextView explainTv;

    private OilBabyComQuestionView questionView;

    private LayoutInflater inflater;
    private View selectedView;

    private String goodsId;
    /**
     * The dialog is built once per view and reused for every details click.
     */
    private VoucherDetailsDialog helper;

    public PaymentView(Context context, OilBabyCommonBottomView bottomView) {
        super(context, bottomView);
        helper = new VoucherDetailsDialog(context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        this.inflater = inflater;

        // Inflated with attachToRoot false so the parent's layout params are applied, then added
        // to the parent explicitly.
        View rootView = inflater.inflate(R.layout.a_ob_home_combopay, parent, false);

        parent.addView(rootView);

        questionView = (OilBabyComQuestionView) rootView.findViewById(R.id.ob_home_question_view);

        explainTv = (TextView) rootView.findViewById(R.id.ob_home_explain_tv);

        goodsTable = (TableLayout) rootView.findViewById(R.id.ob_home_combopay_goods_tl);

        amountView = (ObSelectionAmountView) rootView.findViewById(R.id.ob_home_combopay_sa_view);

        // The listener is registered before detailLayout and detailTv are looked up. It only fires
        // from amountView.setData, which bind calls after createView has returned, so both views
        // are set by then.
        amountView.setOnClickObGoodsListener(new ObSelectionAmountView.OnGoodsSelectedListener() {
            @Override
            public void onGoodsSelected(OilBabyHomeGoodsBean obHomeGoodsBeens) {
                obHomeGoodsBeens.getGoodsid();

                // The price shown is paymoney followed directly by the unit text. The goods id
                // goes into the bean, so the bottom button's tag carries it.
                OilBabyCommonBottomBean bean = new OilBabyCommonBottomBean("支付金额：", obHomeGoodsBeens.getPaymoney() + obHomeGoodsBeens.getUnit(), obHomeGoodsBeens.getPaymsg(), "提交订单", obHomeGoodsBeens.getGoodsid());

                getBottomView().bind(bean);

                String detailmsg = obHomeGoodsBeens.getDetailmsg();

                if (TextUtils.isEmpty(detailmsg)) {
                    detailLayout.setVisibility(View.GONE);
                } else {
                    detailLayout.setVisibility(View.VISIBLE);
                    detailTv.setText(detailmsg);
                }

                // Remembered for the details-line click; it stays null until a goods has been
                // shown.
                goodsId = obHomeGoodsBeens.getGoodsid();
            }
        });

        detailLayout = rootView.findViewById(R.id.ob_home_combopay_detail_ll);

        detailTv = (TextView) rootView.findViewById(R.id.ob_home_combopay_detail_tv);
        detailTv.setOnClickListener(this);

        tipsTv = (TextView) rootView.findViewById(R.id.ob_home_combopay_tips);

        return rootView;
    }

    public void bind(OilBabyPaymentBean bean) {

        if (TextUtils.isEmpty(bean.getTips())) {
            tipsTv.setVisibility(View.GONE);
        } else {
            tipsTv.setVisibility(View.VISIBLE);
            tipsTv.setText(bean.getTips());
        }

        //常见问题
        questionView.bindData(bean.getOilBabyQuestionBean());

        //商品列表
        List<OilBabyPaymentDetailBean> paymentDetailBeens = bean.getOilBabyPaymentDetailBeen();

        if (paymentDetailBeens != null && !paymentDetailBeens.isEmpty()) {
            // Loads the first group's goods as a starting point. A group flagged as default
            // further down replaces it through itemClickListener.
            amountView.setData(paymentDetailBeens.get(0).getOilBabyHomeGoodsBeens());
        }

        if (paymentDetailBeens != null) {

            // Pads the list to an even length so the last row has two cells. 3 groups give padding
            // 1; 4 groups give 2 - 0 = 2, which is reset to 0. The placeholders are appended to
            // the bean's own list.
            int padding = 2 - paymentDetailBeens.size() % 2;
            if (padding == 2) {
                padding = 0;
            }

            for (int i = 0; i < padding; i++) {
                OilBabyPaymentDetailBean pdb = new OilBabyPaymentDetailBean();
                pdb.setPlaceHolder(true);
                paymentDetailBeens.add(pdb);
            }

            TableRow row = null;

            int size = paymentDetailBeens.size();
            for (int i = 0; i < size; i++) {
                OilBabyPaymentDetailBean paymentDetailBean = paymentDetailBeens.get(i);

                // Even positions start a new row, so positions 0 and 1 share a row, then 2 and 3
                // share the next.
                int index = i % 2;
                if (index == 0) {
                    row = new TableRow(getContext());
                }

                // Placeholders and groups with a null or empty goods list get the empty cell, with
                // no tag or click handler.
                if (paymentDetailBean.isPlaceHolder() || paymentDetailBean.getOilBabyHomeGoodsBeens() == null || paymentDetailBean.getOilBabyHomeGoodsBeens().size() == 0) {
                    View eptyView = inflater.inflate(R.layout.p_ob_home_combo_goods_item_empty, row, false);
                    row.addView(eptyView);
                } else {
                    View view = inflater.inflate(R.layout.p_ob_home_combo_goods_item, row, false);
                    row.addView(view);

                    // A row is attached when its first real item is added. A row with no real
                    // item is never added to the table.
                    if (row.getParent() == null) {
                        goodsTable.addView(row);
                    }

                    view.setTag(paymentDetailBean);

                    view.setOnClickListener(itemClickListener);

                    // Selecting the default cell here marks it and loads its goods. If several
                    // groups are flagged, the last one in order wins.
                    if (paymentDetailBean.getIsdefault() == 1) {
                        itemClickListener.onClick(view);
                    }

                    TextView activeTv = (TextView) view.findViewById(R.id.oc_home_combo_item_active_desc_tv);
                    if (TextUtils.isEmpty(paymentDetailBean.getActivedesc())) {
                        activeTv.setVisibility(View.GONE);
                    } else {
                        activeTv.setText(paymentDetailBean.getActivedesc());
                        activeTv.setVisibility(View.VISIBLE);
                    }

                    TextView subTitleTv = (TextView) view.findViewById(R.id.oc_home_combo_item_subtitle_tv);
                    if (TextUtils.isEmpty(paymentDetailBean.getSubtitle())) {
                        subTitleTv.setVisibility(View.GONE);
                    } else {
                        subTitleTv.setText(paymentDetailBean.getSubtitle());
                        subTitleTv.setVisibility(View.VISIBLE);
                    }
                }

            }

        }

        // When servicemsg is empty, the explanation keeps whatever text it already had.
        if (!TextUtils.isEmpty(bean.getServicemsg())) {
            explainTv.setText(Html.fromHtml(bean.getServicemsg()));
        }
    }


    /**
     * Field initializers run before the constructor body, so this listener exists before bind uses
     * it. It keeps a single selected cell by clearing the previous one before marking the new one.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OilBabyPaymentDetailBean paymentDetailBean = (OilBabyPaymentDetailBean) v.getTag();

            if (selectedView != null) {
                selectedView.setSelected(false);
            }

            selectedView = v;
            selectedView.setSelected(true);

            //选中
            amountView.setData(paymentDetailBean.getOilBabyHomeGoodsBeens());
        }
    };

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ob_home_combopay_detail_tv) {
            helper.showVoucher(goodsId);
        }
    }
}

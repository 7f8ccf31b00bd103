/*
 * Main variant of the order list. It starts loading once its activity is created and adds a footer
 * with a purchase prompt and a question section. Each successful load fills the header totals and
 * the adapter, shows the purchase prompt only when there are no orders, and logs which of the two
 * cases was shown. The purchase button logs a click and finishes the hosting activity.
 */
package com.dortefen.weizhang.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.ui.businessview.OilBabyComQuestionView;

import java.util.ArrayList;

public class OilBabyOrderListMainFragment extends OilBabyOrderListBaseFragment {

    private Button purchaseButton;

    private LinearLayout purchaseLayout;

    private OilBabyComQuestionView questionView;

    /**
     * Set after the question view is first bound, so later refreshes leave it as it is.
     */
    private boolean questionShown = false;

    @Override
    protected void setupFooter(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.ob_order_list_footer, listView, false);
        purchaseButton = (Button) view.findViewById(R.id.ob_order_list_footer_purchase_btn);
        purchaseLayout = (LinearLayout) view.findViewById(R.id.ob_order_list_footer_purchase_layout);
        questionView = (OilBabyComQuestionView) view.findViewById(R.id.ob_order_list_footer_com_question_view);
        // Clicks go to this fragment's onClick below.
        purchaseButton.setOnClickListener(this);
        listView.addFooterView(view);
    }

    @Override
    protected int loadIfReady() {
        return R.layout.f_ob_order_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load here. firstLoad is still true, so it runs behind the overlay.
        onRefreshStart();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.ob_order_list_footer_purchase_btn:
            LegoLogManager.logAction(getContext(), "jybmyorderlist", "clickbuynow");
            // Only finishes the activity; the screen shown next depends on the activity stack.
            getActivity().finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void setupTitle() {
        setTitleRes(R.string.ob_order_list_title);
    }

    @Override
    protected boolean hasCommonTitle() {
        return true;
    }

    @Override
    protected boolean showsEmptyLayout() {
        return false;
    }

    @Override
    protected void bindData() {
        wholeMoneyText.setText(orderBean.getWholeMoney());
        chargedMoneyText.setText(orderBean.getChargedMoney());
        orders = orderBean.getOrders();
        // A missing list is treated as empty, so the size check and the adapter never see null.
        if (orders == null) {
            orders = new ArrayList<>();
        }

        // An empty list shows the purchase footer and logs showpage with 2; otherwise the footer
        // is hidden and 1 is logged.
        if (orders.size() == 0) {
            LegoLogManager.logActionWithParam(getContext(), "jybmyorderlist", "showpage", "2");
            purchaseLayout.setVisibility(View.VISIBLE);
        } else {
            LegoLogManager.logActionWithParam(getContext(), "jybmyorderlist", "showpage", "1");
            purchaseLayout.setVisibility(View.GONE);
        }

        adapter.setOrders(orders);

        // The question section is filled only once
        if (orderBean.getQuestion() != null && !questionShown) {
            questionView.bindData(orderBean.getQuestion());
            questionShown = true;
        }
    }
}

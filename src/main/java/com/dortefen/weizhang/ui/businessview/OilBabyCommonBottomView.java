/*
 * Bottom bar of a payment screen, holding a price label, a price, a description and an action
 * button. bind fills each one from a bean through setTextOrHide, so an empty field hides its view.
 * It also stores the bean on the button as its tag, so the listener set through
 * setOnBtnClickListener can read it back.
 */
package com.dortefen.weizhang.ui.businessview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.OilBabyCommonBottomBean;
import com.dortefen.weizhang.utils.ResourceUtils;

public class OilBabyCommonBottomView extends RelativeLayout {

    private Button button;

    private TextView descTv;
    private TextView priceTv;
    private TextView priceMsgTv;
    private View rootView;

    public OilBabyCommonBottomView(Context context) {
        super(context);
        initView(context);
    }

    public OilBabyCommonBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OilBabyCommonBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.p_ob_common_bottom, this);

        button = (Button) rootView.findViewById(R.id.oc_common_bottom_btn);
        descTv = (TextView) rootView.findViewById(R.id.oc_common_bottom_desc_tv);
        priceTv = (TextView) rootView.findViewById(R.id.oc_common_bottom_price_tv);
        priceMsgTv = (TextView) rootView.findViewById(R.id.oc_common_bottom_price_msg_tv);
        // inflate with a non-null parent attaches the layout and returns that parent. rootView is
        // therefore this view, and show and hide switch the whole bar.
        this.rootView = rootView;
    }

    private void setTextOrHide(String text, TextView textView) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    public void show() {
        rootView.setVisibility(VISIBLE);
    }

    public void bind(OilBabyCommonBottomBean bean) {

        // The tag is stored even when the button text is empty and the button is hidden.
        button.setTag(bean);


        setTextOrHide(bean.getPriceMsg(), priceMsgTv);

        setTextOrHide(bean.getPrice(), priceTv);

        setTextOrHide(bean.getDesc(), descTv);

        // Button extends TextView, so the same helper sets or hides the button label.
        setTextOrHide(bean.getBtnText(), button);
    }

    public void hide() {
        rootView.setVisibility(GONE);
    }

    public void setBtnEnable(boolean enable){
        button.setEnabled(enable);
    }

    public void setDescTvColor(int color){
        // The argument is passed to ResourceUtils.getColorById and the result is applied; it is
        // not used as a color value directly.
        descTv.setTextColor(ResourceUtils.getColorById(color));
    }

    public void setOnBtnClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

}

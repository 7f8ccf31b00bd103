/*
 * A compound view for one payment option row. It inflates view_pay into itself and fills the icon,
 * name, description and check box from the pay_icon, pay_title, pay_des and pay_check XML
 * attributes. Each attribute is applied only when it is set; otherwise the layout's own content
 * remains. The checked state is kept in a field that setChecked mirrors to the check box.
 */
package com.dortefen.wbche.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.weizhang.R;

public class PayView extends FrameLayout {

    private ImageView icon;
    private TextView nameView, desView;
    private CheckBox checkBox;

    private int iconRes;
    private CharSequence title;
    private CharSequence description;
    /**
     * Only initView and setChecked write this field. A tap that toggles the check box directly is
     * not copied here, so getChecked reports the last value set in code.
     */
    private boolean checked;

    public PayView(Context context) {
        super(context);
        // With no AttributeSet, each attribute falls back to its default below.
        initView(context, null);
    }

    public PayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    public PayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        //解析XML中的属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PayView);
        // The default of 0 means no icon was given, which leaves the layout's icon in place.
        iconRes = array.getResourceId(R.styleable.PayView_pay_icon, 0);
        title = array.getText(R.styleable.PayView_pay_title);
        description = array.getText(R.styleable.PayView_pay_des);
        checked = array.getBoolean(R.styleable.PayView_pay_check, false);
        // The values are copied into fields before the TypedArray is recycled and released.
        array.recycle();

        View.inflate(getContext(), R.layout.view_pay, this);
        icon = (ImageView) findViewById(R.id.iv_pay_icon);
        nameView = (TextView) findViewById(R.id.tv_pay_name);
        desView = (TextView) findViewById(R.id.tv_pay_des);
        checkBox = (CheckBox) findViewById(R.id.cb_state);

        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        if (!TextUtils.isEmpty(title)) {
            nameView.setText(title);
        }
        if (!TextUtils.isEmpty(description)) {
            desView.setText(description);
        }

        checkBox.setChecked(checked);
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        checkBox.setChecked(checked);
    }
}

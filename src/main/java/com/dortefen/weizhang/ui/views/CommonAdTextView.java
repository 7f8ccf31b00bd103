/*
 * Layout that inflates an ad row holding a source label and an ad text. It shows the row only when
 * at least one of the two strings is non-empty.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.weizhang.R;

public class CommonAdTextView extends RelativeLayout {

    private TextView adSourceView;
    private TextView adTextView;

    public CommonAdTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommonAdTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CommonAdTextView(Context context) {
        super(context, null);
    }

    /**
     * This is reached only from onFinishInflate, so the child views exist only when this view is
     * inflated from an XML layout, and setAdText needs them.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View titleView = inflater.inflate(R.layout.public_ad_text, this, false);
        adSourceView = (TextView) titleView.findViewById(R.id.public_ad_adsource);
        adTextView = (TextView) titleView.findViewById(R.id.public_ad_text);
        this.addView(titleView);
    }

    public void setAdText(String adSource, String adText) {
        // Example: (null, "x") shows the row with an empty source label, while ("", null) sets it
        // to GONE so that it takes no space.
        if (!TextUtils.isEmpty(adSource) || !TextUtils.isEmpty(adText)) {
            setVisibility(View.VISIBLE);
            adSourceView.setText(TextUtils.isEmpty(adSource) ? "" : adSource);
            adTextView.setText(TextUtils.isEmpty(adText) ? "" : adText);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        initViews(getContext());
        super.onFinishInflate();
    }
}

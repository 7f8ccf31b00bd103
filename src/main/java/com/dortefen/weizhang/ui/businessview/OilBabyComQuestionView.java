/*
 * Common-question panel. bindData shows a description line and a phone line from a question bean,
 * each rendered from HTML. Either line is hidden when its info object is null or its text is
 * empty. The description line also becomes a link that hands its info object to JumpActionUtils.
 */
package com.dortefen.weizhang.ui.businessview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.OilBabyQuestionBean;
import com.dortefen.weizhang.utils.JumpActionUtils;

/**
 * 常见问题
 */
public class OilBabyComQuestionView extends LinearLayout{

    private TextView descTv;
    private TextView phoneTv;
    /**
     * Kept so the description click handler can pass it to JumpActionUtils.
     */
    private Context context;

    public OilBabyComQuestionView(Context context) {
        super(context);
        initView(context);
    }

    public OilBabyComQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.ob_common_question, this);

        descTv = (TextView) rootView.findViewById(R.id.ob_com_question_desc_tv);
        phoneTv = (TextView) rootView.findViewById(R.id.ob_com_question_phone_tv);
    }

    /**
     * The bean itself must be non-null; only its two info objects are checked. When the
     * description is shown, its click handler is replaced by one bound to this bean.
     */
    public void bindData(final OilBabyQuestionBean bean) {

        if (bean.getMessageinfo() != null && !TextUtils.isEmpty(bean.getMessageinfo().getText())) {
            descTv.setVisibility(VISIBLE);
            descTv.setText(Html.fromHtml(bean.getMessageinfo().getText()));
            descTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpActionUtils.jump(context, bean.getMessageinfo());
                }
            });
        } else {
            descTv.setVisibility(GONE);
        }

        if (bean.getWorkinfo() != null && !TextUtils.isEmpty(bean.getWorkinfo().getText())) {
            phoneTv.setVisibility(VISIBLE);
            // The phone line gets text only, with no click handler.
            phoneTv.setText(Html.fromHtml(bean.getWorkinfo().getText()));
        } else {
            phoneTv.setVisibility(GONE);
        }
    }

}

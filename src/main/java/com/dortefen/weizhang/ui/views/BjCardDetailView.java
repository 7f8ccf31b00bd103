/*
 * Inflates the Beijing process-card order layout into a caller's container, fills its read-only
 * fields from a BJCardBean, and keeps the receiver, phone and address EditTexts for later editing.
 * fillDetail has to run first, because it is what assigns those three fields; every other method
 * except isEditing dereferences them. After that, enableEditing and disableEditing switch the
 * inputs on and off together with the editing flag. validateInput checks the inputs in a fixed
 * order and warns about the first empty one. getInputValues then hands back their raw text.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BJCardBean;
import com.dortefen.weizhang.beans.DaibanCouponBean;

/**
 * 北京流程卡详情的 供用户填写订单详细信息的view
 */
public class BjCardDetailView {

    /**
     * Starts false and is changed only by enableEditing and disableEditing; fillDetail disables
     * the inputs without touching it.
     */
    private boolean editing;
    private EditText receiverInput;
    private EditText phoneInput;
    private EditText addressInput;

    /**
     * 用于显示输入错误
     */
    private void showInputError(EditText input, boolean lackInfo) {
        // Focus moves to the offending field before the toast, so the user lands on it; lackInfo
        // true picks R.string.lack_info, false picks R.string.error_info.
        input.requestFocus();
        ToastUtils.showToast(input.getContext(), lackInfo ? R.string.lack_info
                : R.string.error_info);
    }

    /**
     * 禁用编辑栏
     */
    public void disableEditing() {
        // Relies on fillDetail having assigned the three inputs.
        editing = false;
        receiverInput.setEnabled(false);
        phoneInput.setEnabled(false);
        addressInput.setEnabled(false);
    }

    /**
     * 启用编辑栏
     */
    public void enableEditing(InputMethodManager imm) {
        editing = true;
        receiverInput.setEnabled(true);
        phoneInput.setEnabled(true);
        addressInput.setEnabled(true);

        // Focus goes to the receiver field, the first one validateInput checks.
        receiverInput.requestFocus();

    }

    /**
     * 填充appbean数据
     */
    public void fillDetail(BJCardBean appBean, Context context, ViewGroup container) {
        // With attachToRoot true, inflate returns the container rather than the new layout, so the
        // findViewById calls below search the whole container.
        View detailView = LayoutInflater.from(context)
                .inflate(R.layout.bj_card_detail_common_content, container, true);
        // 流程卡订单号
        TextView orderIdTxt = (TextView) detailView
                .findViewById(R.id.bj_card_deatil_content_order_id);
        orderIdTxt.setText(appBean.getOrderId());
        // 业务类型
        TextView orderTypeTxt = (TextView) detailView
                .findViewById(R.id.bj_card_deatil_content_ordertype_info);
        orderTypeTxt.setText(appBean.getTitle());
        // 支付费用
        TextView feeTxt = (TextView) detailView
                .findViewById(R.id.bj_card_deatil_content_paymoney_info);
        feeTxt.setText(appBean.getPriceDesc());
        // 优惠券信息
        DaibanCouponBean coupon = appBean.getCouponBean();
        // 如果没有优惠券信息 隐藏优惠券 信息
        if (coupon == null || coupon.getCouponvalue() <= 0) {
            // A null coupon or a coupon value of 0 or less hides both the coupon label and its
            // value; for example, a value of 0 hides both.
            detailView.findViewById(R.id.bj_card_deatil_content_coupon_txt).setVisibility(View.GONE);
            detailView.findViewById(R.id.bj_card_deatil_content_coupon_info).setVisibility(
                    View.GONE);
        } else {
            // 有优惠券信息 显示优惠券信息 并设置coupon信息
            final TextView couponTxt = (TextView) detailView
                    .findViewById(R.id.bj_card_deatil_content_coupon_info);
            couponTxt.setText(coupon.getName());
        }

        // 提交时间
        BJCardBean.ReceiveDate receiveDate = appBean.getSelectRecDate();
        // Without a selected date, the date view keeps whatever text the layout gives it.
        if (receiveDate != null) {
            TextView recDateTxt = (TextView) detailView
                    .findViewById(R.id.bj_card_deatil_content_handle_date_info);
            // Joined as date(week)time; for example, date "D", week "W" and time "T" show as
            // "D(W)T".
            recDateTxt.setText(receiveDate.getDate() + "(" + receiveDate.getWeek() + ")"
                    + receiveDate.getTime());
        }

        // 车驾号
        TextView vinTxt = (TextView) detailView
                .findViewById(R.id.bj_card_deatil_content_driver_code_info);
        vinTxt.setText(appBean.getDriveCode());
        // 车牌号
        TextView carnumTxt = (TextView) detailView
                .findViewById(R.id.bj_card_deatil_content_carnum_info);
        carnumTxt.setText(appBean.getCarNum());
        // 接收人 手机号 收件地址
        // 收件人
        receiverInput = (EditText) detailView
                .findViewById(R.id.bj_card_deatil_content_receivere_info);
        receiverInput.setText(appBean.getReceiver());
        // 手机号
        phoneInput = (EditText) detailView.findViewById(R.id.bj_card_deatil_content_phonenum_info);
        phoneInput.setText(appBean.getPhoneNum());
        // 收件地址
        addressInput = (EditText) detailView
                .findViewById(R.id.bj_card_deatil_content_address_info);
        addressInput.setText(appBean.getAddress());

        // The recipient fields always start read-only after filling; enableEditing is what opens
        // them.
        receiverInput.setEnabled(false);
        phoneInput.setEnabled(false);
        addressInput.setEnabled(false);
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * 校验收件人输入信息
     */
    public boolean validateInput() {
        // 校验收件人
        EditText toCheck = null;
        // Each value is trimmed, so whitespace-only counts as empty. Checking stops at the first
        // empty field: with the receiver filled and the phone "  ", the phone field gets focus and
        // the lack_info toast, and the address is never read.
        String receiver = receiverInput.getText().toString().trim();
        if (TextUtils.isEmpty(receiver)) {
            toCheck = receiverInput;
        } else {
            // 校验电话
            String phoneNum = this.phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                toCheck = phoneInput;
            } else {
                // 校验收件地址
                String address = addressInput.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    toCheck = addressInput;
                }
            }
        }
        if (toCheck != null) {
            showInputError(toCheck, true);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取输入值
     * String[0]:receiver
     * String[1]:address
     * String[2]:phoneNum
     */
    public String[] getInputValues() {
        // The order is receiver, address, phone, which differs from the field order. Values are
        // returned untrimmed, unlike in validateInput.
        return new String[] {
                receiverInput.getText().toString(), addressInput.getText().toString(),
                phoneInput.getText().toString()
        };
    }
}

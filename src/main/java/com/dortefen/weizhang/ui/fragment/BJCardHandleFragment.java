/*
 * Shows a form for ordering a card, fills it from the server, and submits it. LoadCardTask fetches
 * the card data off the main thread, and fillForm copies the title, price, saved inputs, coupon
 * and receive dates into the views. The fields coupon, costPrice and selectedDate are written by
 * fillForm, the coupon picker result and the date dialog, and submitOrder reads them to build the
 * order. submitOrder checks the inputs, then runs SubmitOrderTask, which opens
 * BJCardFirmOrderActivity on success. Loads start from onRefreshStart, the overlay retry, and
 * onResume when refreshOnResume is set; the destroyed flag keeps late task results from touching
 * views after onDestroy.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.InputTransformationMethod;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.wbche.json.JsonUtils;
import com.dortefen.wbche.mode.RemoveADBean;
import com.dortefen.wbche.util.PrefsUtils;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AdBean;
import com.dortefen.weizhang.beans.BJCardBean;
import com.dortefen.weizhang.beans.BJCardOrderSubmitBean;
import com.dortefen.weizhang.beans.DaibanCouponBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.home.BannerPage;
import com.dortefen.weizhang.ui.activitys.BJCardActivity;
import com.dortefen.weizhang.ui.activitys.BJCardFirmOrderActivity;
import com.dortefen.weizhang.ui.activitys.PayCouponListActivity;
import com.dortefen.weizhang.ui.views.DateSelectDialog;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.ResourceUtils;
import com.dortefen.weizhang.utils.TimeUtils;
import com.dortefen.weizhang.utils.ValidateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BJCardHandleFragment extends ViewPagerBaseFragment {

    public static final String TAG = "BJCardHandleFragment";
    
    private TextView titleView;
    private TextView priceView;
    private TextView moneyView;
    private TextView dateView;
    private TextView couponNameView;
    private TextView couponTipView;
    private ImageView dateSelectIcon;
    private LinearLayout couponLayout;
    private EditText driveCodeInput;
    private EditText carNumInput;
    private EditText receiverInput;
    private EditText phoneInput;
    private EditText addressInput;
    private Button submitButton;
    private RelativeLayout bannerLayout;
    private RelativeLayout containerLayout;

    /**
     * The applied coupon. fillForm sets it from the server and the picker result replaces it;
     * while it is null, submitOrder sends coupon id 0 and value 0.
     */
    private DaibanCouponBean coupon;
    /**
     * Undiscounted price from the last loaded card, and the base for both the displayed total and
     * the submitted price.
     */
    private double costPrice;
    /**
     * Display string of the chosen receive date, which the order sends as-is. It defaults to the
     * first server date, and while it is empty submitOrder refuses to submit.
     */
    private String selectedDate;
    /**
     * Picker labels in server order, built with the same formatter as selectedDate, so a picked
     * label can be stored straight into selectedDate.
     */
    private List<String> receiveDates;

    private LoadingDialog2 loadingDialog;
    private InputMethodManager inputMethodManager;
    private InputTransformationMethod transformationMethod;
    private DateSelectDialog datePicker;
    private LoadCardTask cardTask;
    private SubmitOrderTask submitTask;
    private BannerPage adBannerHelper;
    /**
     * Set in onDestroy. Both tasks' onPostExecute check it so they do not update views of a
     * destroyed fragment.
     */
    private boolean destroyed = false;
    /**
     * One-shot flag set after a successful order that used a coupon; the next onResume clears it
     * and reloads the card.
     */
    private boolean refreshOnResume = false;

    /**
     * Truncates toward zero through an int cast, with no rounding or decimals: 24.9 gives "24" and
     * -3.5 gives "-3".
     */
    private String formatPrice(double price) {
        return String.valueOf((int) price);
    }

    private String formatReceiveDate(BJCardBean.ReceiveDate date) {
        return date.getDate() + " (" + date.getWeek() + ") " + date.getTime();
    }

    /**
     * Focuses the field and opens the keyboard on it, then shows lack_info when the field is empty
     * (isLack) or error_info when its format check failed.
     */
    private void showInputError(EditText input, boolean isLack) {
        input.requestFocus();
        inputMethodManager.showSoftInput(input, 0);
        ToastUtils.showToast(getContext(), isLack ? R.string.lack_info : R.string.error_info);
    }

    /**
     * Saved values only overwrite an input when they are non-empty, so text already typed survives
     * a reload whose field is empty.
     */
    private void fillForm(BJCardBean bc) {

        titleView.setText(bc.getTitle());
        priceView.setText(ResourceUtils.getStringById(R.string.symbol_money) + formatPrice(bc.getCostPrice()));

        if (!TextUtils.isEmpty(bc.getDriveCode())) {
            driveCodeInput.setText(bc.getDriveCode());
        }

        if (!TextUtils.isEmpty(bc.getCarNum())) {
            carNumInput.setText(bc.getCarNum());
        }

        if (!TextUtils.isEmpty(bc.getReceiver())) {
            receiverInput.setText(bc.getReceiver());
        }

        if (!TextUtils.isEmpty(bc.getPhoneNum())) {
            phoneInput.setText(bc.getPhoneNum());
        }

        if (!TextUtils.isEmpty(bc.getAddress())) {
            addressInput.setText(bc.getAddress());
        }

        // The total is costPrice minus the coupon value, truncated: for 30 and 5.5 it shows "24".
        // The tip line appears only for a coupon value above 0.
        coupon = bc.getCouponBean();
        costPrice = bc.getCostPrice();
        if (coupon != null) {
            couponLayout.setVisibility(View.VISIBLE);
            couponNameView.setText(coupon.getName());
            if (coupon.getCouponvalue() > 0) {
                couponTipView.setVisibility(View.VISIBLE);
                couponTipView.setText(ResourceUtils.getFormattedStringArgs(R.string.coupon_desc, formatPrice(coupon.getCouponvalue())));
            } else {
                couponTipView.setVisibility(View.GONE);
            }
            setTotalMoney(formatPrice(costPrice - coupon.getCouponvalue()));
        } else {
            setTotalMoney(formatPrice(costPrice));
            couponLayout.setVisibility(View.GONE);
        }

        // The first date is preselected, and each load with dates builds a new picker. If the list
        // is null or empty, selectedDate, receiveDates and datePicker keep their earlier values,
        // which are null on the first load; onClick and submitOrder check for that.
        List<BJCardBean.ReceiveDate> receiveDateList = bc.getReceiveDateList();
        if (receiveDateList != null && receiveDateList.size() > 0) {
            selectedDate = formatReceiveDate(receiveDateList.get(0));
            dateView.setText(selectedDate);
            createReceiveDateList(receiveDateList);
            datePicker = new DateSelectDialog(getContext(), receiveDates);
            datePicker.setListener(new DateSelectDialog.OnDateSelectListener() {

                @Override
                public void onSelected(String date) {
                    selectedDate = date;
                    dateView.setText(selectedDate);
                    LegoLogManager.logAction(getContext(), "jjztime", "clickyes");

                }

                @Override
                public void onCancel() {
                    LegoLogManager.logAction(getContext(), "jjztime", "clickno");
                }

            });
        }

    }

    private void setTotalMoney(String totalMoney) {
        moneyView.setText(ResourceUtils.getStringById(R.string.symbol_money) + totalMoney);
    }

    private void createReceiveDateList(List<BJCardBean.ReceiveDate> receiveDateList) {
        receiveDates = new ArrayList<String>();
        for (int i = 0, size = receiveDateList.size(); i < size; i++) {
            BJCardBean.ReceiveDate date = receiveDateList.get(i);
            receiveDates.add(formatReceiveDate(date));
        }
    }

    /**
     * Starts a new LoadCardTask on every call. It is called from onRefreshStart, the overlay retry
     * and onResume.
     */
    private void loadIfReady() {

        cardTask = new LoadCardTask();
        cardTask.execute();

    }

    /**
     * Checks run in order: date, then emptiness of drive code, car number, receiver, phone and
     * address, then the formats of drive code and car number. The first failure shows its error
     * and stops; only trimmed values are sent.
     */
    private void submitOrder() {

        // 检测非空
        if (TextUtils.isEmpty(selectedDate)) {
            ToastUtils.showToast(getContext(), R.string.select_date);
            return;
        }

        String driveCode = driveCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(driveCode)) {
            showInputError(driveCodeInput, true);
            return;
        }

        String carNum = carNumInput.getText().toString().trim();
        if (TextUtils.isEmpty(carNum)) {
            showInputError(carNumInput, true);
            return;
        }

        String receiver = receiverInput.getText().toString().trim();
        if (TextUtils.isEmpty(receiver)) {
            showInputError(receiverInput, true);
            return;
        }

        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showInputError(phoneInput, true);
            return;
        }

        String address = addressInput.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showInputError(addressInput, true);
            return;
        }

        if (!ValidateUtils.isDriveCodeValid(driveCode)) {
            showInputError(driveCodeInput, false);
            return;
        }

        if (!ValidateUtils.isCarNumValid(carNum)) {
            showInputError(carNumInput, false);
            return;
        }

        float couponvalue = 0;
        long couponid = 0;

        if (coupon != null) {
            couponvalue = coupon.getCouponvalue();
            couponid = coupon.getCouponid();
        }

        // Both operands pass through their decimal strings, so a coupon of 0.1f counts as 0.1, not
        // as the widened double 0.10000000149…; 30.0 minus 5.5 gives exactly 24.5. The displayed
        // total truncates, but this submitted price keeps the fraction.
        double price = new BigDecimal(Double.toString(costPrice)).subtract(new BigDecimal(Float.toString(couponvalue))).doubleValue();

        LegoLogManager.logAction(getContext(), "jjzquickorder", "clickorder");

        submitTask = new SubmitOrderTask();
        // SubmitOrderTask passes params[0..8] by position to submitBjCardOrder, so this order must
        // match it: price, car number, drive code, date, receiver, address, phone, coupon id,
        // coupon value.
        submitTask.execute(Double.toString(price), carNum, driveCode, selectedDate, receiver, address, phone,
                Long.toString(couponid), Float.toString(couponvalue));
    }

    /**
     * The dialog is built once and reused. It is not cancelable, so the user cannot dismiss it
     * while a submit is running; onPostExecute dismisses it.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2.LoadingDialogBuilder(getActivity()).setCancelable(false).create();
        }
        loadingDialog.show();
    }

    @Override
    protected View createView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_bj_card_handle, container, false);

        titleView = (TextView) rootView.findViewById(R.id.card_handle_title_tv);
        priceView = (TextView) rootView.findViewById(R.id.card_handle_price_tv);
        moneyView = (TextView) rootView.findViewById(R.id.card_handle_money_tv);
        dateView = (TextView) rootView.findViewById(R.id.card_handle_date_tv);
        couponNameView = (TextView) rootView.findViewById(R.id.card_handle_coupon_name_tv);
        couponTipView = (TextView) rootView.findViewById(R.id.card_handle_coupon_tip_tv);
        dateSelectIcon = (ImageView) rootView.findViewById(R.id.card_handle_date_select_iv);
        couponLayout = (LinearLayout) rootView.findViewById(R.id.card_handle_coupon_layout);
        driveCodeInput = (EditText) rootView.findViewById(R.id.card_handle_drive_code_et);
        carNumInput = (EditText) rootView.findViewById(R.id.card_handle_car_num_et);
        receiverInput = (EditText) rootView.findViewById(R.id.card_handle_receiver_et);
        phoneInput = (EditText) rootView.findViewById(R.id.card_handle_phone_et);
        addressInput = (EditText) rootView.findViewById(R.id.card_handle_address_et);
        submitButton = (Button) rootView.findViewById(R.id.card_handle_submit_btn);
        bannerLayout = (RelativeLayout) rootView.findViewById(R.id.public_banner_layout);
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.card_handle_container);

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        adBannerHelper = new BannerPage(this, 5);
        adBannerHelper.initView(inflater, bannerLayout);
        // When an ad is closed, an entry with its id and the current time is appended to the JSON
        // list stored under "bj_card_ad_close". Closing the same ad twice adds a second entry.
        adBannerHelper.setAdClickListener(new BannerPage.AdCloseListener() {
            @Override
            public void onAdClose(View view, AdBean bean) {
                LegoLogManager.logAction(getContext(), "jjzquickorder", "clickoff" + bean.getId());
                String json2 = PrefsUtils.getString("bj_card_ad_close");
                RemoveADBean rb;
                // With no stored value, the list starts empty so the add below has a list to
                // append to.
                if (TextUtils.isEmpty(json2)) {
                    rb = new RemoveADBean();
                    rb.setList(new ArrayList<RemoveADBean.RemoveBean>());
                } else {
                    rb = JsonUtils.fromJson(json2, RemoveADBean.class);
                }
                RemoveADBean.RemoveBean rbb = new RemoveADBean.RemoveBean();
                rbb.setId(bean.getId());
                rbb.setTime(TimeUtils.now());
                rb.getList().add(rbb);
                PrefsUtils.putString("bj_card_ad_close", JsonUtils.toJson(rb));
            }
        });

        transformationMethod = new InputTransformationMethod();
        carNumInput.setTransformationMethod(transformationMethod);

        // The overlay covers card_handle_layout and shows loading and error states; its retry
        // starts a new load.
        loadingView = new LoadingOverlay(getActivity(), (ViewGroup) rootView.findViewById(R.id.card_handle_layout));
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean isLonding) {
                loadIfReady();
            }
        });

        // All three clickable views go to this fragment's onClick, which tells them apart by view
        // id.
        submitButton.setOnClickListener(this);
        dateSelectIcon.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        return rootView;
    }

    @Override
    protected void onRefreshStart() {
        Logger2.info(TAG, "requst data");
        loadIfReady();
    }

    @Override
    protected void onVisible() {
        LegoLogManager.logAction(Application.getAppContext(), "jjzquickorder", "showpage");
    }

    @Override
    protected void onInvisible() {
        // Hides the keyboard using receiverInput's window token, which closes it for whichever
        // input in this window had it open.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(receiverInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 106 is matched before the result code is checked, so any result from it switches
        // BJCardActivity to page 2.
        if (requestCode == 106) {
            ((BJCardActivity) getActivity()).switchPage(2);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 107) {
            // Result from the coupon picker started with 107. With id -1 the total shows the full
            // costPrice and the tip is hidden; otherwise the total is reduced as in fillForm. The
            // bean is stored in coupon either way, so submitOrder sends its id and value.
            coupon = (DaibanCouponBean) data.getSerializableExtra("COUPON_TAG");
            if (coupon.getCouponid() == -1) {
                setTotalMoney(formatPrice(costPrice));
                couponTipView.setVisibility(View.GONE);
            } else {
                setTotalMoney(formatPrice(costPrice - coupon.getCouponvalue()));
                couponTipView.setVisibility(View.VISIBLE);
                couponTipView.setText(ResourceUtils.getFormattedStringArgs(R.string.coupon_desc, formatPrice(coupon.getCouponvalue())));
            }
            couponNameView.setText(coupon.getName());
        }
    }

    @Override
    public void onClick(View view) {
        // The base fragment handles the click first, then this switch handles this page's own
        // views.
        super.onClick(view);
        switch (view.getId()) {
        case R.id.card_handle_coupon_layout:
            LegoLogManager.logActionWithParam(getContext(), "jjzquickorder", "clickcoupons", "jjz");
            PayCouponListActivity.startForResult(this, 107, 2);
            break;
        case R.id.card_handle_date_select_iv:
            LegoLogManager.logAction(getContext(), "jjzquickorder", "clicktime");
            // datePicker only exists after a load that returned dates; this guard keeps show()
            // from being called on null.
            if (receiveDates == null || receiveDates.size() == 0) {
                Logger2.error(TAG, "服务器传输日期列表有误！");
                return;
            }
            LegoLogManager.logAction(getContext(), "jjztime", "showdialog");
            datePicker.show();
            break;
        case R.id.card_handle_submit_btn:
            submitOrder();
            break;

        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before the load task is cancelled, so a result already queued is ignored
        // too.
        destroyed = true;
        if (cardTask != null) {
            cardTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before loading so one return to the page triggers only one reload.
        if (refreshOnResume) {
            refreshOnResume = false;
            loadIfReady();
        }
    }

    /**
     * Fetches the card data and hands it to fillForm, with the overlay showing progress and
     * errors.
     */
    class LoadCardTask extends AsyncTask<Void, Void, BJCardBean> {

        @Override
        protected void onPreExecute() {
            loadingView.showLoadingDefault();
        }

        @Override
        protected BJCardBean doInBackground(Void... params) {
            BJCardBean bean = null;
            try {
                // The call takes at least 2 seconds in total: if the request returned after 500
                // ms, the thread sleeps 1500 ms more.
                long s = TimeUtils.now();
                bean = DataAccess.getServiceApi(getContext()).getBjCard();
                long l = TimeUtils.now() - s;
                if (l < 2000) {
                    Thread.sleep(2000 - l);
                }
            } catch (Exception e) {
                Logger2.error(TAG, e.toString());
                e.printStackTrace();
            }
            return bean;
        }

        @Override
        protected void onPostExecute(BJCardBean bc) {
            if (destroyed) {
                return;
            }
            // Checks run in order: no result gives a retry overlay, status "20010" opens the
            // login-failure screen, status "2" shows the server message, and any other status
            // shows the form.
            if (bc == null) {
                loadingView.showError(R.string.public_error_network, true);
                return;
            }
            if ("20010".equals(bc.getStatus())) {
                User.startLoginFailActivty(getActivity());
                return;
            }
            if (bc.getStatus().equals("2")) {
                loadingView.showError(bc.getStatusmsg(), true, null);
                return;
            }
            loadingView.showNormal();
            fillForm(bc);
        }
    }

    /**
     * Sends the order with the loading dialog shown, and opens the confirm page on success.
     */
    class SubmitOrderTask extends AsyncTask<String, Void, BJCardOrderSubmitBean> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected BJCardOrderSubmitBean doInBackground(String... params) {
            BJCardOrderSubmitBean bean = null;
            try {
                long s = TimeUtils.now();
                bean = DataAccess.getServiceApi(getContext()).submitBjCardOrder(params[0], params[1], params[2], params[3],
                        params[4], params[5], params[6], params[7], params[8]);
                long l = TimeUtils.now() - s;
                if (l < 2000) {
                    Thread.sleep(2000 - l);
                }
            } catch (Exception e) {
                Logger2.error(TAG, e.toString());
            }
            return bean;
        }

        @Override
        protected void onPostExecute(BJCardOrderSubmitBean result) {
            if (destroyed) {
                return;
            }
            // The dialog is dismissed before any outcome is handled, so every branch below leaves
            // it closed.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (result == null) {
                ToastUtils.showToast(getContext(), R.string.public_error_network);
                return;
            }
            if ("20010".equals(result.getStatus())) {
                User.startLoginFailActivty(getActivity());
                return;
            }
            // Success needs two checks: status must be "0", then state must be 0. Each failure
            // shows its own message.
            if (!result.getStatus().equals("0")) {
                ToastUtils.showToast(getContext(), result.getStatusmsg());
                return;
            }
            if (result.getState() != 0) {
                ToastUtils.showToast(getContext(), result.getStateMsg());
                return;
            }
            // If no card comes back, the method returns without navigating; the dialog is already
            // closed.
            BJCardBean bc = result.getBjCardBean();
            if (bc == null) {
                return;
            }
            DaibanCouponBean coupon = bc.getCouponBean();
            // A coupon with an id above 0 in the response makes the form reload when the user
            // comes back.
            if (coupon != null && coupon.getCouponid() > 0) {
                refreshOnResume = true;
            }
            // "0" is the caller tag from this form; the order list opens the same activity with
            // "1".
            BJCardFirmOrderActivity.startFirmOrder(BJCardHandleFragment.this, bc, "0");
        }
    }
}

/*
 * Shows the traffic violations of one car, with a header describing the car, and reports back to
 * the screen that opened it. The car comes from saved state, or from a push message's car id
 * looked up in the local store, or from the intent extra; without a car the screen closes.
 * startQuery picks one of three background requests from the entry type and the edit state, and
 * each delivers its result to QueryResultTask.onPostExecute. That method updates the state
 * overlay, the list, the coupon bar and addResult. Pull-to-refresh, the overlay's retry button, a
 * returning edit or payment screen and a confirmed captcha all start a new request, while isRetry,
 * carEdited and addResult carry state between those calls and onBackPressed.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.ActionLogUtils;
import com.dortefen.android.lib.commons.async.AsyncTaskUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.IllegalInfo;
import com.dortefen.weizhang.beans.OrderInfoBean;
import com.dortefen.weizhang.beans.QueryResultBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.CaptchaStore;
import com.dortefen.weizhang.business.message.MessageNotifiyBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.utils.ResourceUtils;
import com.dortefen.weizhang.utils.WelfareTextUtils;
import com.dortefen.weizhang.utils.UriUtils;
import com.dortefen.weizhang.ui.adapters.IllegalListAdapter;
import com.dortefen.weizhang.ui.views.CaptchaDialog;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.PtrClassicFrameLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QueryListActivity extends BaseActivity {
    String logTag = "QueryListActivity";
    ListView listView;
    IllegalListAdapter adapter;
    /**
     * The adapters are built over this one list, which is cleared and refilled in place and never
     * replaced.
     */
    List<IllegalInfo> illegalInfos = new ArrayList<IllegalInfo>();
    PtrClassicFrameLayout refreshLayout;
    View contentView;
    LinearLayout contentLayout;
    /**
     * The task of each kind that was started last is kept here, so startQuery and the captcha
     * listener can hand it to cancelTask before starting another.
     */
    CarQueryTask carQueryTask;
    CheckTask checkTask;
    LookupTask lookupTask;
    private AddCarTask addCarTask;
    private SubmitTask submitTask;

    private RelativeLayout headerLayout;
    private View headerView;
    private SimpleDraweeView carLogoView;
    private TextView remarksView;
    private TextView cityNamesView;
    TextView headerExtraText;
    CarDetailBean carDetail;
    private Button volationButton;
    private TextView whyNoIllTextView;
    private Button footerButton;
    private TextView footerTextView;
    private TextView couponTextView;
    private View couponLayout;
    /**
     * Set once the user closes the coupon bar, and never cleared, so later results do not show the
     * bar again.
     */
    private boolean couponClosed;
    /**
     * True after a successful edit; from then on startQuery resubmits the whole car instead of
     * querying it by id.
     */
    private boolean carEdited = false;
    private ImageView arrowImage;
    private RelativeLayout tipOverlay;
    private RelativeLayout tipLayout;
    /**
     * Makes the buttonshow action log fire at most once per screen.
     */
    private boolean buttonShown = false;
    int pendingAction = 0;
    /**
     * Records which request was started last, as set by startQuery and submitAddCar:
     * QUERY_QUERY_ONLY, QUERY_ADD or QUERY_SUBMIT.
     */
    int queryMode = QUERY_QUERY_ONLY;
    /**
     * Set just before the automatic refresh that follows a payment, and cleared when that refresh
     * begins.
     */
    boolean refreshPending;
    CaptchaDialog captchaDialog;
    LoadingOverlay stateView;

    public static final int QUERY_QUERY_ONLY = 0;
    private static final int QUERY_ADD = 1;
    private static final int QUERY_SUBMIT = 2;


    /**
     * Outcome of adding a car, read by onBackPressed: 0 not known yet, 1 listed, 2 request failed,
     * 3 refused by the server, 4 no network when the add was due.
     */
    int addResult = 0;
    /**
     * True while a retry from the state overlay runs; it switches the attempt logs to the retry
     * action and is cleared when a result arrives.
     */
    boolean isRetry;

    private static final String KEY_PARAMS_CAR_DETAIL = "bean";
    private static final String KEY_PARAMS_ENTRY_TYPE = "type";

    /**
     * One of the ENTRY_TYPE_ values; it selects the request in startQuery, hides the edit action
     * for manual cars and decides whether onBackPressed returns a result.
     */
    private int entryType = 0;
    public static final int ENTRY_TYPE_QUERIED = 0;
    public static final int ENTRY_TYPE_ADD_BY_USER = 1;
    public static final int ENTRY_TYPE_SUBMIT = 2;
    public static final int ENTRY_TYPE_MANUAL = 3;
    /**
     * Request codes for screens started from here; their results arrive in onActivityResult.
     */
    private static final int REQUEST_VEHICLE_MODIFY = 1;
    private static final int REQUEST_PAYONLINE = 2;
    private static final int REQUEST_LOGIN = 101;
    // Maximum GBK byte length of the remarks shown in the title
    private static final int REMARKS_MAX_LENGTH = 10;

    /**
     * Opens the list for a car typed into the add/update form. entryType is one of the
     * ENTRY_TYPE_ values; the outcome comes back to the form under request code 4.
     */
    public static void start(Activity activity, CarDetailBean carDetail, int entryType) {
        Intent intent = new Intent(activity, QueryListActivity.class);
        intent.putExtra(KEY_PARAMS_CAR_DETAIL, carDetail);
        intent.putExtra(KEY_PARAMS_ENTRY_TYPE, entryType);
        activity.startActivityForResult(intent, 4);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.query_list_main);
        couponTextView = (TextView) findViewById(R.id.tv_coupon_activity_query_list);
        couponLayout = findViewById(R.id.layout_coupon_activity_query_list);
        findViewById(R.id.ibtn_cancel_actvity_query_list).setOnClickListener(this);

        volationButton = (Button) findViewById(R.id.btn_volation_checks);
        volationButton.setOnClickListener(this);

        arrowImage = (ImageView) findViewById(R.id.imgv_arrow_actvity_query_list);
        tipOverlay = (RelativeLayout) findViewById(R.id.layout_tip_activity_query_list);
        findViewById(R.id.btn_got_it_activity_query_list).setOnClickListener(this);

        tipLayout = (RelativeLayout) findViewById(R.id.layout_tips);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        contentView = findViewById(R.id.layout_inner_content);

        whyNoIllTextView = (TextView) findViewById(R.id.tv_why_noill);
        whyNoIllTextView.setOnClickListener(this);

        // stateView shows network and server errors over tipLayout, and its retry button runs
        // startQuery again.
        stateView = new LoadingOverlay(this, tipLayout);
        stateView.setRetryListener(new EmptyStateListener(this));

        listView = (ListView) findViewById(R.id.lv_content);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.flyt_container);
        refreshLayout.getHeader().setRefreshText(R.string.cube_ptr_refreshing_traffic);
        refreshLayout.setPtrHandler(new PullRefreshHandler(this));
        // Inflated without a parent so that moveHeaderTo can attach it to whichever container is
        // chosen later.
        headerView = LayoutInflater.from(this).inflate(R.layout.query_list_car_header, null);
        carLogoView = (SimpleDraweeView) headerView.findViewById(R.id.imgv_car_avatar);
        cityNamesView = (TextView) headerView.findViewById(R.id.tv_query_city);
        remarksView = (TextView) headerView.findViewById(R.id.tv_car_remarks);
        headerExtraText = (TextView) headerView.findViewById(R.id.tv_fake_illegal_gen);
        View actionsheader = LayoutInflater.from(this).inflate(R.layout.query_list_actions_header, null);
        headerLayout = (RelativeLayout) actionsheader.findViewById(R.id.layout_header);
        // The header and footer are added before setAdapter, as ListView requires on older Android
        // versions; they shift item positions, which ItemClickListener handles through the
        // wrapping adapter.
        listView.addHeaderView(actionsheader);

        // Inflated against listView with attach set to false, so it gets list layout params while
        // addFooterView does the attaching.
        View footView = LayoutInflater.from(this).inflate(R.layout.query_list_foot, listView, false);
        footerButton = (Button) footView.findViewById(R.id.bt_volation_correct);
        footerTextView = (TextView) footView.findViewById(R.id.tv_why_noill2);
        footerTextView.setOnClickListener(this);
        footerButton.setOnClickListener(this);
        listView.addFooterView(footView);
        adapter = new IllegalListAdapter(this, illegalInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));


        // Saved state takes priority over the intent, so a recreated screen keeps an edited car
        // and its entry type.
        if (savedInstanceState != null) {
            carDetail = (CarDetailBean) savedInstanceState.getSerializable(KEY_PARAMS_CAR_DETAIL);
            entryType = savedInstanceState.getInt(KEY_PARAMS_ENTRY_TYPE, ENTRY_TYPE_QUERIED);
        } else {
            Intent intent = getIntent();
            MessageNotifiyBean.PushMessage notifyMessage = (MessageNotifiyBean.PushMessage) intent.getSerializableExtra("NOTIFIY_MESSAGE");
            // A push message carries the car id as text under cid, and the car is then read from
            // the local store by that id; the intent's entry type still applies.
            if (notifyMessage != null) {
                Map<String, String> map = notifyMessage.getExtension();
                String cid = map.get("cid");
                int carId = Integer.valueOf(cid);
                carDetail = DataAccess.getLocalDataDao(this).getCarById(carId);
            } else {
                carDetail = (CarDetailBean) intent.getSerializableExtra(KEY_PARAMS_CAR_DETAIL);
            }
            entryType = intent.getIntExtra(KEY_PARAMS_ENTRY_TYPE, ENTRY_TYPE_QUERIED);
        }
        // Nothing below can run without a car, so the screen closes at once.
        if (carDetail == null) {
            finish();
        } else {
            loadCarInfo();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (carDetail != null) {
            if (!TextUtils.isEmpty(carDetail.getRemarks())) {//若备注不为空则显示
                // Remarks are cut by GBK byte length, where a Chinese character counts 2 and an
                // ASCII one counts 1. Six Chinese characters give running totals 2, 4, 6, 8, 10,
                // then 12, so the title shows five of them plus three dots; eleven ASCII letters
                // show ten plus the dots.
                char[] chars = carDetail.getRemarks().toString().toCharArray();
                int symbol = 0;
                String remarkShown = "";
                for (char c : chars) {
                    try {
                        symbol += String.valueOf(c).getBytes("GBK").length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (symbol > REMARKS_MAX_LENGTH) {
                        remarkShown += "...";
                        break;
                    } else {
                        remarkShown += String.valueOf(c);
                    }
                }
                setTitleText(remarkShown);
                getTitleView().setTitleIcon(R.drawable.title_icon_right);
            } else if (!TextUtils.isEmpty(carDetail.getPlateNum())) {//若为空则显示车牌号码
                setTitleText(carDetail.getPlateNum());
                getTitleView().setTitleIcon(R.drawable.title_icon_right);
            }
            // A manually entered car gets no edit action, and setTitleRightEnabled leaves its
            // title alone as well.
            if (entryType != ENTRY_TYPE_MANUAL) {
                setRightText("编辑");
            }
        }
    }

    @Override
    public void onLeftImageClick() {
        super.onLeftImageClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query starts only after super.onCreate has run; startQuery does nothing when no car
        // was found.
        startQuery();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Captchas stored during an earlier visit are dropped each time the screen comes back to
        // the front.
        CaptchaStore.reset();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_PARAMS_CAR_DETAIL, carDetail);
        outState.putInt(KEY_PARAMS_ENTRY_TYPE, entryType);
    }

    /**
     * Shows the tip overlay with its moving arrow; the got-it button hides both.
     */
    public void showTip() {
        tipOverlay.setVisibility(View.VISIBLE);
        startArrowAnimation();
    }

    @Override
    public void onRightTextClick() {
        ActionLogUtils.writeActionLog(QueryListActivity.this, "inquire", "vehiclemodify");
        CarModifiedActivity.startForResult(this, carDetail, REQUEST_VEHICLE_MODIFY);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_LOGIN) {
                // The login screen hands back the tapped violation under the same key that
                // ItemClickListener stored it with, so payment goes on after the login.
                IllegalInfo illegalinfo = (IllegalInfo) data.getSerializableExtra("start_login_activity_intent_params");
                if (illegalinfo != null) {
                    PayOnineActivity.startForResult(this, illegalinfo, REQUEST_PAYONLINE);
                }
            } else if (requestCode == REQUEST_VEHICLE_MODIFY) {
                if (data == null) { //车被删除，退出当前界面
                    sendCarChangeBroadcast(true);
                    setResult(RESULT_OK);
                    finish();
                } else {//车信息被修改
                    // The edited car replaces the current one, and carEdited makes later pulls
                    // resubmit it. The title, the header and then the list are rebuilt from it, in
                    // that order.
                    carDetail = (CarDetailBean) data.getSerializableExtra(KEY_PARAMS_CAR_DETAIL);
                    carEdited = true;
                    initViews(null);
                    loadCarInfo();
                    submitAddCar();
                }
            } else if (requestCode == REQUEST_PAYONLINE) {
                // An order that names its violation updates that row in place. Otherwise the whole
                // list is fetched again by an automatic pull-to-refresh, whose start clears
                // refreshPending.
                if (data != null) {
                    OrderInfoBean info = (OrderInfoBean) data.getSerializableExtra("orderinfo");
                    if (info != null) {
                        adapter.updateIllegalInfo(info.getIllegalinfo());
                    } else {
                        refreshPending = true;
                        refreshLayout.autoRefresh(false, 500);
                    }
                } else {
                    refreshPending = true;
                    refreshLayout.autoRefresh(false, 500);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // -1 is returned as the car id when there is no car.
        long carId = -1;
        if(carDetail != null) {
            carId = carDetail.getCarid();
        }
        captchaDialog = null;
        CaptchaStore.reset();
        // Only a car added by the user reports back. addResult 0 or 1 gives success with type 0, 2
        // gives failure with type 1, and 3 or 4 give failure with type 2. After a successful add
        // the id is the server's, because AddCarTask writes it into this same object.
        if (entryType == ENTRY_TYPE_ADD_BY_USER) {
            Intent intent = new Intent();
            intent.putExtra("reqult_car_id", carId);
            switch (addResult) {
                case 0:
                case 1:
                    intent.putExtra("car_add_is_success", true);
                    intent.putExtra("car_add_success_type", 0);
                    break;
                case 2:
                    intent.putExtra("car_add_is_success", false);
                    intent.putExtra("car_add_success_type", 1);
                    break;
                case 3:
                case 4:
                    intent.putExtra("car_add_is_success", false);
                    intent.putExtra("car_add_success_type", 2);
                    break;
            }

            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_volation_checks:
            case R.id.bt_volation_correct:
                ActionLogUtils.writeActionLog(this, "inquire", "buttonclick");
                // Both correction buttons, the one in the header and the one in the footer, open
                // the same screen for the current car.
                VolationCorrectActivity.start(this, carDetail.getCarid());
                break;

            case R.id.tv_why_noill:
                ActionLogUtils.writeActionLog(this, "inquire", "clickwhynoill");
                MoreFeedbackActivity.start(this, 0);
                break;
            case R.id.tv_why_noill2:
                ActionLogUtils.writeActionLog(this, "inquire", "clickilldoubt");
                MoreFeedbackActivity.start(this, 0);
                break;
            case R.id.ibtn_cancel_actvity_query_list:
                couponClosed = true;
                couponLayout.setVisibility(View.GONE);
                ActionLogUtils.writeActionLog(this, "inquire", "closeprompt");
                break;

            case R.id.btn_got_it_activity_query_list:
                tipOverlay.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                break;
        }
    }

    final void startQuery() {
        if (carDetail != null) {
            // An edited car or a submit entry always resubmits the whole car, whatever the entry
            // type.
            if (carEdited || entryType == ENTRY_TYPE_SUBMIT) {
                submitAddCar();
            } else if (entryType == ENTRY_TYPE_QUERIED || entryType == ENTRY_TYPE_MANUAL) {
                long carId = carDetail.getCarid();
                // 0 is QUERY_QUERY_ONLY. Each start hands the task held in the field to cancelTask
                // before replacing it, so only the newest request is tracked.
                queryMode = 0;
                AsyncTaskUtils.cancelTask(carQueryTask);
                carQueryTask = new CarQueryTask(this, carId, 0);
                carQueryTask.execute();
            } else if (entryType == ENTRY_TYPE_ADD_BY_USER) {
                // A retry does not log a new add attempt.
                if (!isRetry) {
                    ActionLogUtils.writeActionLog(this, "add", "inquire", "0");
                }
                if (stateView.ensureNetwork()) {
                    queryMode = QUERY_ADD;
                    AsyncTaskUtils.cancelTask(addCarTask);
                    addCarTask = new AddCarTask(this, carDetail);
                    addCarTask.execute();
                } else {
                    // With no network the add is recorded as outcome 4 and no request is sent.
                    addResult = 4;
                    if (isRetry) {
                        ActionLogUtils.writeActionLog(getBaseContext(), "inquire", "retry", "3");
                    } else {
                        ActionLogUtils.writeActionLog(getBaseContext(), "add", "inquire", "3");
                    }
                }
            }
        }
    }

    /**
     * Resubmits the car; unlike the add path, it leaves addResult unchanged when there is no
     * network.
     */
    private void submitAddCar() {
        if (!isRetry) {
            ActionLogUtils.writeActionLog(this, "add", "inquire", "0");
        }
        if (stateView.ensureNetwork()) {
            queryMode = QUERY_SUBMIT;
            AsyncTaskUtils.cancelTask(submitTask);
            submitTask = new SubmitTask(this, carDetail);
            submitTask.execute();
        } else {
            if (isRetry) {
                ActionLogUtils.writeActionLog(getBaseContext(), "inquire", "retry", "3");
            } else {
                ActionLogUtils.writeActionLog(getBaseContext(), "add", "inquire", "3");
            }
        }
    }

    private void startArrowAnimation() {
        tipOverlay.setVisibility(View.VISIBLE);
        // X stays put while Y moves from -0.8 to +0.8 of the parent's height every 800 ms. It
        // repeats without end until the "got it" button clears it.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, -0.8f, Animation.RELATIVE_TO_PARENT, 0.8f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(800);
        arrowImage.startAnimation(animation);
    }

    /**
     * Called after each successful result; the flag makes only the first call write a log.
     */
    final void markButtonShown() {
        if (!buttonShown) {
            buttonShown = true;
            ActionLogUtils.writeActionLog(getBaseContext(), "inquire", "buttonshow");
        }
    }

    /**
     * Fills the shared list, puts the car header back into headerLayout and installs a new adapter
     * over that list. The adapter field is replaced too, so later in-place updates from
     * onActivityResult reach the adapter that is shown.
     */
    private void refreshList(QueryResultBean resultBean) {
        illegalInfos.clear();
        illegalInfos.addAll(resultBean.getIllegalinfos());
        moveHeaderTo(headerLayout);
        adapter = new IllegalListAdapter(this, illegalInfos);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (adapter.hasAgencyItem()) {
            ActionLogUtils.writeActionLog(this, "inquire","daibanshow");
        }
    }

    /**
     * Builds the captcha dialog from the entry stored under CaptchaStore.currentKey, whose picture
     * is Base64 text decoded into a bitmap; an empty picture shows nothing.
     */
    final void showCaptcha(final long carId, int captchasession) {
        ActionLogUtils.writeActionLog(getBaseContext(), "yzmmask", "show");
        String captcha = CaptchaStore.captchas.get(CaptchaStore.currentKey).getCaptchapic();
        String prompt = CaptchaStore.captchas.get(CaptchaStore.currentKey).getPrompt();

        if (!TextUtils.isEmpty(captcha)) {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(captcha, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            captchaDialog = new CaptchaDialog(this, bitmap, CaptchaStore.currentKey, prompt);
            // A dialog cannot be shown for a finishing activity, so it is only created in that
            // case; the listeners are attached either way.
            if (!isFinishing()) {
                captchaDialog.show();
                captchaDialog.afterShow();
            }
            captchaDialog.setConfirmListener(new CaptchaConfirmListener(this, carId));
            captchaDialog.setCancelListener(new CaptchaCancelListener(this, carId));
        }
    }

    /**
     * Makes the edit text clickable or not and colors it green or gray; screens without the edit
     * text are skipped.
     */
    private void setTitleRightEnabled(boolean enabled) {
        if (entryType != ENTRY_TYPE_MANUAL) {
            getTitleView().getTitleRightTv().setClickable(enabled);
            setRightTextColor(com.dortefen.weizhang.utils.ResourceUtils.getColorById(enabled ? R.color.main_green : R.color.text_gray));
        }
    }

    private void showCoupon(QueryResultBean resultBean) {
        // The bar stays hidden once the user has closed it, and also when there is no result or no
        // coupon text.
        if (couponClosed || resultBean == null || TextUtils.isEmpty(resultBean.getCoupondesc())) {
            couponLayout.setVisibility(View.GONE);
        } else {
            couponTextView.setText(resultBean.getCoupondesc());
            couponLayout.setVisibility(View.VISIBLE);
            ActionLogUtils.writeActionLog(QueryListActivity.this, "inquire", "showprompt");

        }
    }

    /**
     * Tells other screens that the car changed; a deletion is sent without a car id.
     */
    private void sendCarChangeBroadcast(boolean isDeleted) {
        Intent intent = new Intent();
        intent.setAction("com.dortefen.weizhang.action.car_info_change");
        if (!isDeleted) {
            intent.putExtra("car_id", carDetail.getCarid());
        }
        sendBroadcast(intent);
    }

    /**
     * Fills the car header. The logo first uses the car's own picture, and a background lookup in
     * the car library may then replace it.
     */
    private void loadCarInfo() {
        carLogoView.setImageURI(UriUtils.parseUri(carDetail.getCarlibPic()));

        Observable.just(carDetail.getCarlibId()).map(new CarlibImageMapper(this)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new CarlibImageSubscriber(this));

        if (!TextUtils.isEmpty(carDetail.getRemarks())) {//若备注不为空则显示
            remarksView.setVisibility(View.VISIBLE);
            remarksView.setText(WelfareTextUtils.buildSegmentedSpan(
                    new String[]{ResourceUtils.getStringById(R.string.wz_tag_car_nick), carDetail.getRemarks()}
                    , new int[]{R.style.query_list_tag_label, R.style.query_list_tag_value}));
        } else {
            remarksView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(carDetail.getCarCityNames())) {
            cityNamesView.setVisibility(View.VISIBLE);
            // Comma-separated cities are shown with slashes, so A,B,C becomes A/B/C.
            cityNamesView.setText(WelfareTextUtils.buildSegmentedSpan(
                    new String[]{ResourceUtils.getStringById(R.string.wz_tag_query_city), carDetail.getCarCityNames().replaceAll(",", "/")}
                    , new int[]{R.style.query_list_tag_label, R.style.query_list_tag_value}));
        } else {
            cityNamesView.setVisibility(View.GONE);
        }
    }


    /**
     * headerView has at most one parent. Its first placement goes to dest; after that it only
     * moves between headerLayout and contentLayout, and a move to where it already is, or to any
     * other group, does nothing.
     */
    private void moveHeaderTo(ViewGroup dest) {
        if (headerView.getParent() == null) {
            dest.addView(headerView);
        } else {
            if (headerView.getParent() == headerLayout && dest == contentLayout) {//当headerview原位于headerlayout中，且需要移动到contentlayout中时
                headerLayout.removeView(headerView);
                contentLayout.addView(headerView);
            } else if (headerView.getParent() == contentLayout && dest == headerLayout) {
                contentLayout.removeView(headerView);
                headerLayout.addView(headerView);
            }
        }
    }

    /**
     * Shared part of the three requests that end in a violation list. A missing result or an
     * error status leaves the list as it was and records the outcome in addResult for
     * onBackPressed: 1 listed, 2 server or network failure, 3 the server refused the car data.
     */
    abstract static class QueryResultTask extends AsyncTask<Void, Void, QueryResultBean> {
        final QueryListActivity activity;
        final CarDetailBean car;

        QueryResultTask(QueryListActivity activity, CarDetailBean car) {
            this.activity = activity;
            this.car = car;
        }

        @Override
        protected void onPostExecute(QueryResultBean result) {
            // A result that arrives after the screen has started closing is dropped.
            if (activity.isFinishing()) {
                return;
            }
            // Any pull-to-refresh in progress ends, whatever the outcome.
            if (activity.refreshLayout.isRefreshing()) {
                activity.refreshLayout.refreshComplete();
            }
            activity.isRetry = false;
            // null means the request threw an exception, and the list keeps its old rows.
            if (result == null) {
                activity.addResult = 2;
                activity.stateView.showNetworkError();
                ActionLogUtils.writeActionLog(activity, "add", "inquire", "2");
            } else if ("0".equals(result.getStatus()) || "1".equals(result.getStatus())) {
                activity.addResult = 1;
                activity.stateView.showNormal();
                if (result.getIllegalinfos() != null) {
                    activity.refreshList(result);
                }
                activity.showCoupon(result);
                activity.markButtonShown();
                ActionLogUtils.writeActionLog(activity, "add", "inquire", "1");
            } else {
                // Any other status shows the server's message; both kinds of failure write the
                // same 2 log.
                activity.addResult = 3;
                activity.stateView.showError(result.getStatusmsg(), true);
                ActionLogUtils.writeActionLog(activity, "add", "inquire", "2");
            }
        }
    }

    /** Queries the violations of a car already saved. */
    static final class CarQueryTask extends QueryResultTask {
        private final long carId;
        private final int mode;

        CarQueryTask(QueryListActivity activity, long carId, int mode) {
            // car is the carDetail held when the task is built, so a later edit, which replaces
            // that field, does not change a query already running.
            super(activity, activity.carDetail);
            this.carId = carId;
            this.mode = mode;
        }

        @Override
        protected QueryResultBean doInBackground(Void... params) {
            // Any exception becomes null, which onPostExecute shows as a network error.
            try {
                return DataAccess.getWeizhangApi(activity).queryCarIllegal(car);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** Adds the car typed into the form on the server; the server's car id is kept on success. */
    static final class AddCarTask extends QueryResultTask {

        AddCarTask(QueryListActivity activity, CarDetailBean car) {
            super(activity, car);
        }

        @Override
        protected QueryResultBean doInBackground(Void... params) {
            try {
                QueryResultBean result = DataAccess.getWeizhangApi(activity).queryCarIllegal(car);
                // Only status 1 carries a new car id. It is written into the car object passed in,
                // which startQuery passes as the activity's carDetail.
                if (result != null && "1".equals(result.getStatus())) {
                    car.setCarid(result.getCarid());
                }
                return result;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** Sends an edited or submitted car again; the answer carries its violations. */
    static final class SubmitTask extends QueryResultTask {

        SubmitTask(QueryListActivity activity, CarDetailBean car) {
            super(activity, car);
        }

        @Override
        protected QueryResultBean doInBackground(Void... params) {
            try {
                return DataAccess.getWeizhangApi(activity).queryCarIllegal(car);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** Declared for a pending order check; this screen never starts one. */
    static final class CheckTask {
    }

    /** Declared for a violation look-up by number; this screen never starts one. */
    static final class LookupTask {
    }

    /** The retry button of the state overlay runs the query again as a retry. */
    static final class EmptyStateListener implements LoadingOverlay.RetryListener {
        private final QueryListActivity activity;

        EmptyStateListener(QueryListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRetry(boolean isRetry) {
            // Sets isRetry so that startQuery and submitAddCar log the retry action instead of a
            // new add.
            activity.isRetry = true;
            activity.startQuery();
        }
    }

    /** Pulling the list down queries again; pulls start only from the top of the list. */
    static final class PullRefreshHandler implements PtrHandler {
        private final QueryListActivity activity;

        PullRefreshHandler(QueryListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // A refresh started after payment is no longer pending once it begins.
            activity.refreshPending = false;
            activity.startQuery();
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // The pull is allowed or refused by checking the list, not the frame's content view.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, activity.listView, header);
        }
    }

    /**
     * A violation row opens its agency page (PayOnineActivity, after a login when needed: the
     * login screen hands the violation back under REQUEST_LOGIN); a row the agency does not take
     * (agency status "0") opens its detail. Header and footer rows carry no violation.
     */
    static final class ItemClickListener implements AdapterView.OnItemClickListener {
        private final QueryListActivity activity;

        ItemClickListener(QueryListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView wraps the adapter because of the header and footer, so position 0 is the
            // actions header and position 1 maps to illegalInfos index 0. Header and footer rows
            // return null and are skipped.
            Object item = parent.getAdapter().getItem(position);
            if (item instanceof IllegalInfo) {
                IllegalInfo info = (IllegalInfo) item;
                ActionLogUtils.writeActionLog(activity, "inquire", "detail");
                // An empty or 0 agency status opens the detail screen. Any other value goes to
                // payment, through the login screen if the user is not signed in.
                if (TextUtils.isEmpty(info.getDaibanstatus()) || "0".equals(info.getDaibanstatus())) {
                    QueryListDetailActivity.start(activity, info, activity.carDetail.getCarid(), REQUEST_PAYONLINE);
                } else if (User.getInstance(activity).isLogin()) {
                    PayOnineActivity.startForResult(activity, info, REQUEST_PAYONLINE);
                } else {
                    Intent params = new Intent();
                    params.putExtra("start_login_activity_intent_params", info);
                    User.startLoginActivity(activity, "5", "", params);
                }
            }
        }
    }

    /** Reads the picture of the car model from the local car library, off the main thread. */
    static final class CarlibImageMapper implements Func1<String, String> {
        private final QueryListActivity activity;

        CarlibImageMapper(QueryListActivity activity) {
            this.activity = activity;
        }

        @Override
        public String call(String carlibId) {
            // No car library id means no lookup; the null is passed on and the subscriber ignores
            // it.
            if (TextUtils.isEmpty(carlibId)) {
                return null;
            }
            return DataAccess.getLocalDataDao(activity).queryCarlibPic(carlibId);
        }
    }

    /** Shows the car model picture once it is known; a missing picture keeps the current one. */
    static final class CarlibImageSubscriber extends Subscriber<String> {
        private final QueryListActivity activity;

        CarlibImageSubscriber(QueryListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(String pic) {
            // The logo is also left alone once the screen is closing.
            if (!TextUtils.isEmpty(pic) && !activity.isFinishing()) {
                activity.carLogoView.setImageURI(UriUtils.parseUri(pic));
            }
        }
    }

    /** Confirming the captcha queries the car again with the answer kept in CaptchaStore. */
    static final class CaptchaConfirmListener implements DialogInterface.OnClickListener {
        private final QueryListActivity activity;
        private final long carId;

        CaptchaConfirmListener(QueryListActivity activity, long carId) {
            this.activity = activity;
            this.carId = carId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            ActionLogUtils.writeActionLog(activity, "yzmmask", "confirm");
            // The running query is cancelled before a new one is started for the same car with
            // mode 1.
            AsyncTaskUtils.cancelTask(activity.carQueryTask);
            activity.carQueryTask = new CarQueryTask(activity, carId, 1);
            activity.carQueryTask.execute();
        }
    }

    /** Cancelling the captcha ends the pull and leaves the list as it is. */
    static final class CaptchaCancelListener implements DialogInterface.OnClickListener {
        private final QueryListActivity activity;
        private final long carId;

        CaptchaCancelListener(QueryListActivity activity, long carId) {
            this.activity = activity;
            this.carId = carId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            ActionLogUtils.writeActionLog(activity, "yzmmask", "cancel");
            if (activity.refreshLayout.isRefreshing()) {
                activity.refreshLayout.refreshComplete();
            }
        }
    }
}

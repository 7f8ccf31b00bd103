/*
 * Shows the sign-in detail screen as three sections stacked into contentLayout: a calendar, a
 * prize wall and a grid of goods that can be exchanged. On start it zips three fetches (calendar
 * marks, prize list, sign data) into one list, which bindLoadedData splits by position, and a
 * full-screen overlay handles loading, error and retry. Tapping or exchanging a good either opens
 * a web page for a result (request code 1, after which onActivityResult refetches the sign data
 * and rebinds) or calls exchangeGoods. That method posts the exchange, drops failed statuses, and
 * on success lowers the item's balance and navigates. Each subscription is kept in its own field,
 * so a new exchange replaces a running one and onDestroy cancels all three.
 */
package com.dortefen.wbche.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.wbche.adapter.ExchangeListAdapter;
import com.dortefen.wbche.json.JsonUtils;
import com.dortefen.wbche.util.Logger2;
import com.dortefen.wbche.holder.SignCalendarHolder;
import com.dortefen.wbche.holder.SignLoopWallHolder;
import com.dortefen.wbche.mode.MarkDate;
import com.dortefen.wbche.mode.PrizeBean;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.beans.HomeSignDataBean;
import com.dortefen.weizhang.beans.HomeSignExchangeBean;
import com.dortefen.weizhang.beans.HomeSignGoodsBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.ui.activitys.GoodsRecordListActivity;
import com.dortefen.weizhang.ui.activitys.HomeSignRecordDetailActivity;
import com.dortefen.weizhang.ui.views.CustomViewDialog;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.NumberUtils;
import com.dortefen.weizhang.utils.ResourceUtils;
import com.dortefen.weizhang.utils.RxUtils;
import com.dortefen.weizhang.utils.UriUtils;
import com.dortefen.weizhang.utils.WelfareTextUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class HomeSignDetailActivity extends BaseActivity {


    /**
     * These section holders are built in initTitleView and added to contentLayout in display
     * order. Both must exist before requestData delivers, because bindLoadedData and bindData
     * write into them.
     */
    private SignCalendarHolder calendarHolder;
    private SignLoopWallHolder loopWallHolder;
    @Bind(R.id.gv_exchange)
    GridView gv_exchange;
    /**
     * Holds the sign data from the initial zipped load; onActivityResult rebinds the grid without
     * updating this field.
     */
    public HomeSignDataBean signData;

    /**
     * The fetched settings string is parsed by JsonUtils.buildSignCalendar on an io thread and
     * fills slot 0 of the zipped list.
     */
    private Observable<List<MarkDate>> markDatesObservable = DataAccess.getCarRulesApi()
            .fetchSettings().subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map(new Func1<String, List<MarkDate>>() {
                @Override
                public List<MarkDate> call(String s) {
                    return JsonUtils.buildSignCalendar(s);
                }
            });
    private Subscription loadSubscription;

    /**
     * Prize wall entries are parsed from the fetched notice text and fill slot 1 of the zipped
     * list.
     */
    private Observable<List<PrizeBean>> prizesObservable = DataAccess.getCarRulesApi()
            .fetchNoticeText().subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map(new Func1<String, List<PrizeBean>>() {

                @Override
                public List<PrizeBean> call(String s) {
                    return JsonUtils.parsePrizeList(s);
                }
            });

    /**
     * Built with create, so every subscription calls getSignData again; this is what lets
     * requestData and onActivityResult reuse it. Any exception from the call becomes onError
     * instead of escaping. It fills slot 2 of the zipped list.
     */
    private Observable<HomeSignDataBean> dataObservable = Observable.create(new Observable.OnSubscribe<HomeSignDataBean>() {
        @Override
        public void call(Subscriber<? super HomeSignDataBean> subscriber) {
            try {
                subscriber.onNext(DataAccess.getWeizhangApi(HomeSignDetailActivity.this).getSignData());
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }
    });
    /**
     * Created on the first bindData and reused afterwards; handleExchangeResult edits its item
     * list in place.
     */
    private ExchangeListAdapter exchangeAdapter;
    /**
     * There is one subscription per concern, so each can be replaced or cancelled on its own.
     */
    private Subscription exchangeSubscription;
    private Subscription resultSubscription;

    /**
     * Modal spinner for an exchange request, separate from the inherited loadingDialog overlay
     * used for page loads.
     */
    private LoadingDialog2 loadingDialog2;

    /**
     * Sends one exchange request for goodsId. Any earlier request still running is cancelled
     * first, so only the latest tap's result is handled.
     */
    private void exchangeGoods(final long goodsId) {
        if (null != exchangeSubscription && !exchangeSubscription.isUnsubscribed()) {
            exchangeSubscription.unsubscribe();
        }
        // The network call is wrapped in create inside flatMap, so it runs lazily on the io
        // scheduler at subscription time rather than when the chain is built.
        exchangeSubscription = Observable.just(goodsId)
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<HomeSignExchangeBean>>() {
                    @Override
                    public Observable<HomeSignExchangeBean> call(final Long goodsId) {
                        return Observable.create(new Observable.OnSubscribe<HomeSignExchangeBean>() {
                            @Override
                            public void call(Subscriber<? super HomeSignExchangeBean> subscriber) {
                                try {
                                    subscriber.onNext(DataAccess.getWeizhangApi(HomeSignDetailActivity.this).getSignExchange(goodsId));
                                    subscriber.onCompleted();
                                } catch (Exception e) {
                                    subscriber.onError(e);
                                }
                            }
                        });
                    }
                })
                .filter(new Func1<HomeSignExchangeBean, Boolean>() {
                    @Override
                    public Boolean call(HomeSignExchangeBean bean) {
                        // Status gate. A null response shows a network error toast, "20010" sends
                        // the user to the login-failure screen, and any status other than "0"
                        // toasts the server's statusmsg. Rejected results are dropped, so the
                        // stream completes with no onNext.
                        if (bean == null) {
                            ToastUtils.showToast(HomeSignDetailActivity.this, R.string.public_error_network);
                            return false;
                        }
                        if ("20010".equals(bean.getStatus())) {//授权过期已登出
                            User.startLoginFailActivty(HomeSignDetailActivity.this);
                            return false;
                        } else if (!"0".equals(bean.getStatus())) {
                            String msg = bean.getStatusmsg();
                            ToastUtils.showToast(HomeSignDetailActivity.this, msg);
                            return false;
                        }
                        return true;
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeSignExchangeBean>() {
                    // Exceptions thrown while applying the result are caught and printed here, so
                    // they never reach onError and its network toast.
                    public void onNext(HomeSignExchangeBean bean) {
                        try {
                            handleExchangeResult(bean,goodsId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs after a successful item and also after a filtered-out one, so the
                    // spinner is dismissed in both cases.
                    public void onCompleted() {
                        if (loadingDialog2.isShowing()) {
                            loadingDialog2.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(HomeSignDetailActivity.this, R.string.public_error_network);
                        if (loadingDialog2.isShowing()) {
                            loadingDialog2.dismiss();
                        }
                    }

                    // Runs when subscribe is called, before the request starts, so the spinner is
                    // up for the whole exchange.
                    public void onStart() {
                        loadingDialog2.show();
                    }
                });
    }

    /**
     * Entry point from a fragment; the activity takes no extras.
     */
    public static void start(Fragment f) {
        f.startActivity(new Intent(f.getActivity(), HomeSignDetailActivity.class));
    }

    /**
     * The first call builds the adapter and wires both click paths. Later calls, such as the one
     * from onActivityResult, only replace the items and refresh the grid.
     */
    private void bindData(HomeSignDataBean bean) {
        if (exchangeAdapter == null) {
            // The continuous check-in count is set only here, on the first bind.
            calendarHolder.showContinuousDays(String.valueOf(bean.getCheckInNum()));
            exchangeAdapter = new ExchangeListAdapter(this, bean.getHomeSignGoodsBeans());
            gv_exchange.setAdapter(exchangeAdapter);
            gv_exchange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A null item ends the tap without logging or opening anything.
                    HomeSignGoodsBean bean = exchangeAdapter.getItem(position);
                    if (bean == null) {
                        return;
                    }
                    LegoLogManager.logActionWithParam(HomeSignDetailActivity.this, "sign_detail",
                            "newclickjiangpin", String.valueOf(bean.getGoodsid()));
                    Logger2.logDebug("skipType:"+bean.getSkipType());
                    // Goods whose skipType is "webview" open through JumpActionUtils with request
                    // code 1, which onActivityResult watches; all other goods show the exchange
                    // dialog.
                    if (!TextUtils.isEmpty(bean.getSkipType()) && bean.getSkipType().equals("webview")) {
                        JumpActionUtils.jumpForResult(HomeSignDetailActivity.this, bean, 1);
                    } else {
                        showExchangeDialog(bean);
                    }
                }
            });
            exchangeAdapter.setListener(new ExchangeListAdapter.OnExchangeClickListener() {
                @Override
                public void onExchangeClick(final HomeSignGoodsBean bean) {
                    // Parses the current value and the price as doubles. For example, current "30"
                    // with price "50" does nothing, while "50" with "50" goes ahead. Text that is
                    // not numeric throws NumberFormatException.
                    double current = Double.parseDouble(bean.getCurrentvaule());
                    double exchange = Double.parseDouble(bean.getValue());
                    if (current >= exchange) {
                        if (!TextUtils.isEmpty(bean.getSkipType()) && bean.getSkipType().equals("webview")) {
                            JumpActionUtils.jumpForResult(HomeSignDetailActivity.this, bean, 1);
                        } else {
                            exchangeGoods(bean.getGoodsid());
                        }
                    }
                }
            });
        } else {
            exchangeAdapter.setItems(bean.getHomeSignGoodsBeans());
            exchangeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies a successful exchange: it toasts any exchangemessage, deducts getMinus() from the
     * matching item's current value in the adapter's list, then navigates.
     */
    private void handleExchangeResult(HomeSignExchangeBean bean,long goodsId) {
        if (!TextUtils.isEmpty(bean.getExchangemessage())) {
            ToastUtils.showToast(this, bean.getExchangemessage());
        }
        List<HomeSignGoodsBean> homeSignGoodsBeen = exchangeAdapter.getItems();
        float con = bean.getMinus();
        // A minus of zero or less leaves the list untouched and skips the refresh.
        if(con > 0){
            int size = homeSignGoodsBeen.size();
            for(int i=0;i<size;i++){
                HomeSignGoodsBean item = homeSignGoodsBeen.get(i);
                // Only the first item with this goodsId is updated. For example, current "120"
                // with minus 50 passes 120.0 and 50.0 to NumberUtils.subtractToString and stores
                // the text it returns.
                if(goodsId == item.getGoodsid()){
                    float floatvalue = Float.parseFloat(item.getCurrentvaule());
                    homeSignGoodsBeen.get(i).setCurrentvaule(NumberUtils.subtractToString(floatvalue,con));
                    break;
                }
            }
            exchangeAdapter.setItems(homeSignGoodsBeen);
            exchangeAdapter.notifyDataSetChanged();
        }

        String type = bean.getType();
        // Type "native" opens the goods record list with the argument "4"; any other type, or
        // null, passes the whole result bean to JumpActionUtils.jump.
        if (type != null && type.equals("native")) {
            GoodsRecordListActivity.start(this, "4");
        } else {
            JumpActionUtils.jump(this, bean);
        }
    }

    /**
     * Builds the confirm dialog for one good: its icon, its name and a styled tip. The tip's
     * wording and the button state depend on whether the current value covers the price.
     */
    private void showExchangeDialog(final HomeSignGoodsBean bean) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.home_sign_exchange_dialog, null);
        Button submitBtn = (Button) contentView.findViewById(R.id.exchange_dialog_submit_btn);
        TextView tipTv = (TextView) contentView.findViewById(R.id.exchange_dialog_tip_tv);
        TextView goodsNameTv = (TextView) contentView.findViewById(R.id.exchange_dialog_goods_name_tv);
        ImageView closeIv = (ImageView) contentView.findViewById(R.id.exchange_dialog_close_iv);
        View emptyView = contentView.findViewById(R.id.exchange_dialog_empty_view);
        SimpleDraweeView goodsIconIv = (SimpleDraweeView) contentView.findViewById(R.id.exchange_dialog_goods_icon_iv);

        goodsIconIv.setImageURI(UriUtils.parseUri(bean.getGoodspicurl()));
        goodsNameTv.setText(bean.getGoodsname());
        float current = Float.parseFloat(bean.getCurrentvaule());
        float exchange = Float.parseFloat(bean.getValue());
        // When the balance is short, the button is disabled and grayed and the tip gives the
        // amount held and the shortfall. For example, current 30 and price 50 show 30 held and
        // subtractToString(50, 30) still needed. The two arrays pair each text segment with its
        // style by index.
        if (current < exchange) {
            submitBtn.setTextColor(ResourceUtils.getColorById(R.color.stroke_enable));
            submitBtn.setBackgroundResource(R.drawable.btn_gray_bg);
            submitBtn.setEnabled(false);
            SpannableString spannableString = WelfareTextUtils.buildSegmentedSpan(
                    new String[]{"已获得", NumberUtils.floatToString(current), bean.getUnit() + "，再获得", NumberUtils.subtractToString(exchange,current), bean.getUnit() + "即可兑换"},
                    new int[]{R.style.SignValue, R.style.SignCurValue, R.style.SignValue, R.style.SignCurValue, R.style.SignValue});
            tipTv.setText(spannableString);
        } else {
            submitBtn.setTextColor(ResourceUtils.getColorById(R.color.white));
            submitBtn.setBackgroundResource(R.drawable.btn_stroke_white_bg);
            submitBtn.setEnabled(true);
            SpannableString spannableString = WelfareTextUtils.buildSegmentedSpan(
                    new String[]{"已获得", NumberUtils.floatToString(current), bean.getUnit() + "，可立即兑换奖品"},
                    new int[]{R.style.SignValue, R.style.SignCurValue, R.style.SignValue});
            tipTv.setText(spannableString);
        }
        final CustomViewDialog dialog = new CustomViewDialog.CustomViewDialogBuilder(this)
                .setContentView(contentView).create();
        dialog.show();
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Submit logs the tap, closes the dialog and starts the exchange. The button is enabled
        // only when the balance covers the price.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegoLogManager.logActionWithParam(HomeSignDetailActivity.this, "qiandaojiangpin",
                        "newduihuan", String.valueOf(bean.getGoodsid()));
                dialog.dismiss();
                exchangeGoods(bean.getGoodsid());
            }
        });

        // Tapping the empty area closes the dialog, the same as the close icon.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Unpacks the zipped list by the positions requestData used: 0 holds calendar marks, 1 holds
     * prizes and 2 holds sign data. Changing the order on either side breaks these unchecked
     * casts.
     */
    private void bindLoadedData(List<Object> response) {
        calendarHolder.setData((List<MarkDate>) response.get(0));
        loopWallHolder.setData((List<PrizeBean>) response.get(1));
        signData = (HomeSignDataBean) response.get(2);
        bindData(signData);
    }

    /**
     * Sets up the page overlay with its retry hook, the exchange spinner and the three content
     * sections in display order.
     */
    private void initTitleView() {
        loadingDialog = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.home_sing_content));
        loadingDialog.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean manually) {
                requestData();
            }
        });
        loadingDialog2 = new LoadingDialog2.LoadingDialogBuilder(this).create();

        calendarHolder = new SignCalendarHolder(this);
        contentLayout.addView(calendarHolder.getView());

        loopWallHolder = new SignLoopWallHolder(this);
        contentLayout.addView(loopWallHolder.getView());

        View exchange = View.inflate(this, R.layout.holder_sign_exchange_list, null);
        contentLayout.addView(exchange);

        // Binding runs after the sections are added, so the required views are looked up in the
        // finished hierarchy; gv_exchange can be used only after this.
        ButterKnife.bind(this);
    }

    private void loadData() {
        requestData();
    }

    /**
     * Zipping means the page binds only after all three fetches have emitted, once each. An error
     * in any of them fails the whole load and shows the retry overlay.
     */
    private void requestData() {
        loadSubscription = Observable.zip(
                markDatesObservable,
                prizesObservable,
                dataObservable,
                new Func3<List<MarkDate>, List<PrizeBean>, HomeSignDataBean, List<Object>>() {
                    // The positions used here must match the casts in bindLoadedData.
                    public List<Object> call(List<MarkDate> markDates, List<PrizeBean> prizes, HomeSignDataBean datas) {
                        List<Object> result = new ArrayList<>();
                        result.add(0, markDates);
                        result.add(1, prizes);
                        result.add(2, datas);
                        return result;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Object>>() {
                    @Override
                    public void onCompleted() {
                        // The overlay switches to the normal content only on completion, after
                        // onNext has bound the data.
                        loadingDialog.showNormal();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // From this error state, the retry listener set in initTitleView calls
                        // requestData again.
                        loadingDialog.showError(getString(R.string.public_error_network), true, "");
                    }

                    @Override
                    public void onNext(List<Object> objects) {
                        bindLoadedData(objects);
                    }

                    @Override
                    public void onStart() {
                        loadingDialog.showLoadingDefault();
                    }
                });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // contentLayout must be set before initTitleView, which adds the sections to it.
        setContentView(R.layout.home_sing_detail2);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        initTitleView();
        loadData();

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.sign_detail);
        setRightTextRes(R.string.sign_rule);
        setRightTextColor(getResources().getColor(R.color.green_39b9a0));
    }

    /**
     * The column into which initTitleView stacks the calendar, the prize wall and the exchange
     * list.
     */
    LinearLayout contentLayout;

    /**
     * Logs the tap, then opens the sign record detail screen.
     */
    @OnClick(R.id.tv_record)
    void onRecordClick() {
        LegoLogManager.logAction(this, "qiandaoxiangqing", "newclickmore");
        HomeSignRecordDetailActivity.start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the webview jumps in bindData. Only an OK result refetches the
        // sign data and rebinds the grid, and any earlier refresh still running is cancelled
        // first.
        if (resultCode == RESULT_OK && requestCode == 1) {
            RxUtils.unsubscribeQuietly(resultSubscription);
            resultSubscription = dataObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<HomeSignDataBean>() {
                                @Override
                                public void call(HomeSignDataBean homeSignDataBean) {
                                    bindData(homeSignDataBean);
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Refresh errors are only printed; the grid keeps its previous
                                    // items.
                                    throwable.printStackTrace();
                                }
                            });
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels all pending work so that no callback touches views after destroy. The exchange
        // spinner is closed before the window goes away.
        RxUtils.unsubscribeQuietly(loadSubscription);
        RxUtils.unsubscribeQuietly(resultSubscription);
        RxUtils.unsubscribeQuietly(exchangeSubscription);
        if (loadingDialog2.isShowing()) {
            loadingDialog2.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRightTextClick() {
        // The right-hand title text opens the rules screen.
        startActivity(new Intent(this, SignRuleActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics start under this page name on every resume.
        StatisticsManager.getInstance().startPage("qiandaoxiangqing");
    }
}

/*
 * Shows the user's fuel cards in a list so one can be picked, and hands the chosen card number
 * back to the caller as the activity result. initData builds the layout, loading overlay, list,
 * footer buttons and adapter, then calls initTitleView. initTitleView fetches the cards on an IO
 * thread and delivers them on the main thread, where they switch the overlay between its loading,
 * normal, error and network-error states. Three paths close the screen with RESULT_OK: picking a
 * row, tapping "later" in the footer, or a successful result coming back under request code 110.
 * The fetch subscription is released in onDestroy.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.OilBabyCardListBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.OilCardAdapter;
import com.dortefen.weizhang.ui.views.LoadingOverlay;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 加油宝 加油卡列表
 */
public class OilBabyOilCardListActivity extends BaseActivity {

    /**
     * Created in initData before the first fetch starts, so onNext can always hand the cards to
     * it.
     */
    private OilCardAdapter cardAdapter;

    /**
     * Holds the most recent card fetch so onDestroy can unsubscribe it and no callback touches the
     * views of a destroyed screen.
     */
    private Subscription cardListSubscription;

    /**
     *跳转到当前页面
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity,OilBabyOilCardListActivity.class);
        // The caller gets this screen's result under request code 110.
        activity.startActivityForResult(intent, 110);
    }

    private void initTitleView(){
        // Loads the card list. It runs once from initData and again each time the overlay's retry
        // is pressed.
        cardListSubscription = Observable.create(new Observable.OnSubscribe<OilBabyCardListBean>() {
            @Override
            public void call(Subscriber<? super OilBabyCardListBean> subscriber) {
                try {
                    // The blocking API call runs on the io scheduler, and any exception it throws
                    // becomes onError, which shows the network-error state.
                    subscriber.onNext(DataAccess.getServiceApi(OilBabyOilCardListActivity.this).getOilBabyCards());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OilBabyCardListBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.showNetworkError();
                    }

                    @Override
                    public void onNext(OilBabyCardListBean oilBabyCardListBean) {
                        // The overlay is cleared before the status is checked, so status "1"
                        // leaves the page showing with nothing changed.
                        loadingDialog.showNormal();
                        if("0".equals(oilBabyCardListBean.getStatus())){
                            LegoLogManager.logAction(OilBabyOilCardListActivity.this,"jybaddcard", "showpage");
                            List<OilBabyCardListBean.OilcardsEntity> cardsEntities = oilBabyCardListBean.getOilcards();
                            // With a null or empty card list the adapter is left untouched and the
                            // tip view is not made visible.
                            if(cardsEntities != null && cardsEntities.size() > 0){
                                cardAdapter.setCards(oilBabyCardListBean.getOilcards());
                                findViewById(R.id.ob_card_list_tip_tv).setVisibility(View.VISIBLE);
                            }
                        }else if("1".equals(oilBabyCardListBean.getStatus())){

                        }else if("20010".equals(oilBabyCardListBean.getStatus())){
                            // Status "20010" sends the user to the login-failure flow instead of
                            // showing the list.
                            User.startLoginFailActivty(OilBabyOilCardListActivity.this);
                        }else {
                            // Any other status shows the server's statusmsg in the overlay's error
                            // state.
                            loadingDialog.showError(oilBabyCardListBean.getStatusmsg(),true,"");
                        }
                    }

                    @Override
                    public void onStart() {
                        // onStart runs as soon as subscribe is called, before the fetch begins, so
                        // the loading state appears at once.
                        loadingDialog.showLoadingDefault();
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.a_ob_card_list);
        // The overlay must exist before initTitleView runs, because every subscriber callback uses
        // it.
        loadingDialog = new LoadingOverlay(this, (ViewGroup)findViewById(R.id.loading_layout));
        ListView listView = (ListView) findViewById(R.id.ob_card_list_lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A footer added with addFooterView(View) has null item data, so a tap on the
                // footer yields null here and is ignored.
                OilBabyCardListBean.OilcardsEntity oilcardsEntity = (OilBabyCardListBean.OilcardsEntity)parent.getItemAtPosition(position);
                if(oilcardsEntity != null){
                    Intent intent = new Intent();
                    // The caller reads the picked card number under the extra
                    // "reqult_oil_card_num".
                    intent.putExtra("reqult_oil_card_num",oilcardsEntity.getCardnum());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        loadingDialog.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean isOnlyExceptionReport) {
                initTitleView();
            }
        });
        View footerView = LayoutInflater.from(this).inflate(R.layout.p_ob_card_list_footer,listView,false);
        // Both footer buttons are routed to this activity's onClick.
        footerView.findViewById(R.id.ob_card_no_add_card).setOnClickListener(this);
        footerView.findViewById(R.id.ob_card_add_card).setOnClickListener(this);
        // The footer is added before setAdapter, which older Android versions require.
        listView.addFooterView(footerView);
        cardAdapter = new OilCardAdapter(this);
        listView.setAdapter(cardAdapter);
        initTitleView();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText("添加加油卡");
    }

    @Override
    protected void onDestroy() {
        if (cardListSubscription != null) {
            cardListSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK under request code 110 is forwarded unchanged to this screen's caller, and
        // the screen then closes.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 110:
                    setResult(RESULT_OK,data);
                    finish();
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base class can handle the views it shares with this
        // screen.
        super.onClick(v);
        switch (v.getId()){
            case R.id.ob_card_add_card:
                LegoLogManager.logAction(this,"jybaddcard", "clicknewcard");
                OilBabyAddCardActivity.start(this);
                break;
            case R.id.ob_card_no_add_card:
                LegoLogManager.logAction(this,"jybaddcard", "clicklater");
                // "Later" still reports RESULT_OK, but with an empty Intent, so the caller gets no
                // card number.
                setResult(RESULT_OK,new Intent());
                finish();
                break;
        }
    }
}

/*
 * Shows the sign-in rules screen. On creation it fetches the rule on an io thread, renders its
 * HTML text and hands its share data to the ShareBusiness presenter. A LoadingOverlay covers the
 * content while loading and offers a retry on error, which repeats the same fetch. The share
 * button depends on the share bean being set by a successful load.
 */
package com.dortefen.wbche.act;

import android.os.Bundle;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortefen.wbche.mode.SignRule;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.business.share.ShareBusiness;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.wbche.statistics.StatisticsManager;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignRuleActivity extends BaseActivity {

    @Bind(R.id.tv_rule)
    TextView tv_rule;

    private Subscription ruleSubscription;


    /**
     * Built with create, so each subscription, including a retry, calls getSignRule again;
     * exceptions become onError.
     */
    private Observable<SignRule> ruleObservable = Observable.create(new Observable.OnSubscribe<SignRule>() {
        @Override
        public void call(Subscriber<? super SignRule> subscriber) {
            try {
                subscriber.onNext(DataAccess.getWeizhangApi(SignRuleActivity.this).getSignRule());
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }
    });


    /**
     * Renders the rules from HTML into styled text and stores the share bean that the share button
     * later uses.
     */
    private void showRule(SignRule rule) {
        tv_rule.setText(Html.fromHtml(rule.getRules()));
        getPresenter().setShareBean(rule.getShare());
    }

    private void initTitleView() {
        loadRule();
    }

    private void loadRule() {
        ruleSubscription = ruleObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SignRule>() {
                    @Override
                    public void onCompleted() {
                        // Normal content is shown only after onNext has rendered the rule.
                        loadingDialog.showNormal();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loadingDialog.showError(getString(R.string.public_error_network), true, "");
                    }

                    @Override
                    public void onNext(SignRule signRule) {
                        showRule(signRule);
                    }

                    @Override
                    public void onStart() {
                        loadingDialog.showLoadingDefault();
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_rule);
        // The overlay must exist before loadRule subscribes, because onStart immediately shows its
        // loading state. Binding must also come first, so that showRule finds tv_rule.
        loadingDialog = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.rl_content));
        loadingDialog.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean manually) {
                loadRule();
            }
        });
        ButterKnife.bind(this);
        initTitleView();
    }

    @Override
    protected ShareBusiness createPresenter() {
        return new ShareBusiness(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.sign_title_rule);
    }

    @OnClick(R.id.fl_share)
    void onShareClick() {
        getPresenter().prepareShare();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage("qiandaoguize");
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending fetch so its callbacks don't touch the destroyed views.
        if (ruleSubscription != null) {
            ruleSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}

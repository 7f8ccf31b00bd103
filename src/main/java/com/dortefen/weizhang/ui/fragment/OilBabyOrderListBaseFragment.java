/*
 * Fetches one order summary from the service API and shows it in a pull-to-refresh list with a
 * totals header, while subclasses supply the layout, the footer and the binding. The first load,
 * and any load after a retry, runs behind a full-screen loading overlay. Later loads go through
 * the pull-to-refresh header. Every outcome in loadOrders checks firstLoad: it reports either on
 * the overlay, or by ending the refresh and showing a toast. A successful response is stored in
 * orderBean and handed to bindData; tapping an order opens its detail screen, and an OK result
 * from there refreshes the list.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.OilBabyOrderListBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.business.plate.UnreadBadge;
import com.dortefen.weizhang.ui.activitys.OilBabyOrderDetailActivity;
import com.dortefen.weizhang.ui.adapters.OilOrderAdapter;
import com.dortefen.weizhang.ui.views.PtrClassicFrameLayout;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.ResourceUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class OilBabyOrderListBaseFragment extends ViewPagerBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Rows last bound. The subclasses here reassign it from the response in bindData, so it is
     * replaced on each load rather than appended to.
     */
    protected List<OilBabyOrderListBean.OrdersEntity> orders = new ArrayList<>();

    public ListView listView;

    protected OilOrderAdapter adapter;

    private PtrClassicFrameLayout ptrLayout;

    private View toastView;

    private View headerView;

    /**
     * Last response that passed the status checks. It is null until the first success and is set
     * just before each bindData call.
     */
    protected OilBabyOrderListBean orderBean = null;

    public TextView wholeMoneyText;

    public TextView chargedMoneyText;

    public LoadingOverlay loadingView2;

    /**
     * True until a load succeeds, and decides whether results are reported on the overlay or on
     * the pull header. Retry sets it back, and subclasses may reset it too.
     */
    protected boolean firstLoad = true;

    /**
     * Current fetch, kept so a new load or onDestroyView can cancel it.
     */
    private Subscription subscription = null;

    /**
     * Returns the layout resource id inflated in createView2. That layout must contain every id
     * looked up there, since those views are used without null checks.
     */
    protected abstract int loadIfReady();

    @Override
    protected View createView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadIfReady(), container, false);
        listView = (ListView) view.findViewById(R.id.ob_order_list_lv);
        toastView = view.findViewById(R.id.public_toast_view);
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ob_order_list_ptr_layout);
        // Pulling down runs loadOrders, and checkCanDoRefresh allows a pull only when the list
        // content can be pulled down, i.e. it is at its top.
        ptrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadOrders();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        loadingView2 = new LoadingOverlay(getContext(), (ViewGroup) view.findViewById(R.id.ob_order_list_loading_layout));
        loadingView2.setRetryListener(new LoadingOverlay.RetryListener() {

            @Override
            public void onRetry(boolean isEmpty) {
                // Retry resets firstLoad so onRefreshStart fetches straight away behind the
                // overlay instead of animating the pull header.
                firstLoad = true;
                onRefreshStart();
            }
        });

        listView.setOnItemClickListener(this);

        // The header holds the two totals texts and is added before setAdapter. Its row takes
        // position 0, so the first order sits at position 1.
        headerView = inflater.inflate(R.layout.ob_order_list_header, listView, false);
        wholeMoneyText = (TextView) headerView.findViewById(R.id.ob_sum_whole_money_tv);
        chargedMoneyText = (TextView) headerView.findViewById(R.id.ob_sum_charged_money_tv);
        listView.addHeaderView(headerView);

        // Subclass hook, called before setAdapter, so any footer it adds is in place when the
        // adapter is set.
        setupFooter(inflater);

        adapter = new OilOrderAdapter(getContext());
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    protected void onRefreshStart() {
        // The first load fetches at once behind the overlay. Later calls only animate the pull
        // header, and the refresh reaches loadOrders through onRefreshBegin.
        if (firstLoad) {
            loadOrders();
        } else {
            ptrLayout.autoRefresh(false, 500);
        }
    }

    private void loadOrders() {
        // Drops a fetch still running, so its late result cannot overwrite newer data or end a
        // refresh it did not start.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // The blocking API call runs inside the subscriber. Any exception becomes onError, and a
        // null return is passed on for the filter to handle.
        Observable<OilBabyOrderListBean> observable = Observable.create(new Observable.OnSubscribe<OilBabyOrderListBean>() {

            @Override
            public void call(Subscriber<? super OilBabyOrderListBean> subscriber) {
                try {
                    subscriber.onNext(DataAccess.getServiceApi(getContext()).getOilBabyOrders());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });

        // The fetch runs on the IO scheduler; the filter and subscriber run on the main thread,
        // where the views are touched.
        subscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())//
                .filter(new Func1<OilBabyOrderListBean, Boolean>() {

                    @Override
                    public Boolean call(OilBabyOrderListBean t) {
                        // A null response is handled like a network failure. Returning false from
                        // any check here drops the value, so onNext does not run and the stream
                        // just completes.
                        if (t == null) {
                            if (firstLoad) {
                                loadingView2.waitForNetwork();
                            } else {
                                ptrLayout.refreshComplete();
                                UnreadBadge.showToast(getContext(), toastView, ResourceUtils.getStringById(R.string.public_error_network));
                            }
                            return false;
                        }
                        // The login is no longer valid
                        if ("20010".equals(t.getStatus())) {
                            if (firstLoad) {
                                loadingView2.showError(t.getStatusmsg(), true);
                            } else {
                                ptrLayout.refreshComplete();
                            }
                            User.startLoginFailActivty(getContext());
                            return false;
                        }
                        // On a first load the server's message shows with retry enabled; on a
                        // refresh the old list stays and a refresh-failed toast appears.
                        if ("2".equals(t.getStatus())) {
                            if (firstLoad) {
                                loadingView2.showError(t.getStatusmsg(), true);
                            } else {
                                ptrLayout.refreshComplete();
                                UnreadBadge.showToast(getContext(), toastView, ResourceUtils.getStringById(R.string.public_error_refresh_fail));
                            }
                            return false;
                        }
                        // Any other status, including ones not checked above, reaches onNext.
                        return true;
                    }
                }).subscribe(new Subscriber<OilBabyOrderListBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Thrown exceptions get the same split as a null response: the overlay
                        // waits for network on a first load, otherwise the refresh ends with a
                        // network toast.
                        if (firstLoad) {
                            loadingView2.waitForNetwork();
                        } else {
                            ptrLayout.refreshComplete();
                            UnreadBadge.showToast(getContext(), toastView, ResourceUtils.getStringById(R.string.public_error_network));
                        }
                    }

                    @Override
                    public void onNext(OilBabyOrderListBean t) {
                        // Only a success clears firstLoad. For example, a failed first load
                        // followed by a successful retry clears it, and the next refresh then
                        // animates the pull header.
                        if (firstLoad) {
                            firstLoad = false;
                            loadingView2.showNormal();
                        } else {
                            ptrLayout.refreshComplete();
                            UnreadBadge.showToast(getContext(), toastView, ResourceUtils.getStringById(R.string.ob_order_list_updated));
                        }

                        // Set before bindData because the subclasses read orderBean there.
                        orderBean = t;
                        bindData();
                    }

                    @Override
                    public void onStart() {
                        // Runs on the calling thread when subscribe is called, before the fetch
                        // starts, so the overlay spinner shows only on first loads.
                        if (firstLoad) {
                            loadingView2.showLoadingDefault();
                        }
                    }
                });
    }

    protected abstract void bindData();

    protected abstract void setupFooter(LayoutInflater inflater);

    @Override
    public void onDestroyView() {
        // Results for views that are gone are no longer delivered.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked: any OK result refreshes the list, posted 500 ms later
        // on the pull layout.
        if (resultCode == Activity.RESULT_OK) {
            ptrLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ptrLayout.autoRefresh();
                }
            }, 500);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter wraps OilOrderAdapter together with the header and footer, so the
        // raw position maps straight to the item.
        OilBabyOrderListBean.OrdersEntity entity = (OilBabyOrderListBean.OrdersEntity) parent.getAdapter().getItem(position);
        // Header and footer rows have no order
        if (entity == null) {
            return;
        }
        // Opens the detail screen for this order id with 113. onActivityResult here does not
        // compare request codes.
        OilBabyOrderDetailActivity.start(this, entity.getOrderId(), 113);
    }
}

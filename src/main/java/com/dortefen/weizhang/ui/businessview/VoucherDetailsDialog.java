/*
 * Shows a voucher's details in a closable dialog. showVoucher stores the id and opens the dialog,
 * and onShow logs the event and starts the load. Each load cancels the previous subscription, runs
 * the request on the io scheduler and delivers the result on the main thread. The subscriber shows
 * a spinner at start, then either fills the list and description or shows an error message in the
 * same area. Tapping that area retries with the stored id, and dismissing the dialog cancels any
 * pending load.
 */
package com.dortefen.weizhang.ui.businessview;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.OilBabyBoucherDetails;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.VoucherAdapter;
import com.dortefen.weizhang.ui.views.CloseableDialog;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VoucherDetailsDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    private ProgressBar loadingBar;
    private TextView loadingText;
    private View loadingView;
    private VoucherAdapter adapter;
    private TextView descText;
    private Context context;
    private CloseableDialog dialog;
    private String voucherId;
    /**
     * The current load; it is replaced by each loadDetails call and cancelled on dismiss.
     */
    private Subscription subscription;

    public VoucherDetailsDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.p_ob_voucher_details, null);

        descText = (TextView) view.findViewById(R.id.ob_vdetail_desc_tv);

        ListView listView = (ListView) view.findViewById(R.id.ob_vdetail_list_lv);
        adapter = new VoucherAdapter(context);
        listView.setAdapter(adapter);

        loadingBar = (ProgressBar) view.findViewById(R.id.loading_pb);
        loadingText = (TextView) view.findViewById(R.id.loading_tv);
        loadingView = view.findViewById(R.id.loading_state);
        // The loading area doubles as a retry button once showError has put a message in it, and
        // it reloads the last id given to showVoucher.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetails(voucherId);
            }
        });

        // The close-log keys match the ones logged in onShow.
        dialog = new CloseableDialog.CloseableDialogBuilder(context)
                .setCloseLog("jybczmxdialoge", "closedialoge")
                .setCustomView(view)
                .setOnShowListener(this)
                .setOnDismissListener(this)
                .create();
        this.context = context;

    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    private void loadDetails(String voucherId) {
        // Cancelling first keeps an older response from overwriting the result of a retry.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = fetchDetails(voucherId).subscribe(createSubscriber());
    }

    private Observable<OilBabyBoucherDetails> fetchDetails(String voucherId) {
        return Observable.just(voucherId).map(new Func1<String, OilBabyBoucherDetails>() {
            public OilBabyBoucherDetails requestDetails(String voucherId) {
                OilBabyBoucherDetails bean = null;
                try {
                    // Exceptions from the request are logged here and turned into a null result,
                    // so they do not reach onError.
                    bean = DataAccess.getServiceApi(context).getOilBabyVoucher(voucherId);
                } catch (Exception e) {
                    Logger2.error(e.getMessage(), e);
                }
                return bean;
            }

            @Override
            public OilBabyBoucherDetails call(String s) {
                return requestDetails(s);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Subscriber<OilBabyBoucherDetails> createSubscriber() {
        return new Subscriber<OilBabyBoucherDetails>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onCompleted() {
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                unsubscribe();
                showError(context.getResources().getString(R.string.public_error_network_tip));
            }

            @Override
            public void onNext(OilBabyBoucherDetails details) {
                handleDetails(details);
            }

            public void handleDetails(OilBabyBoucherDetails details) {
                // Status "0" means success; the literal comes first, so a null status falls
                // through to the error branch.
                if ("0".equals(details.getStatus())) {
                    // A null list leaves the adapter's current details in place; an empty list clears them.
                    if (details.getChargedetails() != null) {
                        adapter.setDetails(details.getChargedetails());
                    }
                    descText.setText(details.getDescmsg());
                    // On success the whole loading area is hidden, including any error text left
                    // from an earlier try.
                    hideLoading();
                } else {
                    // On failure the server's own status message is shown as the tappable error.
                    showError(details.getStatusmsg());
                }
            }
        };
    }

    /**
     * The spinner is hidden and the message is shown, which makes the loading area act as a retry
     * target.
     */
    private void showError(String errorTip) {
        loadingView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(errorTip);
    }

    public void showVoucher(String voucherId) {
        // Loading does not start here but in onShow, once the dialog is actually showing, so each
        // show fetches again.
        this.voucherId = voucherId;
        dialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Cancelling stops late callbacks from updating the dialog's views after it is closed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        LegoLogManager.logAction(context, "jybczmxdialoge", "showpage");
        loadDetails(voucherId);
    }
}

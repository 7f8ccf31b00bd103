/*
 * Shows one card order and lets the user edit its mailing details or request a refund, reporting
 * changes to the calling fragment with RESULT_OK. startOrderDetail opens it with request code 105
 * and does nothing for a null bean. initData builds the views and every dialog once, and the
 * clicks then reuse them. Modify turns on editing in BjCardDetailView, save runs SaveInfoTask, and
 * refund asks for confirmation in a dialog before RefundTask runs. Both tasks block the screen
 * with a non-cancelable progress dialog, send status 20010 to the login-failure screen, and toast
 * the server message or a network error. The back key and a successful refund can also close the
 * screen through their dialogs.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BJCardBean;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.BjCardDetailView;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.MessageDialog;
import com.dortefen.weizhang.utils.PayUtils;

public class BJCardOrderDetailActivity extends BaseActivity {
    protected static final String LOG_TAG = BJCardOrderDetailActivity.class.getSimpleName();
    private MessageDialog refundDialog;
    private MessageDialog saveConfirmDialog;
    private MessageDialog refundSuccessDialog;
    private LoadingDialog2 progressDialog;
    private View saveButton;
    private BJCardBean cardBean;
    private BjCardDetailView infoView;
    private TextView statusText;
    private TextView descText;
    private View refundButton;
    private View modifyButton;
    private InputMethodManager inputManager;

    public static void startOrderDetail(Fragment fragment, BJCardBean bean) {
        if (bean == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), BJCardOrderDetailActivity.class);
        intent.putExtra("BEAN_TAG", bean);
        fragment.startActivityForResult(intent, 105);
    }

    /**
     * Sets the status line and picks which action buttons show. Refund appears for status 2 or 5
     * and modify for 2 or 3. So 2 shows both, 3 only modify, 5 only refund, and any other value
     * neither. An empty desc leaves the existing text untouched.
     */
    private void updateStatus(int status, String desc) {
        statusText.setText("订单" + getResources().getString(PayUtils.getOrderStatusText(status)));
        if (!TextUtils.isEmpty(desc)) {
            descText.setText(desc);
        }
        if (status == 2 || status == 5) {
            refundButton.setVisibility(View.VISIBLE);
        } else {
            refundButton.setVisibility(View.GONE);
        }
        if (status == 2 || status == 3) {
            modifyButton.setVisibility(View.VISIBLE);
        } else {
            modifyButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        LegoLogManager.logAction(this, "jjzdetail", "showpage");
        setContentView(R.layout.bj_card_detail);
        infoView = new BjCardDetailView();
        // The bean comes from the extra written by startOrderDetail.
        cardBean = (BJCardBean) getIntent().getSerializableExtra("BEAN_TAG");
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.bjcard_detail_content);
        LayoutInflater inflater = LayoutInflater.from(this);
        // With attachToRoot true, inflate returns the container itself rather than the new view,
        // so the lookups below search the whole container.
        View top = inflater.inflate(R.layout.bj_card_detail_top_view, viewGroup, true);
        statusText = (TextView) top.findViewById(R.id.bj_card_order_detail_top_cs);
        descText = (TextView) top.findViewById(R.id.bj_card_order_detail_top_desc);
        refundButton = findViewById(R.id.bj_card_detail_refund);
        refundButton.setOnClickListener(this);
        modifyButton = findViewById(R.id.bj_card_detail_modify);
        modifyButton.setOnClickListener(this);
        findViewById(R.id.bj_card_detail_feedback).setOnClickListener(this);
        
        saveButton = findViewById(R.id.bj_card_detail_save);
        saveButton.setOnClickListener(this);
        
        // Must run after the status views and both buttons are found above, since updateStatus
        // writes to all four.
        updateStatus(cardBean.getOrderstatus(), cardBean.getOrderstatusdesc());
        
        // The detail rows go into the same container after the top view, so they appear below it.
        infoView.fillDetail(cardBean, this, viewGroup);
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        
        // Inflated without a parent because MessageDialog hosts it; the order id and price are
        // filled in once, since the bean does not change while this screen is open.
        View dialogView = inflater.inflate(R.layout.bj_card_refund_dialog, null);
        ((TextView)dialogView.findViewById(R.id.bj_card_refund_order)).setText(cardBean.getOrderId());
        ((TextView)dialogView.findViewById(R.id.bj_card_refund_money)).setText(cardBean.getPriceDesc());
        refundDialog = new MessageDialog.MessageDialogBuilder(this)
                        .setCustomView(dialogView)
                        .withCloseButton()
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LegoLogManager.logAction(BJCardOrderDetailActivity.this, "jjzmoneyback", "clickno");
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The confirm dialog closes first, so only the progress dialog
                                // shows while the refund request runs.
                                new RefundTask().execute(cardBean.getOrderId());
                                LegoLogManager.logAction(BJCardOrderDetailActivity.this, "jjzmoneyback", "clickyes");
                            }
                        })
                        .setCloseLog("jjzmoneyback", "clickoff")
                        .create();
        View sucessdialogView = inflater.inflate(R.layout.bj_card_refund_dialog_sucess, null);
        refundSuccessDialog = new MessageDialog.MessageDialogBuilder(this)
                .setCustomView(sucessdialogView)
                .withCloseButton()
                .setCloseLog("jjzbacksuccess", "showdialoge")
                .create();
        // Closing the success dialog in any way closes the screen; RefundTask has already set
        // RESULT_OK by then.
        refundSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        progressDialog = new LoadingDialog2.LoadingDialogBuilder(this).create();
        // Not cancelable, so the user cannot dismiss it while a task runs; only the tasks'
        // onPostExecute closes it.
        progressDialog.setCancelable(false);
        
        View saveConfirmView = inflater.inflate(R.layout.bj_card_save_info_dialog_sucess, null);
        saveConfirmDialog = new MessageDialog.MessageDialogBuilder(this)
        .setCustomView(saveConfirmView)
        .withCloseButton()
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LegoLogManager.logAction(BJCardOrderDetailActivity.this, "jjznosave", "clickno");
            }
        })
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LegoLogManager.logAction(BJCardOrderDetailActivity.this, "jjznosave", "clickyes");
                // Confirming leaves without saving, so the edits in infoView are dropped.
                finish();
            }
        })
        .setCloseLog("jjznosave", "clickoff")
        .create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText("订单详情");
    }
    
    @Override
    public void onBackPressed() {
        // ask before leaving with unsaved edits
        if (infoView != null && infoView.isEditing()) {
            saveConfirmDialog.show();
            LegoLogManager.logAction(this, "jjznosave", "showdialoge");
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.bj_card_detail_modify:
            // The save button stays hidden until editing starts and is hidden again after a
            // successful save.
            saveButton.setVisibility(View.VISIBLE);
            infoView.enableEditing(inputManager);
            LegoLogManager.logAction(this, "jjzdetail", "clickchange");
            break;
        case R.id.bj_card_detail_refund:
            refundDialog.show();
            LegoLogManager.logAction(this, "jjzdetail", "clickback");
            LegoLogManager.logAction(this, "jjzmoneyback", "showdialoge");
            break;
        case R.id.bj_card_detail_save:
            // Invalid input sends no request, but the click is still logged below.
            if (infoView.validateInput()) {
                String[] info = infoView.getInputValues();
                // getInputValues must return at least three values. They are passed in order after
                // the order id.
                new SaveInfoTask().execute(cardBean.getOrderId(), info[0], info[1], info[2]);
            }
            LegoLogManager.logAction(this, "jjzdetail", "clicksave");
            break;
        case R.id.bj_card_detail_feedback:
            MoreFeedbackActivity.start(this, 0);
            LegoLogManager.logAction(this, "jjzdetail", "clickfeedback");
            break;
        default:
            break;
        }
        // The base class receives every click after the cases here.
        super.onClick(v);
    }
    
    class SaveInfoTask extends AsyncTask<String, Void, BaseRequestResultBean>{
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected BaseRequestResultBean doInBackground(String... params) {
            try {
                // params are the order id followed by the three input values, in the order the
                // save click passes them.
                return DataAccess.getServiceApi(BJCardOrderDetailActivity.this).updateBjCardMailInfo(params[0], params[1], params[2], params[3]);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseRequestResultBean resultBean) {
            progressDialog.dismiss();
            if (resultBean != null) {
                if ("20010".equals(resultBean.getStatus())) {
                    User.startLoginFailActivty(BJCardOrderDetailActivity.this);
                } else {
                    if ("0".equals(resultBean.getStatus())) {
                        // RESULT_OK is set at once, so the caller learns of the change even if the
                        // user later backs out; disabling editing ends the edit session started by
                        // the modify click.
                        setResult(RESULT_OK);
                        saveButton.setVisibility(View.GONE);
                        infoView.disableEditing();
                    }
                    // The server message is shown both for success and for any other status apart
                    // from 20010.
                    ToastUtils.showToast(BJCardOrderDetailActivity.this, resultBean.getStatusmsg());
                }
            } else {
                // A failed or thrown request yields null, so a generic network error is shown.
                ToastUtils.showToast(BJCardOrderDetailActivity.this, R.string.public_error_network);
            }
        }
    }
    
    class RefundTask extends AsyncTask<String, Void, BaseRequestResultBean>{
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected BaseRequestResultBean doInBackground(String... params) {
            try {
                // The only parameter is the order id passed by the refund dialog.
                return DataAccess.getOrderApi(BJCardOrderDetailActivity.this).getBaseResult(params[0]);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseRequestResultBean resultBean) {
            progressDialog.dismiss();
            if (resultBean != null) {
                if ("20010".equals(resultBean.getStatus())) {
                    User.startLoginFailActivty(BJCardOrderDetailActivity.this);
                } else {
                    // Set for every reply other than 20010, not only success, so the caller gets
                    // RESULT_OK even when the refund was not accepted.
                    setResult(RESULT_OK);
                    if ("0".equals(resultBean.getStatus())) {
                        LegoLogManager.logAction(BJCardOrderDetailActivity.this, "jjzbacksuccess","showdialoge");
                        // On success this dialog shows, and its dismissal closes the screen; the
                        // toast below appears as well.
                        refundSuccessDialog.show();
                    }
                    ToastUtils.showToast(BJCardOrderDetailActivity.this, resultBean.getStatusmsg());
                }
            } else {
                ToastUtils.showToast(BJCardOrderDetailActivity.this, R.string.public_error_network);
            }
        }
    }
}

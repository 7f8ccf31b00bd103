/*
 * Lets the user fill in a mailing name, address and phone for a goods record passed in through
 * start, then submits them and returns the updated record. initData reads the record, builds the
 * views and dialogs, and starts LoadAddressTask to prefill the fields from the server. A text
 * watcher enables the commit button only while all three fields hold non-blank text. submit
 * validates the phone, copies the fields into the record and runs SubmitAddressTask; on success
 * the screen finishes with the record as its result. Both tasks share one loading dialog and the
 * finished flag, which onDestroy sets so that late task callbacks do nothing.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.GoodsRecordBean;
import com.dortefen.weizhang.beans.MailAddressBean;
import com.dortefen.weizhang.beans.MailAddressDataBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.MessageDialog;
import com.dortefen.weizhang.utils.PhoneValidationUtils;

public class GoodsAddressEditActivity extends BaseActivity {
    /**
     * Extra key used both for the incoming record and for the record returned by finishWithResult.
     */
    private static final String WELFARE_GOODS_RECORD = "welfare_goods_record";

    private EditText nameEdit;
    private EditText addressEdit;
    private EditText phoneEdit;
    private Button commitButton;
    private MessageDialog exitDialog;
    private LoadingDialog2 loadingDialog3;
    /**
     * Set only in onDestroy; both tasks check it before touching views or dialogs once their
     * background work is done.
     */
    private boolean finished = false;
    private SubmitAddressTask submitTask;
    private LoadAddressTask loadTask;
    private GoodsRecordBean goodsRecord;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                int before, int count) {
            // Runs for edits in any of the three fields. Whitespace-only input counts as empty, so
            // for example a name of two spaces keeps the button disabled.
            if (nameEdit.getText().toString().trim().length() != 0
                    && addressEdit.getText().toString().trim().length() != 0
                    && phoneEdit.getText().toString().trim().length() != 0) {
                commitButton.setEnabled(true);
            } else {
                commitButton.setEnabled(false);
            }
        }
    };

    /**
     * This is the way to open the screen, because initData dereferences the record read from this
     * extra. The result comes back to the caller's onActivityResult with requestCode.
     */
    public static void start(Activity activity, int requestCode, GoodsRecordBean goodsRecord) {
        Intent intent = new Intent(activity, GoodsAddressEditActivity.class);
        intent.putExtra(WELFARE_GOODS_RECORD, goodsRecord);
        activity.startActivityForResult(intent, requestCode);
    }

    private void fillAddress(MailAddressBean mailAddressBean) {
        // A null field leaves its input untouched. setText fires the text watcher, so a fully
        // loaded address enables the commit button.
        if (mailAddressBean.getReceiver() != null) {
            nameEdit.setText(mailAddressBean.getReceiver());
        }
        if (mailAddressBean.getReceiveraddress() != null) {
            // Logs 0 when the server already had an address and 1 when it did not.
            LegoLogManager.logActionWithParam(this, "mygood", "clickmygood", "0");
            addressEdit.setText(mailAddressBean.getReceiveraddress());
        } else {
            LegoLogManager.logActionWithParam(this, "mygood", "clickmygood", "1");
        }
        if (mailAddressBean.getReceivermobile() != null) {
            phoneEdit.setText(mailAddressBean.getReceivermobile());
        }
    }

    /**
     * 初始化输入框和对话框
     */
    private void initTitleView() {
        nameEdit = (EditText) findViewById(R.id.mailaddress_person_edittext);
        addressEdit = (EditText) findViewById(R.id.mailaddress_address_edittext);
        phoneEdit = (EditText) findViewById(R.id.mailaddress_phone_edittext);
        commitButton = (Button) findViewById(R.id.goods_edit_commit_btn);
        nameEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        addressEdit.addTextChangedListener(textWatcher);
        // Stays disabled until the watcher sees three non-blank fields.
        commitButton.setEnabled(false);
        commitButton.setOnClickListener(this);
        exitDialog = new MessageDialog.MessageDialogBuilder(this).setMessage(R.string.address_no_save)
                .setNegativeButton(getResources()
                        .getString(R.string.quit_dialog_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitDialog.dismiss();
                                LegoLogManager.logAction(GoodsAddressEditActivity.this, "savedialog", "clickcancel");
                            }
                        })
                .setPositiveButton(getResources()
                                .getString(R.string.quit_dialog_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming discards the edits and finishes without setting a
                                // result.
                                exitDialog.dismiss();
                                LegoLogManager.logAction(GoodsAddressEditActivity.this, "savedialog", "clickok");
                                finish();
                            }
                        })
                .create();

        loadingDialog3 = new LoadingDialog2.LoadingDialogBuilder(this).create();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_edit);
        Intent intent = getIntent();
        // A missing intent closes the screen before any views or tasks are created.
        if (intent == null) {
            finish();
            return;
        }
        goodsRecord = (GoodsRecordBean) intent.getSerializableExtra(WELFARE_GOODS_RECORD);

        // The views and the loading dialog must exist before the load task runs, because its
        // onPreExecute shows loadingDialog3 and its result fills the edits.
        initTitleView();

        loadTask = new LoadAddressTask();
        loadTask.execute(new String[]{goodsRecord.getId()});
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.more_mailaddress);
    }

    /**
     * 显示退出编辑页面的提示框
     */
    @Override
    public void onBackPressed() {
        // super is not called, so back only leaves through the dialog's confirm button. This path
        // logs 1, while a submit that passes the phone check logs 0.
        LegoLogManager.logActionWithParam(this, "mygood", "editresult", "1");
        exitDialog.show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.goods_edit_commit_btn:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 提交编辑信息
     */
    private void submit() {
        String phoneNum = phoneEdit.getText().toString();
        // Returns here when the phone check fails, so the record keeps its old values and nothing
        // is sent.
        if (!PhoneValidationUtils.checkPhoneNumber(
                GoodsAddressEditActivity.this.getApplicationContext(), phoneNum)) {
            return;
        }
        LegoLogManager.logActionWithParam(this, "mygood", "editresult", "0");
        String address = addressEdit.getText().toString();
        String userName = nameEdit.getText().toString();
        goodsRecord.setPhoneNum(phoneNum);
        goodsRecord.setAddress(address);
        goodsRecord.setUserName(userName);

        // Any earlier submission is cancelled first, so at most one submit task is live. A
        // cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest result
        // takes effect.
        cancelSubmit();
        submitTask = new SubmitAddressTask();
        // The parameter order (id, name, phone, address) must match the argument order that
        // submitAddress passes to submitRequest.
        submitTask.execute(new String[]{goodsRecord.getId(), userName, phoneNum, address});
    }

    private void cancelSubmit() {
        if (submitTask != null) {
            submitTask.cancel(true);
        }
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent().putExtra(WELFARE_GOODS_RECORD, goodsRecord));
        finish();
    }

    class LoadAddressTask extends AsyncTask {
        /**
         * Any exception is swallowed and turns into null; onAddressLoaded then only dismisses the
         * dialog and leaves the fields as they are.
         */
        protected MailAddressDataBean loadAddress(String... params) {
            try {
                return DataAccess.getServiceApi(
                        GoodsAddressEditActivity.this.getApplicationContext()).getMailAddress(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onAddressLoaded(MailAddressDataBean result) {
            if (finished) {
                return;
            }
            loadingDialog3.dismiss();
            if (result == null) {
                return;
            }
            MailAddressBean mailaddAddressBean = result.getMailaddAddressBean();
            if (mailaddAddressBean == null) {
                return;
            }
            fillAddress(mailaddAddressBean);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadAddress((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onAddressLoaded((MailAddressDataBean) result);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog3.show();
        }
    }

    class SubmitAddressTask extends AsyncTask {
        /**
         * Set when submitRequest throws; either this or a null result leads to the network-error
         * toast.
         */
        private Exception error;

        protected BaseRequestResultBean submitAddress(String... params) {
            try {
                return DataAccess.getServiceApi(GoodsAddressEditActivity.this).submitRequest(params[0],
                        params[1], params[2], params[3]);
            } catch (Exception e) {
                error=e;
                e.printStackTrace();
            }
            return null;
        }

        protected void onAddressSubmitted(BaseRequestResultBean result) {
            if (finished) {
                return;
            }
            loadingDialog3.dismiss();
            // Success needs no exception, a non-null result and a status of exactly "0". Any other
            // status, for example "1", shows the network-error toast and keeps the screen open so
            // the user can retry.
            if(error == null && result != null && result.getStatus().equals("0")){
                finishWithResult();
            }else{
                ToastUtils.showToast(GoodsAddressEditActivity.this, R.string.public_error_network);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return submitAddress((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onAddressSubmitted((BaseRequestResultBean) result);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog3.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage("shouhuoxinxi");
    }

    @Override
    protected void onDestroy() {
        // Set before the tasks are cancelled, so a callback already queued on the main thread
        // returns early instead of touching the dialog or the finishing activity.
        finished = true;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        cancelSubmit();
        if (loadingDialog3 != null) {
            loadingDialog3.dismiss();
        }
        super.onDestroy();
    }
}

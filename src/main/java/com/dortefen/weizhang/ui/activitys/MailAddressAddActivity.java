/*
 * Collects a contact name, postal address and phone number, and submits them through the service
 * API's submitForm call on a background task. One TextWatcher shared by the three fields keeps the
 * commit button disabled until all of them are non-empty. On click, the phone is validated, any
 * running save is cancelled and a new MailAddressSaveTask is started. That task shows saveDialog
 * while it runs; on status "0" it sets RESULT_OK and finishes, so the caller that used start() can
 * react. Back either stops a running save or asks before leaving the unsaved input.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.MessageDialog;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.utils.PhoneValidationUtils;

public class MailAddressAddActivity extends BaseActivity {
    private EditText personEdit;
    private EditText addressEdit;
    private EditText phoneEdit;

    private View commitButton;
    private MessageDialog quitDialog;
    private LoadingDialog2 saveDialog;

    private String userId;

    private MailAddressSaveTask saveTask;

    /**
     * Launches for a result with request code 102; the activity sets RESULT_OK only after a
     * successful save, so the caller learns of it only when started this way.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MailAddressAddActivity.class);
        activity.startActivityForResult(intent, 102);
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        setContentView(R.layout.more_mailaddress_detail);

        // Hides the add-address view of the shared detail layout, so this screen shows only the
        // entry form.
        findViewById(R.id.more_mailaddress_add_address).setVisibility(View.GONE);

        commitButton = findViewById(R.id.more_mailaddress_commit_btn);
        commitButton.setOnClickListener(this);
        personEdit = (EditText) findViewById(R.id.mailaddress_person_edittext);
        addressEdit = (EditText) findViewById(R.id.mailaddress_address_edittext);
        phoneEdit = (EditText) findViewById(R.id.mailaddress_phone_edittext);
        // Prefills the phone with the number stored under login_phone; this happens before the
        // watcher is attached, so it does not touch the button state.
        phoneEdit.setText(PreferenceUtils.getString(getApplicationContext(), "login_phone"));

        // One watcher serves all three fields because it rechecks every field on each change
        // rather than looking at the edited text.
        personEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        addressEdit.addTextChangedListener(textWatcher);

        // Starts disabled; only the watcher enables it, once all three fields hold at least one
        // character.
        commitButton.setEnabled(false);
        // Confirmation shown on Back; the positive button dismisses it and finishes without
        // saving, the negative one only dismisses it.
        quitDialog = new MessageDialog.MessageDialogBuilder(this)
                .setMessage(R.string.address_no_save)
                .setNegativeButton(getResources().getString(R.string.quit_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitDialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.quit_dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitDialog.dismiss();
                        finish();
                    }
                }).create();
        // Progress dialog tied to the save task: onPreExecute shows it, while onPostExecute and
        // onBackPressed dismiss it.
        saveDialog = new LoadingDialog2.LoadingDialogBuilder(this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.more_mailaddress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // While a save is in progress, Back cancels the task instead of leaving; the isCancelled
        // check in onPostExecute keeps a late result from toasting or finishing.
        if (saveDialog.isShowing()) {
            saveDialog.dismiss();
            AsyncTaskUtil.cancelTask(saveTask);
        } else {
            quitDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing when the activity is destroyed are dismissed first, so their
        // windows do not outlive the activity.
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.more_mailaddress_commit_btn:
                LegoLogManager.logAction(this, "address", "save");
                // Only the phone is validated here; when checkPhoneNumber returns false the click
                // ends with no request sent. Name and address are already non-empty, because the
                // button is enabled only then.
                String phone = phoneEdit.getText().toString();
                if (!PhoneValidationUtils.checkPhoneNumber(getApplicationContext(), phone)) {
                    return;
                }
                String contact = personEdit.getText().toString();
                String address = addressEdit.getText().toString();

                // Repeated taps cancel the earlier save and start a fresh task object.
                AsyncTaskUtil.cancelTask(saveTask);
                saveTask = new MailAddressSaveTask();
                // The order userId, contact, phone, address must match the args[0] to args[3]
                // order passed to submitForm in doInBackground.
                saveTask.execute(new String[]{userId, contact, phone, address});
                break;
        }
    }

    /**
     * Runs the submit off the main thread; a thrown exception is stored in error and null is
     * returned, so onPostExecute decides the outcome from both error and result.
     */
    class MailAddressSaveTask extends AsyncTask<String, String, BaseRequestResultBean> {
        private Exception error;

        @Override
        protected void onPreExecute() {
            saveDialog.show();
        }

        @Override
        protected BaseRequestResultBean doInBackground(String... args) {
            try {
                return DataAccess.getServiceApi(getBaseContext()).submitForm(args[0], args[1], args[2], args[3]);
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(BaseRequestResultBean result) {
            // Returns without touching the dialog or views when the task was cancelled or the
            // activity is finishing; in those cases onBackPressed or onDestroy dismisses the
            // dialog.
            if (isCancelled()) {
                return;
            }

            if (isFinishing()) {
                return;
            }

            saveDialog.dismiss();
            // Status "0" toasts the server message, sets RESULT_OK and finishes; "20010" hands off
            // to User.startLoginFailActivty; any other status toasts the server's statusmsg; an
            // exception or a null result shows the generic save-failed toast.
            if (null == error && result != null) {
                if ("0".equals(result.getStatus())) {
                    ToastUtils.showToast(getApplicationContext(), result.getStatusmsg());
                    setResult(RESULT_OK);
                    finish();
                } else if ("20010".equals(result.getStatus())) {
                    User.startLoginFailActivty(MailAddressAddActivity.this);
                } else//其它错误，根据服务端返回错误码提示
                {
                    ToastUtils.showToast(MailAddressAddActivity.this, result.getStatusmsg());
                }
            } else//其它错误
            {
                ToastUtils.showToast(MailAddressAddActivity.this, "保存失败，请重试");
            }
        }
    }

    /**
     * Recomputes the button state from all three fields on every change. For example, clearing the
     * address after all three were filled disables the button again.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (personEdit.getText().length() != 0
                    && addressEdit.getText().length() != 0
                    && phoneEdit.getText().length() != 0) {
                commitButton.setEnabled(true);
            } else {
                commitButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}

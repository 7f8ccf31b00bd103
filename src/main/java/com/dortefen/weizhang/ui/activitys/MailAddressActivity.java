/*
 * Shows, edits and deletes the user's mailing address. onCreate starts LoadAddressTask, which
 * displays the first address from the server list and keeps its id, or switches to an add-address
 * view when the list is empty. Saving runs SaveAddressTask with that id and the three edited
 * fields; the title's right text opens a confirm dialog that runs DeleteAddressTask. Both finish
 * the screen on status "0" and open the login-failure screen on "20010". Loading uses the
 * loadingDialog overlay, while save and delete share loadingDialog6, whose tag lets onBackPressed
 * cancel the right task.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.MailAddressBean;
import com.dortefen.weizhang.beans.MailAddressListBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.MessageDialog;
import com.dortefen.weizhang.utils.PhoneValidationUtils;
import com.dortefen.weizhang.utils.ResourceUtils;

public class MailAddressActivity extends BaseActivity {

    /**
     * Deletes the address whose id is params[0]; a thrown exception is saved and turned into a
     * null result.
     */
    class DeleteAddressTask extends AsyncTask<String, String, BaseRequestResultBean> {

        private Exception lastException;

        @Override
        protected BaseRequestResultBean doInBackground(String... params) {
            try {
                return DataAccess.getServiceApi(getBaseContext()).deleteMailAddress(params[0]);
            } catch (Exception e) {
                lastException = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(BaseRequestResultBean result) {
            // Cancelled or finishing results return before the dialog is dismissed; the back-press
            // cancel path dismisses it itself.
            if (isCancelled())
                return;

            if (isFinishing()) {
                return;
            }
            loadingDialog6.dismiss();
            if (lastException != null || result == null) {
                ToastUtils.show(MailAddressActivity.this, "删除失败，请重试");
                return;
            }
            // Status "0" toasts and closes the screen; "20010" opens the login-failure screen; any
            // other status only shows the server message.
            if ("0".equals(result.getStatus())) {
                ToastUtils.show(MailAddressActivity.this, result.getStatusmsg());
                finish();
            } else if ("20010".equals(result.getStatus())) {
                User.startLoginFailActivty(MailAddressActivity.this);
            } else {
                ToastUtils.show(MailAddressActivity.this, result.getStatusmsg());
            }
        }

        @Override
        protected void onPreExecute() {
            // The tag lets onBackPressed cancel this task rather than a save.
            loadingDialog6.setTag("TAG_EXEC_MAILADDRESSDELETETASK");
            loadingDialog6.show();
        }
    }

    /**
     * Fetches the address list; only its first entry is used.
     */
    class LoadAddressTask extends AsyncTask<String, String, MailAddressListBean> {
        private Exception lastException;

        @Override
        protected MailAddressListBean doInBackground(String... params) {
            try {
                return DataAccess.getServiceApi(getBaseContext()).getMailAddresses();
            } catch (Exception e) {
                lastException = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(MailAddressListBean result) {
            if (isCancelled())
                return;
            if (isFinishing()) {
                return;
            }
            // A network failure or null result shows the overlay's network error and leaves the
            // current view as it is.
            if (lastException != null || result == null) {
                loadingDialog.showError(R.string.public_error_network, true);
                return;
            }
            // Status "0" with a non-empty list shows the first address and keeps its id for save
            // and delete; an empty list or status "1" shows the add-address view. "20010" and
            // unknown statuses return before showNormal, leaving the overlay up.
            if ("0".equals(result.getStatus())) {
                if (result.getMailAddressBeans() != null && result.getMailAddressBeans().size() > 0) {
                    MailAddressBean mainBean = result.getMailAddressBeans().get(0);// 只获取list中的第一个

                    addressId = mainBean.getAddressid();
                    showAddress(mainBean);// 展示收件人信息
                } else {
                    initTitleView();
                }
            } else if ("20010".equals(result.getStatus())) {
                User.startLoginFailActivty(MailAddressActivity.this);
                return;
            } else if ("1".equals(result.getStatus())) {
                initTitleView();// 没有数据
            } else {
                loadingDialog.showError(R.string.public_error_network);
                return;
            }
            loadingDialog.showNormal();
        }

        @Override
        protected void onPreExecute() {
            // The overlay shows its default loading state until showNormal or showError replaces
            // it.
            loadingDialog.showLoadingDefault();
        }
    }


    /**
     * Saves the address; params are, in order, address id, receiver name, phone and address text,
     * as onClick passes them.
     */
    class SaveAddressTask extends AsyncTask<String, String, BaseRequestResultBean> {
        private Exception lastException;

        @Override
        protected BaseRequestResultBean doInBackground(String... params) {
            try {
                return DataAccess.getServiceApi(getBaseContext()).submitForm(params[0], params[1], params[2], params[3]);
            } catch (Exception e) {
                lastException = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(BaseRequestResultBean result) {
            if (isCancelled())
                return;

            if (isFinishing()) {
                return;
            }
            loadingDialog6.dismiss();
            // Failure shows the shared network-error string and keeps the form for another try.
            if (lastException != null|| result == null) {
                ToastUtils.show(MailAddressActivity.this, R.string.public_error_network);
                return;
            }
            if ("0".equals(result.getStatus())) {
                ToastUtils.show(MailAddressActivity.this, result.getStatusmsg());
                finish();
            } else if ("20010".equals(result.getStatus())) {
                User.startLoginFailActivty(MailAddressActivity.this);
            } else {
                ToastUtils.show(MailAddressActivity.this, result.getStatusmsg());
            }
        }

        @Override
        protected void onPreExecute() {
            // The tag lets onBackPressed cancel this task rather than a delete.
            loadingDialog6.setTag("TAG_EXEC_MAILADDRESSRECORDTASK");
            loadingDialog6.show();
        }
    }

    private View addAddressView;
    /**
     * Id of the loaded address; null until LoadAddressTask finds one, and sent unchanged to save
     * and delete.
     */
    private String addressId;
    private MessageDialog exitDialog;
    private EditText receiverEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private LoadAddressTask loadTask;
    private SaveAddressTask saveTask;
    private DeleteAddressTask deleteTask;
    /**
     * Last loaded address and the baseline for hasUnsavedChanges; it stays null when none was
     * loaded.
     */
    private MailAddressBean address;
    private View contentView;
    private MessageDialog deleteDialog;
    private View commitBtn;
    private LoadingDialog2 loadingDialog6;
    /**
     * Shared by all three fields: commit is enabled only when every field is non-empty, so
     * clearing the phone disables it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (receiverEdit.getText().length() == 0 || addressEdit.getText().length() == 0 || phoneEdit.getText().length() == 0) {
                commitBtn.setEnabled(false);
            } else {
                commitBtn.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Starts this screen from any context with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MailAddressActivity.class);
        context.startActivity(intent);
    }

    /**
     * Switches to the edit layout and fills the fields. Setting the text fires textWatcher, so
     * commit ends up enabled when all three values are non-empty. The delete text in the title
     * becomes visible here.
     */
    private void showAddress(MailAddressBean bean) {
        address = bean;

        contentView.setVisibility(View.VISIBLE);
        commitBtn.setVisibility(View.VISIBLE);
        addAddressView.setVisibility(View.GONE);

        receiverEdit.setText(bean.getReceiver());
        addressEdit.setText(bean.getReceiveraddress());
        phoneEdit.setText(bean.getReceivermobile());

        getTitleView().getTitleRightTv().setVisibility(View.VISIBLE);
    }

    /**
     * Shows the add-address view instead of the form and hides commit and the delete text.
     */
    private void initTitleView() {
        contentView.setVisibility(View.GONE);
        commitBtn.setVisibility(View.GONE);
        addAddressView.setVisibility(View.VISIBLE);

        getTitleView().getTitleRightTv().setVisibility(View.GONE);
    }

    /**
     * Returns true whenever no address was loaded. Otherwise the raw text is compared, without
     * trimming, to the loaded values: a receiver typed as "A " against a loaded "A" counts as a
     * change.
     */
    private boolean hasUnsavedChanges() {
        String phoneString = phoneEdit.getText().toString();
        String receiverString = receiverEdit.getText().toString();
        String addressString = addressEdit.getText().toString();
        if (address == null) {
            return true;
        }

        if (address.getReceiver().equals(receiverString) && address.getReceiveraddress().equals(addressString)
                && address.getReceivermobile().equals(phoneString)) {
            return false;
        }
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.more_mailaddress_detail);
        addAddressView = findViewById(R.id.more_mailaddress_add_address);
        findViewById(R.id.more_mailaddress_add_address_add).setOnClickListener(this);
        contentView = findViewById(R.id.more_mailaddress_content);

        commitBtn = findViewById(R.id.more_mailaddress_commit_btn);
        commitBtn.setOnClickListener(this);

        receiverEdit = (EditText) findViewById(R.id.mailaddress_person_edittext);
        addressEdit = (EditText) findViewById(R.id.mailaddress_address_edittext);
        phoneEdit = (EditText) findViewById(R.id.mailaddress_phone_edittext);

        // Receiver names are capped at 10 characters.
        receiverEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        receiverEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        addressEdit.addTextChangedListener(textWatcher);

        loadingDialog = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.more_mailaddress_layout));
        // Retry from the overlay replaces any running load with a fresh one.
        loadingDialog.setRetryListener(new LoadingOverlay.RetryListener() {

            @Override
            public void onRetry(boolean showView) {
                AsyncTaskUtil.cancel(loadTask);
                loadTask = new LoadAddressTask();
                loadTask.execute();
            }
        });
        exitDialog = new MessageDialog.MessageDialogBuilder(this).setMessage(R.string.address_no_save)
                .setNegativeButton(getResources().getString(R.string.quit_dialog_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        exitDialog.dismiss();
                    }
                }).setPositiveButton(getResources().getString(R.string.quit_dialog_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Confirming leaves without saving the edits.
                        exitDialog.dismiss();
                        MailAddressActivity.this.finish();
                    }
                }).create();
        deleteDialog = new MessageDialog.MessageDialogBuilder(this).setMessage(R.string.address_delete_txt)
                .setNegativeButton(getResources().getString(R.string.quit_dialog_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        LegoLogManager.logActionWithParam(MailAddressActivity.this, "address", "cancel", "2");
                        deleteDialog.dismiss();
                    }
                }).setPositiveButton(getResources().getString(R.string.quit_dialog_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Confirming runs a delete for the current addressId, replacing any
                        // earlier delete task.
                        LegoLogManager.logActionWithParam(MailAddressActivity.this, "address", "cancel", "1");
                        deleteDialog.dismiss();

                        AsyncTaskUtil.cancel(deleteTask);
                        deleteTask = new DeleteAddressTask();
                        deleteTask.execute(addressId);// 执行删除地址任务
                    }
                }).create();
        // Created without a message; save and delete both use it.
        loadingDialog6 = new LoadingDialog2.LoadingDialogBuilder(this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.more_mailaddress);
        setRightTextRes(R.string.more_mailaddress_delete);
        // The right title text acts as the delete action, drawn in red.
        setRightTextColor(ResourceUtils.getColorById(R.color.backgroud_red));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 102 with RESULT_OK closes this screen too.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * 当点击返回按钮时，判断当前是否有正在进行的任务
     */
    @Override
    public void onBackPressed() {
        // Back while saving or deleting only dismisses the dialog and cancels the task named by
        // its tag; the screen stays open.
        if (loadingDialog6.isShowing()) { // 当加载对话框正在显示，则取消正在执行的任务
            loadingDialog6.dismiss();
            if ("TAG_EXEC_MAILADDRESSRECORDTASK".equals(loadingDialog6.getTag())) {
                AsyncTaskUtil.cancel(saveTask);
            } else if ("TAG_EXEC_MAILADDRESSDELETETASK".equals(loadingDialog6.getTag())) {
                AsyncTaskUtil.cancel(deleteTask);
            }
            return;
        } else if (loadingDialog.getState() != 0) {// loadingDialog正在显示，则不做处理
            super.onBackPressed();
            return;
        }
        // The prompt appears only while the edit form is visible and its text differs from the
        // loaded address.
        if (contentView.getVisibility() == View.VISIBLE && hasUnsavedChanges()) {
            exitDialog.show();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first; then the add button opens MailAddressAddActivity, and
        // commit checks the phone before saving.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.more_mailaddress_add_address_add:
                MailAddressAddActivity.start(this);
                break;
            case R.id.more_mailaddress_commit_btn:
                LegoLogManager.logAction(this, "address", "save");
                String phone = phoneEdit.getText().toString();
                if (!PhoneValidationUtils.checkPhoneNumber(getApplicationContext(), phone)) {
                    // An invalid phone stops the save before any request is made.
                    return;
                }
                AsyncTaskUtil.cancel(saveTask);
                String name = receiverEdit.getText().toString();
                String address = addressEdit.getText().toString();
                saveTask = new SaveAddressTask();
                // The earlier save was cancelled just above, so only this request's result is
                // handled.
                saveTask.execute(addressId, name, phone, address);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // LoadAddressTask's onPreExecute uses loadingDialog, which initData assigns, so that field
        // must already exist when the load starts here.
        AsyncTaskUtil.cancel(loadTask);
        loadTask = new LoadAddressTask();
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Closes each dialog still showing so none outlives the activity's window.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (loadingDialog6 != null && loadingDialog6.isShowing()) {
            loadingDialog6.dismiss();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRightTextClick() {
        // Logs opening the delete prompt with param "0"; its buttons log "1" for confirm and "2"
        // for cancel.
        LegoLogManager.logActionWithParam(MailAddressActivity.this, "address", "cancel", "0");
        deleteDialog.show();
    }
}

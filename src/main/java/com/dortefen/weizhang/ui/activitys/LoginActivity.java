/*
 * Signs a user in by phone number and one-time verification code. Tapping send checks the phone
 * and runs PhoneCodeTask; a status of "0" starts a 60-step countdown on the main-thread handler
 * that keeps the send button disabled meanwhile. Tapping confirm runs LoginTask with the phone and
 * code. On success the phone is saved under "login_phone", which initData reads back to prefill
 * the field, the result goes to User, and the screen finishes with RESULT_OK. Both tasks share
 * loadingDialog5, whose tag tells its cancel listener which task to stop, and onDestroy cancels
 * both tasks and the countdown.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.LogUtils;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.JumpBean;
import com.dortefen.weizhang.beans.LoginUserBean;
import com.dortefen.weizhang.beans.TargetParamsBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.PhoneValidationUtils;

public class LoginActivity extends BaseActivity {
    /**
     * Caller-supplied value from the "source_coupon_list" extra, compared only in
     * finishIfCouponSource; it starts as "0" but becomes null when the intent carries no such
     * extra.
     */
    private String sourceCouponList = "0";
    private EditText authCodeEdit;
    private EditText phoneEdit;
    private Button sendCodeBtn;
    private LoadingDialog2 loadingDialog5;
    private Handler handler = new Handler();
    /**
     * Seconds left before another code may be requested; 0, also its value before any send, lets
     * the phone watcher enable the send button.
     */
    private int countdownSeconds;
    private PhoneCodeTask phoneCodeTask;
    private LoginTask loginTask;
    /**
     * Runs once per second on handler. Trace from 60: the first run shows "(60)", disables the
     * button, reschedules and drops to 59; the run at 1 reschedules and drops to 0; the next run
     * re-enables the button and stops, because the count is 0 and nothing is posted, so the lock
     * lasts about 60 seconds.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once the activity is closing, so no further ticks touch its views.
            if (LoginActivity.this.isFinishing()) {
                return;
            }
            if (countdownSeconds > 0) {
                sendCodeBtn.setText("(" + countdownSeconds + ")重新发送");
                sendCodeBtn.setEnabled(false);
                handler.postDelayed(this, 1000);
            } else {
                sendCodeBtn.setText("重新发送");
                sendCodeBtn.setEnabled(true);
            }
            if (countdownSeconds == 0)
                return;
            countdownSeconds--;
        }
    };

    /**
     * Resets the countdown to 60 and runs the first tick at once; it is called only after a
     * successful code request.
     */
    private void initTitleView() {
        countdownSeconds = 60;
        handler.post(countdownRunnable);
    }

    /**
     * An empty code focuses the code field and stops with a toast. Any running login is cancelled
     * before a new one starts, so only the latest tap's result is handled; phone then code matches
     * the order doInBackground reads.
     */
    private void login() {
        final String phone = phoneEdit.getText().toString().trim();
        String authCode = authCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(authCode)) {
            authCodeEdit.requestFocus();
            ToastUtils.show(getApplicationContext(), "验证码未填写");
            return;
        }
        AsyncTaskUtil.cancel(loginTask);
        loginTask = new LoginTask();
        loginTask.execute(new String[]{phone, authCode});
    }

    /**
     * An invalid number stops here without a request; otherwise a pending code request is replaced
     * by a new one.
     */
    private void sendPhoneCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (!PhoneValidationUtils.checkPhoneNumber(this, phone)) {
            return;
        }
        AsyncTaskUtil.cancel(phoneCodeTask);
        phoneCodeTask = new PhoneCodeTask();
        phoneCodeTask.execute(new String[]{phone});
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing extra leaves sourceCouponList null, which finishIfCouponSource treats as no
        // match.
        if (intent != null)
            sourceCouponList = intent.getStringExtra("source_coupon_list");

        setContentView(R.layout.login_main_view);
        loadingDialog5 = new LoadingDialog2.LoadingDialogBuilder(this).setMessage("请稍后").create();
        // Cancelling the dialog stops the task that tagged it: PhoneCodeTask sets "TASK_PHONECODE"
        // and LoginTask sets "TASK_REGISTER".
        loadingDialog5.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if ("TASK_PHONECODE".equals(loadingDialog5.getTag())) {
                    AsyncTaskUtil.cancel(phoneCodeTask);
                } else if ("TASK_REGISTER".equals(loadingDialog5.getTag())) {
                    AsyncTaskUtil.cancel(loginTask);
                }
            }
        });
        authCodeEdit = (EditText) findViewById(R.id.reg_authcode_edit);
        phoneEdit = (EditText) findViewById(R.id.reg_phonenum);

        // Prefills the phone last saved by a successful LoginTask.
        String phone = PreferenceUtils.getString(getApplicationContext(), "login_phone");
        phoneEdit.setText(phone);

        sendCodeBtn = (Button) findViewById(R.id.new_code_btn);
        sendCodeBtn.setOnClickListener(this);
        final View commitBtn = findViewById(R.id.reg_commit_btn);
        commitBtn.setOnClickListener(this);
        // Confirm stays disabled until the code watcher sees a full phone and code.
        commitBtn.setEnabled(false);

        // With a saved phone, send starts enabled, since the phone watcher only reacts to later
        // edits.
        if (!TextUtils.isEmpty(phone)) {
            sendCodeBtn.setEnabled(true);
        } else {
            sendCodeBtn.setEnabled(false);
        }
        authCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An 11-character phone with a 6-character code enables confirm; deleting one code
                // digit disables it again.
                if (phoneEdit.getText().length() == 11 && authCodeEdit.getText().length() == 6) {
                    commitBtn.setEnabled(true);
                } else {
                    commitBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is allowed only with 11 characters and no countdown running. Any phone edit
                // disables confirm, so the code field must change again before login can be
                // tapped.
                if (phoneEdit.getText().length() == 11 && countdownSeconds == 0) {
                    sendCodeBtn.setEnabled(true);
                } else {
                    sendCodeBtn.setEnabled(false);
                }
                commitBtn.setEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The whole TextView is the click target; the HTML only colours and underlines the
        // agreement text.
        Spanned text = Html.fromHtml("点击“确定”，即表示同意<font color='#00ad90'> <u>车主一点通用户协议</u></font>");
        TextView ruleText = (TextView) findViewById(R.id.reg_rule_text);
        ruleText.setText(text);
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegoLogManager.logAction(LoginActivity.this, "login", "protocol");

                // Anonymous JumpBean describing a webview target at the agreement page under
                // AppDefaults.primaryName, with no params and no native action.
                JumpActionUtils.jump(LoginActivity.this, new JumpBean() {
                    @Override
                    public String getTargetTitle() {
                        return "用户协议";
                    }

                    @Override
                    public String getTargetUrl() {
                        return AppDefaults.primaryName + "/app/useragreement.html";
                    }

                    @Override
                    public String getType() {
                        return "webview";
                    }

                    @Override
                    public TargetParamsBean getTargetParamsBean() {
                        return null;
                    }

                    @Override
                    public String getNativeAction() {
                        return null;
                    }
                });


            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText("登录");
    }

    @Override
    public void onLeftImageClick() {
        // Sets RESULT_CANCELED only for the listed sources, then finishes.
        finishIfCouponSource();
        finish();
    }

    private void finishIfCouponSource() {
        if (TextUtils.equals("8", sourceCouponList) || TextUtils.equals("4", sourceCouponList) || TextUtils.equals("6", sourceCouponList)) {
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request 0 finishes this screen with RESULT_OK and the original intent,
        // whatever resultCode was.
        if (requestCode == 0) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the title's left button and is consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onLeftImageClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_commit_btn:
                LegoLogManager.logAction(this, "login", "firm");
                login();

                break;
            case R.id.new_code_btn:
                LegoLogManager.logActionWithParam(this, "login", "code", "0");
                sendPhoneCode();

                break;
        }
        // BaseActivity's handler is called after the local cases, for every click.
        super.onClick(v);
    }

    /**
     * Requests a code for params[0]; any exception is kept in lastException and turned into a null
     * result, so all feedback is decided on the UI thread.
     */
    private class PhoneCodeTask extends AsyncTask<String, Void, BaseRequestResultBean> {
        private Exception lastException;

        @Override
        protected void onPreExecute() {
            // The dialog is shown before its tag is set; its cancel listener reads the tag when
            // the user cancels it.
            loadingDialog5.show();
            loadingDialog5.setTag("TASK_PHONECODE");
            LogUtils.info("denglu", "PhoneCodeTask,onPreExecute");
        }

        @Override
        protected BaseRequestResultBean doInBackground(String... params) {
            try {
                return DataAccess.getServiceApi(LoginActivity.this).submitRequest(params[0]);
            } catch (Exception e) {
                lastException = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(BaseRequestResultBean result) {
            // Dismissed before the cancel and finishing checks, so the dialog closes even when the
            // result is then ignored.
            loadingDialog5.dismiss();
            if (isCancelled())
                return;
            if (isFinishing()) {
                return;
            }
            // An exception or a null result both count as a network failure, logged with param
            // "2".
            if (lastException != null || result == null) {
                LegoLogManager.logActionWithParam(LoginActivity.this, "login", "code", "2");
                ToastUtils.show(LoginActivity.this, "获取验证码失败，请您检查网络");
                return;
            }
            // Any server message is shown first, so success and failure can both toast.
            if (!TextUtils.isEmpty(result.getStatusmsg())) {
                ToastUtils.show(LoginActivity.this, result.getStatusmsg());
            }
            // Status "0" logs "1" and starts the countdown; "20020" logs "3"; every other status
            // logs "2". No countdown starts on failure, so send stays usable.
            if ("0".equals(result.getStatus())) {
                LegoLogManager.logActionWithParam(LoginActivity.this, "login", "code", "1");
                initTitleView();
            } else {
                if ("20020".equals(result.getStatus())) {
                    LegoLogManager.logActionWithParam(LoginActivity.this, "login", "code", "3");
                } else {
                    LegoLogManager.logActionWithParam(LoginActivity.this, "login", "code", "2");
                }
            }
        }
    }

    /**
     * Logs in with params[0] as phone and params[1] as code on the background thread, mapping any
     * exception to a null result.
     */
    private class LoginTask extends AsyncTask<String, Void, LoginUserBean> {
        private Exception lastException;

        @Override
        protected void onPreExecute() {
            loadingDialog5.setTag("TASK_REGISTER");
            loadingDialog5.show();
        }

        @Override
        protected LoginUserBean doInBackground(String... params) {
            try {
                return DataAccess.getServiceApi(LoginActivity.this).login(params[0], params[1]);
            } catch (Exception e) {
                lastException = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(LoginUserBean result) {
            loadingDialog5.dismiss();
            if (isCancelled())
                return;
            if (isFinishing()) {
                return;
            }
            // A failed call shows the shared network-error string and logs param "2".
            if (lastException != null || result == null) {
                ToastUtils.show(LoginActivity.this, R.string.public_error_network);
                LegoLogManager.logActionWithParam(LoginActivity.this, "login", "firm", "2");
                return;
            }
            // On success, the phone as currently typed is stored for the next prefill, the result
            // is passed to User, and the caller receives RESULT_OK with the original intent.
            if ("0".equals(result.getStatus())) {
                LegoLogManager.logActionWithParam(LoginActivity.this, "login", "firm", "1");
                PreferenceUtils.putString(getApplicationContext(), "login_phone", phoneEdit.getText().toString());
                User.getInstance(getApplicationContext()).login(result);
                setResult(RESULT_OK, getIntent());
                finish();
            } else {
                LegoLogManager.logActionWithParam(LoginActivity.this, "login", "firm", "2");
            }
            // The server message is shown for success and failure alike; on success it appears
            // after finish has been called.
            ToastUtils.show(LoginActivity.this, result.getStatusmsg());
        }
    }

    @Override
    protected void onDestroy() {
        // Removes a pending countdown tick and cancels both tasks before the view goes away.
        handler.removeCallbacks(countdownRunnable);
        AsyncTaskUtil.cancel(phoneCodeTask);
        AsyncTaskUtil.cancel(loginTask);
        if (loadingDialog5.isShowing()) {
            loadingDialog5.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to StatisticsManager as page "denglu" each time it resumes.
        StatisticsManager.getInstance().startPage("denglu");
    }
}

package com.telnetor.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.dialog.BaseDialog;
import com.telnetor.sdk.order.AgentsInfo;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HttpContext;

/**
 * Base of the cashier screens (payment and recharge): posts to the cashier with the order's cookie,
 * shows the cashier's dialogs, and is the screen that WeChat's pay result is handed to.
 */
public abstract class ParentActivity extends Activity implements Pay58ResultCallback {

    /**
     * The cashier screen opened last; Pay58.onWXAPIEventHandler reports WeChat's result to it.
     */
    protected static ParentActivity mTopActivity = null;

    /** "pay" or "recharge"; the web pay screen reports back to the screen of this tag. */
    protected String mTag = null;

    private ParentHttpClient httpClient = null;
    private AsyncHttpRequest currentRequest = null;

    private BaseDialog simpleDialog = null;
    private BaseDialog alertDialog = null;
    private BaseDialog payFailDialog = null;
    private BaseDialog paySuccessDialog = null;
    private BaseDialog agentsPayDialog = null;

    public static ParentActivity getTopActivity() {
        return mTopActivity;
    }

    /** Reports the screen's result to its listener and closes it. */
    public abstract void goBack();

    /** Starts the channel chosen for a created order, from the cashier's decoded answer. */
    public abstract void payment(String jsonString);

    protected abstract void dismissLoadingDialog();

    /**
     * POSTs params to the cashier, with the order's cookie as the Cookie header when there is one.
     */
    protected void onHttpPost(String url, String cookie, RequestParams params, AsyncHttpResponseHandler handler) {
        if (httpClient == null) {
            httpClient = new ParentHttpClient(this);
        }
        Header[] headers = TextUtils.isEmpty(cookie) ? null : new Header[]{new BasicHeader("Cookie", cookie)};
        httpClient.post(this, url, headers, params, null, handler);
    }

    /**
     * Called by ParentHttpClient for each request: the request is made here and remembered, so
     * onCancelRequest can stop the one in flight.
     */
    AsyncHttpRequest getHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                    String contentType, ResponseHandlerInterface responseHandler, Context context) {
        currentRequest = new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler);
        return currentRequest;
    }

    /** Cancels the request in flight, if any; its handler gets no result. */
    protected void onCancelRequest() {
        if (currentRequest != null && !currentRequest.isDone()) {
            currentRequest.cancel(true);
        }
        currentRequest = null;
    }

    /** The body as UTF-8 text, or null when there is none. */
    String getResponseMessage(byte[] responseBody) {
        if (responseBody == null) {
            return null;
        }
        try {
            return new String(responseBody, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * A dialog of the request_fail_dialog layout: a title, the message split to the dialog's
     * width, and one button.
     */
    private BaseDialog buildMessageDialog(Activity activity, String title, String message, View.OnClickListener onClick) {
        BaseDialog dialog = new BaseDialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.request_fail_dialog);
        ((TextView) dialog.findViewById(R.id.tv_simple_title)).setText(title);
        String[] lines = BaseDialog.splitMessage(activity, message);
        ((TextView) dialog.findViewById(R.id.tv_simple_message)).setText(lines == null ? "" : TextUtils.join("\n", lines));
        ((Button) dialog.findViewById(R.id.btn_simple_cancel)).setOnClickListener(onClick);
        return dialog;
    }

    /** A request or order error; closing it leaves the screen as it was. */
    protected void showSimpleDialog(Activity activity, String message) {
        dismissSimpleDialog();
        simpleDialog = buildMessageDialog(activity, getString(R.string.request_fail_title), message, new SimpleDialogClickListener(this));
        simpleDialog.setOnCancelListener(new SimpleDialogCancelListener(this));
        simpleDialog.show();
    }

    final void dismissSimpleDialog() {
        if (simpleDialog != null) {
            simpleDialog.dismiss();
            simpleDialog = null;
        }
    }

    protected void showAlertDialog(Activity activity, int messageId) {
        dismissAlertDialog();
        alertDialog = buildMessageDialog(activity, getString(R.string.app_tip), getString(messageId), new AlertDialogClickListener(this));
        alertDialog.setOnCancelListener(new AlertDialogCancelListener(this));
        alertDialog.show();
    }

    final void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /** The channel reported failure; closing it cancels this attempt so another can be made. */
    protected void showPayFailDialog(Activity activity, String message) {
        cancelPay();
        payFailDialog = buildMessageDialog(activity, getString(R.string.app_tip), message, new ParentClickListener(this));
        payFailDialog.setOnCancelListener(new ParentCancelListener(this));
        payFailDialog.show();
    }

    final void cancelPay() {
        if (payFailDialog != null) {
            payFailDialog.dismiss();
            payFailDialog = null;
        }
    }

    /** The cashier's final answer on the order; closing it reports the result and leaves. */
    protected void showPaySuccessDialog(Activity activity, int messageId) {
        dismissPaySuccessDialog();
        paySuccessDialog = buildMessageDialog(activity, getString(R.string.app_tip), getString(messageId), new PaySuccessClickListener(this));
        paySuccessDialog.setOnCancelListener(new PaySuccessCancelListener(this));
        paySuccessDialog.show();
    }

    final void dismissPaySuccessDialog() {
        if (paySuccessDialog != null) {
            paySuccessDialog.dismiss();
            paySuccessDialog = null;
        }
    }

    /**
     * The cashier takes no online payment for this merchant: shows the agent to pay through;
     * closing it leaves the screen.
     */
    protected void showAgentsPayDialog(Activity activity, String title, String textOne, AgentsInfo agentsInfo) {
        if (agentsPayDialog != null) {
            agentsPayDialog.dismiss();
        }
        agentsPayDialog = new BaseDialog(activity, R.style.BaseDialog);
        agentsPayDialog.setContentView(R.layout.agents_pay_dialog);
        agentsPayDialog.setTitle(title);
        ((TextView) agentsPayDialog.findViewById(R.id.tv_agents_pay_title)).setText(textOne);
        if (agentsInfo != null) {
            ((TextView) agentsPayDialog.findViewById(R.id.tv_agents_name)).setText(getString(R.string.agents_name) + agentsInfo.getProxyName());
            ((TextView) agentsPayDialog.findViewById(R.id.tv_contacts)).setText(getString(R.string.contacts) + agentsInfo.getLinkMan());
            ((TextView) agentsPayDialog.findViewById(R.id.tv_cell_phone)).setText(getString(R.string.cell_phone) + agentsInfo.getMobile());
            ((TextView) agentsPayDialog.findViewById(R.id.tv_landlines)).setText(getString(R.string.landlines) + agentsInfo.getTel());
        }
        agentsPayDialog.findViewById(R.id.btn_cancel).setOnClickListener(new ExitOnClickListener(this));
        agentsPayDialog.setOnCancelListener(new ExitOnCancelListener(this));
        agentsPayDialog.show();
    }

    /** Closes every dialog before the screen leaves. */
    final void clearPayState() {
        dismissLoadingDialog();
        dismissSimpleDialog();
        dismissAlertDialog();
        cancelPay();
        dismissPaySuccessDialog();
        if (agentsPayDialog != null) {
            agentsPayDialog.dismiss();
            agentsPayDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        clearPayState();
        if (mTopActivity == this) {
            mTopActivity = null;
        }
        super.onDestroy();
    }
}

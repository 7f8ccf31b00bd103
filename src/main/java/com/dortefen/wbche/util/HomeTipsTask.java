/*
 * Fetches a home-screen tip off the main thread and may show it back on the main thread in a
 * dialog that cannot be dismissed except by its buttons. doInBackground calls the user API and
 * keeps any exception in lastError, then onPostExecute passes the result to handleResult.
 * handleResult goes on only with no error, a non-null bean, an activity that is not finishing, and
 * status "0". Preferences hold the shared state: accepted tip ids in the comma-joined
 * "msg_read_id" list, which are never shown again, and each cancel time stored under the tip's own
 * id.
 */
package com.dortefen.wbche.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.wbche.mode.HomeTipsUpdateBean;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.CustomViewDialog;
import com.dortefen.weizhang.utils.JumpActionUtils;

import java.util.Arrays;
import java.util.List;

public class HomeTipsTask extends AsyncTask<Void, Void, HomeTipsUpdateBean> {
    private Activity activity;
    private Exception lastError;

    public HomeTipsTask(Activity activity) {
        this.activity = activity;
    }

    private void showUpdateDialog(final HomeTipsUpdateBean bean) {
        if(bean == null) {
            return;
        }

        String readed = PrefsUtils.getString("msg_read_id");
        Logger2.logDebug("已读：" + readed);
        if(!TextUtils.isEmpty(readed)) {
            String[] str = readed.split(",");
            List<String> list = Arrays.asList(str);
            if(list.contains(bean.getId())) {
                return;
            }
        }

        // A tip never cancelled reads 0 here. After a cancel at time C, the tip is skipped until C
        // plus the bean's timestamp: with 3,600,000 it stays hidden for an hour.
        long aLong = PrefsUtils.getLong(bean.getId());
        long curTimestamp = System.currentTimeMillis();
        long outTimestamp = aLong + bean.getTimestamp();

        Logger2.logInfo("outTime:" + outTimestamp + " , curTime:" + curTimestamp);

        if(curTimestamp < outTimestamp) {
            return;
        }

        String title = bean.getTitle();
        if(TextUtils.isEmpty(title)) {
            title = activity.getResources().getString(R.string.new_tips);
        }

        String content = bean.getContent();
        String actionTitle = bean.getActiontitle();
        String cancelTitle = bean.getCanceltitle();

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_msg_update, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        Button btnOk = (Button) dialogView.findViewById(R.id.btn_ok);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);

        CustomViewDialog.CustomViewDialogBuilder builder = new CustomViewDialog.CustomViewDialogBuilder(activity);
        final CustomViewDialog dialog = builder.setContentView(dialogView).create();
        // Neither back nor an outside tap closes the dialog. When the cancel title is empty, OK is
        // the only way out, and it marks the tip read.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        tvTitle.setText(title);
        tvContent.setText(content);
        btnOk.setText(actionTitle);

        if(TextUtils.isEmpty(cancelTitle)) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelTitle);
        }

        // OK logs the click, runs the tip's jump action, then appends the id to the read list, so
        // the check above suppresses this tip from then on.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegoLogManager.logActionWithParam(activity, "sytc", "click", "android" + bean.getId());
                JumpActionUtils.jump(activity, bean);

                String id = bean.getId();
                // The list is read again at click time, so ids saved since the dialog opened are
                // kept. A comma goes only between entries, giving "a,b" with none leading.
                String readed = PrefsUtils.getString("msg_read_id");
                if(!TextUtils.isEmpty(readed)) {
                    readed += ",";
                }

                readed += id;
                Logger2.logDebug("保存：" + readed);

                PrefsUtils.putString("msg_read_id", readed);
                dialog.dismiss();
            }
        });

        // Cancel does not mark the tip read. It stores the current time under the tip id, which
        // starts the wait checked above.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegoLogManager.logActionWithParam(activity, "sytc", "cancel", "android" + bean.getId());
                long timestamp = System.currentTimeMillis();
                PrefsUtils.putLong(bean.getId(), timestamp);

                dialog.dismiss();
            }
        });


        dialog.show();
        LegoLogManager.logActionWithParam(activity, "sytc", "show", "android" + bean.getId());
    }

    @Override
    protected HomeTipsUpdateBean doInBackground(Void... params) {
        try {
            HomeTipsUpdateBean bean = DataAccess.getUserApi(activity).getHomeTips();
            return bean;
        } catch (Exception ex) {
            lastError = ex;
            return null;
        }
    }

    @Override
    protected void onPostExecute(HomeTipsUpdateBean result) {
        handleResult(result);
    }

    protected void handleResult(final HomeTipsUpdateBean bean) {
        // The isFinishing check stops a dialog from being attached to an activity that has begun
        // closing by the time the request returns.
        if(lastError != null || bean == null || activity.isFinishing()) {
            return;
        }

        String status = bean.getStatus();
        if("0".equals(status)) {
            showUpdateDialog(bean);
        }
    }
}

/*
 * Asks the server for update information in the background, then shows either an update dialog or
 * a toast. doInBackground keeps any exception in error, and onPostExecute reads it to take the
 * failure branch. notifyWhenLatest marks a check the user asked for. It enables the failure and
 * already-latest toasts, and it shows an optional update even when that version was already
 * offered. Accepting the dialog starts DownLoadAPKService with the package path.
 */
package com.dortefen.weizhang.business;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.AppInfo;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.ApkUpdateBean;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.common.VersionUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.service.DownLoadAPKService;
import com.dortefen.weizhang.ui.views.CustomViewDialog;

public class UpdateCheckTask extends AsyncTask<Void, Void, ApkUpdateBean> {
    private Activity activity;
    private String platform;
    private String channel;
    private String sourceId;

    private boolean notifyWhenLatest;

    private Exception error;

    /**
     * The request passes channel, sourceId and platform in that order, filled from
     * AppInfo.versionName, the fixed "31" and AppInfo.channel respectively.
     */
    public UpdateCheckTask(Activity activity, boolean notifyWhenLatest) {
        this.activity = activity;
        this.notifyWhenLatest = notifyWhenLatest;
        this.platform = AppInfo.channel;
        this.channel = AppInfo.versionName;
        this.sourceId = "31";
    }

    /**
     * The URL reaches DownLoadAPKService as the apk_down_path extra. startService only hands the
     * intent over, so this method returns right after the toast.
     */
    private void startDownload(String downloadUrl) {
        ToastUtils.showToast(activity.getApplicationContext(),
                "开始下载中...，请稍等");
        Intent downService = new Intent(activity, DownLoadAPKService.class);
        downService.putExtra("apk_down_path", downloadUrl);
        activity.startService(downService);
    }

    private void showUpdateDialog(ApkUpdateBean apkUpdateBean) {
        if (apkUpdateBean == null) {
            return;
        }

        // A missing or empty title falls back to a fixed default, while the prompt text is shown
        // as given.
        String title = apkUpdateBean.getTitle();
        if (TextUtils.isEmpty(title))
            title = "新版发布";

        String promptText = apkUpdateBean.getPromptText();
        String isForceUpdate = apkUpdateBean.getIsForce();
        final String path = apkUpdateBean.getPath();
        View customLayout = LayoutInflater
                .from(activity)
                .inflate(R.layout.dialog_update, null);
        RelativeLayout doneBtn = (RelativeLayout) customLayout
                .findViewById(R.id.dialog_update_done_btn);
        TextView contentTV = (TextView) customLayout
                .findViewById(R.id.dialog_update_content_tv);
        TextView titleTV = (TextView) customLayout
                .findViewById(R.id.dialog_update_title_tv);

        titleTV.setText(title);
        contentTV.setText(promptText);
        final CustomViewDialog dialog = new CustomViewDialog.CustomViewDialogBuilder(
                activity).setContentView(customLayout).create();

        // a forced update cannot be dismissed
        dialog.setCancelable(!"1".equals(isForceUpdate));
        dialog.show();

        // The click logs the release/update action, dismisses the dialog and starts the download
        // of the path captured above.
        doneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LegoLogManager.logAction(activity.getApplicationContext(),
                        "release", "update");
                dialog.dismiss();
                startDownload(path);
            }
        });
    }

    @Override
    protected ApkUpdateBean doInBackground(Void... params) {
        ApkUpdateBean result = null;
        try {
            result = DataAccess.getUserApi(activity).getApkUpdateInfo(channel, sourceId, platform);
        } catch (Exception e) {
            // The failure is kept rather than rethrown so that onPostExecute can report it. result
            // stays null in that case.
            error = e;
        }
        return result;
    }

    /**
     * A finishing activity is handled like a failed request, so no dialog is built on it. The
     * failure toast still appears when notifyWhenLatest is set.
     */
    @Override
    protected void onPostExecute(ApkUpdateBean apkUpdateBean) {
        // 将检测更新的结果显示出来
        if (error != null || apkUpdateBean == null
                || activity.isFinishing()) {
            // 需要显示给用户
            if (notifyWhenLatest) {
                ToastUtils.showToast(activity.getApplicationContext(),
                        "请求失败");
            }
        } else {
            // Infocode 0 with an empty path does not match here or in the infocode 1 branch. It
            // falls to the last branch and shows the network failure toast when notifyWhenLatest
            // is set.
            if ("0".equals(apkUpdateBean.getInfocode())
                    && !TextUtils.isEmpty(apkUpdateBean.getPath())) {
                // 非静默更新模式下，当弹框的内容和之前一致的时候就不再显示弹框了
                final String url = apkUpdateBean.getPath();
                // isForce 0 is an optional update. It shows only when VersionUtils reports the
                // server version as new against the one stored under version_check_update, or when
                // the user asked. The stored version is then replaced so that version is not
                // offered again automatically. isForce 1 always shows the dialog, and any other
                // value shows nothing.
                if ("0".equals(apkUpdateBean.getIsForce())) {
                    final String newVersion = apkUpdateBean.getVersionnumber();
                    String oldVersion = PreferenceUtils.getString(activity,
                            "version_check_update");
                    boolean versionUpdated = VersionUtils.isNewVersion(
                            oldVersion, newVersion);
                    if (versionUpdated || notifyWhenLatest) {
                        PreferenceUtils.putString(activity,
                                "version_check_update",
                                newVersion);
                    } else {
                        return;
                    }
                } else if (!"1".equals(apkUpdateBean.getIsForce())) {
                    return;
                }
                showUpdateDialog(apkUpdateBean);
            } else if ("1".equals(apkUpdateBean.getInfocode())) {
                // 需要显示给用户
                if (notifyWhenLatest) {
                    ToastUtils.showToast(activity.getApplicationContext(),
                            "当前版本已经是最新版本");
                }
            } else {
                if (notifyWhenLatest) {
                    ToastUtils.showToast(activity.getApplicationContext(),
                            "检查更新失败，请检查网络");
                }
            }
        }
    }
}

/*
 * Shows a confirm dialog on a blank window asking whether to download the newest version. The left
 * button starts DownLoadAPKService with the url extra. The right button and cancelling only close
 * the activity.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.service.DownLoadAPKService;
import com.dortefen.weizhang.ui.views.CustomDialog;

public class UpdateDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing extra yields null, which is passed on to the service unchanged.
        final String url= getIntent().getStringExtra("url");
        final CustomDialog noticeDialog = new CustomDialog(this,
				"是否下载最新版本", R.string.dialog_btn_confirm,
				R.string.dialog_btn_cancel, "提示");
        noticeDialog.setButtonListener(new CustomDialog.DialogButtonListener() {

			@Override
			public void onRightClick() {
				finish();
			}
			
			@Override
			public void onLeftClick() {
				// The service gets the url under "apk_down_path"; the activity finishes right
				// away, so the download continues without this screen.
				Intent i = new Intent(getBaseContext(), DownLoadAPKService.class);
                i.putExtra("apk_down_path", url);
                startService(i);
				finish();
			}
		});
        // Back or touching outside ends the activity too, so no empty window stays behind.
        noticeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
        noticeDialog.show();
    }
    
    
}

/*
 * Device helpers that work through the application or caller context: copying text to the
 * clipboard with a confirmation toast, checking whether the current process is the app's main
 * process, and opening the phone dialer either after a confirm dialog or directly. The dialer
 * paths never place a call themselves; they only prefill the number through a DIAL intent.
 */
package com.dortefen.weizhang.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.ui.views.TipDialog;

import java.util.List;

public class DeviceUtils {
	@SuppressLint("NewApi")
	public static void copyToClipboard(final String content, final String toast) {
		// API levels above 11 use the content clipboard class, while level 11 and below use the
		// older text clipboard class; the toast shows in both cases.
		if (Build.VERSION.SDK_INT > 11) {
			ClipboardManager clipboard = (ClipboardManager) Application.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(content);
		} else if (Build.VERSION.SDK_INT <= 11) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) Application.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(content);
		}
		ToastUtils.showToast(Application.getAppContext(), toast);
	}


	public static boolean isMainProcess(Context context) {
		ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = context.getPackageName();
		Logger2.info(mainProcessName);
		int myPid = android.os.Process.myPid();
		// Only the entry whose pid is this process and whose name equals the package name counts,
		// so a secondary process named like package:suffix returns false.
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public static void showCallDialog(final Context context, final String phone){
		// The confirm button opens the dialer prefilled with tel: plus the number before
		// dismissing; the cancel listener only dismisses.
		DialogInterface.OnClickListener Listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent it = new Intent();
				it.setAction("android.intent.action.DIAL");
				it.setData(Uri.parse("tel:" + phone));
				context.startActivity(it);
				dialog.dismiss();
			}
		};

		DialogInterface.OnClickListener NListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		final TipDialog dialogCall = new TipDialog.TipDialogBuilder(context)
				.setTitle("是否拨打电话")
				.setMessage((CharSequence)phone)
				.setPositiveButton("拨打", Listener)
				.setNegativeButton("取消", NListener).create();
		dialogCall.show();
	}

	public static void callPhone(Context context,String phone){
		Intent it = new Intent();
		it.setAction("android.intent.action.DIAL");
		it.setData(Uri.parse("tel:" + phone));
		context.startActivity(it);
	}
}

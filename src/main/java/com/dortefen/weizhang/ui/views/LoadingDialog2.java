/*
 * Builds a modal loading dialog with an optional message line. The builder inflates the layout,
 * shows or hides the text according to whether a message was set, and applies the LoadingDialog
 * style and the cancelable flag. The tag field lets callers attach any object to the dialog.
 */
package com.dortefen.weizhang.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortefen.weizhang.R;

/**
 * 加载对话框
 */
public class LoadingDialog2 extends Dialog {
	private Object tag;
	public LoadingDialog2(Context context) {
		super(context);
	}

	public LoadingDialog2(Context context, int theme) {
		super(context, theme);
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public static class LoadingDialogBuilder {
		private Context context;
		private String message;
		private LoadingDialog2 dialog;
		/**
		 * Defaults to false, so back does not dismiss the loading dialog unless the caller opts
		 * in.
		 */
		private boolean cancelable = false;

		public LoadingDialogBuilder(Context ctx) {
			context = ctx;
		}

		public LoadingDialogBuilder setMessage(int resId) {
			return setMessage(context.getResources().getString(resId));
		}

		public LoadingDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public LoadingDialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public LoadingDialog2 create() {
			final View layout = LayoutInflater.from(context).inflate(
					R.layout.wuba_loading_dialog, null);

			TextView messageTV = (TextView) layout.findViewById(R.id.message_tv);
			// A null message hides the text view; an empty string still shows it, with no text.
			int vis = View.GONE;
			if (message != null) {
				messageTV.setText(message);
				vis = View.VISIBLE;

			}

			messageTV.setVisibility(vis);

			dialog = new LoadingDialog2(context, R.style.LoadingDialog);
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			return dialog;
		}
	}
}

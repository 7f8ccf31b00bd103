/*
 * Bottom-sliding share sheet built on FadeDialog: show() inflates the layout once, wires the
 * background tap, the cancel button and an optional ad image, and fills a grid with the share
 * channels named in the share info. The caller supplies the grid's item click listener and maps a
 * clicked position back to a channel key with getShareKey. Cancel taps and background taps both
 * close the sheet and log a share cancel action with the share info's log parameters.
 */
package com.dortefen.weizhang.business.share;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.wbche.util.LogUtil;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.ShareInfoBean;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;
import com.dortefen.weizhang.ui.views.FadeDialog;
import com.dortefen.weizhang.utils.UriUtils;

import java.util.ArrayList;

public class ShareDialog implements FadeDialog.TransitionListener {

	private Activity activity;
	/**
	 * Must be set before the first show(), because the listener is attached to the grid only while
	 * the dialog is being built.
	 */
	private AdapterView.OnItemClickListener itemClickListener;

	private FadeDialog dialog;

	private final ShareInfoBean shareInfo;

	private ArrayList<ShareChannel> shareItems;

	public ShareDialog(Activity activity, ShareInfoBean shareInfo) {
		this.shareInfo = shareInfo;
		this.activity = activity;
	}

	/**
	 * Channel names are comma separated and trimmed, so 'WEIXIN, FRIENDS' works. Names that
	 * ShareChannel.getAll() does not know are skipped, and duplicates are added twice.
	 */
	private void loadShareItems(final String extshareto) {
		GridView gridView = (GridView) dialog.findViewById(R.id.share_gridview);
		shareItems = new ArrayList<ShareChannel>();
		String[] tokens = extshareto.split(",");
		for (String token : tokens) {
			String key = token.trim();
			ShareChannel item = ShareChannel.getAll().get(key);
			if (item != null) {
				shareItems.add(item);
			}
		}
		// With no known channel, the dialog is dismissed before it was ever shown and no adapter
		// is set; show() then skips dialog.show() because the list is empty.
		if (shareItems.isEmpty()) {
			this.closeDialog();
			return;
		}
		ShareItemAdapter itemAdapter = new ShareItemAdapter(activity, shareItems);
		gridView.setAdapter(itemAdapter);
		gridView.setOnItemClickListener(itemClickListener);
	}

	private void bindCancelButton() {
		final View cancelButton = dialog.findViewById(R.id.share_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting defers the log call and the dismissal until the current click dispatch
				// finishes.
				cancelButton.post(new Runnable() {
					@Override
					public void run() {
						LegoLogManager.logActionWithParam(activity, "share", "cancel", shareInfo.getLogparams());
						dialog.dismissWithFade();
					}
				});
			}
		});
	}

	private void closeDialog() {
		dialog.dismissWithFade();
	}

	/**
	 * Returns an empty string before show() has built the list, or when the position is past its
	 * end.
	 */
	public String getShareKey(int position) {
		if (shareItems != null && position < shareItems.size()) {
			return shareItems.get(position).key;
		}
		return "";
	}

	public void show() {
		// The dialog and its views are built only on the first call; later calls reuse them and
		// only show the dialog again.
		if (dialog == null) {
			dialog = new FadeDialog(activity, R.style.Theme_Dialog_Generic);
			Animation openAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);
			Animation closeAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_bottom);
			dialog.setAnimations(openAnim, closeAnim);
			dialog.setListener(this);
			dialog.setContentView(R.layout.share_main_view);
			// background
			dialog.findViewById(R.id.TransitionDialogBackground).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismissWithFade();
					LegoLogManager.logActionWithParam(activity, "share", "cancel", shareInfo.getLogparams());
				}
			});
			bindCancelButton();
			final SimpleDraweeView ivShareAdImg = (SimpleDraweeView) dialog.findViewById(R.id.iv_ad_img);
			if (!TextUtils.isEmpty(shareInfo.getAdpic())) {
				ivShareAdImg.setVisibility(View.VISIBLE);
				ivShareAdImg.setImageURI(UriUtils.parseUri(shareInfo.getAdpic()));
				ivShareAdImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(shareInfo.getAdurl())) {
							LogUtil.logInfo("AdUrl:" + shareInfo.getAdurl());
							WebViewActivity.launch(activity, shareInfo.getAdurl(), "", "");
						}
					}
				});
			} else {
				ivShareAdImg.setVisibility(View.GONE);
			}

			// An empty extshareto falls back to the two default channels.
			final String extshareto = !TextUtils.isEmpty(shareInfo.getExtshareto()) ? shareInfo.getExtshareto() : "WEIXIN,FRIENDS";
			loadShareItems(extshareto);
		}
		if (!isShowing() && !shareItems.isEmpty()) {
			dialog.show();
		}
	}

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	@Override
	public void onShown() {

	}

	@Override
	public boolean onBackIntercepted() {
		dialog.dismissWithFade();
		return true;
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismissWithFade();
		}
	}
}

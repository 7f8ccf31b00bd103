/*
 * Shows a text field with an arrow that toggles a dropdown PopupWindow listing string items.
 * Tapping a row reports its index to the listener and closes the popup. The popup's dismiss
 * listener resets the arrow and the popupShowing flag. setItemData must be called before the first
 * arrow tap. The popup and its rows are built only on that first show, so later data changes alter
 * the height count but not the rows or the size of the popup.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.Logger;
import com.dortefen.weizhang.R;

import java.util.List;

public class WzSpinnerView extends RelativeLayout {
	/*Data*/
	private List<String> items;
	public interface OnPopupClickListener {
		void onItemSelected(int index);
	}


	/*Variables*/
	private boolean popupShowing = false;
	private Context context;
	private PopupWindow popupWindow;
	/**
	 * Set by setItemData to the item count, capped at 3: 5 items give 3, 2 give 2, and 0 gives a
	 * zero-height popup.
	 */
	private int visibleItemCount = 1;


	/*Resources*/
	private TextView contentView;
	private View rootView;
	private ImageView arrowView;


	/*Listener*/
	private OnPopupClickListener listener;


	public WzSpinnerView(Context context) {
		super(context);
		initView(context);
	}

	public WzSpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WzSpinnerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void setVisibleItemCount(int itemCount) {
		visibleItemCount = itemCount;
		if (visibleItemCount > 3) {
			visibleItemCount = 3;
		}
	}

	private void initView(Context context) {
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.wz_spinner, this);
		contentView = (TextView) rootView.findViewById(R.id.wz_spinner_content_tv);
		arrowView = (ImageView) rootView.findViewById(R.id.wz_spinner_select_iv);
		arrowView.setImageResource(R.drawable.white_arrow_down);
		arrowView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupShowing) {
					dismissPopup();
				} else {
					showPopup();

					arrowView.setImageResource(R.drawable.white_arrow_up);

				}
				// Resyncs the flag with the popup's real state after the toggle; onDismiss also
				// clears it when the popup closes another way.
				popupShowing = popupWindow != null && popupWindow.isShowing();
			}
		});
	}

	private void fillPopupItems(LinearLayout container) {
		RelativeLayout itemLayout;
		int size = items.size();
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout.LayoutParams params;
		for (int i = 0; i < size; i++) {
			itemLayout = (RelativeLayout) inflater.inflate(R.layout.wz_popup_item, container, false);
			params = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
			// Each row is as tall as this view at the moment the popup is built; getHeight() is 0
			// if the view has not been laid out yet.
			params.height = getHeight();
			itemLayout.setLayoutParams(params);
			((TextView) itemLayout.findViewById(R.id.wz_popup_item_car_num_tv)).setText(items.get(i));
			final int position = i;
			itemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The displayed text is not changed here; callers update it through
					// setCurrentText.
					listener.onItemSelected(position);
					popupWindow.dismiss();
				}
			});
			container.addView(itemLayout);
		}
	}

	private void showPopup() {
		if (popupWindow == null) {
			View popView = LayoutInflater.from(context).inflate(R.layout.wz_popup, null);
			LinearLayout scrollView = (LinearLayout) popView.findViewById(R.id.wz_popup_container);
			Logger.info("Width = " + getWidth() + "Height = " + getHeight());
			fillPopupItems(scrollView);

			// The popup is as wide as this view and visibleItemCount rows tall; for example, 5
			// items with a 48 px view make it 3 × 48 = 144 px.
			popupWindow = new PopupWindow(popView, getWidth(), visibleItemCount * getHeight());
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popupShowing = false;
					arrowView.setImageResource(R.drawable.white_arrow_down);
				}
			});
			// A focusable popup with outside touch and a background drawable closes when the user
			// taps outside it; the drawable is fully transparent.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		}
		// The popup is anchored directly below this view.
		popupWindow.showAsDropDown(this);
	}

	public void setCurrentText(String textContent) {
		contentView.setText(textContent);
	}

	public void setItemData(List<String> data) {
		items = data;
		setVisibleItemCount(items.size());
	}

	public void setOnPopupClickListener(OnPopupClickListener listener) {
		this.listener = listener;
	}
}

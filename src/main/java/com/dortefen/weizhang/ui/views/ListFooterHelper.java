/*
 * Drives a list footer that holds two mutually exclusive sublayouts: a next-page row with a
 * progress bar and text, and a retry row with an error text. setState records the state and,
 * through showNextPage or showRetry, makes the footer visible and swaps which sublayout shows. It
 * then sets the progress bar and text for that state. The constructor hides the whole footer until
 * a state is set. The retry row is the only clickable target, and four setter names all reach it.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.weizhang.R;

/**
 * Drives a list footer through states 1 hidden, 2 error with retry, 3 loading next page, and 4 no
 * more pages.
 */
public class ListFooterHelper {
	private static int initialState = 2;
	private Context context;
	private TextView errorText;
	private View footerView;
	private View nextPageLayout;
	private TextView nextPageText;
	private View progressBar;
	private View retryLayout;
	/**
	 * Stays 0, which is not one of the four states, until setState is first called.
	 */
	private int state;

	public ListFooterHelper(Context context, View view) {
		this.context = context;
		this.footerView = view;
		this.nextPageLayout = view.findViewById(R.id.next_page_layout);
		this.retryLayout = view
				.findViewById(R.id.next_page_layout_retry);
		this.errorText = ((TextView) view.findViewById(R.id.loading_error_text));
		this.progressBar = (ProgressBar) view.findViewById(R.id.loading_progress);
		this.nextPageText = ((TextView) view.findViewById(R.id.next_page));
		// The footer stays hidden until a state other than 1 is set.
		view.setVisibility(View.GONE);
	}

	private void showNextPage() {
	    // The footer is shown only if it is GONE, so a footer that is INVISIBLE stays invisible.
	    if (this.footerView.getVisibility() == View.GONE) {
	        this.footerView.setVisibility(View.VISIBLE);
	    }
		// The next-page row is shown and the retry row hidden, so only one of them is ever visible
		// through these helpers.
		if (this.nextPageLayout.getVisibility() != View.VISIBLE) {
			this.nextPageLayout.setVisibility(View.VISIBLE);
		}
		if (this.retryLayout.getVisibility() == View.VISIBLE) {
			this.retryLayout.setVisibility(View.GONE);
		}
	}

	private void showRetry() {
	    if (this.footerView.getVisibility() == View.GONE) {
            this.footerView.setVisibility(View.VISIBLE);
        }
		if (this.retryLayout.getVisibility() != View.VISIBLE) {
			this.retryLayout.setVisibility(View.VISIBLE);
		}
		if (this.nextPageLayout.getVisibility() == View.VISIBLE) {
			this.nextPageLayout.setVisibility(View.GONE);
		}
	}

	public int getState() {
		return this.state;
	}

	public void setRetryListener(View.OnClickListener listener) {
		// Only the retry row receives the click, not the whole footer or the next-page row.
		this.retryLayout.setOnClickListener(listener);
	}

	/** The retry listener, under the names other screens call it by. */
	public void setOnClickListener(View.OnClickListener listener) {
		setRetryListener(listener);
	}

	public void setOnFooterClickListener(View.OnClickListener listener) {
		setRetryListener(listener);
	}

	public void setOnRetryClickListener(View.OnClickListener listener) {
		setRetryListener(listener);
	}

	public void setFooterState(int state) {
		setState(state);
	}

	public void setState(int state) {
		// The value is stored before the switch, so an unknown value such as 5 is reported by
		// getState but leaves every view unchanged.
		this.state = state;
		switch (state) {
		case 1:
			// hidden
			if(this.footerView.getVisibility() == View.VISIBLE){
				this.footerView.setVisibility(View.GONE);
			}
			break;
		case 2:
			// error, offer retry
			showRetry();
			this.errorText.setText(R.string.list_error_info_text);
			
			break;
		case 3:
			// loading next page
			showNextPage();
			// State 3 shows the spinner beside the loading text.
			if (this.progressBar.getVisibility() == View.GONE) {
				this.progressBar.setVisibility(View.VISIBLE);
			}
			this.nextPageText.setText(R.string.list_loading_text);
			
			break;
		case 4:
			// no more pages
			showNextPage();
			// State 4 reuses the next-page row without its spinner and shows the end-of-list text
			// instead.
			if (this.progressBar.getVisibility() == View.VISIBLE) {
				this.progressBar.setVisibility(View.GONE);
			}
			this.nextPageText.setText(R.string.info_end_page);
			break;
		default:
			break;
		}
	}
}

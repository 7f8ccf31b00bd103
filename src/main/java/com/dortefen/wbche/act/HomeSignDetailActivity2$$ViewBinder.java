/*
 * Binds the sign detail screen's views: bind looks up the exchange grid and the record button in
 * the given source, stores the grid in the target's field and gives the button a debounced
 * listener that calls onRecordClick; unbind clears the grid field.
 */
package com.dortefen.wbche.act;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.dortefen.weizhang.R;

public class HomeSignDetailActivity2$$ViewBinder<T extends HomeSignDetailActivity2> implements ViewBinder<T> {
	@Override
	public void bind(Finder finder, final T target, Object source) {
		target.gv_exchange = (GridView) finder.castView((View) finder.findRequiredView(source, R.id.gv_exchange,
				"field 'gv_exchange'"), R.id.gv_exchange, "field 'gv_exchange'");

		View view;
		view = finder.findRequiredView(source, R.id.btn_record, "method 'onRecordClick'");
		view.setOnClickListener(new RecordClickListener(this, target));
	}

	@Override
	public void unbind(T target) {
		// Only the grid reference is cleared; the button keeps its listener and, through it, the
		// target.
		target.gv_exchange = null;

	}

	/** The record button opens the sign-in records; repeated quick clicks are ignored. */
	static final class RecordClickListener extends DebouncingOnClickListener {
		private final HomeSignDetailActivity2 target;

		RecordClickListener(HomeSignDetailActivity2$$ViewBinder<?> binder, HomeSignDetailActivity2 target) {
			this.target = target;
		}

		@Override
		public void doClick(View v) {
			target.onRecordClick();
		}
	}
}

/*
 * Vertical LinearLayout that turns typing in a child EditText into searches and shows the results
 * as suggestions. On the first layout it finds the EditText, attaches a text watcher and inserts
 * the suggestion view. Once attached, each edit whose length is within the filter range asks the
 * DataListener for an Observable and passes it to SearchPresenterImpl. The presenter calls back
 * onSearchStart, setT, showResults and onSearchEnd. setDataListener must be called before the
 * first qualifying edit.
 */
package com.jalledex.view.widget.searchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalledex.R;
import com.jalledex.view.LoadingView;

import java.util.List;

import rx.Observable;

public class QuametoSearchView<T> extends LinearLayout implements
        SearchCallbacks.SearchResultView<T> {

    private EditText editText = null;

    /**
     * Read at first layout: when false, no EditText is looked up and no watcher or suggestion view
     * is attached.
     */
    private boolean filterEnabled = true;

    /**
     * Inclusive length bounds for starting a search: with start 2 and end 10, texts of 2 to 10
     * characters search and all others are ignored.
     */
    private int filterStartNum = 0;
    private int filterEndNum = Integer.MAX_VALUE;

    private SuggestionView suggestionView = null;

    private SearchCallbacks.SearchPresenter<T> presenter = null;

    private DataListener<T> dataListener = null;

    private LoadingView loadingIndicator = null;
    private T item;

    public QuametoSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuametoSearchView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QuametoSearchView,
                defStyleAttr, 0);

        // These defaults match the field initializers: filtering on and a range of 0 to
        // Integer.MAX_VALUE, so text of any length searches.
        filterEnabled = a.getBoolean(R.styleable.QuametoSearchView_filter,
                true);
        boolean floating = a.getBoolean(R.styleable.QuametoSearchView_floating,
                false);
        filterStartNum = a.getInt(R.styleable.QuametoSearchView_filterStartNum, 0);
        filterEndNum = a.getInt(R.styleable.QuametoSearchView_filterEndNum, Integer.MAX_VALUE);
        a.recycle();

        setOrientation(LinearLayout.VERTICAL);

        // 联想视图固定使用列表形式
        suggestionView = SuggestionViewFactory.create(getContext(),
                false);
        if (suggestionView != null) {
            suggestionView.setItemLayoutId(R.layout.jxedtbaseui_search_suggetion_item_view);
        }

        // The presenter keeps this view and delivers results to it on the main thread.
        presenter = new SearchPresenterImpl<T>(this);
    }

    /**
     * Depth-first search: a ViewGroup child is searched recursively before its later siblings, and
     * the loop stops at the first hit. For children [TextView, LinearLayout{EditText}] the nested
     * EditText is returned; null if there is none.
     */
    private EditText findEditText(ViewGroup layout) {
        EditText editText = null;

        View v = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            v = layout.getChildAt(i);
            if (v instanceof ViewGroup) {
                editText = findEditText((ViewGroup) v);
            } else if (v instanceof EditText) {
                editText = (EditText) v;
            }

            if (editText != null) {
                break;
            }
        }

        return editText;
    }

    @Override
    public void onSearchStart() {
        if (loadingIndicator != null) {
            loadingIndicator.showLoading();
        }
    }

    @Override
    public void showResults(List<SparseArray<Object>> results) {
        if (suggestionView != null) {
            suggestionView.showResults(results);
        }
    }

    @Override
    public void onSearchEnd() {
        if (loadingIndicator != null) {
            loadingIndicator.hideLoading();
        }
    }

    public T getT() {
        return item;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs on every layout pass, but the editText null check limits setup to the first pass.
        // Throwing when there is no EditText makes a missing one fail at the first layout.
        if (filterEnabled && this.editText == null) {
            this.editText = findEditText(this);

            if (this.editText != null) {
                this.editText.addTextChangedListener(new SearchTextWatcher());

                if (this.suggestionView != null) {
                    // Adding a child requests another layout; editText is set by then, so that
                    // pass skips this block.
                    this.suggestionView.attachTo(this);
                }
            } else {
                throw new IllegalArgumentException(
                        "在子view 下添加 EditText "
                );
            }
        }
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Lengths outside filterStartNum..filterEndNum stop here without a search, so the
            // earlier suggestions stay on screen.
            if (s.length() < filterStartNum) {
                return;
            }else if (s.length()>filterEndNum){
                return;
            }
            if (dataListener == null) {
                throw new IllegalArgumentException(
                        "需要初始化调用 setDataListener "
                );
            }
            // Each qualifying edit starts a new search; the presenter cancels any search still
            // running.
            presenter.search(dataListener.query(s.toString()));
        }

    }

    public void setDataListener(DataListener<T> listener) {
        this.dataListener = listener;
    }

    public void setItemLayoutId(int itemLayoutId) {
        if (this.suggestionView != null) {
            this.suggestionView.setItemLayoutId(itemLayoutId);
        }
    }

    public void setQuametoLoading(LoadingView loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }


    public void setListener(ItemClickListener listener) {
        if (this.suggestionView != null) {
            this.suggestionView.setItemClickListener(listener);
        }
    }


    /**
     * The presenter calls this with the latest emitted value before showing its results.
     */
    @Override
    public void setT(T t) {
        this.item = t;
    }


    public interface ItemClickListener {

        public void onItemClick(View view, int position, long id);
    }

    public interface DataListener<T> {

        Observable<T> query(String query);
    }


    /**
     * Only matters before the first layout, since the watcher is attached once and never removed.
     */
    public void setmFilter(boolean filter) {
        this.filterEnabled = filter;
    }


    public void setmFilterEndNum(int filterEndNum) {
        this.filterEndNum = filterEndNum;
    }

    public void setmFilterStartNum(int filterStartNum) {
        this.filterStartNum = filterStartNum;
    }
}

/*
 * Base for holders that build their view once at construction and redraw it from typed data. The
 * constructor stores the context, calls the subclass's createView and tags the result with the
 * holder itself. setData then stores the data and hands it to bindData.
 */
package com.dortefen.wbche.holder.base;

import android.content.Context;
import android.view.View;

import com.dortefen.weizhang.R;

public abstract class BaseHolder<T> {
    private View view;
    private Context context;
    private T data;


    public BaseHolder(Context context) {
        this.context = context;
        // The context must be stored before this call, because subclasses inflate with getContext
        // inside createView.
        this.view = createView();
        this.view.setTag(R.id.tag_holder, this);
    }

    /**
     * 创建并绑定View
     */
    protected abstract View createView();

    /**
     * 绑定数据
     */
    protected abstract void bindData(T data);

    /**
     * 获取Holder的xml view
     */
    public View getView() {
        return view;
    }

    /**
     * 设置Holder数据
     */
    public void setData(T data) {
        this.data = data;
        bindData(this.data);
    }

    public Context getContext() {
        return context;
    }
}

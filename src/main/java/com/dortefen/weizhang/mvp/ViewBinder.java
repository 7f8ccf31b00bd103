/*
 * Lets a view receive the LoadView-bound presenter that drives it.
 */
package com.dortefen.weizhang.mvp;

public interface ViewBinder<T extends LoadView> {
    void bindView(T presenter);
}

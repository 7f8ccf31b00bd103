/*
 * Extends the value hooks with a required failure hook that each subclass must implement.
 */
package com.dortefen.weizhang.callback;

public abstract class ResultCallback<T> extends BaseCallback<T> {

  public abstract void onFailed();

}

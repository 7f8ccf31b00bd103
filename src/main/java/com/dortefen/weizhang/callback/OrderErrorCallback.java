/*
 * Result callback that also requires a handler for an order error carried as OrderErrorInfo.
 */
package com.dortefen.weizhang.callback;

import com.dortefen.weizhang.beans.OrderErrorInfo;

public abstract class OrderErrorCallback<T> extends ResultCallback<T> {
  public abstract void onOrderError(OrderErrorInfo result);
}

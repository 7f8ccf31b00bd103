/*
 * Empty finish, message, value and reset hooks; subclasses override only the ones they need.
 */
package com.dortefen.weizhang.callback;

public class BaseCallback<T> {

  public void onFinish() {
  }

  public void onMessage(String message) {
  }

  public void onValue(T t) {
  }

  public void reset() {

  }
}

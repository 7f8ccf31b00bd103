/*
 * Keeps one lazily created CarRequestManager built from the app-wide param context; getInstance is
 * synchronized, so concurrent first calls still create a single instance.
 */
package com.bj58.android.buycar.api.client;

import android.content.Context;

import com.bj58.android.buycar.api.client.request.CarRequestManager;
import com.bj58.android.common.UtilsToolsParam;

public class CarApiClientHolder {
  private static CarRequestManager instance;

  public static synchronized CarRequestManager getInstance() {
    if (instance == null) {
      instance = new CarRequestManager(UtilsToolsParam.getParamContext());
    }

    return instance;
  }

  /**
   * The context is ignored; the shared instance is returned.
   */
  public static CarRequestManager getInstance(Context context) {
    return getInstance();
  }
}

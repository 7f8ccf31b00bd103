package com.dortefen.android.lib.commons.async;

import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;

/**
 * 旧包名, 同 {@link AsyncTaskUtil}
 */
public class AsyncTaskUtils extends AsyncTaskUtil {
}

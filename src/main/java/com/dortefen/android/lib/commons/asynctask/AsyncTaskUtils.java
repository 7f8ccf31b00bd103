package com.dortefen.android.lib.commons.asynctask;

/**
 * 旧名字, 同 {@link AsyncTaskUtil}
 */
public class AsyncTaskUtils extends AsyncTaskUtil {
}

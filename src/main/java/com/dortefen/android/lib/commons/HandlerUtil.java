package com.dortefen.android.lib.commons;

/**
 * 旧名字, 同 {@link TimerUtils}
 */
public class HandlerUtil extends TimerUtils {
}

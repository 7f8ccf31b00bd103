/*
 * Contract that BaseUiActivity consults on resume and on stop to decide whether its delegate hooks
 * run.
 */
package com.jalledex.activitys;

import android.content.Intent;

public abstract interface UiDelegate
{
    public abstract boolean isKeepAliveOnStop();

    public abstract boolean isIntentValid(Intent intent);
}

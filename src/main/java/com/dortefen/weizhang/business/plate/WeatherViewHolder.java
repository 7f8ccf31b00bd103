package com.dortefen.weizhang.business.plate;

import android.content.Context;
import android.view.View;

/**
 * Holds the weather page (main_weather_layout) of the legacy home banner with its context; the
 * adapter builds one for each weather page it shows and binds the page's tap itself.
 */
public class WeatherViewHolder {
    private final View view;
    private final Context context;

    public WeatherViewHolder(View view, Context context) {
        this.view = view;
        this.context = context;
    }
}

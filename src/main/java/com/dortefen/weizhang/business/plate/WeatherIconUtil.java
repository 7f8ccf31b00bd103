package com.dortefen.weizhang.business.plate;

import android.widget.ImageView;

import com.dortefen.weizhang.R;

/**
 * Weather icon for a weather type code of the /weather answer (0 sunny, 1 cloudy, 2 overcast, 3-12
 * rain and storms, 13-17 snow, 18 fog, 19 freezing rain, 20 and 29-31 dust, 53 haze ...). The
 * detail page uses the large icons, the home header and the check panel the widget icons.
 */
public class WeatherIconUtil {

    private static final int[] ICONS = {R.drawable.weather_sunny, R.drawable.weather_cloudy,
            R.drawable.weather_overcast, R.drawable.weather_rain, R.drawable.weather_thunder,
            R.drawable.weather_snow, R.drawable.weather_sleet, R.drawable.weather_fog,
            R.drawable.weather_dust, R.drawable.weather_haze};

    private static final int[] WIDGET_ICONS = {R.drawable.weather_widget_sunny, R.drawable.weather_widget_cloudy,
            R.drawable.weather_widget_overcast, R.drawable.weather_widget_rain,
            R.drawable.weather_widget_thunder, R.drawable.weather_widget_snow,
            R.drawable.weather_widget_sleet, R.drawable.weather_widget_fog, R.drawable.weather_widget_dust,
            R.drawable.weather_widget_haze};

    /**
     * Index into the icon tables; an unknown code shows as cloudy.
     */
    private static int category(int type) {
        switch (type) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 4:
            case 5:
                return 4;
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return 3;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 26:
            case 27:
            case 28:
                return 5;
            case 6:
            case 19:
                return 6;
            case 18:
            case 32:
            case 49:
            case 57:
            case 58:
                return 7;
            case 20:
            case 29:
            case 30:
            case 31:
                return 8;
            case 53:
            case 54:
            case 55:
            case 56:
                return 9;
            default:
                return 1;
        }
    }

    public static void setWeatherIcon(int type, ImageView view) {
        view.setImageResource(ICONS[category(type)]);
    }

    public static void setWidgetIcon(int type, ImageView view) {
        view.setImageResource(WIDGET_ICONS[category(type)]);
    }
}

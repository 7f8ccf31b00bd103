// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient (the SDK and the
// device's positioning are not served). start() reports this machine's location to the
// registered listeners on the main thread: once, or every scan span (ms) when the option sets
// one of 1000 ms or more, until stop().
//
// The location is the JVM system property "baidu.location" = "lat,lng,city,address", e.g.
//   -Dbaidu.location=31.2304,121.4737,上海市,上海市黄浦区人民大道200号
// and by default a fixed point in Beijing. The address is sent only when the option asks for it
// (setAddrType("all")), as the SDK does. "baidu.location=none" makes every request fail: the
// listeners get a fix with no position and no city, like the SDK's failed fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    public static final String PROPERTY = "baidu.location";
    static final String DEFAULT_LOCATION = "39.915119,116.403963,北京市,北京市东城区东长安街";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation currentLocation() {
        String value = System.getProperty(PROPERTY, DEFAULT_LOCATION);
        String[] parts = value.split(",", 4);
        if (parts.length < 3) {
            return new BDLocation(4.9E-324, 4.9E-324, null, null);
        }
        String address = parts.length > 3 && "all".equals(option.addrType) ? parts[3] : null;
        return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                parts[2].trim(), address);
    }
}

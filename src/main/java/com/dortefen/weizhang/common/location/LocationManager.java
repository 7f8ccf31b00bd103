/*
 * Wraps the Baidu LocationClient as a java.util.Observable that hands one shared LocationData to
 * its observers. requestLocation starts a fix only when locationState is 2, registers
 * locationListener on the client and schedules a 40-second timeout message on the main looper.
 * Whichever comes first, the listener or the timeout, sets the state back to 2, cancels the other
 * path, updates the shared LocationData and notifies observers with it. stopLocation removes the
 * pending timeout, detaches the listener and stops the client.
 */
package com.dortefen.weizhang.common.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.dortefen.android.lib.commons.ClassUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.utils.DeveloperTools;

import java.util.Observable;
import java.util.Observer;

public class LocationManager extends Observable {
    /**
     * One instance lives as long as the manager; every notification passes this same object, so
     * later fixes overwrite the fields observers already hold.
     */
    private LocationData locationData = new LocationData();
    private Context context;
    
    private LocationClient locationClient;

    private static final String TAG = ClassUtils.simpleNameOf(LocationManager.class);


    

    // 定位超时后强制回调失败
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Message 1 is the one startBaiduLocation schedules, so reaching here means no
            // location arrived within 40 seconds.
            case 1:
                Logger2.info("baidu\u5b9a\u4f4d\u8d85\u65f6\uff0c\u5f3a\u5236\u8fdb\u884c\u56de\u8c03");
                locationState = 2 ;
                locationData.setLocationSuccess(false);
                // setChanged is required, or java.util.Observable's notifyObservers does nothing.
                setChanged();
                notifyObservers(locationData);
                // Detaches the listener and stops the client so a fix arriving late does not also
                // report after this failure.
                stopLocation();
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * 2 means idle and 1 means a request is running. requestLocation starts only from 2, and
     * onReceiveLocation or the timeout sets it back to 2.
     */
    public int locationState = 2 ;
   
    
    public LocationManager(Context context) {
        this.context = context;
        // Cast to the app's Application class, so the context's application context must be that
        // class or a ClassCastException is thrown here.
        locationClient = ((Application)this.context.getApplicationContext()).getLocationClient();
    }
    
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation loc) {
            // Back to idle first, so requestLocation accepts a new request whatever the outcome
            // below.
            locationState = 2 ;
            
            // Cancels the 40-second timeout so observers are not also told of a failure for this
            // same request.
            timeoutHandler.removeMessages(1);
            try {
                // A fix counts as failed when it is null, has a latitude or longitude of exactly
                // 0, or lacks a city name; the coordinate and city fields then keep whatever an
                // earlier success stored.
                if (loc == null || loc.getLatitude() == 0 || loc.getLongitude() == 0
                        || TextUtils.isEmpty(loc.getCity())) {
                    locationData.setLocationSuccess(false);

                    StringBuilder locstr = new StringBuilder();
                    if (loc == null) {
                        locstr.append("fail location=").append(loc);
                    } else {
                        locstr.append("fail lat:").append(loc.getLatitude()).append(",lon:")
                                .append(loc.getLongitude()).append(",cityname=")
                                .append(loc.getCity());
                    }
                    Logger2.info(locstr.toString());
                    // Failure notifies here and returns, so the shared notification at the end is
                    // skipped.
                    setChanged();
                    notifyObservers(locationData);
                    return;
                }
                locationData.setLocationSuccess(true);
                locationData.setBdLocation(loc);
                double lat = loc.getLatitude();
                double lon = loc.getLongitude();
                String cityName = loc.getCity();
                String address = loc.getAddrStr();
                // Developer override of the city name, applied before the lookup; if it is empty
                // the update block below is skipped, the success flag stays true and the fields
                // keep older values.
                if (DeveloperTools.LocationSettings.isLocationMode()) {
                    cityName = DeveloperTools.LocationSettings.getCityName();
                }
                Logger2.info("success lat:" + lat + ",lon:" + lon + ",cityname=" + cityName
                        + ",address=" + address);
                if (!TextUtils.isEmpty(cityName)) {
                    // cityName is non-empty here, so length() - 1 is at least 0; when the last
                    // character equals the one-character suffix it is dropped before the name is
                    // looked up in the local city data.
                    if ("\u5e02".equals(cityName.substring(cityName.length() - 1))) {
                        cityName = cityName.substring(0, cityName.length() - 1);
                    }
                    String cityId = "";
                    String shortName = "";
                    String simpleName = "";
                    String type = "";
                    String appendtype = "";
                    String cartype = "";
                    String isopen = "";
                    boolean isSupport = false;
                    // With no matching record every field stays an empty string and isSupport
                    // stays false, so getCityId later falls back to its stored default.
                    CityFirstPageBean.CitysBean city = DataAccess.getLocalDataDao(context).getCityByName(
                            cityName);
                    if (city != null) {
                        isSupport = true;
                        cityId = String.valueOf(city.getCityid());
                        cityName = city.getCityname();
                        shortName = city.getShortname();
                        if (DeveloperTools.LocationSettings.isLocationMode()) {
                            shortName = DeveloperTools.LocationSettings.getShortName();
                        }
                        type  = city.getType();
                        appendtype = city.getAppendtype();
                        cartype = city.getCartype();
                        simpleName = city.getAbbreviation();
                        isopen = city.getIsopen();
                    } 
                    // All fields are overwritten together, empty strings included, so no value
                    // from a previous city is left behind.
                    locationData.setLat(String.valueOf(lat));
                    locationData.setLon(String.valueOf(lon));
                    locationData.setCityName(cityName);
                    locationData.setShortName(shortName);
                    locationData.setCityId(cityId);
                    locationData.setSupportCity(isSupport);
                    locationData.setAddress(address);
                    locationData.setType(type);
                    locationData.setAppendtype(appendtype);
                    locationData.setCartype(cartype);
                    locationData.setSimpleName(simpleName);
                    locationData.setIsopen(isopen);
                    // Persists before locationTime is set, so the timestamp itself is not saved.
                    locationData.saveToFile(context);
                    locationData.setLocationTime(System.currentTimeMillis());
                    locationData.setLocationSuccess(true);
                }
            } catch (Exception e) {
                // Any exception from the SDK object, the city lookup or the save turns the result
                // into a failure, but observers are still notified below.
                Logger2.debug("\u767e\u5ea6\u5b9a\u4f4d\u5931\u8d25" + e.toString());
                locationData.setLocationSuccess(false);
            }
            // Shared notification for the success path and the exception path.
            setChanged();
            notifyObservers(locationData);
        }
    };

    private void startBaiduLocation() {
        if (locationClient != null) {
            Logger2.info("\u5f00\u59cbBaidu\u5b9a\u4f4d\uff0c\u8bf7\u7a0d\u7b49!!!!");
            // Unregistering first keeps the same listener from being registered twice, and calling
            // stop before start restarts the client for a fresh request.
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            
            locationClient.registerLocationListener(locationListener);
            locationClient.start();
            // 40000 ms is the 40-second limit after which the handler reports failure.
            timeoutHandler.sendEmptyMessageDelayed(1, 40000L);
        }
    }

    public LocationData getLocationData() {
        return locationData;
    }

    @Override
    public void addObserver(Observer o) {
        // Only delegates; observers stay until removed, and those added by LocationUtil remove
        // themselves after one notification.
        super.addObserver(o);
    }

    public void requestLocation() {
        // While a request is running (state 1) the call is ignored; callers already waiting get
        // that request's result through their observers.
        if (locationState == 2) {
            locationState = 1 ;
            startBaiduLocation();
        }
        
    }

    public void stopLocation() {
        // Leaves locationState unchanged; the timeout handler sets it to 2 before calling this.
        if (locationClient != null) {
            Logger2.info("\u505c\u6b62\u5b9a\u4f4d");
            timeoutHandler.removeMessages(1);
            
            locationClient.unRegisterLocationListener(locationListener);
            
            locationClient.stop();
        }
    }

}

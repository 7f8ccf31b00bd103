/*
 * Holds the result of one location fix plus the city the user chose, and mirrors parts of it to
 * key-value preferences through PreferenceUtils. saveToFile writes coordinates, address and the
 * matched city fields, while initFromFile reads the city fields back into a separate preLocation
 * object rather than into this one. The chosen-city setters write their value to preferences at
 * once, so those three keys are never written by saveToFile. getCityId falls back to a stored id
 * and then to "1" when no city id is set, and isTimeOut judges staleness from locationTime.
 */
package com.dortefen.weizhang.common.location;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.common.PreferenceUtils;

import java.io.Serializable;

public class LocationData implements Serializable  {
    
    
    private static final long serialVersionUID = 1L;

    /**
     * Set only through the Context-taking setters, which persist the value before storing it here;
     * the same holds for the two chosen-city fields below.
     */
    private String chooseCityid;
    
    private String chooseCityname;
    
    private String chooseCityShortname;

    /**
     * The location listener sets this to true after a fix with non-zero coordinates and a city,
     * and to false on failure, timeout or exception; LocationUtil uses it to decide whether a
     * cached result can be returned without a new request.
     */
    private boolean isLocationSuccess;
    
    private BDLocation bdLocation;
    
    // 可以被接受到的城市
    private String cityId;

    /**
     * City name from the fix with a trailing suffix character removed, replaced by the local city
     * record's name when one matches.
     */
    private String cityName;
    
    private String shortName;
    
    /**
     * Filled only by initFromFile from values persisted by an earlier saveToFile and from the
     * chosen-city keys; it is a separate object, so loading it leaves the current fix untouched.
     */
    private LocationData preLocation;
    
    /**
     * Stored as text via String.valueOf of the double from the fix, and persisted under the key
     * lat; lon works the same way.
     */
    private String lat;
    
    private String lon;
    
    private String address;
    
    private String type;
    private String appendtype;
    private String cartype;
    private String simpleName;
    private String isopen;

    
    /**
     * True when the located city name matched a local city record; in preLocation it means a
     * non-empty persisted city id.
     */
    private boolean isSupportCity;
    
    
    /**
     * Epoch milliseconds of the last successful fix; it is set after saveToFile and is not
     * persisted, so it stays 0 until a fix succeeds on this object.
     */
    private long locationTime;
    
    public final static int NOT_LOCATION = 0;
    
    public final static int LOCATIONING = 1;
    
    
    public String getAddress() {
        return address;
    }

    public String getAppendtype() {
        return appendtype;
    }

    public BDLocation getBdLocation() {
        return bdLocation;
    }

    public String getCartype() {
        return cartype;
    }

    public String getChooseCityShortname() {
        return chooseCityShortname;
    }

    public String getChooseCityid() {
        return chooseCityid;
    }

    public String getChooseCityname() {
        return chooseCityname;
    }

    /**
     * 获取当前的城市id
     */
    public String getCityId() {
        // A null or empty cityId, as set when the located city has no local record, falls through
        // to the id stored under launch_init_push and then to the literal "1", so the result is
        // never null or empty.
        if (!TextUtils.isEmpty(cityId)) {
            return cityId;
        }
        String id = PreferenceUtils.getString(Application.getAppContext(), "launch_init_push");
        if (TextUtils.isEmpty(id)) {
            id = "1";
        }
        return id;
    }

    public String getCityName() {
        return cityName;
    }
    
    
    public String getIsopen() {
        return isopen;
    }

    public String getLat() {
        return lat;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public String getLon() {
        return lon;
    }

    public LocationData getPreLocation() {
        return preLocation;
    }

    public String getShortName() {
        return shortName;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public String getType() {
        return type;
    }

    public void initFromFile(Context context) {
        if (preLocation == null) {
            preLocation = new LocationData();
        }
        // Each value comes from a key written by saveToFile; keys that were never saved give
        // whatever PreferenceUtils.getString returns for a missing key.
        preLocation.setCityId(PreferenceUtils.getString(context, "city_id"));
        preLocation.setCityName(PreferenceUtils.getString(context, "city_name"));
        preLocation.setShortName(PreferenceUtils.getString(context, "city_short_name"));
        preLocation.setSimpleName(PreferenceUtils.getString(context, "city_simple_name"));
        preLocation.setType(PreferenceUtils.getString(context, "city_type"));
        preLocation.setAppendtype(PreferenceUtils.getString(context, "append_type"));
        preLocation.setCartype(PreferenceUtils.getString(context, "city_cartype"));
        preLocation.setIsopen(PreferenceUtils.getString(context, "city_isopen"));
        // These setters write the value they were just given back to the same preference key, so
        // loading also re-saves the three chosen-city entries.
        preLocation.setChooseCityid(context, PreferenceUtils.getString(context, "city_choose_id"));
        preLocation.setChooseCityname(context, PreferenceUtils.getString(context, "city_choose_name"));
        preLocation.setChooseCityShortname(context, PreferenceUtils.getString(context, "city_choose_short_name"));
        // Reads the field directly rather than through getCityId, so the launch_init_push and "1"
        // fallbacks do not count as a supported city.
        preLocation.setSupportCity((!TextUtils.isEmpty(preLocation.cityId)) ? true : false);
    }

    public boolean isLocationSuccess() {
        return isLocationSuccess;
    }

    public boolean isSupportCity() {
        return isSupportCity;
    }

    public boolean isTimeOut() {
        long now = System.currentTimeMillis();
        // Integer division floors the age to whole minutes: 299,999 ms gives 4 and returns false,
        // 300,000 ms gives 5 and returns true. With locationTime still 0 the age is the whole
        // epoch time, so an object that never had a fix counts as timed out.
        if ((now - locationTime) / (1000 * 60) >= 5) {
            return true;
        }
        return false;
    }

    public void saveToFile(Context context) {
        // lat, lon and location_text are written here but not read back by initFromFile; the
        // chosen-city keys are absent because their setters persist them directly.
        PreferenceUtils.putString(context, "lat", lat);
        PreferenceUtils.putString(context, "lon", lon);
        PreferenceUtils.putString(context, "location_text", address);
        
        PreferenceUtils.putString(context, "city_id", cityId);
        PreferenceUtils.putString(context, "city_name", cityName);
        PreferenceUtils.putString(context, "city_short_name", shortName);
        
        PreferenceUtils.putString(context, "city_type", type);
        PreferenceUtils.putString(context, "append_type", appendtype);
        PreferenceUtils.putString(context, "city_cartype", cartype);
        
        PreferenceUtils.putString(context, "city_simple_name", simpleName);
        
        PreferenceUtils.putString(context, "city_isopen", isopen);
        
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppendtype(String appendtype) {
        this.appendtype = appendtype;
    }

    public void setBdLocation(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    /**
     * Writes to preferences before updating the field, so each call changes the stored copy and
     * the field together.
     */
    public void setChooseCityShortname(Context content,String chooseCityShortname) {
        PreferenceUtils.putString(content, "city_choose_short_name", chooseCityShortname);
        this.chooseCityShortname = chooseCityShortname;
    }
    
    

    public void setChooseCityid(Context content,String chooseCityid) {
        PreferenceUtils.putString(content, "city_choose_id", chooseCityid);
        this.chooseCityid = chooseCityid;
    }

    public void setChooseCityname(Context content,String chooseCityname) {
        PreferenceUtils.putString(content, "city_choose_name", chooseCityname);
        this.chooseCityname = chooseCityname;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
    
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
    
    public void setIsopen(String isopen) {
        this.isopen = isopen;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLocationSuccess(boolean isLocationSuccess) {
        this.isLocationSuccess = isLocationSuccess;
    }

    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }
    
    public void setSupportCity(boolean isSupportCity) {
        this.isSupportCity = isSupportCity;
    }

    public void setType(String type) {
        this.type = type;
    }
}

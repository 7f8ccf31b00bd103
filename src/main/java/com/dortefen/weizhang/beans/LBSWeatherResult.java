/*
 * Holds a request result carrying a list of LBSWeather entries. Each entry combines an update
 * text, a Pm25 reading, a Weather reading, a LimiteCarNo value and two cleancar texts. Every
 * nested class is Serializable and holds only Strings, so readings such as pm2_5 and tem1 stay as
 * the text they were given. Nested objects are null until their setters run, so walking
 * getLbsWeatherList().get(i).getWeather().getTem1() needs a check at each step.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;
import java.util.List;

public class LBSWeatherResult extends BaseRequestResultBean {

    /**
     * Null until setLbsWeatherList is called. The getter returns this same list reference.
     */
    private List<LBSWeather> lbsWeatherList;

    public List<LBSWeather> getLbsWeatherList() {
        return lbsWeatherList;
    }

    public void setLbsWeatherList(List<LBSWeather> lbsWeatherList) {
        this.lbsWeatherList = lbsWeatherList;
    }

    public static class LBSWeather implements Serializable {

        private String update;
        /**
         * pm25, weather and carno are separate objects, each null until its own setter is called.
         * One can be present while another is missing.
         */
        private Pm25 pm25;
        private Weather weather;
        private LimiteCarNo carno;
        /**
         * cleancar and scleancar are two independent Strings. Setting one does not affect the
         * other.
         */
        private String cleancar;
        private String scleancar;

        public void setUpdate(String update) {
            this.update = update;
        }

        public Pm25 getPm25() {
            return pm25;
        }

        public void setPm25(Pm25 pm25) {
            this.pm25 = pm25;
        }

        public Weather getWeather() {
            return weather;
        }

        public void setWeather(Weather weather) {
            this.weather = weather;
        }

        public LimiteCarNo getCarno() {
            return carno;
        }

        public void setCarno(LimiteCarNo carno) {
            this.carno = carno;
        }

        public void setCleancar(String cleancar) {
            this.cleancar = cleancar;
        }

        public String getScleancar() {
            return scleancar;
        }

        public void setScleancar(String scleancar) {
            this.scleancar = scleancar;
        }
    }

    /**
     * Holds a single String, today, which is null until set.
     */
    public static class LimiteCarNo implements Serializable {

        private String today;

        public String getToday() {
            return today;
        }

        public void setToday(String today) {
            this.today = today;
        }
    }

    /**
     * All seven values are Strings, so a reading stays unparsed text and no unit or range is
     * enforced here.
     */
    public static class Pm25 implements Serializable {

        private String aqi;
        private String quality;
        private String suggestion;
        private String pm2_5;
        private String pm10;
        private String so2;
        private String no2;

        public void setAqi(String aqi) {
            this.aqi = aqi;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public void setSuggestion(String suggestion) {
            this.suggestion = suggestion;
        }

        public String getPm2_5() {
            return pm2_5;
        }

        public void setPm2_5(String pm2_5) {
            this.pm2_5 = pm2_5;
        }

        public void setPm10(String pm10) {
            this.pm10 = pm10;
        }

        public void setSo2(String so2) {
            this.so2 = so2;
        }

        public void setNo2(String no2) {
            this.no2 = no2;
        }
    }

    /**
     * tem1 and tem2 are separate Strings. This class neither orders them nor checks which one is
     * larger.
     */
    public static class Weather implements Serializable {

        private String tem1;
        private String tem2;
        private String wind;
        private String weathertype;
        private String weatherdesc;

        public String getTem1() {
            return tem1;
        }

        public void setTem1(String tem1) {
            this.tem1 = tem1;
        }

        public String getTem2() {
            return tem2;
        }

        public void setTem2(String tem2) {
            this.tem2 = tem2;
        }

        public void setWind(String wind) {
            this.wind = wind;
        }

        public String getWeathertype() {
            return weathertype;
        }

        public void setWeathertype(String weathertype) {
            this.weathertype = weathertype;
        }

        public String getWeatherdesc() {
            return weatherdesc;
        }

        public void setWeatherdesc(String weatherdesc) {
            this.weatherdesc = weatherdesc;
        }
    }
}

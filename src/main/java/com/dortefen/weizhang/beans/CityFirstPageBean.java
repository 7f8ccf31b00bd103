package com.dortefen.weizhang.beans;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName CityFirstPageBean
 * @explain 城市首页请求结果实体类
 */
public class CityFirstPageBean extends BaseRequestResultBean {
    /**
     * Result of the city first-page request. Holds only the CitysBean list, which is null until
     * setCitysBean runs.
     */
    private static final long serialVersionUID = 1L;
    private List<CitysBean> citysBean;

    /**
     * @return the citysBean 获得城市列表数据
     */
    public List<CitysBean> getCitysBean() {
        // Returns the stored list itself, so changes made to it change this bean.
        return citysBean;
    }

    /**
     * @param citysBean the citysBean to set
     */
    public void setCitysBean(List<CitysBean> citysBean) {
        this.citysBean = citysBean;
    }

    /**
     * @ClassName Containcitys
     * @explain 包含城市
     */
    public class Containcitys implements Serializable {
        /**
         * Non-static inner class, so creating one needs an enclosing CityFirstPageBean instance,
         * and each one keeps a reference to it. It has carprefix, which CitysBean lacks. It lacks
         * bdtype, isprovince and nested cities. cityid reads 0 until set.
         */
        private String abbreviation;
        private String appendtype;
        private String belongcity;
        private String carprefix;
        private String cartype;
        private int cityid;
        private String cityname;
        /**
         * Same String form as CitysBean.isopen. CITY_OPEN is declared on CitysBean, not here.
         */
        private String isopen;
        private String shortname;
        private String type;

        /**
         * @return the abbreviation
         */
        public String getAbbreviation() {
            return abbreviation;
        }

        /**
         * @return the appendtype
         */
        public String getAppendtype() {
            return appendtype;
        }

        /**
         * @return the belongcity
         */
        public String getBelongcity() {
            return belongcity;
        }

        /**
         * @return the carprefix
         */
        public String getCarprefix() {
            return carprefix;
        }

        /**
         * @return the cartype
         */
        public String getCartype() {
            return cartype;
        }

        /**
         * @return the cityid
         */
        public int getCityid() {
            return cityid;
        }

        /**
         * @return the cityname
         */
        public String getCityname() {
            return cityname;
        }

        /**
         * @return the isopen
         */
        public String getIsopen() {
            return isopen;
        }

        /**
         * @return the shortname
         */
        public String getShortname() {
            return shortname;
        }

        /**
         * @return the type
         */
        public String getType() {
            return type;
        }

        /**
         * @param abbreviation the abbreviation to set
         */
        public void setAbbreviation(String abbreviation) {
            this.abbreviation = abbreviation;
        }

        /**
         * @param appendtype the appendtype to set
         */
        public void setAppendtype(String appendtype) {
            this.appendtype = appendtype;
        }

        /**
         * @param belongcity the belongcity to set
         */
        public void setBelongcity(String belongcity) {
            this.belongcity = belongcity;
        }

        /**
         * @param carprefix the carprefix to set
         */
        public void setCarprefix(String carprefix) {
            this.carprefix = carprefix;
        }

        /**
         * @param cartype the cartype to set
         */
        public void setCartype(String cartype) {
            this.cartype = cartype;
        }

        /**
         * @param cityid the cityid to set
         */
        public void setCityid(int cityid) {
            this.cityid = cityid;
        }

        /**
         * @param cityname the cityname to set
         */
        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        /**
         * @param isopen the isopen to set
         */
        public void setIsopen(String isopen) {
            this.isopen = isopen;
        }

        /**
         * @param shortname the shortname to set
         */
        public void setShortname(String shortname) {
            this.shortname = shortname;
        }

        /**
         * @param type the type to set
         */
        public void setType(String type) {
            this.type = type;
        }

    }

    /**
     * @ClassName CitysBean
     * @explain 城市列表
     */
    public static class CitysBean implements Serializable {
        /**
         * Static nested class, so it can be created without a CityFirstPageBean instance.
         */
        private String abbreviation;
        private String appendtype;
        private String bdtype;
        private String belongcity;
        private String cartype;
        /**
         * Reads 0 until setCityid runs.
         */
        private int cityid;
        private String cityname;
        /**
         * Elements are the inner Containcitys type, so each one still needs an enclosing
         * CityFirstPageBean instance to be created.
         */
        private List<Containcitys> containCitys;
        private String isopen;
        /**
         * Starts at -1 rather than 0, so a bean whose value was never set reads -1 and cannot be
         * mistaken for a set value of 0.
         */
        private int isprovince = -1;
        private String shortname;
        private String type;
        /**
         * isopen is a String, so test CITY_OPEN.equals(getIsopen()) rather than ==. That form also
         * returns false without throwing when isopen is null.
         */
        public static final String CITY_OPEN = "0";

        /**
         * @return the abbreviation 获得城市简拼
         */
        public String getAbbreviation() {
            return abbreviation;
        }

        /**
         * @return the appendtype 获得追加类型
         */
        public String getAppendtype() {
            return appendtype;
        }

        /**
         * @return the bdtype
         */
        public String getBdtype() {
            return bdtype;
        }

        /**
         * @return the belongcity 获得所属城市名称，如：北京
         */
        public String getBelongcity() {
            return belongcity;
        }

        /**
         * @return the cartype 获得车牌类型
         */
        public String getCartype() {
            return cartype;
        }

        /**
         * @return the cityid 获得城市id
         */
        public int getCityid() {
            return cityid;
        }

        /**
         * @return the cityname 获得城市名称，如：北京
         */
        public String getCityname() {
            return cityname;
        }

        /**
         * @return the containCitys
         */
        public List<Containcitys> getContainCitys() {
            return containCitys;
        }

        /**
         * @return the isopen 城市是否开通，0开通
         */
        public String getIsopen() {
            return isopen;
        }

        /**
         * @return the isprovince 获得是否是省份
         */
        public int getIsprovince() {
            return isprovince;
        }

        /**
         * Returns null until setShortname runs.
         */
        public String getShortname() {
            return shortname;
        }

        /**
         * @return the type 城市类型
         */
        public String getType() {
            return type;
        }

        /**
         * @param abbreviation the abbreviation to set
         */
        public void setAbbreviation(String abbreviation) {
            this.abbreviation = abbreviation;
        }

        /**
         * @param appendtype the appendtype to set
         */
        public void setAppendtype(String appendtype) {
            this.appendtype = appendtype;
        }

        /**
         * @param bdtype the bdtype to set
         */
        public void setBdtype(String bdtype) {
            this.bdtype = bdtype;
        }

        /**
         * @param belongcity the belongcity to set
         */
        public void setBelongcity(String belongcity) {
            this.belongcity = belongcity;
        }

        /**
         * @param cartype the cartype to set
         */
        public void setCartype(String cartype) {
            this.cartype = cartype;
        }

        /**
         * @param cityid the cityid to set
         */
        public void setCityid(int cityid) {
            this.cityid = cityid;
        }

        /**
         * @param cityname the cityname to set
         */
        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        /**
         * @param containCitys the containCitys to set
         */
        public void setContainCitys(List<Containcitys> containCitys) {
            this.containCitys = containCitys;
        }

        /**
         * @param isopen the isopen to set
         */
        public void setIsopen(String isopen) {
            this.isopen = isopen;
        }

        /**
         * @param isprovince the isprovince to set
         */
        public void setIsprovince(int isprovince) {
            this.isprovince = isprovince;
        }

        /**
         * @param shortname the shortname to set
         */
        public void setShortname(String shortname) {
            this.shortname = shortname;
        }

        /**
         * @param type the type to set
         */
        public void setType(String type) {
            this.type = type;
        }
    }

}

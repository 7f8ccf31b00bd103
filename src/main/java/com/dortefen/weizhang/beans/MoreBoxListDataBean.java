/*
 * Models a server response that splits tiles into three titled sections, around, service and
 * tuijian, each a list of DataEntity rows. DataEntity implements JumpBean and turns integer flags
 * into booleans: redpackage and hasnewmessage count as on only when exactly 1. The three section
 * classes share one shape but are separate types, so code must handle each one on its own.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 返回moreBox总数据
 * 
 */
public class MoreBoxListDataBean extends BaseRequestResultBean implements Serializable{

    /**
     * Each section stays null until set, so callers check it before reading its data or title.
     */
    private AroundEntity around;
    private ServiceEntity service;
    private TuijianEntity tuijian;

    public AroundEntity getAround() {
        return around;
    }

    public ServiceEntity getService() {
        return service;
    }

    public TuijianEntity getTuijian() {
        return tuijian;
    }

    public void setAround(AroundEntity around) {
        this.around = around;
    }

    public void setService(ServiceEntity service) {
        this.service = service;
    }

    public void setTuijian(TuijianEntity tuijian) {
        this.tuijian = tuijian;
    }

    /**
     * One tile row as received; unlike MoreBoxBean it stores badge state as ints and carries
     * target parameters.
     */
    public static class DataEntity implements JumpBean {
        private int hasnewmessage;
        private String id;
        private String img;
        private String listname;
        private String name;
        private String nativeaction;
        private boolean placeHolder;
        private int redpackage;
        private int supportnew;
        /**
         * Gson fills this from the JSON key targetparam instead of the field name.
         */
        @SerializedName("targetparam")
        private TargetParamsBean targetParamsBean;
        private String targettitle;
        private String targeturl;
        /**
         * Kept as a 32-bit int with no conversion here.
         */
        private int timestamp;
        private String type;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getListname() {
            return listname;
        }

        public String getName() {
            return name;
        }

        @Override
        public String getNativeAction() {
            return nativeaction;
        }

        /**
         * Returned raw as an int, with no conversion to a flag, unlike the badge fields.
         */
        public int getSupportnew() {
            return supportnew;
        }

        /**
         * Returns whatever was stored under targetparam, possibly null.
         */
        @Override
        public TargetParamsBean getTargetParamsBean() {
            return targetParamsBean;
        }

        @Override
        public String getTargetTitle() {
            return targettitle;
        }

        @Override
        public String getTargetUrl() {
            return targeturl;
        }

        public int getTimestamp() {
            return timestamp;
        }

        @Override
        public String getType() {
            return type;
        }

        public boolean isPlaceHolder() {
            return placeHolder;
        }

        /**
         * Only the value 1 counts: 0, 2 or -1 all give false, e.g. redpackage = 2 shows no red
         * package.
         */
        public boolean isShowRedPackage() {
            return 1 == redpackage;
        }

        /**
         * Same rule for hasnewmessage: true only when it equals 1.
         */
        public boolean isShowRedPoint() {
            return 1 == hasnewmessage;
        }

        /**
         * hasnewmessage and redpackage have no getters; they are read only through isShowRedPoint
         * and isShowRedPackage.
         */
        public void setHasnewmessage(int hasnewmessage) {
            this.hasnewmessage = hasnewmessage;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setListname(String listname) {
            this.listname = listname;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNativeaction(String nativeaction) {
            this.nativeaction = nativeaction;
        }

        public void setPlaceHolder(boolean placeHolder) {
            this.placeHolder = placeHolder;
        }

        public void setRedpackage(int redpackage) {
            this.redpackage = redpackage;
        }

        public void setSupportnew(int supportnew) {
            this.supportnew = supportnew;
        }

        public void setTargetParamsBean(TargetParamsBean targetParamsBean) {
            this.targetParamsBean = targetParamsBean;
        }

        public void setTargettitle(String targettitle) {
            this.targettitle = targettitle;
        }

        public void setTargeturl(String targeturl) {
            this.targeturl = targeturl;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Section holder with a title and its rows; the getter returns the stored list, which may be
     * null.
     */
    public static class AroundEntity {
        private List<DataEntity> data;
        private String title;

        public List<DataEntity> getData() {
            return data;
        }

        public String getTitle() {
            return title;
        }

        public void setData(List<DataEntity> data) {
            this.data = data;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Same shape as AroundEntity, kept as its own type for the service section.
     */
    public static class ServiceEntity {
        private List<DataEntity> data;
        private String title;

        public List<DataEntity> getData() {
            return data;
        }

        public String getTitle() {
            return title;
        }

        public void setData(List<DataEntity> data) {
            this.data = data;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Same shape again, for the tuijian section.
     */
    public static class TuijianEntity {
        private List<DataEntity> data;
        private String title;

        public List<DataEntity> getData() {
            return data;
        }

        public String getTitle() {
            return title;
        }

        public void setData(List<DataEntity> data) {
            this.data = data;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

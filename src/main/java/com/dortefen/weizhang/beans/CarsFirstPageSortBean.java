/*
 * Holds a request result whose payload is a list of CarsBean entries. Each entry is a Serializable
 * set of fields with paired getters and setters, and it does no parsing or checking of its own.
 * The list and its entries reach callers exactly as they were set.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;
import java.util.List;

public class CarsFirstPageSortBean extends BaseRequestResultBean {

    /**
     * Null until setCarsBean is called. getCarsBean returns this same list reference, so a caller
     * that edits it edits the bean's contents.
     */
    private List<CarsBean> carsBean;

    public List<CarsBean> getCarsBean() {
        return carsBean;
    }

    public void setCarsBean(List<CarsBean> carsBean) {
        this.carsBean = carsBean;
    }

    /**
     * Serializable, and every field is a primitive or a String, so a whole entry can be serialized
     * as is.
     */
    public static class CarsBean implements Serializable {

        /**
         * The primitive fields id, iscompany, isHot, type and parentid read 0 or false until set.
         * The String fields read null until set.
         */
        private int id;
        private String classesid;
        private String classesname;
        private String name;
        private String pic;
        private boolean iscompany;
        private String initials;
        private boolean isHot;
        private int type;
        private int parentid;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getClassesid() {
            return classesid;
        }

        public void setClassesid(String classesid) {
            this.classesid = classesid;
        }

        public String getClassesname() {
            return classesname;
        }

        public void setClassesname(String classesname) {
            this.classesname = classesname;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public boolean isIscompany() {
            return iscompany;
        }

        public void setIscompany(boolean iscompany) {
            this.iscompany = iscompany;
        }

        public String getInitials() {
            return initials;
        }

        public void setInitials(String initials) {
            this.initials = initials;
        }

        public boolean isHot() {
            return isHot;
        }

        public void setIsHot(boolean isHot) {
            this.isHot = isHot;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getParentid() {
            return parentid;
        }

        public void setParentid(int parentid) {
            this.parentid = parentid;
        }
    }
}

package com.dortefen.wbche.mode;

import java.util.List;

/**
 * Ads the user closed, stored as JSON in the preferences: each entry keeps the ad id and the time
 * it was closed.
 */
public class RemoveADBean {

    private List<RemoveBean> list;

    public List<RemoveBean> getList() {
        return list;
    }

    public void setList(List<RemoveBean> list) {
        this.list = list;
    }

    public static class RemoveBean {
        private String id;
        private long time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}

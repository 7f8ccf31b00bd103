/*
 * Serializable holder of a list of entries, each pairing a string id with a long time value,
 * behind plain getters and setters.
 */
package com.dortefen.wbche.mode;

import java.io.Serializable;
import java.util.List;

public class RemoveADBean implements Serializable {

    private List<RemoveBean> list;

    public List<RemoveBean> getList() {
        return list;
    }

    public void setList(List<RemoveBean> list) {
        this.list = list;
    }

    /**
     * One list entry; id stays null and time 0 until the setters fill them.
     */
    public static class RemoveBean implements Serializable {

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

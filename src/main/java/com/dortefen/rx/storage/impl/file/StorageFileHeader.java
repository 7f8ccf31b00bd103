/*
 * Pairs a file name with a TimeInfo that holds version, fresh time and expired time. StorageFile
 * builds one per write and reads the three values back through getHeader. toString serializes only
 * the TimeInfo as JSON with Gson and leaves out the name.
 */
package com.dortefen.rx.storage.impl.file;

public class StorageFileHeader {
    private String name;
    private TimeInfo header;

    public StorageFileHeader(String name, long version, long freshTime, long expiredTime) {
        this.name = name;

        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setVersion(version);
        timeInfo.setFreshTime(freshTime);
        timeInfo.setExpiredTime(expiredTime);
        setHeader(timeInfo);
    }

    public TimeInfo getHeader() {
        return header;
    }

    public void setHeader(TimeInfo header) {
        this.header = header;
    }


    /**
     * For example, version 1 with one-day times serializes as
     * {"version":1,"freshTime":86400000,"expiredTime":86400000}.
     */
    @Override
    public String toString() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.toJson(getHeader()) + "";
    }

    /**
     * Static nested, so Gson can instantiate it without an enclosing StorageFileHeader.
     */
    public static class TimeInfo {
        private long version;
        private long freshTime;
        private long expiredTime;

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        public long getFreshTime() {
            return freshTime;
        }

        public void setFreshTime(long freshTime) {
            this.freshTime = freshTime;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        public void setExpiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
        }
    }
}

/*
 * Settings bean whose setters return this, so calls can be chained. The fields are
 * package-private, so only classes in this package can read them.
 */
package com.dortefen.rx.storage.impl.file;

/**
 * 文件存储的设置: 目录 (空时用 files/storage), 版本, 新鲜时间与过期时间 (毫秒; 0 及以下取默认)
 */
public class StorageConfig {

    String path;

    long version;

    long freshTime;

    long expiredTime;

    public StorageConfig setFreshTime(long freshTime) {
        this.freshTime = freshTime;
        return this;
    }

    public StorageConfig setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
        return this;
    }
}

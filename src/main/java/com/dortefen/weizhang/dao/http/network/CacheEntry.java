package com.dortefen.weizhang.dao.http.network;

import java.io.Serializable;

/**
 * One cached response body of HttpCache. Kept in the cache file, so it is Serializable.
 */
public class CacheEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    public String body;
}

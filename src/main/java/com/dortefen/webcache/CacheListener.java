package com.dortefen.webcache;

/**
 * Told by WebCacheManager when a cached page was refreshed.
 */
public interface CacheListener {

	void onCacheResult(String url, CacheResult cacheResult);
}

package com.dortefen.webcache;

/**
 * Outcome of one cache refresh: updated is true when the stored page changed.
 */
public class CacheResult {

	public final boolean updated;

	public CacheResult(boolean updated) {
		this.updated = updated;
	}
}

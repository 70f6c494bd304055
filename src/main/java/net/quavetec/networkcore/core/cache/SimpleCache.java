/*
 * Tracks one object's cache state for CacheCleanupThread, which removes an entry once
 * isCacheExpired is true and keepCached is false, and then calls isCached(false).
 */
package net.quavetec.networkcore.core.cache;

/**
 * The cache state of one object. The expiry clock starts at construction and is restarted by
 * resetCacheExpiration.
 */
public class SimpleCache implements ICacheable {

	private final long expiration;

	private long lastUpdate = System.currentTimeMillis();

	private boolean isCached;

	private boolean keepCached;

	public SimpleCache(long expirationMillis) {
		this.expiration = expirationMillis;
	}

	@Override
	public boolean isCached() {
		return this.isCached;
	}

	@Override
	public void isCached(boolean isCached) {
		this.isCached = isCached;
	}

	@Override
	public boolean isCacheExpired() {
		// The comparison is strict: with expiration 60000 and a reset at time t, the entry is
		// still unexpired at t+60000 and expired from t+60001.
		return System.currentTimeMillis() - this.lastUpdate > this.expiration;
	}

	@Override
	public boolean keepCached() {
		return this.keepCached;
	}

	@Override
	public void keepCached(boolean keepCached) {
		this.keepCached = keepCached;
	}

	@Override
	public void resetCacheExpiration() {
		this.lastUpdate = System.currentTimeMillis();
	}

}

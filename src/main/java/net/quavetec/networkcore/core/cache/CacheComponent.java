package net.quavetec.networkcore.core.cache;

/**
 * Holds one lazily loaded value. getCache reloads it through refreshCache when it was never loaded
 * or is older than the period.
 */
public abstract class CacheComponent<T> {

	protected T cachedObject;

	private final long period;

	/**
	 * 0 while the value was never loaded.
	 */
	private long lastUpdate;

	public CacheComponent(long periodMillis) {
		this.period = periodMillis;
	}

	/**
	 * Loads the value into cachedObject.
	 */
	public abstract void refreshCache();

	public synchronized T getCache() {
		if (this.lastUpdate == 0 || System.currentTimeMillis() - this.lastUpdate > this.period) {
			refreshCache();
			this.lastUpdate = System.currentTimeMillis();
		}
		return this.cachedObject;
	}

	public synchronized void setCache(T object) {
		this.cachedObject = object;
		this.lastUpdate = System.currentTimeMillis();
	}

}

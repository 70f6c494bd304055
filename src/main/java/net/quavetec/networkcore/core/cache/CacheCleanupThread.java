package net.quavetec.networkcore.core.cache;

import java.util.Collection;
import java.util.Iterator;

/**
 * Every period, drops from the collection returned by getCache the entries whose cache has expired
 * and that are not kept cached, marking them not cached. The collection must be synchronized on
 * itself, as Collections.synchronizedCollection is.
 */
public abstract class CacheCleanupThread<T extends ICacheable> extends Thread {

	private final long period;

	private volatile boolean running = true;

	/**
	 * @param owner the class that owns the cache, used with type to name the thread
	 * @param type what the cache holds
	 */
	public CacheCleanupThread(String owner, String type, long periodMillis) {
		super(owner + " " + type + " cache cleanup");
		this.period = periodMillis;
		this.setDaemon(true);
	}

	public abstract Collection<T> getCache();

	/**
	 * Stops the thread; the collection is left as it is.
	 */
	public void disable() {
		this.running = false;
		this.interrupt();
	}

	@Override
	public void run() {
		while (this.running) {
			try {
				Thread.sleep(this.period);
			} catch (InterruptedException e) {
				return;
			}
			Collection<T> cache = getCache();
			synchronized (cache) {
				Iterator<T> iterator = cache.iterator();
				while (iterator.hasNext()) {
					T entry = iterator.next();
					if (entry.isCacheExpired() && !entry.keepCached()) {
						iterator.remove();
						entry.isCached(false);
					}
				}
			}
		}
	}

}

/*
 * Cache-state flags for an object: whether it is cached, whether it stays cached, and checking or
 * resetting its expiry.
 */
package net.quavetec.networkcore.core.cache;

public interface ICacheable {

	public boolean isCached();

	public void isCached(boolean isCached);

	public boolean isCacheExpired();

	public boolean keepCached();

	public void keepCached(boolean keepCached);

	public void resetCacheExpiration();

}

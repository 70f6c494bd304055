/*
 * Contract for a named language whose ID may be assigned after creation. It combines that ID with
 * the cache flags and expiry of ICacheable, whose methods are redeclared here unchanged.
 */
package net.quavetec.networkcore.core.message;

import net.quavetec.networkcore.core.cache.ICacheable;

public interface ILanguage extends ICacheable {

    LanguageID getLanguageID();

    String getName();

    boolean hasLanguageID();

    @Override
    boolean isCached();

    @Override
    void isCached(boolean isCached);

    @Override
    boolean isCacheExpired();

    @Override
    boolean keepCached();

    @Override
    void keepCached(boolean keepCached);

    @Override
    void resetCacheExpiration();

    void setLanguageID(LanguageID languageID);

}

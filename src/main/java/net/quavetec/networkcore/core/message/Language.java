/*
 * Named language with a nullable, write-once ID, plus the cache bookkeeping that ICacheable
 * requires. The static lookups delegate to the message manager obtained from NetworkCoreAPI.
 * Expiry is measured against a five-minute window that starts at construction or at the last
 * resetCacheExpiration call.
 */
package net.quavetec.networkcore.core.message;

import net.quavetec.networkcore.core.NetworkCoreAPI;

import org.apache.commons.lang.Validate;

public class Language implements ILanguage {

    /**
     * Language names spelled in each language itself; the accented letters are written as Unicode
     * escapes.
     */
    public static final String ENGLISH = "English";
    public static final String DUTCH = "Nederlands";
    public static final String FRENCH = "Fran\u00e7ais";
    public static final String GERMAN = "Deutsch";
    public static final String SPANISH = "Espa\u00f1ol";

    public static ILanguage getLanguage(final LanguageID languageID) {
        return NetworkCoreAPI.getMessageManager().getLanguage(languageID);
    }

    public static ILanguage getLanguage(final String name) {
        return NetworkCoreAPI.getMessageManager().getLanguage(name);
    }

    private LanguageID languageID;
    private final String name;

    /* CACHEABLE */

    private boolean isCached;
    private boolean keepCached;
    /**
     * Starts at construction time, so a new Language is not reported expired until five minutes
     * have passed.
     */
    private long lastUpdate = System.currentTimeMillis();

    public Language(final LanguageID languageID, final String name) {
        Validate.notNull(name, "Name cannot be null");
        this.languageID = languageID;
        this.name = name;
    }

    @Override
    public LanguageID getLanguageID() {
        return languageID;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasLanguageID() {
        return languageID != null;
    }

    @Override
    public boolean isCached() {
        return isCached;
    }

    @Override
    public void isCached(final boolean isCached) {
        this.isCached = isCached;
    }

    @Override
    public boolean isCacheExpired() {
        // 300000 ms is five minutes. For example, lastUpdate 0 with a current time of 300001 is
        // expired, while a time of exactly 300000 is not, because the test is strictly greater.
        return System.currentTimeMillis() - lastUpdate > 300000L;
    }

    @Override
    public boolean keepCached() {
        return this.keepCached;
    }

    @Override
    public void keepCached(final boolean keepCached) {
        this.keepCached = keepCached;
    }

    @Override
    public void resetCacheExpiration() {
        lastUpdate = System.currentTimeMillis();
    }

    @Override
    public void setLanguageID(final LanguageID languageID) {
        // The ID can only be set while it is null; a second assignment throws
        // IllegalStateException.
        if (hasLanguageID())
            throw new IllegalStateException("Language already has LanguageID!");
        this.languageID = languageID;
    }

}

package net.quavetec.networkcore.core.message;

/**
 * Maps a locale code to a language; the language ID may be null.
 */
public interface ILocaleLanguage {

    /**
     * @return languageID
     */
    LanguageID getLanguageID();

    /**
     * @return localeCode
     */
    String getLocaleCode();

    /**
     * @param languageID
     */
    void setLanguageID(LanguageID languageID);

}

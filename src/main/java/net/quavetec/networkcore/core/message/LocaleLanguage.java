/*
 * Maps a required locale code to a language ID. Unlike Language, the ID here can be replaced
 * freely and may be null.
 */
package net.quavetec.networkcore.core.message;

import org.apache.commons.lang.Validate;

public class LocaleLanguage implements ILocaleLanguage {

    private String localeCode;
    private LanguageID languageID;

    public LocaleLanguage(final String localeCode, final LanguageID languageID) {
        Validate.notNull(localeCode);
        this.localeCode = localeCode;
        this.languageID = languageID;
    }

    @Override
    public LanguageID getLanguageID() {
        return languageID;
    }

    @Override
    public String getLocaleCode() {
        return localeCode;
    }

    @Override
    public void setLanguageID(final LanguageID languageID) {
        // There is no write-once check, so this overwrites any existing ID, including with null.
        this.languageID = languageID;
    }

}

package net.quavetec.networkcore.core.message;

import java.util.List;

import net.quavetec.networkcore.core.cache.ICacheable;
import net.quavetec.networkcore.core.user.IUser;

/**
 * A named text in a section, with per-language translations and a default language that must
 * always have a translation, or lookups fail.
 */
public interface IMessage extends ICacheable {

    /**
     * Add a translation
     * 
     * @param translation translation
     */
    void addTranslation(IMessageTranslation translation);

    /**
     * Add a variable to this message
     * 
     * @param variable
     */
    void addVariable(IMessageVariable variable);

    /**
     * @return available translations
     */
    List<LanguageID> getAvailableTranslations();

    /**
     * Get the message's description
     * 
     * @return description
     */
    String getDescription();

    /**
     * Gets the default language ID
     * 
     * @return language ID
     */
    LanguageID getLanguageID();

    /**
     * Gets the message to send to specified user
     * 
     * @param user
     * @return message
     */
    String getMessage(IUser user);

    /**
     * @param preferences
     * @return message
     */
    String getMessage(UserLanguagePreferences preferences);

    /**
     * Gets the message ID
     * 
     * @return message ID
     */
    MessageID getMessageID();

    /**
     * Gets the translation to use for specified preferences
     * 
     * @param preferences
     * @return translation
     */
    IMessageTranslation getMessageTranslation(UserLanguagePreferences preferences);

    /**
     * Get translations which are missing
     * 
     * @return missing translations
     */
    List<ILanguage> getMissingTranslations();

    /**
     * Get the message name
     * 
     * @return name
     */
    String getName();

    /**
     * @return sectionID
     */
    MessageSectionID getSectionID();

    /**
     * @param languageID
     * @return message translation
     */
    IMessageTranslation getTranslation(LanguageID languageID);

    /**
     * @return all message translations
     */
    List<IMessageTranslation> getTranslations();

    /**
     * @param variableName
     * @return message variable
     */
    IMessageVariable getVariable(String variableName);

    /**
     * @return variable list
     */
    List<IMessageVariable> getVariableList();

    /**
     * Does the message has a description?
     * 
     * @return true if message has description
     */
    boolean hasDescription();

    /**
     * Does the message have a given message ID
     * 
     * @return true if message has message ID
     */
    boolean hasMessageID();

    /**
     * Does the message has specified translation
     * 
     * @param languageID
     * @return true if message is translated
     */
    boolean hasTranslation(LanguageID languageID);

    /**
     * @return true if message has variables
     */
    boolean hasVariables();

    /**
     * Cache state; implementations here expire an entry five minutes after its last reset.
     */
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

    /**
     * @param languageID
     */
    void removeTranslation(LanguageID languageID);

    @Override
    void resetCacheExpiration();

    /**
     * Set the description
     * 
     * @param description
     */
    void setDescription(String description);

    /**
     * Sets the default language ID
     * 
     * @param defaultLanguageID
     */
    void setLanguageID(LanguageID defaultLanguageID);

    /**
     * Implementations here accept this only once, while no ID is set.
     */
    void setMessageID(MessageID messageID);

}

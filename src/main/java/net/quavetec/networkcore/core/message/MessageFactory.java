package net.quavetec.networkcore.core.message;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.plugin.PluginID;

/**
 * Static pass-throughs to the constructors, which enforce the same null checks.
 */
public class MessageFactory {

    /**
     * @param variableID
     * @param name
     * @param replacement
     * @return global variable
     */
    public static IGlobalMessageVariable createGlobalVariable(final GlobalMessageVariableID variableID, final String name, final String replacement) {
        // Name and replacement must be non-null; the ID may be null.
        return new GlobalMessageVariable(variableID, name, replacement);
    }

    public static ILanguage createLanguage(final LanguageID languageID, final String name) {
        // Name must be non-null; the ID may be null until the language is stored.
        return new Language(languageID, name);
    }

    public static ILocaleLanguage createLocaleLanguage(final String localeCode, final LanguageID languageID) {
        // Locale code must be non-null; the language ID may be null.
        return new LocaleLanguage(localeCode, languageID);
    }

    /**
     * Creates a message
     * 
     * @param provider
     * @param messageID
     * @param sectionID
     * @param name
     * @param description
     * @param languageID
     * @return message
     */
    public static IMessage createMessage(final INetworkCore provider, final MessageID messageID, final MessageSectionID sectionID, final String name, final String description,
            final LanguageID languageID) {
        // Provider, sectionID, name and languageID must be non-null or IllegalArgumentException is
        // thrown; messageID and description may be null.
        return new Message(provider, messageID, sectionID, name, description, languageID);
    }

    public static IMessageSection createSection(final INetworkCore provider, final MessageSectionID sectionID, final PluginID pluginID, final String name, final String description) {
        return new MessageSection(provider, sectionID, pluginID, name, description);
    }

    /**
     * Creates a message translation
     * 
     * @param messageID
     * @param languageID
     * @param text
     * @return translation
     */
    public static IMessageTranslation createTranslation(final MessageID messageID, final LanguageID languageID, final String text) {
        return new MessageTranslation(messageID, languageID, text);
    }

    /**
     * Creates a variable
     * 
     * @param messageID
     * @param name
     * @param description
     * @return variable
     */
    public static IMessageVariable createVariable(final MessageID messageID, final String name, final String description) {
        return new MessageVariable(messageID, name, description);
    }

}

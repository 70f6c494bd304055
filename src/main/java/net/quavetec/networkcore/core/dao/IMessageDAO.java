/*
 * Defines storage operations for the message system: languages and locale languages, plugin-scoped
 * message sections, messages inside sections, per-language translations, per-message variables and
 * global variables. Sections are reached through a PluginID, messages through a MessageSectionID,
 * and translations through a MessageID and LanguageID pair, so a caller walks from plugin to
 * section to message to translation. Creating a language, section, message or global variable
 * returns its generated ID, which the lookups of the records below it take. Translations,
 * variables and locale languages are created with no ID returned.
 */
package net.quavetec.networkcore.core.dao;

import java.util.List;

import net.quavetec.networkcore.core.message.GlobalMessageVariableID;
import net.quavetec.networkcore.core.message.IGlobalMessageVariable;
import net.quavetec.networkcore.core.message.ILanguage;
import net.quavetec.networkcore.core.message.ILocaleLanguage;
import net.quavetec.networkcore.core.message.IMessage;
import net.quavetec.networkcore.core.message.IMessageSection;
import net.quavetec.networkcore.core.message.IMessageTranslation;
import net.quavetec.networkcore.core.message.IMessageVariable;
import net.quavetec.networkcore.core.message.LanguageID;
import net.quavetec.networkcore.core.message.MessageID;
import net.quavetec.networkcore.core.message.MessageSectionID;
import net.quavetec.networkcore.core.plugin.PluginID;

public interface IMessageDAO
{

    /**
     * Unlike most methods here, declares no DAOException in its signature; the same holds for
     * deleteGlobalVariable, findTranslationCount, findVariables and updateGlobalVariable.
     */
    void createVariable( IMessageVariable messageVariable );

    GlobalMessageVariableID createGlobalVariable( IGlobalMessageVariable globalMessageVariable ) throws DAOException;

    LanguageID createLanguage( ILanguage language ) throws DAOException;

    void createLocaleLanguage( ILocaleLanguage localeLanguage ) throws DAOException;

    MessageID createMessage( IMessage message ) throws DAOException;

    MessageSectionID createSection( IMessageSection section ) throws DAOException;

    void createTranslation( IMessageTranslation translation ) throws DAOException;

    void deleteMessage( MessageID messageID ) throws DAOException;

    /**
     * Takes the locale code as a string rather than a LanguageID.
     */
    void deleteLocaleLanguage( String localeCode ) throws DAOException;

    void deleteGlobalVariable( GlobalMessageVariableID globalMessageVariableID );

    void deleteLanguage( LanguageID languageID ) throws DAOException;

    void deleteSection( MessageSectionID sectionID ) throws DAOException;

    /**
     * A translation has no ID type of its own, so it is addressed by the same MessageID and
     * LanguageID pair that findTranslation uses.
     */
    void deleteTranslation( MessageID messageID, LanguageID languageID ) throws DAOException;

    IMessage findMessage( MessageID messageID ) throws DAOException;

    /**
     * The key is looked up within one section, so the section ID must be given together with it.
     */
    IMessage findMessage( MessageSectionID sectionID, String key ) throws DAOException;

    /**
     * Takes no argument, so the count is not narrowed to a section or plugin.
     */
    int findMessageCount() throws DAOException;

    List<IMessage> findMessages( MessageSectionID sectionID ) throws DAOException;

    IMessageSection findSection( MessageSectionID sectionID ) throws DAOException;

    /**
     * Section names are resolved within one plugin, so the PluginID is part of the lookup.
     */
    IMessageSection findSection( PluginID pluginID, String sectionName ) throws DAOException;

    int findSectionCount( PluginID pluginID ) throws DAOException;

    List<IMessageSection> findSections( PluginID pluginID ) throws DAOException;

    IMessageTranslation findTranslation( MessageID messageID, LanguageID languageID ) throws DAOException;

    /**
     * Counts translations for one language across all messages.
     */
    int findTranslationCount( LanguageID languageID );

    List<IMessageVariable> findVariables( MessageID messageID );

    /**
     * Global variables can be found either by their string key or by the ID returned from
     * createGlobalVariable.
     */
    IGlobalMessageVariable findGlobalVariable( String key ) throws DAOException;

    IGlobalMessageVariable findGlobalVariable( GlobalMessageVariableID id ) throws DAOException;

    List<IGlobalMessageVariable> findGlobalVariables() throws DAOException;

    ILanguage findLanguage( LanguageID languageID ) throws DAOException;

    /**
     * Looks up by name instead of LanguageID and returns a single language.
     */
    ILanguage findLanguage( String name ) throws DAOException;

    List<ILanguage> findLanguages() throws DAOException;

    List<ILocaleLanguage> findLocaleLanguages() throws DAOException;

    List<IMessageTranslation> findTranslations( MessageID messageID ) throws DAOException;

    void updateGlobalVariable( IGlobalMessageVariable globalMessageVariable );

    void updateLocaleLanguage( ILocaleLanguage localeLanguage ) throws DAOException;

    void updateMessage( IMessage message ) throws DAOException;

    void updateSection( IMessageSection section ) throws DAOException;

    void updateTranslation( IMessageTranslation translation ) throws DAOException;

    void updateVariable( IMessageVariable messageVariable ) throws DAOException;
}

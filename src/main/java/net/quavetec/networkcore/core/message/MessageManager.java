/*
 * Gives one entry point for languages, messages, sections, translations, variables and global
 * variables, passing most calls straight to the IMessageDAO. Create methods store the row through
 * the DAO and then write the returned ID back onto the passed object. Sections are also kept in an
 * in-memory set: lookups check it first, fall back to the DAO on a miss, and add what they load.
 * The global variable list is held in a CacheComponent that reloads it from the DAO. enable() must
 * run before disable(), and the cleanup thread started by enable() is handed the same section set
 * the lookups read.
 */
package net.quavetec.networkcore.core.message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quavetec.networkcore.core.cache.CacheCleanupThread;
import net.quavetec.networkcore.core.cache.CacheComponent;
import net.quavetec.networkcore.core.dao.IMessageDAO;
import net.quavetec.networkcore.core.plugin.PluginID;

import org.apache.commons.lang.Validate;

public class MessageManager {

    private final IMessageDAO messageDAO;

    /**
     * Its refreshCache replaces the whole cached list with the DAO's full list of global
     * variables; the argument is five minutes in milliseconds, 300000.
     */
    private CacheComponent<List<IGlobalMessageVariable>> globalVariableCache = new CacheComponent<List<IGlobalMessageVariable>>(
            TimeUnit.MINUTES.toMillis( 5 )) {

        @Override
        public void refreshCache() {
            cachedObject = messageDAO.findGlobalVariables();
        }
    };
    /**
     * The synchronized wrapper locks each single call such as add, but iteration is not covered,
     * so the findInCache methods also lock on this collection while streaming it.
     */
    private Collection<IMessageSection> sections = Collections.synchronizedCollection( new HashSet<IMessageSection>() );
    /**
     * Stays null until enable() runs, so disable() must not be called before enable().
     */
    private CacheCleanupThread<IMessageSection> sectionCacheThread;

    public MessageManager(IMessageDAO messageDAO) {

        this.messageDAO = messageDAO;
    }

    public void createGlobalVariable(IGlobalMessageVariable variable) {

        // The DAO returns the new ID, and it is set on the same object the caller passed in.
        variable.setVariableID( this.messageDAO.createGlobalVariable( variable ) );
    }

    public void createLanguage(ILanguage language) {

        LanguageID languageID = this.messageDAO.createLanguage( language );
        language.setLanguageID( languageID );
    }

    public void createMessage(IMessage message) {

        MessageID messageID = this.messageDAO.createMessage( message );
        message.setMessageID( messageID );
    }

    public void createSection(IMessageSection section) {

        MessageSectionID sectionID = this.messageDAO.createSection( section );
        section.setSectionID( sectionID );
        // The ID is set before caching, so a lookup by ID right after creation finds this instance
        // in memory.
        putInCache( section );
    }

    public void createTranslation(IMessageTranslation translation) {

        this.messageDAO.createTranslation( translation );
    }

    public void createVariable(IMessageVariable variable) {

        this.messageDAO.createVariable( variable );
    }

    public void deleteLanguage(LanguageID languageID) {

        this.messageDAO.deleteLanguage( languageID );
    }

    public void deleteTranslation(MessageID messageID, LanguageID languageID) {

        this.messageDAO.deleteTranslation( messageID, languageID );
    }

    public void disable() {

        this.sectionCacheThread.disable();
    }

    public void enable() {

        // The 300 seconds are 300000 milliseconds; getCache returns the live sections collection
        // rather than a copy, so the thread works on the same set the lookups read.
        this.sectionCacheThread = new CacheCleanupThread<IMessageSection>( "MessageManager", "messagesection",
                TimeUnit.SECONDS.toMillis( 300 )) {

            @Override
            public Collection<IMessageSection> getCache() {

                return sections;
            }
        };
        this.sectionCacheThread.start();
    }

    public IGlobalMessageVariable getGlobalVariable(String name) {

        return this.messageDAO.findGlobalVariable( name );
    }

    public List<IGlobalMessageVariable> getGlobalVariables() {

        // The list is copied, so a caller changing the result does not change the cached list.
        return new ArrayList<IGlobalMessageVariable>( this.globalVariableCache.getCache() );
    }

    public ILanguage getLanguage(LanguageID languageID) {

        return this.messageDAO.findLanguage( languageID );
    }

    public ILanguage getLanguage(String name) {

        return this.messageDAO.findLanguage( name );
    }

    public List<ILanguage> getLanguages() {

        return this.messageDAO.findLanguages();
    }

    public IMessage getMessage(MessageID messageID) {

        return this.messageDAO.findMessage( messageID );
    }

    public IMessage getMessage(MessageSectionID sectionID, String name) {

        return this.messageDAO.findMessage( sectionID, name );
    }

    public List<IMessage> getMessages(MessageSectionID sectionID) {

        return this.messageDAO.findMessages( sectionID );
    }

    public List<IMessageVariable> getMessageVariables(MessageID messageID) {

        return this.messageDAO.findVariables( messageID );
    }

    public IMessageSection getSection(MessageSectionID sectionID) {

        // A null result from the DAO is not cached, so each lookup of an unknown ID reaches the
        // DAO again.
        IMessageSection section = findInCache( sectionID );
        if (section == null) {
            section = this.messageDAO.findSection( sectionID );
            if (section != null) {
                putInCache( section );
            }
        }
        return section;
    }

    public IMessageSection getSection(PluginID pluginID, String name) {

        // The in-memory match ignores name case; whether the DAO lookup ignores case depends on
        // the DAO.
        IMessageSection section = findInCache( pluginID, name );
        if (section == null) {
            section = this.messageDAO.findSection( pluginID, name );
            if (section != null) {
                putInCache( section );
            }
        }
        return section;
    }

    public List<IMessageSection> getSections(PluginID pluginID) {

        List<IMessageSection> sections = this.messageDAO.findSections( pluginID );
        // Each section the DAO returns is swapped for the cached instance with the same ID, so
        // callers get the same objects getSection hands out.
        replaceByCache( sections );
        return sections;
    }

    public List<IMessageTranslation> getTranslations(MessageID messageID) {

        return this.messageDAO.findTranslations( messageID );
    }

    public String replaceGlobalVariables(String message) {

        // Replacements apply in list order to the text built so far; with "%a"→"x%b" listed before
        // "%b"→"y", the input "%a" becomes "x%b" and then "xy". The message must not be null,
        // since contains is called on it.
        for ( IGlobalMessageVariable var : this.globalVariableCache.getCache() ) {
            if (message.contains( var.getName() )) {
                message = message.replace( var.getName(), var.getReplacement() );
            }
        }
        return message;
    }

    public void updateMessage(IMessage message) {

        this.messageDAO.updateMessage( message );
    }

    public void updateSection(IMessageSection section) {

        this.messageDAO.updateSection( section );
    }

    public void updateTranslation(IMessageTranslation translation) {

        this.messageDAO.updateTranslation( translation );
    }

    public void updateVariable(IMessageVariable variable) {

        this.messageDAO.updateVariable( variable );
    }

    /**
     * The body is empty, so the strings passed in are discarded.
     */
    private void debug(String message) {

    }

    private IMessageSection findInCache(MessageSectionID sectionID) {

        IMessageSection messageSection;
        synchronized (this.sections) {
            // The first section whose ID equals the argument is returned, or null if none matches.
            messageSection = this.sections.stream().filter( section -> section.getSectionID().equals( sectionID ) ).findFirst().orElse( null );
        }
        if (messageSection != null) {
            debug( "Retrieved messagesection from cache by id " + messageSection.toString() );
        }
        return messageSection;
    }

    private IMessageSection findInCache(PluginID pluginID, String name) {

        IMessageSection messageSection;
        synchronized (this.sections) {
            // Plugin IDs must be equal and names match ignoring case; the first such section wins.
            messageSection = this.sections.stream().filter( section -> section.getPluginID().equals( pluginID ) && section.getName().equalsIgnoreCase(
                    name ) ).findFirst().orElse( null );
        }
        if (messageSection != null) {
            debug( "Retrieved messagesection from cache by pluginID and name " + messageSection.toString() );
        }
        return messageSection;
    }

    private void putInCache(IMessageSection section) {

        // A null section fails with IllegalArgumentException before it can enter the set.
        Validate.notNull( section );
        this.sections.add( section );
    }

    /**
     * Replaces every section in the list by its cached instance, caching the ones not yet cached
     */
    private void replaceByCache(List<IMessageSection> sections) {

        // The list is changed in place with set, so the DAO must return a mutable list; sections
        // not yet cached are added and stay in the list as they are.
        for ( int i = 0; i < sections.size(); i++ ) {
            IMessageSection section = sections.get( i );
            IMessageSection cachedSection = findInCache( section.getSectionID() );
            if (cachedSection != null) {
                sections.set( i, cachedSection );
            } else {
                putInCache( section );
            }
        }
    }
}

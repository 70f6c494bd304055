package net.quavetec.networkcore.core.message;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.quavetec.networkcore.core.user.UserID;

import org.apache.commons.lang.Validate;

/**
 * A user's ordered language list. setMessageManager must be called before getMissingLanguages.
 */
public class UserLanguagePreferences {

    private final UserID userID;
    private List<LanguageID> languageList;
    private MessageManager messageManager;

    /**
     * Defines a new UserLanguagePreferences object. If languageList is null then an ArrayList<>() will be used.
     */
    public UserLanguagePreferences(UserID userID, List<LanguageID> languageList) {

        Validate.notNull( userID, "userID cannot be null" );
        if (languageList == null) {
            languageList = new ArrayList<>();
        }
        this.userID = userID;
        // The list is stored, not copied. It must be mutable for add, remove and set, and the
        // caller's later changes show through.
        this.languageList = languageList;
    }

    /**
     * Adds a new language to the language list
     */
    public void addLanguage(LanguageID languageID) {

        Validate.notNull( languageID, "LanguageID cannot be null" );
        // Duplicates are not rejected.
        this.languageList.add( languageID );
    }

    /**
     * Gets the list with languages
     */
    public List<LanguageID> getLanguageList() {

        // Returns a copy, so callers cannot change the stored list.
        return Lists.newArrayList( this.languageList );
    }

    /**
     * Gets a list of languages the user is missing
     */
    public List<ILanguage> getMissingLanguages() {

        // Entries are removed in place from the list getLanguages returns, so that list must
        // support removal. The result keeps the manager's order.
        List<ILanguage> list = this.messageManager.getLanguages();
        List<LanguageID> preferredLanguages = getLanguageList();
        Iterator<ILanguage> it = list.iterator();
        while (it.hasNext()) {
            ILanguage language = it.next();
            if (preferredLanguages.contains( language.getLanguageID() )) {
                it.remove();
            }
        }
        return list;
    }

    /**
     * Gets the UserID
     */
    public UserID getUserID() {

        return this.userID;
    }

    /**
     * Validates whether there is any language in the language list
     */
    public boolean hasLanguages() {

        return !this.languageList.isEmpty();
    }

    /**
     * Removes a language
     */
    public void removeLanguage(LanguageID languageID) {

        if (languageID == null) {
            return;
        }
        // Removes only the first occurrence if the ID was added more than once.
        this.languageList.remove( languageID );
    }

    /**
     * Sets a language and throws an {@link IndexOutOfBoundsException} when the i is out of range or the languageID is null
     */
    public void setLanguage(int i, LanguageID languageID) {

        if (i < 0 || i >= this.languageList.size() || languageID == null) {
            throw new IndexOutOfBoundsException( "Failed to set language at specified index" );
        }
        this.languageList.set( i, languageID );
    }

    /**
     * Sets the language list
     */
    public void setLanguageList(List<LanguageID> languageList) {

        if (languageList == null) {
            languageList = new ArrayList<>();
        }
        // Same as the constructor: null becomes an empty list, and any other list is stored
        // without copying.
        this.languageList = languageList;
    }

    /**
     * Sets the message manager, is needed internal
     */
    public void setMessageManager(MessageManager messageManager) {

        this.messageManager = messageManager;
    }
}

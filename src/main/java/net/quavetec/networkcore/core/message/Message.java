/*
 * A message belongs to a required section and default language, and has an optional write-once ID
 * and description. Translations and variables load lazily: the first accessor fills a map or list
 * from the provider's message manager by message ID, and later reads and writes use that in-memory
 * copy. getMessage picks the first preferred language that has a translation, falls back to the
 * default language, then applies global-variable replacement or builds a colored error text. Cache
 * flags and a five-minute expiry implement ICacheable.
 */
package net.quavetec.networkcore.core.message;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.NetworkCoreAPI;
import net.quavetec.networkcore.core.plugin.INetworkPlugin;
import net.quavetec.networkcore.core.plugin.NetworkPlugin;
import net.quavetec.networkcore.core.user.IUser;

import org.apache.commons.lang.Validate;
import org.bukkit.ChatColor;

public class Message implements IMessage {

	public static IMessage getMessage(final MessageID messageID) {
		return NetworkCoreAPI.getMessageManager().getMessage(messageID);
	}

	/**
	 * Resolves plugin, then section, then message by name. A missing plugin or section throws
	 * IllegalStateException, and a missing message is left to section.getMessage.
	 */
	public static IMessage getMessage(final String pluginName, final String sectionName, final String messageName) {
		final INetworkPlugin plugin = NetworkPlugin.getPlugin(pluginName);
		if (plugin == null)
			throw new IllegalStateException();
		final IMessageSection section = plugin.getMessageSection(sectionName);
		if (section == null)
			throw new IllegalStateException("The section " + sectionName + " does not exist for plugin " + pluginName);
		return section.getMessage(messageName);
	}

	private MessageID messageID;
	private final MessageSectionID sectionID;

	private final String name;
	private String description;
	private LanguageID languageID;

	/**
	 * Null until first use, when initializeTranslations fills it. Keyed by language ID, so there
	 * is at most one translation per language.
	 */
	private Map<LanguageID, IMessageTranslation> translationMap;
	/**
	 * Null until initializeVariables loads it; duplicate variables are not filtered.
	 */
	private List<IMessageVariable> variableList;

	/* CACHEABLE */

	private boolean isCached;
	private boolean keepCached;
	private long lastUpdate = System.currentTimeMillis();

	/**
	 * Supplies the message manager used for lazy loading, global-variable replacement and the full
	 * language list.
	 */
	private INetworkCore provider;

	public Message(final INetworkCore provider, final MessageID messageID, final MessageSectionID sectionID,
			final String name, final String description, final LanguageID languageID) {
		// messageID and description may be null here; a null ID can be filled in later through
		// setMessageID.
		Validate.notNull(provider, "Provider cannot be null");
		Validate.notNull(sectionID, "SectionID cannot be null");
		Validate.notNull(name, "Name cannot be null");
		Validate.notNull(languageID, "LanguageID cannot be null");

		this.provider = provider;

		this.messageID = messageID;
		this.sectionID = sectionID;

		this.name = name;
		this.description = description;
		this.languageID = languageID;
	}

	@Override
	public void addTranslation(final IMessageTranslation translation) {
		Validate.notNull(translation, "Message cannot be null");
		// Stored translations load before the put, so an added entry is not lost. A translation
		// with an existing language ID replaces the old one.
		initializeTranslations();
		this.translationMap.put(translation.getLanguageID(), translation);
	}

	@Override
	public void addVariable(final IMessageVariable variable) {
		Validate.notNull(variable, "Variable cannot be null");
		initializeVariables();
		this.variableList.add(variable);
	}

	@Override
	public List<LanguageID> getAvailableTranslations() {
		// For example, translations for languages 1 and 3 give [1, 3], in the map's iteration
		// order.
		final List<LanguageID> list = new ArrayList<>();
		for (final IMessageTranslation translation : getTranslations())
			list.add(translation.getLanguageID());
		return list;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public LanguageID getLanguageID() {
		return this.languageID;
	}

	@Override
	public String getMessage(final IUser user) {
		// A null user gives null preferences, which getMessageTranslation treats as having no
		// preference, so it goes straight to the default language.
		UserLanguagePreferences preferences = null;
		if (user != null)
			preferences = user.getLanguagePreferences();
		return getMessage(preferences);
	}

	@Override
	public String getMessage(final UserLanguagePreferences preferences) {
		final IMessageTranslation translation = getMessageTranslation(preferences);
		if (translation == null)
			return getMissingDefaultTranslationMessage();
		// Global variables are replaced only in a found translation; the error text is returned as
		// built.
		return this.provider.getMessageManager().replaceGlobalVariables(translation.getMessage());
	}

	@Override
	public MessageID getMessageID() {
		return this.messageID;
	}

	@Override
	public IMessageTranslation getMessageTranslation(final UserLanguagePreferences preferences) {
		if (preferences != null) {
			// Preference order decides. For example, with preferences [German, French] and
			// translations only for French and English, the result is French even when English is
			// the default.
			for (final LanguageID languageID : preferences.getLanguageList()) {
				final IMessageTranslation messageTranslation = getTranslation(languageID);
				if (messageTranslation == null)
					continue;
				return messageTranslation;
			}
		}

		// Null when no preference matches and the default language has no translation.
		return getTranslation(this.languageID);
	}

	@Override
	public List<ILanguage> getMissingTranslations() {
		final List<ILanguage> list = this.provider.getMessageManager().getLanguages();
		final List<LanguageID> availableTranslations = getAvailableTranslations();
		final Iterator<ILanguage> it = list.iterator();
		// Removes every language whose ID has a translation. For example, languages A, B and C
		// with translations for A and C leave [B].
		while (it.hasNext()) {
			final ILanguage language = it.next();
			if (availableTranslations.contains(language.getLanguageID()))
				it.remove();
		}
		return list;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public MessageSectionID getSectionID() {
		return this.sectionID;
	}

	@Override
	public IMessageTranslation getTranslation(final LanguageID languageID) {
		// A null ID returns null without triggering the lazy load.
		if (languageID == null)
			return null;
		initializeTranslations();
		return this.translationMap.get(languageID);
	}

	@Override
	public List<IMessageTranslation> getTranslations() {
		initializeTranslations();
		// Returns a copy of the values, so editing the list does not change the message.
		return new ArrayList<>(this.translationMap.values());
	}

	@Override
	public IMessageVariable getVariable(final String name) {
		// Case-insensitive linear search where the first match wins. A null name matches nothing,
		// so the result is null.
		for (final IMessageVariable variable : getVariableList())
			if (variable.getName().equalsIgnoreCase(name))
				return variable;
		return null;
	}

	@Override
	public List<IMessageVariable> getVariableList() {
		initializeVariables();
		return Lists.newArrayList(this.variableList);
	}

	@Override
	public boolean hasDescription() {
		return this.description != null;
	}

	@Override
	public boolean hasMessageID() {
		return this.messageID != null;
	}

	@Override
	public boolean hasTranslation(final LanguageID languageID) {
		if (languageID == null)
			return false;
		initializeTranslations();
		return this.translationMap.containsKey(languageID);
	}

	@Override
	public boolean hasVariables() {
		// Forces the lazy load, so stored variables count, not only those added in memory.
		initializeVariables();
		return !this.variableList.isEmpty();
	}

	@Override
	public boolean isCached() {
		return this.isCached;
	}

	@Override
	public void isCached(final boolean isCached) {
		this.isCached = isCached;
	}

	@Override
	public boolean isCacheExpired() {
		// 300000 ms is five minutes since construction or the last resetCacheExpiration.
		return System.currentTimeMillis() - this.lastUpdate > 300000L;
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
	public void removeTranslation(final LanguageID languageID) {
		if (languageID == null)
			return;
		initializeTranslations();
		// Changes only the in-memory map; nothing in this method writes back to the message
		// manager.
		this.translationMap.remove(languageID);
	}

	@Override
	public void resetCacheExpiration() {
		this.lastUpdate = System.currentTimeMillis();
	}

	@Override
	public void setDescription(final String description) {
		this.description = description;
	}

	@Override
	public void setLanguageID(final LanguageID languageID) {
		// Unlike the description, the default language may never be null, because
		// getMessageTranslation uses it as the final fallback.
		Validate.notNull(languageID, "LanguageID cannot be null");
		this.languageID = languageID;
	}

	@Override
	public void setMessageID(final MessageID messageID) {
		// Write-once: once an ID is set, any further call throws IllegalStateException.
		if (hasMessageID())
			throw new IllegalStateException("Message already has MessageID!");
		this.messageID = messageID;
	}

	/**
	 * Each failed lookup degrades to the text UNKNOWN instead of throwing, so the error text names
	 * whatever could be resolved.
	 */
	private String getMissingDefaultTranslationMessage() {
		String languageName = "UNKNOWN";
		if (this.languageID != null) {
			final ILanguage language = Language.getLanguage(this.languageID);
			if (language != null)
				languageName = language.getName();
		}

		String sectionName = "UNKNOWN";
		String pluginName = "UNKNOWN";

		final IMessageSection section = MessageSection.getSection(this.sectionID);
		if (section != null) {
			sectionName = section.getName();
			final INetworkPlugin plugin = NetworkPlugin.getPlugin(section.getPluginID());
			if (plugin != null)
				pluginName = plugin.getName();

		}

		final String message = "&4ERROR: &cMissing default translation for message &6" + this.name
				+ " &clanguage &6" + languageName + " &cplugin &6" + pluginName + " &csection &6" + sectionName;

		// Converts the & codes to Bukkit color codes; for example, &4 becomes dark red, &c red and
		// &6 gold.
		return ChatColor.translateAlternateColorCodes('&', message);
	}

	private void initializeTranslations() {
		if (this.translationMap != null)
			return;
		// The field is assigned before the loop because addTranslation calls back into this
		// method. The non-null check then returns at once instead of reloading.
		this.translationMap = Maps.newConcurrentMap();
		for (final IMessageTranslation translation : this.provider.getMessageManager().getTranslations(this.messageID))
			addTranslation(translation);
	}

	private void initializeVariables() {
		if (this.variableList != null)
			return;
		// Assigned before the loop because addVariable re-enters this method, and the non-null
		// check stops it from loading again.
		this.variableList = Lists.newArrayList();
		for (final IMessageVariable variable : this.provider.getMessageManager().getMessageVariables(this.messageID))
			addVariable(variable);
	}

}

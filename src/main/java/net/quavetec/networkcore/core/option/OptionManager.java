/*
 * Fronts the option DAO and caches sections in a synchronized set, which a cleanup thread started
 * by enable and stopped by disable reaches through getCache. Section lookups check the cache
 * before the DAO and cache what the DAO returns, while the section list lookups swap DAO results
 * for cached instances. The create methods store the object through the DAO and write the returned
 * id back; with the classes here a second create of the same object fails, because their id
 * setters accept only one id.
 */
package net.quavetec.networkcore.core.option;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quavetec.networkcore.core.cache.CacheCleanupThread;
import net.quavetec.networkcore.core.dao.IOptionDAO;
import net.quavetec.networkcore.core.plugin.PluginID;

import org.apache.commons.lang.Validate;

/**
 * Reads and writes options through the DAO. Only sections are cached here; options and values go
 * straight to the DAO, except an option already loaded by a cached section.
 */
public class OptionManager {

	private final IOptionDAO optionDAO;
	/**
	 * Every loop over this collection here holds its lock, as iterating a synchronized collection
	 * requires; the set only keeps out the same object twice, so lookups match by id before
	 * adding.
	 */
	private Collection<IOptionSection> sections = Collections.synchronizedCollection(new HashSet<IOptionSection>());
	/**
	 * Null until enable runs, so disable must be called after enable.
	 */
	private CacheCleanupThread<IOptionSection> sectionCacheThread;

	public OptionManager(final IOptionDAO optionDAO) {
		this.optionDAO = optionDAO;
	}

	public void createOption(final IOption option) {
		// The DAO returns the new id; setOptionID rejects it if the option already has one.
		option.setOptionID(this.optionDAO.createOption(option));
	}

	public void createSection(final IOptionSection section) {
		section.setSectionID(this.optionDAO.createSection(section));
	}

	public void createValue(final IOptionValue value) {
		value.setValueID(this.optionDAO.createValue(value));
	}

	public void deleteValue(final OptionValueID valueID) {
		this.optionDAO.deleteValue(valueID);
	}

	public void disable() {
		this.sectionCacheThread.disable();
	}

	public void enable() {
		// Passes 300 seconds as 300000 ms; getCache hands over the live set, not a copy.
		this.sectionCacheThread = new CacheCleanupThread<IOptionSection>("OptionManager", "optionsection", TimeUnit.SECONDS.toMillis(300)) {

			@Override
			public Collection<IOptionSection> getCache() {
				return OptionManager.this.sections;
			}
		};
		this.sectionCacheThread.start();
	}

	public IOption getOption(final OptionID optionID) {
		// A cached section's own option comes first, so a value added to it is seen by its readers.
		synchronized (this.sections) {
			for (final IOptionSection section : this.sections) {
				final IOption option = section.findOptionInCache(optionID);
				if (option != null) { return option; }
			}
		}
		return this.optionDAO.findOption(optionID);
	}

	public IOption getOption(final OptionSectionID sectionID, final String name) {
		// Bypasses both caches and always asks the DAO, so each call can return a different
		// object.
		return this.optionDAO.findOption(sectionID, name);
	}

	public List<IOption> getOptions(final OptionSectionID sectionID) {
		return this.optionDAO.findOptions(sectionID);
	}

	public IOptionSection getSection(final OptionSectionID sectionID) {
		IOptionSection section = findSectionInCache(sectionID);
		if (section != null) { return section; }

		section = this.optionDAO.findSection(sectionID);
		// A missing section is not cached, so repeated lookups for it reach the DAO each time.
		if (section != null) {
			putSectionInCache(section);
			debug("Retrieved optionsection from dao by id " + section.toString());
		}
		return section;
	}

	public IOptionSection getSection(final PluginID pluginID, final String name) {
		IOptionSection section = findSectionInCache(pluginID, name);
		if (section != null) { return section; }

		section = this.optionDAO.findSection(pluginID, name);
		if (section != null) {
			putSectionInCache(section);
			debug("Retrieved optionsection from dao by pluginID and name " + section.toString());
		}
		return section;
	}

	public List<IOptionSection> getSections() {
		final List<IOptionSection> sections = this.optionDAO.findSections();
		// Callers get the cached instance wherever one exists, so a change made through it is seen
		// by everyone holding that section.
		replaceByCache(sections);
		return sections;
	}

	public List<IOptionSection> getSections(final PluginID pluginID) {
		final List<IOptionSection> sections = this.optionDAO.findSections(pluginID);
		replaceByCache(sections);
		return sections;
	}

	public List<IOptionValue> getValues(final OptionID optionID) {
		return this.optionDAO.findValues(optionID);
	}

	/**
	 * @param section
	 *            Section to update
	 */
	public void updateSection(final IOptionSection section) {
		this.optionDAO.updateSection(section);
	}

	/**
	 * @param value
	 *            Value to update
	 */
	public void updateValue(final IOptionValue value) {
		this.optionDAO.updateValue(value);
	}

	private void debug(final String message) {
	};

	private IOptionSection findSectionInCache(final OptionSectionID sectionID) {
		synchronized (this.sections) {
			for (final IOptionSection section : this.sections) {
				if (section.getSectionID().equals(sectionID)) {
					debug("Retrieved optionsection from cache by id " + section.toString());
					return section;
				}
			}
		}

		return null;
	}

	private IOptionSection findSectionInCache(final PluginID pluginID, final String name) {
		synchronized (this.sections) {
			for (final IOptionSection section : this.sections) {
				// The name matches ignoring case, so "General" finds a section stored as
				// "general".
				if (section.getPluginID().equals(pluginID) && section.getName().equalsIgnoreCase(name)) {
					debug("Retrieved optionsection from cache by pluginID and name " + section.toString());
					return section;
				}
			}
		}

		return null;
	}

	private void putSectionInCache(final IOptionSection section) {
		Validate.notNull(section);
		this.sections.add(section);
	}

	/**
	 * Changes the DAO's list in place. Example: the DAO returns [A with id 1, B with id 2] and the
	 * cache holds id 1; the list becomes [cached id 1, B] and B joins the cache.
	 */
	private void replaceByCache(final List<IOptionSection> sections) {
		for (int i = 0; i < sections.size(); i++) {
			final IOptionSection section = sections.get(i);

			final IOptionSection cachedSection = findSectionInCache(section.getSectionID());
			if (cachedSection != null) {
				sections.set(i, cachedSection);
			} else {
				putSectionInCache(section);
			}
		}
	}
}

/*
 * Runs registered updates as a chain. Starting from the stored version, it finds the update whose
 * versionFrom matches, upgrades, verifies, and stores its versionTo. It then repeats from the
 * version read back, and stops when no update matches. Subclasses supply the version storage and
 * the logger.
 */
package net.quavetec.networkcore.core.update;

import java.util.ArrayList;
import java.util.List;

public abstract class PluginUpdateManager implements IPluginUpdateManager {

	/**
	 * The list is public and mutable, but registerUpdate keeps at most one entry per versionFrom,
	 * compared ignoring case.
	 */
	public List<IPluginUpdate> updates = new ArrayList<>();

	@Override
	public IPluginUpdate getUpdateFrom(String version) {
		for (IPluginUpdate update : this.updates) {
			// A null versionFrom matches only a null version, such as a store that has no version
			// recorded yet.
			if (update.getVersionFrom() == null) {
				if (version == null) {
					return update;
				}
			}
			else if (update.getVersionFrom().equalsIgnoreCase(version)) {
				return update;
			}
		}
		return null;
	}

	@Override
	public void registerUpdate(IPluginUpdate update) {
		String versionFrom = update.getVersionFrom();
		IPluginUpdate updateFound = getUpdateFrom(versionFrom);
		if (updateFound != null) {
			// getUpdateFrom returns the first match, so a second update with the same start
			// version could never be reached.
			throw new IllegalStateException("There is already a PluginUpdate registered with versionFrom " + versionFrom);
		}
		this.updates.add(update);
	}

	@Override
	public void update() throws UpdateException {
		// Get current version
		String version = getVersion();
		// Update the plugin from the current version
		updateFrom(version);
		getLogger().info("Up to date!");
	}

	private void updateFrom(String version) throws UpdateException {
		getLogger().info("Checking for updates, current version v" + version + "...");
		IPluginUpdate update = getUpdateFrom(version);
		if (update == null) {
			return;
		}
		getLogger().info("Update found!");
		String versionTo = update.getVersionTo();
		getLogger().info("Updating from v" + version + " -> v" + versionTo);
		String description = update.getDescription();
		if (description != null) {
			getLogger().info("Update description: " + description);
		}
		update.upgrade();
		getLogger().info("Verifying update...");
		update.verifyUpdate();
		getLogger().info("Changing version to v" + versionTo);
		setVersion(versionTo);
		String currentVersion = getVersion();
		// The version is read back so that a store that did not keep the write stops the chain
		// instead of silently continuing.
		if (!versionTo.equalsIgnoreCase(currentVersion)) {
			throw new UpdateException("Version was not changed to v" + versionTo);
		}
		getLogger().info("Successfully updated to v" + versionTo);
		// Each applied update adds one recursive call. For example, 1.0→1.1→1.2 applies two
		// updates, and the third call finds no update from 1.2 and returns.
		updateFrom(currentVersion);
	}

}

/*
 * Tracks a user's cooldowns as absolute expiry times in milliseconds, grouped by plugin and then
 * by string key. Callers pass a duration, and setCooldown turns it into now plus that duration.
 * Checks compare the expiry against the clock and drop entries they find expired. Cooldowns marked
 * persistent are also handed to the user manager together with the user's id.
 */
package net.quavetec.networkcore.core.user;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.quavetec.networkcore.core.plugin.PluginID;

import org.apache.commons.lang.Validate;

public class CooldownAttachment {

	/**
	 * This is a non-static inner class so it can reach the outer userManager and userID when
	 * persisting.
	 */
	private class PluginCooldown {

		private final PluginID pluginID;
		private final Map<String, Long> cooldowns;

		public PluginCooldown(PluginID pluginID) {
			this.cooldowns = new ConcurrentHashMap<>();
			Validate.notNull(pluginID, "PluginID cannot be null");
			this.pluginID = pluginID;
		}

		public Long getExpiration(String key) {
			Validate.notNull(key, "Key cannot be null");
			return this.cooldowns.get(key);
		}

		public boolean onCooldown(String key) {
			Validate.notNull(key, "Key cannot be null");
			Long expiration = getExpiration(key);
			if (expiration == null) {
				return false;
			}
			// The comparison is strict, so at exactly the expiry time the key still counts as on
			// cooldown. Expired entries are removed only when a check finds them.
			if (System.currentTimeMillis() > expiration) {
				removeCooldown(key);
				return false;
			}
			return true;
		}

		public void removeCooldown(String key) {
			Validate.notNull(key, "Key cannot be null");
			this.cooldowns.remove(key);
		}

		public void setCooldown(String key, long expiration, boolean persistent) {
			Validate.notNull(key, "Key cannot be null");
			this.cooldowns.put(key, expiration);
			// Without the persistent flag only the in-memory map changes. removeCooldown never
			// calls the user manager.
			if (persistent) {
				userManager.setCooldown(userID, this.pluginID, key, expiration);
			}
		}
	}

	private final UserID userID;
	private final Map<PluginID, PluginCooldown> pluginCooldowns;
	/**
	 * This is not validated and is used only when a persistent cooldown is set.
	 */
	private final UserManager userManager;

	public CooldownAttachment(UserManager userManager, UserID userID) {
		this.pluginCooldowns = new ConcurrentHashMap<>();
		Validate.notNull(userID, "UserID cannot be null");
		this.userManager = userManager;
		this.userID = userID;
	}

	/**
	 * On first access for a plugin this creates and stores an empty group. Even read-only lookups
	 * therefore leave an entry behind.
	 */
	public PluginCooldown getPluginCooldown(PluginID pluginID) {
		Validate.notNull(pluginID);
		PluginCooldown pluginCooldown = this.pluginCooldowns.get(pluginID);
		if (pluginCooldown == null) {
			pluginCooldown = new PluginCooldown(pluginID);
			this.pluginCooldowns.put(pluginID, pluginCooldown);
		}
		return pluginCooldown;
	}

	public long getRemaining(PluginID pluginID, String key) {
		Validate.notNull(pluginID, "PluginID cannot be null");
		Validate.notNull(key, "Key cannot be null");
		PluginCooldown pluginCooldown = getPluginCooldown(pluginID);
		if (!pluginCooldown.onCooldown(key)) {
			return 0;
		}
		// For example, an expiry of 10,500 at now 10,000 returns 500 ms. Any key not on cooldown
		// returns 0 before this line.
		return pluginCooldown.getExpiration(key) - System.currentTimeMillis();
	}

	public UserID getUserID() {
		return this.userID;
	}

	public boolean onCooldown(PluginID pluginID, String key) {
		Validate.notNull(pluginID, "PluginID cannot be null");
		Validate.notNull(key, "Key cannot be null");
		PluginCooldown pluginCooldown = getPluginCooldown(pluginID);
		return pluginCooldown.onCooldown(key);
	}

	public void removeCooldown(PluginID pluginID, String key) {
		Validate.notNull(pluginID, "PluginID cannot be null");
		Validate.notNull(key, "Key cannot be null");
		PluginCooldown pluginCooldown = getPluginCooldown(pluginID);
		pluginCooldown.removeCooldown(key);
	}

	public void setCooldown(PluginID pluginID, String key, long time, boolean persistent) {
		Validate.notNull(pluginID, "PluginID cannot be null");
		Validate.notNull(key, "Key cannot be null");
		PluginCooldown pluginCooldown = getPluginCooldown(pluginID);
		// Here time is a duration in ms. For example, 3,000 at now 1,000,000 stores an expiry of
		// 1,003,000.
		pluginCooldown.setCooldown(key, System.currentTimeMillis() + time, persistent);
	}

}

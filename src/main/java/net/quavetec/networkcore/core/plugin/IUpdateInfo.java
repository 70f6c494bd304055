/*
 * Read access to one release: its version, description, info and download URLs, plus a map of
 * string tags that addTag can extend.
 */
package net.quavetec.networkcore.core.plugin;

import java.util.Map;

public interface IUpdateInfo {

	public abstract void addTag(String key, String value);

	public abstract String getDescription();

	public abstract String getDownloadURL();

	public abstract String getInfoURL();

	public abstract String getTag(String key);

	public abstract Map<String, String> getTags();

	public abstract String getVersion();

	public abstract boolean hasTag(String key);

}

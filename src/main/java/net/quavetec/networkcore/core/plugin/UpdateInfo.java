/*
 * Holds the reported version, description and two URLs, set once by the constructor, plus a map of
 * string tags that addTag can fill at any time.
 */
package net.quavetec.networkcore.core.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * The release an update check reported. Only the version is required; the other fields may be
 * null.
 */
public class UpdateInfo implements IUpdateInfo {

	private String version;

	private String description;

	private String infoURL;

	private String downloadURL;

	/**
	 * Starts empty and is never null; addTag with a key already present replaces that key's value.
	 */
	private Map<String, String> tags = new HashMap<String, String>();

	public UpdateInfo(String version, String description, String infoURL, String downloadURL) {
		this.version = version;
		this.description = description;
		this.infoURL = infoURL;
		this.downloadURL = downloadURL;
	}

	@Override
	public void addTag(String key, String value) {
		this.tags.put(key, value);
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public String getDownloadURL() {
		return this.downloadURL;
	}

	@Override
	public String getInfoURL() {
		return this.infoURL;
	}

	@Override
	public String getTag(String key) {
		return this.tags.get(key);
	}

	@Override
	public Map<String, String> getTags() {
		// Returns the live map, so entries put through it are seen by getTag and hasTag.
		return this.tags;
	}

	@Override
	public String getVersion() {
		return this.version;
	}

	@Override
	public boolean hasTag(String key) {
		return this.tags.containsKey(key);
	}

}

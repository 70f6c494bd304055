/*
 * Checks for updates by fetching a JSON document from an update server keyed by the plugin's name
 * and storing the advertised version and links in updateInfo. hasUpdate is then set from
 * PluginUtil.isVersionGreater. checkForUpdates returns true only when the body parsed as a JSON
 * object with a version. Any exception prints its stack trace and yields false.
 */
package net.quavetec.networkcore.core.plugin;

import com.google.common.io.CharStreams;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import net.quavetec.networkcore.core.util.PluginUtil;

import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class QuavetecPluginUpdater<T extends JavaPlugin> extends JavaPluginUpdateChecker<T> {

	/**
	 * The base URL can be overridden with the system property networkcore.update-url. The encoded
	 * name is appended directly, so the value must end where the name belongs.
	 */
	private static String SERVER_URL = System.getProperty("networkcore.update-url", "http://updates.example/plugin.php?name=");

	public QuavetecPluginUpdater(PluginID pluginID, T plugin) {
		super(pluginID, plugin);
	}

	@Override
	public boolean checkForUpdates() {
		try {
			// The name is URL-encoded as UTF-8 so spaces and symbols survive as a query value, for
			// example "My Plugin" becomes "My+Plugin".
			URL url = new URL(SERVER_URL + URLEncoder.encode(this.plugin.getName(), "UTF-8"));
			URLConnection connection = url.openConnection();
			String body;
			// Read whole and closed before parsing, so a body that is not JSON can still be logged.
			try (InputStream in = connection.getInputStream()) {
				body = CharStreams.toString(new InputStreamReader(in));
			}
			BufferedReader reader = new BufferedReader(new StringReader(body));
			JSONObject root = (JSONObject) JSONValue.parse(body);
			// A null parse result means the text was not valid JSON, so the raw body is logged
			// line by line.
			if (root == null) {
				this.plugin.getLogger().severe("Failed to read update info :");
				String line;
				while ((line = reader.readLine()) != null) {
					this.plugin.getLogger().severe(line);
				}
				return false;
			}
			// The version key is required: if it is missing, get returns null and toString throws
			// into the catch. The other keys simply become null.
			String version = root.get("version").toString();
			String description = root.get("description") == null ? null : root.get("description").toString();
			String infoURL = root.get("info_url") == null ? null : root.get("info_url").toString();
			String downloadURL = root.get("download_url") == null ? null : root.get("download_url").toString();
			this.updateInfo = new UpdateInfo(version, description, infoURL, downloadURL);
			// The installed version is passed first and the advertised version second; hasUpdate
			// takes the result.
			if (PluginUtil.isVersionGreater(this.plugin.getDescription().getVersion(), version)) {
				this.hasUpdate = true;
			} else {
				this.hasUpdate = false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}

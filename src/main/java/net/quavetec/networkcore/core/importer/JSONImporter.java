/*
 * loadInputStream decodes the stream as UTF-8 and parses all of it into a JSONObject, and
 * importData then makes two passes over that object. The first pass asks MessageManager for each
 * global variable name and creates only the missing ones. The second loads the stored locale
 * languages once through the message DAO and creates only the codes not yet stored. It turns each
 * language name into its ID through MessageManager, so the named languages must already exist.
 */
package net.quavetec.networkcore.core.importer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.dao.IMessageDAO;
import net.quavetec.networkcore.core.message.ILocaleLanguage;
import net.quavetec.networkcore.core.message.MessageFactory;
import net.quavetec.networkcore.core.message.MessageManager;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Imports the global message variables ("global_message_variables", name to replacement) and
 * locale languages ("locale_languages", locale code to language name) of a JSON document. Missing
 * entries are created and existing ones are kept.
 */
public class JSONImporter {

	public static JSONImporter loadInputStream(final INetworkCore provider, final InputStream input) {
		// The top-level JSON value must be an object, or the cast throws; the stream is read here
		// but not closed.
		return new JSONImporter(provider, (JSONObject) JSONValue.parse(new InputStreamReader(input, StandardCharsets.UTF_8)));
	}

	private final INetworkCore provider;
	private final JSONObject json;

	private JSONImporter(final INetworkCore provider, final JSONObject json) {
		this.provider = provider;
		this.json = json;
	}

	@SuppressWarnings("unchecked")
	public void importData() {
		final MessageManager messageManager = this.provider.getMessageManager();
		// Both keys are required, and each value must be an object that maps strings to strings.
		for (final Map.Entry<String, String> entry : ((Map<String, String>) this.json.get("global_message_variables")).entrySet()) {
			if (messageManager.getGlobalVariable(entry.getKey()) == null) {
				messageManager.createGlobalVariable(MessageFactory.createGlobalVariable(null, entry.getKey(), entry.getValue()));
			}
		}
		final IMessageDAO messageDAO = this.provider.getDAO().getMessageDAO();
		final List<String> localeCodes = new ArrayList<>();
		for (final ILocaleLanguage localeLanguage : messageDAO.findLocaleLanguages()) {
			localeCodes.add(localeLanguage.getLocaleCode());
		}
		for (final Map.Entry<String, String> entry : ((Map<String, String>) this.json.get("locale_languages")).entrySet()) {
			if (!localeCodes.contains(entry.getKey())) {
				messageDAO.createLocaleLanguage(MessageFactory.createLocaleLanguage(entry.getKey(),
						messageManager.getLanguage(entry.getValue()).getLanguageID()));
			}
		}
	}

}

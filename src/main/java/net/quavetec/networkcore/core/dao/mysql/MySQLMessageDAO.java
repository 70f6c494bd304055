/*
 * Maps the message system's languages, locale-to-language mappings, sections, messages,
 * translations, per-message variables and global variables onto MySQL tables, one row per entity.
 * Every public method gets a connection from the shared MySQLDAOManager, runs one parameterised
 * statement, turns rows into domain objects through MessageFactory or the Language constructor,
 * and then closes or returns the connection. Each SQLException is rewrapped as a DAOException, and
 * a lookup for a single entity yields null instead of an exception when no row matches. Create
 * methods for entities with surrogate keys return the key the database generated. Those keys are
 * what the child inserts take: a section id for its messages, and a message id for its
 * translations and variables. The only state is the manager reference, so each call stands alone
 * on its own connection.
 */
package net.quavetec.networkcore.core.dao.mysql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.quavetec.networkcore.core.dao.DAOException;
import net.quavetec.networkcore.core.dao.IMessageDAO;
import net.quavetec.networkcore.core.message.GlobalMessageVariableID;
import net.quavetec.networkcore.core.message.IGlobalMessageVariable;
import net.quavetec.networkcore.core.message.ILanguage;
import net.quavetec.networkcore.core.message.ILocaleLanguage;
import net.quavetec.networkcore.core.message.IMessage;
import net.quavetec.networkcore.core.message.IMessageSection;
import net.quavetec.networkcore.core.message.IMessageTranslation;
import net.quavetec.networkcore.core.message.IMessageVariable;
import net.quavetec.networkcore.core.message.Language;
import net.quavetec.networkcore.core.message.LanguageID;
import net.quavetec.networkcore.core.message.MessageFactory;
import net.quavetec.networkcore.core.message.MessageID;
import net.quavetec.networkcore.core.message.MessageSectionID;
import net.quavetec.networkcore.core.plugin.PluginID;

/**
 * Methods run in the order create, delete, find and update, followed by private extractors that
 * turn the current result row into a domain object.
 */
public class MySQLMessageDAO implements IMessageDAO {

    /**
     * Public, so code outside this class can name the same tables. The locale-language table has
     * no constant and is written out literally in each of its four methods.
     */
    public static final String LANGUAGE_TABLE = "ncore_language";
    public static final String MESSAGE_SECTION_TABLE = "ncore_message_section";
    public static final String MESSAGE_TABLE = "ncore_message";
    public static final String MESSAGE_TRANSLATION_TABLE = "ncore_message_translation";
    public static final String MESSAGE_VARIABLE_TABLE = "ncore_message_variable";
    public static final String GLOBAL_VARIABLE_TABLE = "ncore_global_message_variable";
    /**
     * Supplies connections, takes them back through closeConnection, and provides the provider
     * handed to message and section objects. It is the only field.
     */
    private final MySQLDAOManager dao;

    /**
     * Only stores the manager. No connection is opened until a method runs.
     */
    public MySQLMessageDAO(MySQLDAOManager dao) throws DAOException {
        this.dao = dao;
    }

    /**
     * Inserts a global variable and returns the id the database generated for it. If no key row
     * comes back, a DAOException without a cause is thrown, and the finally block still releases
     * the connection.
     */
    @Override
    public GlobalMessageVariableID createGlobalVariable(IGlobalMessageVariable variable) throws DAOException {
        // Declared outside the try so the finally block can reach it. It is still null if
        // getConnection throws, and in that case closeConnection receives null.
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            // The array naming variable_id asks the driver to report that column through
            // getGeneratedKeys. The key is then read as column 1 of that result.
            final PreparedStatement ps = connection.prepareStatement("INSERT INTO " + GLOBAL_VARIABLE_TABLE + " (name, replacement) VALUES (?, ?)", new String[] { "variable_id" });
            ps.setString(1, variable.getName());
            ps.setString(2, variable.getReplacement());
            ps.executeUpdate();
            final ResultSet rs = ps.getGeneratedKeys();
            if (!rs.next()) {
                throw new DAOException();
            }
            return new GlobalMessageVariableID(rs.getInt(1));
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            // Runs on success, on the no-key DAOException and on any other exception, so every
            // path hands the connection back to the manager.
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Same flow as createGlobalVariable, applied to the language table. Only the name is written,
     * and the generated language_id comes back wrapped in a LanguageID.
     */
    @Override
    public LanguageID createLanguage(ILanguage language) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("INSERT INTO " + LANGUAGE_TABLE + " (name) VALUES (?)", new String[] { "language_id" });
            ps.setString(1, language.getName());
            ps.executeUpdate();
            final ResultSet rs = ps.getGeneratedKeys();
            if (!rs.next()) {
                throw new DAOException();
            }
            return new LanguageID(rs.getInt(1));
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Maps a locale code to a language and returns nothing. Unlike most methods here,
     * try-with-resources closes the connection directly instead of going through the manager, and
     * the wrapped exception carries a message.
     */
    @Override
    public void createLocaleLanguage(ILocaleLanguage localeLanguage) throws DAOException {
        try (Connection connection = this.dao.getConnection()) {
            // There is no column list, so the two values bind by the table's column order: locale
            // code first, then language id.
            final PreparedStatement ps = connection.prepareStatement("INSERT INTO ncore_locale_language VALUES (?, ?)");
            ps.setString(1, localeLanguage.getLocaleCode());
            // A locale with no language passes null instead of an int. extractLocaleLanguage reads
            // that row back with a null LanguageID, so the mapping survives a round trip.
            ps.setObject(2, localeLanguage.getLanguageID() == null ? null : localeLanguage.getLanguageID().getValue());
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new DAOException("Failed to create localeLanguage", e);
        }
    }

    /**
     * Inserts a message under its section and default language, then returns the generated
     * message_id. Both getSectionID() and getLanguageID() are unwrapped for setInt, so unlike the
     * locale mapping they must be non-null.
     */
    @Override
    public MessageID createMessage(IMessage message) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("INSERT INTO " + MESSAGE_TABLE + " (message_section_id, name, description, language_id) VALUES (?, ?, ?, ?)", new String[] { "message_id" });
            ps.setInt(1, message.getSectionID().getValue());
            ps.setString(2, message.getName());
            ps.setString(3, message.getDescription());
            ps.setInt(4, message.getLanguageID().getValue());
            ps.executeUpdate();
            final ResultSet rs = ps.getGeneratedKeys();
            if (!rs.next()) {
                throw new DAOException();
            }
            return new MessageID(rs.getInt(1));
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Inserts a section owned by a plugin and returns its generated message_section_id. The plugin
     * id must be non-null, because its value is unwrapped for setInt. findSection(PluginID,
     * String) looks sections up by this same plugin and name.
     */
    @Override
    public MessageSectionID createSection(IMessageSection section) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("INSERT INTO " + MESSAGE_SECTION_TABLE + " (plugin_id, name, description) VALUES (?, ?, ?)", new String[] { "message_section_id" });
            ps.setInt(1, section.getPluginID().getValue());
            ps.setString(2, section.getName());
            ps.setString(3, section.getDescription());
            ps.executeUpdate();
            final ResultSet rs = ps.getGeneratedKeys();
            if (!rs.next()) {
                throw new DAOException();
            }
            return new MessageSectionID(rs.getInt(1));
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Stores one message text for one language. No generated key is read. The row is addressed by
     * its message id and language id, which is how findTranslation, updateTranslation and
     * deleteTranslation select it.
     */
    @Override
    public void createTranslation(IMessageTranslation translation) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            // Positional insert: the values bind by the table's column order as message id,
            // language id, then text. These match the columns extractTranslation reads.
            final PreparedStatement ps = connection.prepareStatement("INSERT INTO " + MESSAGE_TRANSLATION_TABLE + " VALUES (?, ?, ?)");
            ps.setInt(1, translation.getMessageID().getValue());
            ps.setInt(2, translation.getLanguageID().getValue());
            ps.setString(3, translation.getMessage());
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Adds a named variable to a message. The message id and name together are what updateVariable
     * uses to find the row again. There is no throws clause, yet DAOException is thrown, which the
     * language allows only for unchecked exceptions.
     */
    @Override
    public void createVariable(IMessageVariable variable) {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            // Values bind by the table's column order: message id, name, description.
            final PreparedStatement ps = connection.prepareStatement("INSERT INTO " + MESSAGE_VARIABLE_TABLE + " VALUES (?,?,?)");
            ps.setInt(1, variable.getMessageID().getValue());
            ps.setString(2, variable.getName());
            ps.setString(3, variable.getDescription());
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Deletes by generated id. The affected-row count from executeUpdate is ignored, so an unknown
     * id finishes without error.
     */
    @Override
    public void deleteGlobalVariable(GlobalMessageVariableID variableID) {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("DELETE FROM " + GLOBAL_VARIABLE_TABLE + " WHERE variable_id=?");
            ps.setInt(1, variableID.getValue());
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Only the language row is deleted. Rows in other tables that hold this language id are not
     * touched by this method.
     */
    @Override
    public void deleteLanguage(LanguageID languageID) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("DELETE FROM " + LANGUAGE_TABLE + " WHERE language_id=?");
            ps.setInt(1, languageID.getValue());
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Removes the mapping for one locale code. Like the other locale methods, it closes the
     * connection through try-with-resources.
     */
    @Override
    public void deleteLocaleLanguage(String localeCode) throws DAOException {
        try (Connection connection = this.dao.getConnection()) {
            final PreparedStatement ps = connection.prepareStatement("DELETE FROM ncore_locale_language WHERE locale_code=?");
            ps.setString(1, localeCode);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new DAOException("Failed to delete locale language", e);
        }
    }

    /**
     * Deletes the message row only. This method does not remove its translations or variables.
     */
    @Override
    public void deleteMessage(MessageID messageID) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("DELETE FROM " + MESSAGE_TABLE + " WHERE message_id=?");
            ps.setInt(1, messageID.getValue());
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Deletes the section row only. This method does not remove the messages in that section.
     */
    @Override
    public void deleteSection(MessageSectionID sectionID) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("DELETE FROM " + MESSAGE_SECTION_TABLE + " WHERE message_section_id=?");
            ps.setInt(1, sectionID.getValue());
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Both ids are needed because a translation is identified by its message and language pair. A
     * pair with no row deletes nothing and raises no error.
     */
    @Override
    public void deleteTranslation(MessageID messageID, LanguageID languageID) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("DELETE FROM " + MESSAGE_TRANSLATION_TABLE + " WHERE message_id=? AND language_id=?");
            ps.setInt(1, messageID.getValue());
            ps.setInt(2, languageID.getValue());
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Looks up a global variable by id. It returns null when no row matches; otherwise it maps the
     * current row through extractGlobalMessageVariable.
     */
    @Override
    public IGlobalMessageVariable findGlobalVariable(GlobalMessageVariableID variableID) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + GLOBAL_VARIABLE_TABLE + " WHERE variable_id=?");
            ps.setInt(1, variableID.getValue());
            final ResultSet rs = ps.executeQuery();
            // next() both moves onto the first row and reports whether one exists. Column reads
            // are only valid after it returns true.
            if (!rs.next()) {
                return null;
            }
            return this.extractGlobalMessageVariable(rs);
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Lookup by name, as compared by the database. If several rows share a name, only the first
     * one the query returns is mapped, and the query does not fix an order.
     */
    @Override
    public IGlobalMessageVariable findGlobalVariable(String name) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + GLOBAL_VARIABLE_TABLE + " WHERE name=?");
            ps.setString(1, name);
            final ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return this.extractGlobalMessageVariable(rs);
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Returns every global variable, or an empty list when the table is empty.
     */
    @Override
    public List<IGlobalMessageVariable> findGlobalVariables() throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            // The query takes no parameters, so a plain Statement is used instead of a
            // PreparedStatement.
            final ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM " + GLOBAL_VARIABLE_TABLE);
            final List<IGlobalMessageVariable> variables = new ArrayList<>();
            while (rs.next()) {
                variables.add(this.extractGlobalMessageVariable(rs));
            }
            return variables;
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Builds Language directly instead of through MessageFactory. The id is read back from the
     * row, so it carries the same value as the argument.
     */
    @Override
    public ILanguage findLanguage(LanguageID languageID) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + LANGUAGE_TABLE + " WHERE language_id=?");
            ps.setInt(1, languageID.getValue());
            final ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return new Language(new LanguageID(rs.getInt("language_id")), rs.getString("name"));
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Finds a language by name. It returns null for an unknown name, and the first row the query
     * returns when the name appears more than once.
     */
    @Override
    public ILanguage findLanguage(String language) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + LANGUAGE_TABLE + " WHERE name=?");
            ps.setString(1, language);
            final ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return new Language(new LanguageID(rs.getInt("language_id")), rs.getString("name"));
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Lists all languages, mapped the same way as the single lookups. An empty table gives an
     * empty list.
     */
    @Override
    public List<ILanguage> findLanguages() throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + LANGUAGE_TABLE);
            final ResultSet rs = ps.executeQuery();
            final List<ILanguage> list = new ArrayList<>();
            while (rs.next()) {
                list.add(new Language(new LanguageID(rs.getInt("language_id")), rs.getString("name")));
            }
            return list;
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Lists every locale-to-language mapping. Rows stored without a language come back with a null
     * LanguageID, via extractLocaleLanguage.
     */
    @Override
    public List<ILocaleLanguage> findLocaleLanguages() throws DAOException {
        try (Connection connection = this.dao.getConnection()) {
            final PreparedStatement ps = connection.prepareStatement("SELECT * FROM ncore_locale_language");
            final ResultSet rs = ps.executeQuery();
            final List<ILocaleLanguage> list = new ArrayList<>();
            while (rs.next()) {
                list.add(this.extractLocaleLanguage(rs));
            }
            return list;
        } catch (final SQLException e) {
            throw new DAOException("Failed to find locale languages", e);
        }
    }

    /**
     * Finds a message by its generated id, or returns null when none exists.
     */
    @Override
    public IMessage findMessage(MessageID messageID) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + MESSAGE_TABLE + " WHERE message_id=?");
            ps.setInt(1, messageID.getValue());
            final ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return this.extractMessage(rs);
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Finds a message by section and name, the pair createMessage writes. It returns null when the
     * section has no message with that name.
     */
    @Override
    public IMessage findMessage(MessageSectionID sectionID, String name) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + MESSAGE_TABLE + " WHERE message_section_id=? AND name=?");
            ps.setInt(1, sectionID.getValue());
            ps.setString(2, name);
            final ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return this.extractMessage(rs);
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Counts messages across all sections. COUNT(*) without GROUP BY yields one row even for an
     * empty table, holding 0, so the no-row branch throws only if the driver returns nothing.
     */
    @Override
    public int findMessageCount() throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            // The count is read by position as column 1, because COUNT(*) has no column name to
            // ask for.
            final PreparedStatement ps = connection.prepareStatement("SELECT COUNT(*) FROM " + MESSAGE_TABLE);
            final ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                throw new DAOException();
            }
            return rs.getInt(1);
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Returns all messages in one section. A section with no messages, or an unknown section id,
     * gives an empty list.
     */
    @Override
    public List<IMessage> findMessages(MessageSectionID sectionID) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + MESSAGE_TABLE + " WHERE message_section_id=?");
            ps.setInt(1, sectionID.getValue());
            final ResultSet rs = ps.executeQuery();
            final List<IMessage> list = new ArrayList<>();
            while (rs.next()) {
                list.add(this.extractMessage(rs));
            }
            return list;
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Finds a section by its generated id, or returns null when none exists.
     */
    @Override
    public IMessageSection findSection(MessageSectionID sectionID) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + MESSAGE_SECTION_TABLE + " WHERE message_section_id=?");
            ps.setInt(1, sectionID.getValue());
            final ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return this.extractMessageSection(rs);
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Finds a section by owning plugin and name, the pair createSection writes. It returns null
     * when the plugin has no section with that name.
     */
    @Override
    public IMessageSection findSection(PluginID pluginID, String name) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + MESSAGE_SECTION_TABLE + " WHERE plugin_id=? AND name=?");
            ps.setInt(1, pluginID.getValue());
            ps.setString(2, name);
            final ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return this.extractMessageSection(rs);
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Counts the sections of one plugin. A plugin with none gives 0 instead of an exception.
     */
    @Override
    public int findSectionCount(PluginID pluginID) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("SELECT COUNT(*) FROM " + MESSAGE_SECTION_TABLE + " WHERE plugin_id=?");
            ps.setInt(1, pluginID.getValue());
            final ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                throw new DAOException();
            }
            return rs.getInt(1);
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Lists the sections of one plugin in the order the database returns them. The list is empty
     * when there are none.
     */
    @Override
    public List<IMessageSection> findSections(PluginID pluginID) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + MESSAGE_SECTION_TABLE + " WHERE plugin_id=?");
            ps.setInt(1, pluginID.getValue());
            final ResultSet rs = ps.executeQuery();
            final List<IMessageSection> sections = new ArrayList<>();
            while (rs.next()) {
                sections.add(this.extractMessageSection(rs));
            }
            return sections;
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Returns the text of one message in one language, or null when that message has no row for
     * it. This method does not fall back to another language.
     */
    @Override
    public IMessageTranslation findTranslation(MessageID messageID, LanguageID languageID) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + MESSAGE_TRANSLATION_TABLE + " WHERE message_id=? AND language_id=?");
            ps.setInt(1, messageID.getValue());
            ps.setInt(2, languageID.getValue());
            final ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return this.extractTranslation(rs);
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Counts translations in one language across all messages. For example, it gives 3 when three
     * messages have text in it. Like createVariable, it throws DAOException without a throws
     * clause.
     */
    @Override
    public int findTranslationCount(LanguageID languageID) {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("SELECT COUNT(*) FROM " + MESSAGE_TRANSLATION_TABLE + " WHERE language_id=?");
            ps.setInt(1, languageID.getValue());
            final ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                throw new DAOException();
            }
            return rs.getInt(1);
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Returns all translations of one message, one per language row found. A message with none
     * gives an empty list.
     */
    @Override
    public List<IMessageTranslation> findTranslations(MessageID messageID) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + MESSAGE_TRANSLATION_TABLE + " WHERE message_id=?");
            ps.setInt(1, messageID.getValue());
            final ResultSet rs = ps.executeQuery();
            final List<IMessageTranslation> list = new ArrayList<>();
            while (rs.next()) {
                list.add(this.extractTranslation(rs));
            }
            return list;
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Returns the variables stored for one message. The list is empty when the message has none.
     */
    @Override
    public List<IMessageVariable> findVariables(MessageID messageID) {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + MESSAGE_VARIABLE_TABLE + " WHERE message_id=?");
            ps.setInt(1, messageID.getValue());
            final ResultSet rs = ps.executeQuery();
            final List<IMessageVariable> list = new ArrayList<>();
            while (rs.next()) {
                list.add(this.extractMessageVariable(rs));
            }
            return list;
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Rewrites the name and replacement of the row matching the variable's id. The id must be
     * non-null and is never changed. An id with no row changes nothing and reports no error.
     */
    @Override
    public void updateGlobalVariable(IGlobalMessageVariable variable) {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("UPDATE " + GLOBAL_VARIABLE_TABLE + " SET name=?, replacement=? WHERE variable_id=?");
            ps.setString(1, variable.getName());
            ps.setString(2, variable.getReplacement());
            ps.setInt(3, variable.getVariableID().getValue());
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Points a locale code at another language, or at none when the LanguageID is null. The locale
     * code selects the row and is not changed.
     */
    @Override
    public void updateLocaleLanguage(ILocaleLanguage localeLanguage) throws DAOException {
        try (Connection connection = this.dao.getConnection()) {
            final PreparedStatement ps = connection.prepareStatement("UPDATE ncore_locale_language SET language_id=? WHERE locale_code=?");
            ps.setObject(1, localeLanguage.getLanguageID() == null ? null : localeLanguage.getLanguageID().getValue());
            ps.setString(2, localeLanguage.getLocaleCode());
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new DAOException("Failed to update locale language", e);
        }
    }

    /**
     * Only description and language_id are written. The message's section and name are left as
     * stored by this method.
     */
    @Override
    public void updateMessage(IMessage message) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("UPDATE " + MESSAGE_TABLE + " SET description=?, language_id=? WHERE message_id=?");
            ps.setString(1, message.getDescription());
            ps.setInt(2, message.getLanguageID().getValue());
            ps.setInt(3, message.getMessageID().getValue());
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Writes plugin, name and description, so unlike updateMessage this can move a section to
     * another plugin or rename it. message_section_id selects the row.
     */
    @Override
    public void updateSection(IMessageSection section) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("UPDATE " + MESSAGE_SECTION_TABLE + " SET plugin_id=?, name=?, description=? WHERE message_section_id=?");
            ps.setInt(1, section.getPluginID().getValue());
            ps.setString(2, section.getName());
            ps.setString(3, section.getDescription());
            ps.setInt(4, section.getSectionID().getValue());
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Replaces only the text. The message and language ids select the row, so this method cannot
     * move a translation to another language.
     */
    @Override
    public void updateTranslation(IMessageTranslation translation) throws DAOException {
        Connection connection = null;
        try {
            connection = this.dao.getConnection();
            final PreparedStatement ps = connection.prepareStatement("UPDATE " + MESSAGE_TRANSLATION_TABLE + " SET message=? WHERE message_id=? AND language_id=?");
            ps.setString(1, translation.getMessage());
            ps.setInt(2, translation.getMessageID().getValue());
            ps.setInt(3, translation.getLanguageID().getValue());
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new DAOException(e);
        } finally {
            this.dao.closeConnection(connection);
        }
    }

    /**
     * Changes a variable's description. The message id and name select the row, so the name cannot
     * be changed through this method.
     */
    @Override
    public void updateVariable(IMessageVariable variable) throws DAOException {
        try (Connection connection = this.dao.getConnection()) {
            final PreparedStatement ps = connection.prepareStatement("UPDATE " + MESSAGE_VARIABLE_TABLE + " SET description = ? WHERE message_id = ? AND name = ?");
            ps.setString(1, variable.getDescription());
            ps.setInt(2, variable.getMessageID().getValue());
            ps.setString(3, variable.getName());
            ps.executeUpdate();

        } catch (final SQLException e) {
            throw new DAOException("Failed to update variable", e);
        }
    }

    /**
     * Reads the current row by column name, so it serves any query that selects the global
     * variable columns. The caller must already have moved the cursor with next().
     */
    private IGlobalMessageVariable extractGlobalMessageVariable(ResultSet rs) throws SQLException {
        return MessageFactory.createGlobalVariable(new GlobalMessageVariableID(rs.getInt("variable_id")), rs.getString("name"), rs.getString("replacement"));
    }

    /**
     * getInt returns 0 for SQL NULL, so wasNull is checked straight after it. A row with a locale
     * code and a NULL language becomes a null LanguageID instead of a LanguageID of 0.
     */
    private ILocaleLanguage extractLocaleLanguage(ResultSet rs) throws SQLException {
        LanguageID languageID = new LanguageID(rs.getInt("language_id"));
        // wasNull refers to the last column read, so this check has to come before the locale_code
        // read below.
        if (rs.wasNull()) {
            languageID = null;
        }
        return MessageFactory.createLocaleLanguage(rs.getString("locale_code"), languageID);
    }

    /**
     * Builds a message through the factory, passing the manager's provider along with the row's
     * ids, name and description. The current row must come from the message table.
     */
    private IMessage extractMessage(ResultSet rs) throws SQLException {
        return MessageFactory.createMessage(this.dao.getProvider(), new MessageID(rs.getInt("message_id")), new MessageSectionID(rs.getInt("message_section_id")), rs.getString("name"), rs.getString("description"), new LanguageID(rs.getInt("language_id")));
    }

    /**
     * Builds a section through the factory, passing the manager's provider along with its id,
     * plugin id, name and description read from the current row.
     */
    private IMessageSection extractMessageSection(ResultSet rs) throws SQLException {
        return MessageFactory.createSection(this.dao.getProvider(), new MessageSectionID(rs.getInt("message_section_id")), new PluginID(rs.getInt("plugin_id")), rs.getString("name"), rs.getString("description"));
    }

    /**
     * Builds a message variable from the current row's message id, name and description. Unlike
     * messages and sections, it takes no provider.
     */
    private IMessageVariable extractMessageVariable(ResultSet rs) throws SQLException {
        return MessageFactory.createVariable(new MessageID(rs.getInt("message_id")), rs.getString("name"), rs.getString("description"));
    }

    /**
     * Builds a translation from the current row. The message column holds the translated text,
     * which sits alongside the message and language ids.
     */
    private IMessageTranslation extractTranslation(ResultSet rs) throws SQLException {
        return MessageFactory.createTranslation(new MessageID(rs.getInt("message_id")), new LanguageID(rs.getInt("language_id")), rs.getString("message"));
    }

}

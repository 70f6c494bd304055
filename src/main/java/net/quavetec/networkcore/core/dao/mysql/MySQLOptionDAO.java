package net.quavetec.networkcore.core.dao.mysql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.quavetec.networkcore.core.dao.DAOException;
import net.quavetec.networkcore.core.dao.IOptionDAO;
import net.quavetec.networkcore.core.option.IOption;
import net.quavetec.networkcore.core.option.IOptionSection;
import net.quavetec.networkcore.core.option.IOptionValue;
import net.quavetec.networkcore.core.option.OptionFactory;
import net.quavetec.networkcore.core.option.OptionID;
import net.quavetec.networkcore.core.option.OptionSectionID;
import net.quavetec.networkcore.core.option.OptionType;
import net.quavetec.networkcore.core.option.OptionValue;
import net.quavetec.networkcore.core.option.OptionValueID;
import net.quavetec.networkcore.core.plugin.PluginID;
import net.quavetec.networkcore.core.server.ServerID;

public class MySQLOptionDAO implements IOptionDAO {

    /**
     * The SQL strings below spell these table names out literally, so changing a constant does not
     * change any query.
     */
    public static final String OPTION_SECTION_TABLE = "ncore_option_section";
    public static final String OPTION_TABLE = "ncore_option";
    public static final String OPTION_VALUE_TABLE = "ncore_option_value";
    /**
     * Source of connections and of the provider used when constructing options and sections.
     */
    private final MySQLDAOManager dao;

    public MySQLOptionDAO(MySQLDAOManager dao) throws DAOException {
        this.dao = dao;
    }

    /**
     * Inserts one option row and returns its generated option_id; the option's own ID, if any, is
     * not written.
     */
    @Override
    public OptionID createOption(IOption option) throws DAOException {
        Connection connection = null;

        try {
            connection = dao.getConnection();
            // The column-name array asks the driver to return the generated option_id, which
            // getGeneratedKeys then reads.
            PreparedStatement ps = connection.prepareStatement("INSERT INTO ncore_option (section_id, name, type, description) VALUES (?, ?, ?, ?)", new String[]{"option_id"});
            ps.setInt(1, option.getSectionID().getValue());
            ps.setString(2, option.getName());
            ps.setInt(3, option.getType().getValue());
            ps.setString(4, option.getDescription());
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            // An insert that produced no key is treated as a failure; this DAOException has no
            // cause attached.
            if (!rs.next()) {
                throw new DAOException();
            }
            return new OptionID(rs.getInt(1));
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public OptionSectionID createSection(IOptionSection section) throws DAOException {
        Connection connection = null;

        try {
            connection = dao.getConnection();
            PreparedStatement ps = connection.prepareStatement("INSERT INTO ncore_option_section (plugin_id, name, description) VALUES (?, ?, ?)", new String[]{"section_id"});
            ps.setInt(1, section.getPluginID().getValue());
            ps.setString(2, section.getName());
            ps.setString(3, section.getDescription());
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            if (!rs.next()) {
                throw new DAOException();
            }
            return new OptionSectionID(rs.getInt(1));
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    /**
     * Inserts a value row and returns the generated value_id. A null server ID is written as SQL
     * NULL through setObject, which extractValueFromResultSet later maps back to a null ServerID.
     */
    @Override
    public OptionValueID createValue(IOptionValue value) throws DAOException {
        Connection connection = null;

        try {
            connection = dao.getConnection();
            // `index` and `value` are backquoted so MySQL reads them as column names; INDEX is a
            // reserved word.
            PreparedStatement ps = connection.prepareStatement("INSERT INTO ncore_option_value (option_id, server_id, `index`, `value`) VALUES (?, ?, ?, ?)", new String[]{"value_id"});
            ps.setInt(1, value.getOptionID().getValue());
            ps.setObject(2, value.getServerID() == null ? null : value.getServerID().getValue());
            ps.setInt(3, value.getIndex());
            ps.setString(4, value.getValue());
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            if (!rs.next()) {
                throw new DAOException();
            }
            return new OptionValueID(rs.getInt(1));
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public void deleteValue(OptionValueID valueID) throws DAOException {
        Connection connection = null;

        try {
            connection = dao.getConnection();
            PreparedStatement ps = connection.prepareStatement("DELETE FROM ncore_option_value WHERE value_id=?");
            ps.setInt(1, valueID.getValue());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public IOption findOption(OptionID optionID) throws DAOException {
        Connection connection = null;

        try {
            connection = dao.getConnection();
            PreparedStatement ps = connection.prepareStatement("SELECT * FROM ncore_option WHERE option_id=?");
            ps.setInt(1, optionID.getValue());
            ResultSet rs = ps.executeQuery();
            IOption option = null;
            if (rs.next()) {
                option = extractOptionFromResultSet(rs);
            }
            return option;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public IOption findOption(OptionSectionID sectionID, String name) throws DAOException {
        Connection connection = null;

        try {
            connection = dao.getConnection();
            PreparedStatement ps = connection.prepareStatement("SELECT * FROM ncore_option WHERE section_id=? AND name=?");
            ps.setInt(1, sectionID.getValue());
            ps.setString(2, name);
            ResultSet rs = ps.executeQuery();
            IOption option = null;
            if (rs.next()) {
                option = extractOptionFromResultSet(rs);
            }
            return option;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public List<IOption> findOptions(OptionSectionID sectionID) throws DAOException {
        Connection connection = null;

        try {
            connection = dao.getConnection();
            PreparedStatement ps = connection.prepareStatement("SELECT * FROM ncore_option WHERE section_id=?");
            ps.setInt(1, sectionID.getValue());
            ResultSet rs = ps.executeQuery();
            List<IOption> list = new ArrayList<>();
            while (rs.next()) {
                list.add(extractOptionFromResultSet(rs));
            }
            return list;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public IOptionSection findSection(OptionSectionID sectionID) throws DAOException {
        Connection connection = null;

        try {
            connection = dao.getConnection();
            PreparedStatement ps = connection.prepareStatement("SELECT * FROM ncore_option_section WHERE section_id=?");
            ps.setInt(1, sectionID.getValue());
            ResultSet rs = ps.executeQuery();
            IOptionSection section = null;
            if (rs.next()) {
                section = extractSectionFromResultSet(rs);
            }
            return section;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public IOptionSection findSection(PluginID pluginID, String name) throws DAOException {
        Connection connection = null;

        try {
            connection = dao.getConnection();
            PreparedStatement ps = connection.prepareStatement("SELECT * FROM ncore_option_section WHERE plugin_id=? AND name=?");
            ps.setInt(1, pluginID.getValue());
            ps.setString(2, name);
            ResultSet rs = ps.executeQuery();
            IOptionSection section = null;
            if (rs.next()) {
                section = extractSectionFromResultSet(rs);
            }
            return section;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public int findSectionCount(PluginID pluginID) throws DAOException {
        Connection connection = null;

        try {
            connection = dao.getConnection();
            PreparedStatement ps = connection.prepareStatement("SELECT COUNT(*) FROM ncore_option_section WHERE plugin_id=?");
            ps.setInt(1, pluginID.getValue());
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                throw new DAOException();
            }
            return rs.getInt(1);
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public List<IOptionSection> findSections() throws DAOException {
        Connection connection = null;

        try {
            connection = dao.getConnection();
            PreparedStatement ps = connection.prepareStatement("SELECT * FROM ncore_option_section");
            ResultSet rs = ps.executeQuery();
            List<IOptionSection> list = new ArrayList<>();
            while (rs.next()) {
                list.add(extractSectionFromResultSet(rs));
            }
            return list;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public List<IOptionSection> findSections(PluginID pluginID) throws DAOException {
        Connection connection = null;

        try {
            connection = dao.getConnection();
            PreparedStatement ps = connection.prepareStatement("SELECT * FROM ncore_option_section WHERE plugin_id=?");
            ps.setInt(1, pluginID.getValue());
            ResultSet rs = ps.executeQuery();
            List<IOptionSection> list = new ArrayList<>();
            while (rs.next()) {
                list.add(extractSectionFromResultSet(rs));
            }
            return list;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public List<IOptionValue> findValues(OptionID optionID) throws DAOException {
        Connection connection = null;

        try {
            connection = dao.getConnection();
            PreparedStatement ps = connection.prepareStatement("SELECT * FROM ncore_option_value WHERE option_id=?");
            ps.setInt(1, optionID.getValue());
            ResultSet rs = ps.executeQuery();
            List<IOptionValue> list = new ArrayList<>();
            while (rs.next()) {
                list.add(extractValueFromResultSet(rs));
            }
            return list;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public void updateSection(IOptionSection section) throws DAOException {
        Connection connection = null;

        try {
            connection = dao.getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE ncore_option_section SET plugin_id=?, name=?, description=? WHERE section_id=?");
            ps.setInt(1, section.getPluginID().getValue());
            ps.setString(2, section.getName());
            ps.setString(3, section.getDescription());
            ps.setInt(4, section.getSectionID().getValue());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public void updateValue(IOptionValue value) throws DAOException {
        Connection connection = null;

        try {
            connection = dao.getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE ncore_option_value SET option_id=?, server_id=?, `index`=?, `value`=? WHERE value_id=?");
            ps.setInt(1, value.getOptionID().getValue());
            ps.setObject(2, value.getServerID() == null ? null : value.getServerID().getValue());
            ps.setInt(3, value.getIndex());
            ps.setString(4, value.getValue());
            ps.setInt(5, value.getValueID().getValue());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    /**
     * Reads the current row only; the caller must already have advanced rs. The stored type
     * integer is turned back into an OptionType through OptionType.fromInt.
     */
    private IOption extractOptionFromResultSet(ResultSet rs) throws SQLException {
        OptionID optionID = new OptionID(rs.getInt("option_id"));
        OptionSectionID sectionID = new OptionSectionID(rs.getInt("section_id"));
        String name = rs.getString("name");
        OptionType type = OptionType.fromInt(rs.getInt("type"));
        String description = rs.getString("description");
        return OptionFactory.createOption(dao.getProvider(), optionID, sectionID, name, type, description);
    }

    /**
     * Reads the current row; the section is built by OptionFactory with the manager's provider.
     */
    private IOptionSection extractSectionFromResultSet(ResultSet rs) throws SQLException {
        OptionSectionID sectionID = new OptionSectionID(rs.getInt("section_id"));
        PluginID pluginID = new PluginID(rs.getInt("plugin_id"));
        String name = rs.getString("name");
        String description = rs.getString("description");
        return OptionFactory.createSection(dao.getProvider(), sectionID, pluginID, name, description);
    }

    /**
     * Builds a plain OptionValue from the current row, with a null server meaning the value is not
     * bound to a server.
     */
    private IOptionValue extractValueFromResultSet(ResultSet rs) throws SQLException {
        OptionValueID valueID = new OptionValueID(rs.getInt("value_id"));
        OptionID optionID = new OptionID(rs.getInt("option_id"));
        ServerID serverID = new ServerID(rs.getInt("server_id"));
        // getInt returns 0 for SQL NULL, so wasNull must be checked right after reading server_id
        // and before any other column. Example: a NULL server_id first yields ServerID(0), which
        // is then replaced by null.
        if (rs.wasNull()) {
            serverID = null;
        }
        int index = rs.getInt("index");
        String value = rs.getString("value");
        return new OptionValue(valueID, optionID, serverID, index, value);
    }
}

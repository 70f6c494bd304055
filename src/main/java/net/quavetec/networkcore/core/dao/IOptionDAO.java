package net.quavetec.networkcore.core.dao;

import java.util.List;

import net.quavetec.networkcore.core.option.IOption;
import net.quavetec.networkcore.core.option.IOptionSection;
import net.quavetec.networkcore.core.option.IOptionValue;
import net.quavetec.networkcore.core.option.OptionID;
import net.quavetec.networkcore.core.option.OptionSectionID;
import net.quavetec.networkcore.core.option.OptionValueID;
import net.quavetec.networkcore.core.plugin.PluginID;

/**
 * IOptionDAO is responsible for executing options related queries on the
 * database.<br>
 *
 */
public interface IOptionDAO
{

    /**
     * Inserts a new option into the database.
     *
     * @param option
     *            the option
     * @return the inserted option id
     * @throws DAOException
     *             if a problem occurred
     */
    OptionID createOption( IOption option ) throws DAOException;

    OptionSectionID createSection( IOptionSection optionSection ) throws DAOException;

    /**
     * Returns the id of the new value, which deleteValue later takes.
     */
    OptionValueID createValue( IOptionValue optionValue ) throws DAOException;

    /**
     * Deletes a single value by its OptionValueID; there is no delete for options or sections
     * here.
     */
    void deleteValue( OptionValueID optionValueID ) throws DAOException;

    /**
     * Finds the option with the given option id.
     *
     * @param optionID
     *            the option id
     * @return the option or null if it does not exists
     * @throws DAOException
     *             if a problem occurred
     */
    IOption findOption( OptionID optionID ) throws DAOException;

    /**
     * Finds the option with the given option section id and name.
     *
     * @param optionSectionID
     *            the option section id
     * @param name
     *            the name
     * @return the option or null if it does not exists
     * @throws DAOException
     *             if a problem occurred
     */
    IOption findOption( OptionSectionID optionSectionID, String name ) throws DAOException;

    /**
     * Finds all options of the given option section.
     *
     * @param optionSectionID
     *            the option section id
     * @return the found options or an empty list if none were found
     * @throws DAOException
     *             if a problem occurred
     */
    List<IOption> findOptions( OptionSectionID optionSectionID ) throws DAOException;

    IOptionSection findSection( OptionSectionID optionSectionID ) throws DAOException;

    /**
     * A section name resolves to at most one section within a plugin.
     */
    IOptionSection findSection( PluginID pluginID, String name ) throws DAOException;

    int findSectionCount( PluginID pluginID ) throws DAOException;

    /**
     * Covers sections of every plugin; use the PluginID overload to narrow to one.
     */
    List<IOptionSection> findSections() throws DAOException;

    List<IOptionSection> findSections( PluginID pluginID ) throws DAOException;

    /**
     * An option can hold several values, each with its own OptionValueID.
     */
    List<IOptionValue> findValues( OptionID optionID ) throws DAOException;

    void updateSection( IOptionSection optionSection ) throws DAOException;

    void updateValue( IOptionValue optionValue ) throws DAOException;

}

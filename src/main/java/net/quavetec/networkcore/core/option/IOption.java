package net.quavetec.networkcore.core.option;

import java.util.List;

import net.quavetec.networkcore.core.server.ServerID;

/**
 * An option of one OptionType whose values may be scoped to a server. A value with a null serverID
 * applies to every server that has none of its own. In Option, each typed getter throws
 * IllegalStateException when the type differs or no value applies, returns the lowest-index value,
 * and getList returns every applying value in index order.
 */
public interface IOption {

	/**
	 * @param value
	 *            The value to add
	 */
	public void addValue(final IOptionValue value);

	/**
	 * @return The values which apply to the specified server
	 */
	public List<IOptionValue> getApplyingValues(final ServerID serverID);

	/**
	 * @return The option as a bool
	 */
	public Boolean getBoolean(final ServerID serverID);

	/**
	 * @return The description of the option
	 */
	public String getDescription();

	/**
	 * @return The option as a double
	 */
	public Double getDouble(final ServerID serverID);

	/**
	 * @return The option as a float
	 */
	public Float getFloat(final ServerID serverID);

	/**
	 * @return The option as an integer
	 */
	public Integer getInteger(final ServerID serverID);

	/**
	 * @return The option as a list
	 */
	public List<String> getList(final ServerID serverID);

	/**
	 * @return The option as a long
	 */
	public Long getLong(final ServerID serverID);

	/**
	 * @return The name of the option
	 */
	public String getName();

	/**
	 * @return The id of the option
	 */
	public OptionID getOptionID();

	/**
	 * @return The id of the section the option is in
	 */
	public OptionSectionID getSectionID();

	/**
	 * @return A list of serverIDs with a setting for the option
	 */
	public List<ServerID> getServersWithSettings();

	/**
	 * @return The option as a string
	 */
	public String getString(final ServerID serverID);

	/**
	 * @return The type of the option
	 */
	public OptionType getType();

	/**
	 * @return A copy of all values of the option
	 */
	public List<IOptionValue> getValues();

	/**
	 * @param name
	 *            The name to change to
	 */
	public void setName(final String name);

	/**
	 * @param serverID
	 *            The serverID to search with
	 * @return A list of all values which have the given serverID, sorted by index
	 */
	public List<IOptionValue> searchValues(final ServerID serverID);

	/**
	 * @param description
	 *            Description to change to
	 */
	public void setDescription(final String description);

	/**
	 * @param optionID
	 *            OptionID to change to
	 */
	public void setOptionID(final OptionID optionID);

	/**
	 * @param sectionID
	 *            SectionID to change to
	 */
	public void setSectionID(final OptionSectionID sectionID);

	/**
	 * @param type
	 *            Type to change to
	 */
	public void setType(final OptionType type);
}

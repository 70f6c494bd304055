package net.quavetec.networkcore.core.option;

import net.quavetec.networkcore.core.server.ServerID;

/**
 * One stored value of an option, scoped to a server or, with a null serverID, to all servers.
 * Several values of one option form a list ordered by index.
 */
public interface IOptionValue extends Comparable<IOptionValue> {

	/**
	 * Ordering is by index alone; searchValues relies on it to sort its results.
	 */
	@Override
	public int compareTo(final IOptionValue o);

	/**
	 * @return Index of the value
	 */
	public int getIndex();

	/**
	 * @return ID of the option
	 */
	public OptionID getOptionID();

	/**
	 * @return ID of the server
	 */
	public ServerID getServerID();

	/**
	 * @return Value of this option
	 */
	public String getValue();

	/**
	 * @return ID of this value
	 */
	public OptionValueID getValueID();

	/**
	 * @param index
	 *            Index of the value
	 */
	public void setIndex(final int index);

	/**
	 * @param optionID
	 *            ID of the option
	 */
	public void setOptionID(final OptionID optionID);

	/**
	 * @param serverID
	 *            ID of the server
	 */
	public void setServerID(final ServerID serverID);

	/**
	 * @param value
	 *            Value of the option
	 */
	public void setValue(final String value);

	/**
	 * @param valueID
	 *            ID of this value
	 */
	public void setValueID(final OptionValueID valueID);
}

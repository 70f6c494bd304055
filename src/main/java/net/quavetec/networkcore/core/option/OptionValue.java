/*
 * Holds one stored value of an option, tied to a server or, with a null server, to all servers
 * without their own; the index fixes its order within that group.
 */
package net.quavetec.networkcore.core.option;

import net.quavetec.networkcore.core.server.ServerID;

import org.apache.commons.lang.Validate;

public class OptionValue implements IOptionValue {

	/**
	 * Null until OptionManager.createValue writes the DAO id through setValueID, which accepts one
	 * assignment.
	 */
	private OptionValueID valueID;
	private OptionID optionID;
	private ServerID serverID;
	private int index;
	private String value;

	public OptionValue(final OptionValueID valueID, final OptionID optionID, final ServerID serverID, final int index,
			final String value) {

		Validate.notNull(optionID, "OptionID cannot be null");

		this.valueID = valueID;
		this.optionID = optionID;
		this.serverID = serverID;
		this.index = index;
		this.value = value;
	}

	@Override
	public int compareTo(final IOptionValue o) {
		// Orders by index alone; Integer.compare cannot overflow as subtraction could, and equal
		// indexes compare as 0, so Collections.sort keeps their stored order.
		return Integer.compare(this.index, o.getIndex());
	}

	@Override
	public int getIndex() {
		return this.index;
	}

	@Override
	public OptionID getOptionID() {
		return this.optionID;
	}

	@Override
	public ServerID getServerID() {
		return this.serverID;
	}

	@Override
	public String getValue() {
		return this.value;
	}

	@Override
	public OptionValueID getValueID() {
		return this.valueID;
	}

	@Override
	public void setIndex(final int index) {
		this.index = index;
	}

	@Override
	public void setOptionID(final OptionID optionID) {
		Validate.notNull(optionID, "OptionID cannot be null");
		this.optionID = optionID;
	}

	@Override
	public void setServerID(final ServerID serverID) {
		this.serverID = serverID;
	}

	@Override
	public void setValue(final String value) {
		this.value = value;
	}

	@Override
	public void setValueID(final OptionValueID valueID) {
		Validate.isTrue(this.valueID == null);
		this.valueID = valueID;
	}
}

/*
 * Holds one option's metadata and lazily loads its stored values from the provider's option
 * manager into a copy-on-write list that the typed getters read. Each typed getter first checks
 * that the requested type matches the option's type. It then calls getApplyingValues, which takes
 * the values for the given server and falls back to the server-less values when that server has
 * none. The scalar getters return the first of those values after searchValues has sorted them by
 * index, while getList returns all of them in index order.
 */
package net.quavetec.networkcore.core.option;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.NetworkCoreAPI;
import net.quavetec.networkcore.core.server.ServerID;

import org.apache.commons.lang.Validate;

public class Option implements IOption {

	/**
	 * @param optionID
	 *            ID of the option to get
	 * @return The corresponding option
	 */
	public static IOption getOption(final OptionID optionID) {
		// Goes through the global NetworkCoreAPI manager rather than an instance's provider, so an
		// option already loaded by a cached section is returned before a fresh DAO copy.
		return NetworkCoreAPI.getOptionManager().getOption(optionID);
	}

	/**
	 * May be null until OptionManager.createOption stores the DAO-assigned id through setOptionID,
	 * which accepts an id only once.
	 */
	private OptionID optionID;
	private OptionSectionID sectionID;
	private String name;
	private OptionType type;
	private String description;

	/**
	 * Null until initValues loads it; a copy-on-write list, so the getters can iterate while
	 * addValue appends from another thread.
	 */
	private List<IOptionValue> values;

	/**
	 * Source of the option manager that initValues loads values from.
	 */
	private INetworkCore provider;

	protected Option(final INetworkCore provider, final OptionID optionID, final OptionSectionID sectionID, final String name, final OptionType type,
			final String description) {
		Validate.notNull(provider, "Provider cannot be null");
		Validate.notNull(sectionID, "SectionID cannot be null");
		Validate.notNull(name, "Name cannot be null");
		Validate.notNull(type, "Type cannot be null");

		this.optionID = optionID;
		this.sectionID = sectionID;
		this.name = name;
		this.type = type;
		this.description = description;

		this.provider = provider;
	}

	@Override
	public void addValue(final IOptionValue value) {
		Validate.notNull(value, "OptionValue cannot be null");
		initValues();
		this.values.add(value);
	}

	@Override
	public List<IOptionValue> getApplyingValues(final ServerID serverID) {
		initValues();
		List<IOptionValue> search = searchValues(serverID);
		// Example: a server with no values of its own gets the values stored with a null server,
		// the shared default; a null serverID is not retried because it already asked for those.
		if ((search.isEmpty()) && (serverID != null)) {
			search = searchValues(null);
		}
		return search;
	}

	@Override
	public Boolean getBoolean(final ServerID serverID) {
		initValues();
		verifyDataType(OptionType.BOOLEAN);

		final List<IOptionValue> values = getApplyingValues(serverID);
		verifyValuesNotEmpty(values);

		// The lowest index wins because searchValues sorted the list; a stored null string yields
		// null instead of a parse error.
		final String value = values.get(0).getValue();
		// Boolean.parseBoolean gives false for any text other than "true" in any case, so this
		// getter never throws on bad text.
		return value == null ? null : Boolean.parseBoolean(value);
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public Double getDouble(final ServerID serverID) {
		initValues();
		verifyDataType(OptionType.DOUBLE);

		final List<IOptionValue> values = getApplyingValues(serverID);
		verifyValuesNotEmpty(values);

		final String value = values.get(0).getValue();
		// Unparsable text surfaces as a NumberFormatException from the parse call, as in the other
		// numeric getters.
		return value == null ? null : Double.parseDouble(value);
	}

	@Override
	public Float getFloat(final ServerID serverID) {
		initValues();
		verifyDataType(OptionType.FLOAT);

		final List<IOptionValue> values = getApplyingValues(serverID);
		verifyValuesNotEmpty(values);

		final String value = values.get(0).getValue();
		return value == null ? null : Float.parseFloat(value);
	}

	@Override
	public Integer getInteger(final ServerID serverID) {
		initValues();
		verifyDataType(OptionType.INT);

		final List<IOptionValue> values = getApplyingValues(serverID);
		verifyValuesNotEmpty(values);

		final String value = values.get(0).getValue();
		return value == null ? null : Integer.parseInt(value);
	}

	@Override
	public List<String> getList(final ServerID serverID) {
		initValues();
		verifyDataType(OptionType.LIST);

		// Unlike the scalar getters there is no emptiness check, so an option with no applying
		// values yields an empty list.
		final List<IOptionValue> values = getApplyingValues(serverID);
		final List<String> list = new ArrayList<>(values.size());
		for (final IOptionValue value : values) {
			list.add(value.getValue());
		}
		return list;
	}

	@Override
	public Long getLong(final ServerID serverID) {
		initValues();
		verifyDataType(OptionType.LONG);

		final List<IOptionValue> values = getApplyingValues(serverID);
		verifyValuesNotEmpty(values);

		final String value = values.get(0).getValue();
		return value == null ? null : Long.parseLong(value);
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public OptionID getOptionID() {
		return this.optionID;
	}

	@Override
	public OptionSectionID getSectionID() {
		return this.sectionID;
	}

	@Override
	public List<ServerID> getServersWithSettings() {
		initValues();
		final List<ServerID> list = new ArrayList<>();
		// Keeps the order in which each server first appears and skips null-server defaults;
		// contains relies on ServerID equality, so equal ids count once.
		for (final IOptionValue value : this.values) {
			if (value.getServerID() == null) {
				continue;
			}
			if (list.contains(value.getServerID())) {
				continue;
			}
			list.add(value.getServerID());
		}
		return list;
	}

	@Override
	public String getString(final ServerID serverID) {
		initValues();
		verifyDataType(OptionType.STRING);

		final List<IOptionValue> values = getApplyingValues(serverID);
		verifyValuesNotEmpty(values);

		return values.get(0).getValue();
	}

	@Override
	public OptionType getType() {
		return this.type;
	}

	@Override
	public List<IOptionValue> getValues() {
		initValues();
		if (this.values == null) {
			return null;
		}
		// A new list, so callers cannot alter the cached one; still null when the manager had no
		// values to load.
		return new ArrayList<>(this.values);
	}

	@Override
	public List<IOptionValue> searchValues(final ServerID serverID) {
		initValues();
		final List<IOptionValue> search = new ArrayList<>();
		for (final IOptionValue value : this.values) {
			// The identity test covers null on both sides, so a null serverID selects only the
			// server-less values.
			if ((value.getServerID() == serverID) || ((value.getServerID() != null) && value.getServerID().equals(serverID))) {
				search.add(value);
			}
		}
		// Orders by the values' compareTo, which for OptionValue is ascending index.
		Collections.sort(search);
		return search;
	}

	@Override
	public void setDescription(final String description) {
		this.description = description;
	}

	@Override
	public void setName(final String name) {
		Validate.notNull(name);
		this.name = name;
	}

	@Override
	public void setOptionID(final OptionID optionID) {
		// Throws IllegalArgumentException once an id is set, so the DAO-assigned id cannot be
		// overwritten.
		Validate.isTrue(this.optionID == null);
		this.optionID = optionID;
	}

	@Override
	public void setSectionID(final OptionSectionID sectionID) {
		Validate.notNull(sectionID, "SectionID cannot be null");
		this.sectionID = sectionID;
	}

	@Override
	public void setType(final OptionType type) {
		Validate.notNull(type, "Type cannot be null");
		this.type = type;
	}

	private void initValues() {
		if (this.values == null) {
			// Retried on every call while the manager returns null, because values then stays
			// null.
			final List<IOptionValue> list = this.provider.getOptionManager().getValues(this.optionID);
			if (list == null) {
				return;
			}
			this.values = new CopyOnWriteArrayList<>();
			for (final IOptionValue value : list) {
				this.values.add(value);
			}
		}
	}

	private void verifyDataType(final OptionType type) {
		Validate.notNull(type);
		// The message uses OptionType display names, for example "Cannot convert from Int to
		// String".
		if (this.type != type) { throw new IllegalStateException("Cannot convert from " + this.type.toString() + " to " + type.toString()); }
	}

	private void verifyValuesNotEmpty(final List<IOptionValue> values) {
		// Reached when neither the server nor the null-server default has any value.
		if ((values == null) || values.isEmpty()) { throw new IllegalStateException(); }
	}
}

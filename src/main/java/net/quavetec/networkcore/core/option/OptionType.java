/*
 * Maps each option datatype to a fixed integer code and a display name, with fromInt turning a
 * stored code back into its type.
 */
package net.quavetec.networkcore.core.option;

/**
 * The datatypes of options
 */
public enum OptionType {
	INT(1, "Int"), LONG(2, "Long"), STRING(3, "String"), BOOLEAN(4, "Boolean"), DOUBLE(5, "Double"), FLOAT(6, "Float"), LIST(7, "List");

	/**
	 * @param value
	 *            The int value
	 * @return The OptionType
	 */
	public static OptionType fromInt(final int value) {
		for (final OptionType type : OptionType.values()) {
			if (type.value == value) { return type; }
		}

		// An unknown code such as 0 or 8 gives null rather than an exception.
		return null;
	}

	private final int value;
	private final String displayName;

	private OptionType(final int value, final String displayName) {
		this.value = value;
		this.displayName = displayName;
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * The display name appears in Option's type mismatch messages.
	 */
	@Override
	public String toString() {
		return this.displayName;
	}
}
